/*
 * Connects an SPViewHolder to the views of its inflated item layout and later disconnects it,
 * using ButterKnife helpers. The constructor looks up each view by id in source and stores it in
 * the matching holder field; unbind sets those fields back to null. Only the cover image is
 * required: a layout lacking it makes the constructor throw. Every other field stays null when its
 * id is absent, so one holder class can serve layouts that carry different subsets of these views.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductActionButton;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.view.PPTextView;

public class SPViewHolder_ViewBinding implements Unbinder {
  /**
   * Holder whose fields this object fills; unbind sets it to null, which marks the binding as
   * cleared.
   */
  private SPViewHolder target;

  public SPViewHolder_ViewBinding(SPViewHolder target, View source) {
    this.target = target;

    // Required lookup: throws if the layout has no view with this id, or if that view is not a
    // CachedApiUrlImageView, so every layout used with SPViewHolder must contain a cover image.
    target.coverImageView = Utils.findRequiredViewAsType(source, R.id.issue_list_element_cover_image, "field 'coverImageView'", CachedApiUrlImageView.class);
    // Optional lookups return null when the id is missing, so code reading these fields needs a
    // null check.
    target.productActionButton = Utils.findOptionalViewAsType(source, R.id.issue_list_action_button, "field 'productActionButton'", ProductActionButton.class);
    // Plain findViewById with no type check, so the field holds a generic View and is null when
    // the layout lacks this id; the same holds for the background, detail background and highlight
    // views below.
    target.elementDeleteSelectionOverlay = source.findViewById(R.id.issue_list_element_delete_selection);
    target.elementDeleteSelectionOverlayIcon = Utils.findOptionalViewAsType(source, R.id.issue_list_element_delete_selection_icon, "field 'elementDeleteSelectionOverlayIcon'", ImageView.class);
    target.issueNameTextView = Utils.findOptionalViewAsType(source, R.id.issue_list_element_issue_name, "field 'issueNameTextView'", PPTextView.class);
    target.elementDescriptionTextView = Utils.findOptionalViewAsType(source, R.id.issue_list_element_description, "field 'elementDescriptionTextView'", PPTextView.class);
    target.elementDate = Utils.findOptionalViewAsType(source, R.id.issue_list_element_date, "field 'elementDate'", PPTextView.class);
    target.elementBackground = source.findViewById(R.id.issue_list_element_background);
    target.elementDetailBackground = source.findViewById(R.id.issue_list_element_detail_background);
    target.elementSelectedHighlight = source.findViewById(R.id.issue_list_selected_item_highlight);
    target.publicationNameTextView = Utils.findOptionalViewAsType(source, R.id.issue_list_publication_name, "field 'publicationNameTextView'", PPTextView.class);
    // The price view is cast to ProductPriceTextView when present, so a view of another type under
    // this id fails the lookup.
    target.elementPriceTextView = Utils.findOptionalViewAsType(source, R.id.issue_list_element_price, "field 'elementPriceTextView'", ProductPriceTextView.class);
    target.previewButton = Utils.findOptionalViewAsType(source, R.id.issue_list_element_preview, "field 'previewButton'", IssuePreviewTextView.class);
    target.tocButton = Utils.findOptionalViewAsType(source, R.id.issue_list_element_toc_button, "field 'tocButton'", ImageView.class);
    target.optionsButton = Utils.findOptionalViewAsType(source, R.id.issue_list_element_options, "field 'optionsButton'", ImageView.class);
    target.elementPageNumberTextView = Utils.findOptionalViewAsType(source, R.id.issue_list_element_page_number, "field 'elementPageNumberTextView'", PPTextView.class);
    target.issuePreviewIcon = Utils.findOptionalViewAsType(source, R.id.preview_icon, "field 'issuePreviewIcon'", ImageView.class);
  }

  @Override
  public void unbind() {
    // Copied to a local before the field is cleared, so the views can still be released after this
    // object is marked unbound.
    SPViewHolder target = this.target;
    // A second unbind finds target null and throws instead of quietly doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every field drops the holder's references to the row's views, so none of them is
    // kept alive through the holder.
    target.coverImageView = null;
    target.productActionButton = null;
    target.elementDeleteSelectionOverlay = null;
    target.elementDeleteSelectionOverlayIcon = null;
    target.issueNameTextView = null;
    target.elementDescriptionTextView = null;
    target.elementDate = null;
    target.elementBackground = null;
    target.elementDetailBackground = null;
    target.elementSelectedHighlight = null;
    target.publicationNameTextView = null;
    target.elementPriceTextView = null;
    target.previewButton = null;
    target.tocButton = null;
    target.optionsButton = null;
    target.elementPageNumberTextView = null;
    target.issuePreviewIcon = null;
  }
}
