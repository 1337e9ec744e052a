package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import com.ralsavia.paperlitsp.model.PageLink;

/**
 * Implementation that alternates the table of contents elements between left and right for each row
 */
public class TocAlternatingBinder extends TocElementBinder {

    /**
     * Shows the item in the left text views for even positions and in the right ones otherwise.
     * @param holder  the holder of the TOC item.
     * @param position the position of the item within the TOC.
     * @param pLink the item whose data is shown.
     */
    @Override
    public void bindItem(final TableOfContentsAdapter.TOCElementViewHolder holder, final int position, final PageLink pLink) {
        holder.elementTitleTextViewRight.setVisibility(View.GONE);
        holder.elementDescriptionTextViewRight.setVisibility(View.GONE);
        holder.elementTitleTextViewLeft.setVisibility(View.GONE);
        holder.elementDescriptionTextViewLeft.setVisibility(View.GONE);

        if (isLeftAligned(position)) {
            holder.elementTitleTextViewLeft.setText(pLink.getId().toUpperCase());
            holder.elementTitleTextViewLeft.setVisibility(View.VISIBLE);
            holder.elementDescriptionTextViewLeft.setText(pLink.getName());
            holder.elementDescriptionTextViewLeft.setVisibility(View.VISIBLE);
        } else {
            holder.elementTitleTextViewRight.setText(pLink.getId().toUpperCase());
            holder.elementTitleTextViewRight.setVisibility(View.VISIBLE);
            holder.elementDescriptionTextViewRight.setText(pLink.getName());
            holder.elementDescriptionTextViewRight.setVisibility(View.VISIBLE);
        }
    }

    private boolean isLeftAligned(final int position) {
        return position % 2 == 0;
    }
}
