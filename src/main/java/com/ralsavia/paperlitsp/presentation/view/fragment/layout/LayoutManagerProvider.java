/*
 * Contract for objects that rebuild and then expose a RecyclerView LayoutManager.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.layout;

import androidx.recyclerview.widget.RecyclerView;

public interface LayoutManagerProvider {

    void updateLayoutManager();

    RecyclerView.LayoutManager getLayoutManager();

}
