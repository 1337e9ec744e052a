/*
 * Builds a vertical grid LayoutManager for issues whose column count follows the current
 * orientation, and computes a per-column width from the display width minus padding.
 * updateLayoutManager must run before getLayoutManager, which otherwise returns null.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.layout;

import android.app.Activity;
import android.content.res.Configuration;
import android.util.DisplayMetrics;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.R;

public class IssueGridLayoutProvider implements LayoutManagerProvider {
    private Activity activity;
    private RecyclerView.LayoutManager layoutManager;
    private int columnWidth;

    public IssueGridLayoutProvider(Activity activity){
        this.activity = activity;
    }

    @Override
    public void updateLayoutManager(){
        boolean landScape = activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        // Five columns in landscape, four otherwise, including an undefined orientation.
        final int columns = landScape ? 5 : 4;

        layoutManager = new GridLayoutManager(activity, columns, GridLayoutManager.VERTICAL, false);

        // Calculate the suggested columnWidth
        DisplayMetrics displayMetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        // Pixel width divided by columns, minus padding on both sides; for example, 1080 px wide
        // in portrait with 8 px padding gives 1080 / 4 - 16 = 254.
        columnWidth = displayMetrics.widthPixels / columns - ((int) activity.getResources().getDimension(R.dimen.ra_issue_container_padding) * 2);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        return layoutManager;
    }
}
