/*
 * Base binder for table-of-contents rows: subclasses fill the text views in bindItem, and shared
 * helpers show or hide the row image and pass row clicks on to a listener.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.net.Uri;
import android.view.View;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.model.PageLink;

/**
 * Utility class used to manage the rendering of the table of content items.
 */
public abstract class TocElementBinder {

    void bindImage(final TableOfContentsAdapter.TOCElementViewHolder holder, final PageLink pLink) {
        String imageUrl = pLink.getImageUrl();
        if (!StringUtils.isEmpty(imageUrl)) {
            holder.elementImage.setImageURI(Uri.parse(imageUrl));
            holder.elementImage.setVisibility(View.VISIBLE);
            holder.imageViewContainer.setVisibility(View.VISIBLE);
        } else {
            holder.elementImage.setVisibility(View.GONE);
            // The container becomes INVISIBLE and keeps its layout space, while the image itself
            // becomes GONE.
            holder.imageViewContainer.setVisibility(View.INVISIBLE);
        }
    }

    void bindClick(final TableOfContentsAdapter.TOCElementViewHolder holder, final PageLink pLink,
                   final TableOfContentsAdapter.TocElementListener listener) {
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is captured at bind time; when it is null, clicks are ignored.
                if (listener != null) {
                    listener.onElementSelected(pLink);
                }
            }
        });
    }

    abstract void bindItem(TableOfContentsAdapter.TOCElementViewHolder holder, int position, PageLink link);
}
