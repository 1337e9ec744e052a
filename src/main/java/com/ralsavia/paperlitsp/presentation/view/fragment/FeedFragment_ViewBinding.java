/*
 * Binds the feed screen's views onto a FeedFragment. The constructor looks up each view under the
 * given root and stores it in a field of the fragment. unbind later nulls those same fields, so
 * the fragment stops holding the views. The swipe container, the empty-feed text and both toolbar
 * views must exist in the layout, or the lookup throws. Either list view may be absent and is then
 * left null.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.component.recyclerviewasymmetric.AsymmetricRecyclerView;
import com.ralsavia.reader.view.PPTextView;

public class FeedFragment_ViewBinding implements Unbinder {
  private FeedFragment target;

  public FeedFragment_ViewBinding(FeedFragment target, View source) {
    this.target = target;

    target.mSwipeRefreshLayout = Utils.findRequiredViewAsType(source, R.id.swipe_container, "field 'mSwipeRefreshLayout'", SwipeRefreshLayout.class);
    // The lookups for the two list views are optional, so a layout may supply one, both or
    // neither. Code that reads asymmetricListView or feedListView has to allow for null.
    target.asymmetricListView = Utils.findOptionalViewAsType(source, R.id.recyclerView, "field 'asymmetricListView'", AsymmetricRecyclerView.class);
    target.feedListView = Utils.findOptionalViewAsType(source, R.id.feed_listview, "field 'feedListView'", RecyclerView.class);
    target.noFeedsAvailableTextView = Utils.findRequiredViewAsType(source, R.id.feed_noitem, "field 'noFeedsAvailableTextView'", PPTextView.class);
    // The toolbar is stored as a plain View with no cast, while its title must be a PPTextView.
    target.innerToolbar = Utils.findRequiredView(source, R.id.inner_toolbar, "field 'innerToolbar'");
    target.innerToolbarTitle = Utils.findRequiredViewAsType(source, R.id.inner_toolbar_title, "field 'innerToolbarTitle'", PPTextView.class);
  }

  @Override
  public void unbind() {
    FeedFragment target = this.target;
    // A second call finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mSwipeRefreshLayout = null;
    target.asymmetricListView = null;
    target.feedListView = null;
    target.noFeedsAvailableTextView = null;
    target.innerToolbar = null;
    target.innerToolbarTitle = null;
  }
}
