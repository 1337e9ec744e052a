package com.ralsavia.paperlitsp.presentation.view.adapter;

import com.ralsavia.paperlitsp.model.PageLink;

/**
 * Implementation that shows every table of contents element in the right text views.
 */
public class TocRightOnlyBinder extends TocElementBinder {

    /**
     * Sets the right title and description of the TOC item.
     *
     * @param holder   the holder of the TOC item.
     * @param position the position of the item within the TOC.
     * @param pLink    the item whose data is shown.
     */
    @Override
    public void bindItem(final TableOfContentsAdapter.TOCElementViewHolder holder, final int position, final PageLink pLink) {
        holder.elementTitleTextViewRight.setText(pLink.getId().toUpperCase());
        holder.elementDescriptionTextViewRight.setText(pLink.getName());
    }
}
