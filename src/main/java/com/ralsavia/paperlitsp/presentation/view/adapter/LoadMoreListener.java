/*
 * Callback with a single method that implementers run when onLoadMore is invoked.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

public interface LoadMoreListener {

    void onLoadMore();
}
