/*
 * Resolves image IDs to local URLs and shows them in CachedApiUrlImageView instances, keeping
 * every resolved URL in loadedUrls. loadImage tags the view with its ID, then either applies a
 * known URL at once or resets the view, records it as pending and starts an ApiUrlLoader fetch
 * with this object as the callback. onUrlResolved applies the URL to the pending view for that ID
 * and to any views displaced earlier for the same ID. A view is updated only if its tag still
 * equals the ID, so a view re-tagged for another ID keeps that newer request.
 */
package com.ralsavia.paperlitsp.drawable;

import android.net.Uri;
import android.widget.ImageView;

import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Utility to load and store URLs and images.
 */
public class CachedImageLoader implements ApiUrlLoader.UrlCallback {
    private HashMap<String, String> loadedUrls = new HashMap<>();
    private HashMap<String, CachedApiUrlImageView> pendingViews = new HashMap<>();
    private HashMap<String, List<CachedApiUrlImageView>> extraPendingViews = new HashMap<>();

    public void loadImage(String id, CachedApiUrlImageView apiUrlImageView) {
        tagView(id, apiUrlImageView);
        if (loadedUrls.containsKey(id)) { applyUrl(apiUrlImageView, id, loadedUrls.get(id)); }
        else {
            showProgress(apiUrlImageView);
            // put returns the view previously pending for this ID. For example, if views A and
            // then B ask for "x" before it resolves, B becomes pending and A moves to the extra
            // list, so both get the URL.
            CachedApiUrlImageView displaced = registerPending(id, apiUrlImageView);
            if (displaced != null && displaced != apiUrlImageView) { addExtraPending(id, displaced); }
            // A fetch starts on every uncached request, even when one is already running for the
            // same ID.
            new ApiUrlLoader(id, this).fetch();
        }
    }

    private void tagView(String imageId, CachedApiUrlImageView imageView) {
        imageView.setTag(imageId);
    }

    @Override
    public void onUrlResolved(String id, String url) {
        applyUrl(takePendingView(id), id, url);
        List<CachedApiUrlImageView> extras = extraPendingViews.remove(id);
        if (extras != null) {
            for (CachedApiUrlImageView extra : extras) { applyUrl(extra, id, url); }
        }
    }

    private CachedApiUrlImageView registerPending(String id, CachedApiUrlImageView apiUrlImageView) {
        return pendingViews.put(id, apiUrlImageView);
    }

    private void addExtraPending(String id, CachedApiUrlImageView imageView) {
        List<CachedApiUrlImageView> extras = extraPendingViews.get(id);
        if (extras == null) { extras = new ArrayList<>(); extraPendingViews.put(id, extras); }
        extras.add(imageView);
    }

    private CachedApiUrlImageView takePendingView(String id) { return pendingViews.remove(id); }
    private void showProgress(CachedApiUrlImageView imageView) { imageView.reset(); }

    private void applyUrl(final CachedApiUrlImageView imageView, final String imageId, final String localUrl) {
        // The URL is stored even when the view is null or re-tagged, so later loads of this ID
        // skip the fetch.
        loadedUrls.put(imageId, localUrl);
        if (isTagMatching(imageView, imageId)) {
            // post queues the update on the view's message queue, so setImageURI runs on the UI
            // thread whichever thread delivered the callback.
            imageView.post(new Runnable() {
                @Override
                public void run() {
                    if (localUrl != null) { imageView.setImageURI(Uri.parse(localUrl)); }
                }
            });
        }
    }

    private boolean isTagMatching(final ImageView imageView, final String imageId) {
        // A null view, such as when a second fetch finds no pending view, yields false.
        return imageView != null && imageView.getTag().equals(imageId); }
}
