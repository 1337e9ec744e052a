package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.reader.model.IssueModel;

class IssueScrollListener extends RecyclerView.OnScrollListener {

    private final MainPublicationIssueSelectionFragment fragment;
    private final LayoutMetrics navigator;
    private final int position;
    private IssueModel currentIssue;

    IssueScrollListener(MainPublicationIssueSelectionFragment fragment, LayoutMetrics navigator,
                        int position) {
        this.fragment = fragment;
        this.navigator = navigator;
        this.position = position;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int states) {
        if (fragment.isScrolled() && states == 0) {
            if (null != currentIssue) {
                fragment.setScrolled(false);
                fragment.openIssue(currentIssue);
            }
        }
    }

    @Override
    public void onScrolled(RecyclerView view, int dx, int dy) {

        int childCount = view.getChildCount();
        if (childCount == 0) {
            return;
        }
        int pictureSize = view.getChildAt(0).getWidth();
        int horizontalSpacing = (view.getWidth() - pictureSize) / 2;

        fragment.setScrolled(true);
        for (int j = 0; j < childCount; j++) {
            View view2 = view.getChildAt(j);
            float left = 0;

            if (view2.getLeft() <= horizontalSpacing) {
                if (view2.getLeft() >= horizontalSpacing - view2.getWidth()) {
                    left = (horizontalSpacing - view2.getLeft()) * (1.0f) / view2.getWidth();
                } else {
                    left = 1;
                }

                if (left < 0.1) {
                    currentIssue = (IssueModel) view2.getTag();
                }
                if (navigator.isIntValueK(position)) {
                    view2.setScaleY(1 - 0.1f * left);
                    view2.setScaleX(1 - 0.1f * left);
                }

                view2.setAlpha(1 - 0.5f * left);
            } else {
                if (view2.getLeft() <= view.getWidth() - horizontalSpacing) {
                    left = (view.getWidth() - horizontalSpacing - view2.getLeft()) * (1.0f) / view2.getWidth();
                }

                if (left == 1) {
                    currentIssue = (IssueModel) view2.getTag();
                }
                if (navigator.isIntValueK(position)) {
                    view2.setScaleY(0.9f + 0.1f * left);
                    view2.setScaleX(0.9f + 0.1f * left);
                }

                view2.setAlpha(0.5f + 0.5f * left);
            }
        }
    }
}
