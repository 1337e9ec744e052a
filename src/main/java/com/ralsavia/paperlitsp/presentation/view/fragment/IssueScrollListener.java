/*
 * Tracks a horizontal RecyclerView of issue covers and fades and shrinks each child by how far it
 * sits from the centred slot. onScrolled computes a 0–1 offset per child, updates alpha and (when
 * the position allows it) scale, and remembers the child whose tag is the centred IssueModel. The
 * fragment's scrolled flag links the two callbacks: onScrolled sets it, and onScrollStateChanged
 * clears it and pushes the remembered issue to the fragment once scrolling stops.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.reader.model.IssueModel;

class IssueScrollListener extends RecyclerView.OnScrollListener {

    private final MainPublicationIssueSelectionFragment fragment;
    private final LayoutMetrics navigator;
    private final int position;
    /**
     * Last issue found near the centre slot; it stays null until onScrolled picks one.
     */
    private IssueModel currentIssue;

    IssueScrollListener(MainPublicationIssueSelectionFragment fragment, LayoutMetrics navigator,
                        int position) {
        this.fragment = fragment;
        this.navigator = navigator;
        this.position = position;
    }

    @Override
    public void onScrollStateChanged(RecyclerView view, int states) {
        // State 0 is RecyclerView's idle state, so the issue info updates once the scroll settles,
        // not on every frame.
        if (fragment.isScrolled() && states == 0) {
            if (null != currentIssue) {
                fragment.setScrolled(false);
                fragment.updateIssueInfo(currentIssue);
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
        // Left offset a centred child would have, assuming every child is as wide as the first.
        // Example: list width 1000, child width 600 gives spacing 200.
        int horizontalSpacing = (view.getWidth() - pictureSize) / 2;

        // Flagged before the loop so the idle callback knows a scroll happened since the last
        // update.
        fragment.setScrolled(true);
        for (int j = 0; j < childCount; j++) {
            View child = view.getChildAt(j);
            float left = 0;

            // Children at or left of centre get left from 0 at the centre to 1 once shifted a full
            // width; with spacing 200 and width 600, a child at left -100 gives 0.5 and alpha
            // 0.75.
            if (child.getLeft() <= horizontalSpacing) {
                if (child.getLeft() >= horizontalSpacing - child.getWidth()) {
                    left = (horizontalSpacing - child.getLeft()) * (1.0f) / child.getWidth();
                } else {
                    left = 1;
                }

                // A child within a tenth of its width of the centre counts as the current issue.
                if (left < 0.1) {
                    currentIssue = (IssueModel) child.getTag();
                }
                // Scaling runs only when the layout metrics allow it for this listener's position;
                // alpha always changes.
                if (navigator.isIntValueK(position)) {
                    child.setScaleY(1 - 0.1f * left);
                    child.setScaleX(1 - 0.1f * left);
                }

                child.setAlpha(1 - 0.5f * left);
            } else {
                // Children to the right get left from 0 at x = width - spacing (800 in the
                // example) up to 1 as they reach the centre, so the opacity rises from 0.5 to 1 as
                // they approach.
                if (child.getLeft() <= view.getWidth() - horizontalSpacing) {
                    left = (view.getWidth() - horizontalSpacing - child.getLeft()) * (1.0f) / child.getWidth();
                }

                if (left == 1) {
                    currentIssue = (IssueModel) child.getTag();
                }
                if (navigator.isIntValueK(position)) {
                    child.setScaleY(0.9f + 0.1f * left);
                    child.setScaleX(0.9f + 0.1f * left);
                }

                child.setAlpha(0.5f + 0.5f * left);
            }
        }
    }
}
