/*
 * Connects a TOCElementViewHolder to the views of a table-of-contents row and releases them again.
 * The image and its container are required lookups, so the constructor throws if either id is
 * missing. The left and right title and description views are optional and stay null when the
 * layout lacks them, which lets a row layout carry only one side. unbind nulls every field and
 * throws if the binding was already cleared.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.view.PPTextView;

public class TableOfContentsAdapter$TOCElementViewHolder_ViewBinding implements Unbinder {
  private TableOfContentsAdapter.TOCElementViewHolder target;

  public TableOfContentsAdapter$TOCElementViewHolder_ViewBinding(
      TableOfContentsAdapter.TOCElementViewHolder target, View source) {
    this.target = target;

    // Throws unless the view under this id is a CachedUrlImageView.
    target.elementImage = Utils.findRequiredViewAsType(source, R.id.toc_list_element_image, "field 'elementImage'", CachedUrlImageView.class);
    // Found without a type check, so the container is kept as a plain View.
    target.imageViewContainer = Utils.findRequiredView(source, R.id.toc_list_element_image_container, "field 'imageViewContainer'");
    target.elementTitleTextViewLeft = Utils.findOptionalViewAsType(source, R.id.toc_list_element_title_left, "field 'elementTitleTextViewLeft'", PPTextView.class);
    target.elementDescriptionTextViewLeft = Utils.findOptionalViewAsType(source, R.id.toc_list_element_description_left, "field 'elementDescriptionTextViewLeft'", PPTextView.class);
    target.elementTitleTextViewRight = Utils.findOptionalViewAsType(source, R.id.toc_list_element_title_right, "field 'elementTitleTextViewRight'", PPTextView.class);
    target.elementDescriptionTextViewRight = Utils.findOptionalViewAsType(source, R.id.toc_list_element_description_right, "field 'elementDescriptionTextViewRight'", PPTextView.class);
  }

  @Override
  public void unbind() {
    // Clearing target before nulling the fields makes any later unbind call fail at the check
    // below.
    TableOfContentsAdapter.TOCElementViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.elementImage = null;
    target.imageViewContainer = null;
    target.elementTitleTextViewLeft = null;
    target.elementDescriptionTextViewLeft = null;
    target.elementTitleTextViewRight = null;
    target.elementDescriptionTextViewRight = null;
  }
}
