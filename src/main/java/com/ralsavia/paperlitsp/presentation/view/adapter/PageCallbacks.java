package com.ralsavia.paperlitsp.presentation.view.adapter;

/**
 * Base interface to declare methods to be implemented for page lifecycle calls.
 */

public interface PageCallbacks {

    void setCallback(LoadMoreListener loadMoreListener);

    void onResume();

    void onPause();

}
