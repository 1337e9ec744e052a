/*
 * Connects a SearchIssueViewHolder to the four views of its item layout and releases them again.
 * Each lookup is required, so the constructor throws if any id is missing or its view has the
 * wrong type. unbind nulls the fields and throws if it is called a second time.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.view.PPTextView;

public class SearchIssueListAdapter$SearchIssueViewHolder_ViewBinding implements Unbinder {
  private SearchIssueListAdapter.SearchIssueViewHolder target;

  public SearchIssueListAdapter$SearchIssueViewHolder_ViewBinding(SearchIssueListAdapter.SearchIssueViewHolder target,
      View source) {
    this.target = target;

    target.coverImageView = Utils.findRequiredViewAsType(source, R.id.issue_list_element_cover_image, "field 'coverImageView'", CachedApiUrlImageView.class);
    target.issueNameTextView = Utils.findRequiredViewAsType(source, R.id.issue_list_element_issue_name, "field 'issueNameTextView'", PPTextView.class);
    target.elementDescriptionTextView = Utils.findRequiredViewAsType(source, R.id.issue_list_element_description, "field 'elementDescriptionTextView'", PPTextView.class);
    // The field named actionButtonView is bound to the price view id, so the price view is what
    // the adapter uses as the row's action button.
    target.actionButtonView = Utils.findRequiredViewAsType(source, R.id.issue_list_element_price, "field 'actionButtonView'", ProductPriceTextView.class);
  }

  @Override
  public void unbind() {
    // Reading target into a local and clearing it before nulling the fields makes a repeated
    // unbind fail at the check below.
    SearchIssueListAdapter.SearchIssueViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.coverImageView = null;
    target.issueNameTextView = null;
    target.elementDescriptionTextView = null;
    target.actionButtonView = null;
  }
}
