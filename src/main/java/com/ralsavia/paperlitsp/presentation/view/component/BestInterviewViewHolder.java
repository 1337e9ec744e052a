/*
 * Holds the views of one best-interview list item: image, read time, tag, title, author and date.
 * They are looked up once, when the holder is created, so that whoever binds the rows can reuse
 * them through the getters instead of searching the item layout on every bind.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.view.PPTextView;

public final class BestInterviewViewHolder extends RecyclerView.ViewHolder {
  private final CachedApiUrlImageView image;
  private final PPTextView readTime;
  private final PPTextView tag;
  private final PPTextView title;
  private final PPTextView author;
  private final PPTextView date;

  public final CachedApiUrlImageView getImage() {
    return this.image;
  }

  public final PPTextView getReadTime() {
    return this.readTime;
  }

  public final PPTextView getTag() {
    return this.tag;
  }

  public final PPTextView getTitle() {
    return this.title;
  }

  public final PPTextView getAuthor() {
    return this.author;
  }

  public final PPTextView getDate() {
    return this.date;
  }

  public BestInterviewViewHolder(View itemView) {
    super(itemView);
    // Each lookup is cast straight to its field type. A view of another type throws
    // ClassCastException here, and a missing id leaves that field null.
    View view = itemView.findViewById(R.id.interview_image);
    this.image = (CachedApiUrlImageView)view;
    view = itemView.findViewById(R.id.expected_read_time);
    this.readTime = (PPTextView)view;
    view = itemView.findViewById(R.id.est_interview__tag);
    this.tag = (PPTextView)view;
    view = itemView.findViewById(R.id.best_interview_title);
    this.title = (PPTextView)view;
    view = itemView.findViewById(R.id.best_interview_by);
    this.author = (PPTextView)view;
    view = itemView.findViewById(R.id.best_interview_date);
    this.date = (PPTextView)view;
  }
}
