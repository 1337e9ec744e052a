/*
 * Gives each RecyclerView item a fixed gap below it, in pixels.
 */
package com.ralsavia.paperlitsp.presentation.view.component.drawing;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

public class SpacingItemDecoration extends RecyclerView.ItemDecoration {

    private final int bottomSpacing;

    public SpacingItemDecoration(int bottomSpacing) {
        this.bottomSpacing = bottomSpacing;
    }

    @Override
    public void getItemOffsets(
            @NonNull Rect outRect,
            @NonNull View view,
            @NonNull RecyclerView parent,
            @NonNull RecyclerView.State state
    ) {
        // RecyclerView passes a zeroed rect, so only the bottom offset is set, and the last item
        // gets the gap too.
        outRect.bottom = bottomSpacing;
    }
}
