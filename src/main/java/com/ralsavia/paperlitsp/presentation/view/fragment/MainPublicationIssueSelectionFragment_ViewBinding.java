/*
 * Copies four views from a root view into the fragment's fields, and later clears them so the
 * fragment no longer holds those views; unbind must come after construction and may run only once.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewpager.RecyclerViewPager;
import com.ralsavia.reader.view.PPTextView;

public class MainPublicationIssueSelectionFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by unbind, which uses that null to reject a second call.
   */
  private MainPublicationIssueSelectionFragment target;

  public MainPublicationIssueSelectionFragment_ViewBinding(MainPublicationIssueSelectionFragment target,
      View source) {
    this.target = target;

    // Plain lookup with no type check; an absent id leaves the field null.
    target.issuesLoader = source.findViewById(R.id.issues_list_view_loading_progress);
    // Optional lookup: a missing id gives null rather than an exception, while a view of the wrong
    // class throws with a message naming the field.
    target.issueListView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_list_view, "field 'issueListView'", RecyclerView.class);
    target.pagedIssueListView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_list_view_paged, "field 'pagedIssueListView'", RecyclerViewPager.class);
    target.tvNoItemInList = Utils.findOptionalViewAsType(source, R.id.no_item_in_list, "field 'tvNoItemInList'", PPTextView.class);
  }

  @Override
  public void unbind() {
    MainPublicationIssueSelectionFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the view fields, so any later unbind call fails the check above.
    this.target = null;

    target.issuesLoader = null;
    target.issueListView = null;
    target.pagedIssueListView = null;
    target.tvNoItemInList = null;
  }
}
