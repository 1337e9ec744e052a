/*
 * Fills the shared view-holder slots from a Favorite. The cover is decoded from a local file path,
 * and the publication name is looked up in the injected PublicationList by a segment of the item's
 * unique id. The issue title and formatted page number are copied from the item. The title, price,
 * status, toc, preview and description hooks leave their views untouched, and layout is handed to
 * the inherited renderer.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.mapper.IssueActionCallbacks;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.reader.model.favorite.Favorite;

import java.io.File;

/**
 * The {@link SPViewHolder} extension dealing with {@link Favorite} items.
 *
 */
public class ElementViewHolder extends SPViewHolder<Favorite> {

    private final PublicationList publicationStore;

    public ElementViewHolder(final PublicationList publications, final ConfigurationView config, final int layout,
                             final View view, final IssueActionCallbacks listener, final LayoutMetrics presenterView) {
        super(config, layout, view, listener, presenterView);
        publicationStore = publications;
        ComponentInjector.inject(this);
    }

    @Override
    protected void onActivityAttached(final FragmentActivity activity) {
        /* Do nothing */
    }

    @Override
    protected void bindCover() {
        // The cover is cleared first so a recycled holder shows no image, rather than the previous
        // item's cover, when the path is null, the file is missing or decoding fails.
        coverImageView.setImageBitmap(null);
        String path = item.getImageUrl();
        if (path != null) {
            File fileJpeg = new File(path);
            if (fileJpeg.exists()) {
                try {
                    Bitmap b = BitmapFactory.decodeFile(fileJpeg.getAbsolutePath());
                    coverImageView.setImageBitmap(b);
                } catch (OutOfMemoryError e) {
                    // On OutOfMemoryError the error is swallowed: the cover stays empty and only a
                    // garbage collection is requested.
                    System.gc();
                }

            }
        }
    }

    @Override
    protected void bindTitle() {
        //do nothing
    }

    @Override
    protected void bindPrice() {
        //do nothing
    }

    @Override
    protected void bindPublicationName(boolean showPublication) {
        // The showPublication flag is not consulted. The three fields are bound in this order,
        // each only if its view exists.
        bindPublicationTitle();
        bindIssueName();
        bindPageNumber();
    }

    private void bindPublicationTitle() {
        String pubUid;
        // Only the path of the unique id is used. A path such as "/x/y" splits into "", "x" and
        // "y", so the element at index 1 is the first segment, which serves as the lookup key.
        String link = Uri.parse(item.getUniqueId()).getPath();

        if (link != null && publicationNameTextView != null && publicationStore != null) {
            String[] parts = link.split("/");
            pubUid = parts[1];
            if (pubUid != null) {
                int postIndex = publicationStore.indexOfPublication(pubUid);
                // A result of -1 means no match, and the text view keeps whatever text it already
                // had.
                if (postIndex != -1) {
                    String publicationName = publicationStore.getPublication(postIndex).getPublicationName();
                    publicationNameTextView.setText(publicationName);
                }
            }
        }
    }

    private void bindIssueName() {
        if (issueNameTextView != null) {
            issueNameTextView.setText(item.getTitle());
        }
    }

    private void bindPageNumber() {
        if (elementPageNumberTextView != null) {
            elementPageNumberTextView.setText(item.formatPage());
            // The page view is made visible every time it is bound.
            elementPageNumberTextView.setVisibility(View.VISIBLE);
        }

    }

    @Override
    protected void bindStatus() {
        //do nothing
    }

    @Override
    protected void bindToc() {
        //do nothing
    }

    @Override
    protected void bindPreview() {
        //do nothing
    }

    @Override
    protected void bindDescription() {
        //do nothing
    }

    @Override
    protected void bindLayout(int spanCount) {
        // Layout is delegated to the inherited renderer, together with this holder's layout id,
        // context, configuration and the span count.
        renderer.bindViewHolderC(layoutId, context, configuration, this, spanCount);
    }
}
