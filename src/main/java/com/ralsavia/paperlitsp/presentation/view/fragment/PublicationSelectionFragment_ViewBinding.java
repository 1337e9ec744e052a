/*
 * Connects a PublicationSelectionFragment's view fields to the views of an inflated layout and
 * routes clicks from two of those views to the fragment. The constructor looks up each view by its
 * resource ID and writes it into the fragment, and unbind later reverses this. Only the
 * publication list is required. The background image, list background, dismiss button and title
 * line may be absent, and a click listener is attached only to views that exist.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.component.BlurredCachedUrlImageView;
import com.ralsavia.reader.view.PPButton;

public class PublicationSelectionFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment until unbind; null afterwards marks the bindings as cleared.
   */
  private PublicationSelectionFragment target;

  /**
   * Kept so that unbind can detach the click listener attached to the background image.
   */
  private View backgroundClickView;

  private View dismissClickView;

  public PublicationSelectionFragment_ViewBinding(final PublicationSelectionFragment target,
      View source) {
    this.target = target;

    View view;
    target.publicationListView = Utils.findRequiredViewAsType(source, R.id.fragment_multi_publication_selection_list, "field 'publicationListView'", RecyclerView.class);
    // Plain lookup with no requirement: if the layout lacks this ID, the field is set to null and
    // no listener is attached.
    view = source.findViewById(R.id.fragment_multi_publication_selection_background);
    target.backgroundImageView = Utils.castView(view, R.id.fragment_multi_publication_selection_background, "field 'backgroundImageView'", BlurredCachedUrlImageView.class);
    if (view != null) {
      backgroundClickView = view;
      // Clicks on the background image call the fragment's intercept().
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.intercept();
        }
      });
    }
    target.backgroundView = Utils.findOptionalViewAsType(source, R.id.publications_list_background, "field 'backgroundView'", LinearLayout.class);
    view = source.findViewById(R.id.fragment_multi_publication_selection_dismiss_button);
    target.dismissButtonTextView = Utils.castView(view, R.id.fragment_multi_publication_selection_dismiss_button, "field 'dismissButtonTextView'", PPButton.class);
    if (view != null) {
      dismissClickView = view;
      // Clicks on the dismiss button call the fragment's close().
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View clickedView) {
          target.close();
        }
      });
    }
    // Taken as a plain View with no type check; it is null when the layout lacks the title line.
    target.titleLineView = source.findViewById(R.id.fragment_multi_publication_selection_title_line);
  }

  @Override
  public void unbind() {
    PublicationSelectionFragment target = this.target;
    // A second unbind call fails here instead of silently clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.publicationListView = null;
    target.backgroundImageView = null;
    target.backgroundView = null;
    target.dismissButtonTextView = null;
    target.titleLineView = null;

    // Only views that received a listener are detached, so a layout without these views unbinds
    // without error.
    if (backgroundClickView != null) {
      backgroundClickView.setOnClickListener(null);
      backgroundClickView = null;
    }
    if (dismissClickView != null) {
      dismissClickView.setOnClickListener(null);
      dismissClickView = null;
    }
  }
}
