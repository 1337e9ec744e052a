/*
 * Forwards newly created reader objects to one static FolioEventListener, with one inject method
 * per object type. Each call does nothing while no listener is set. setListener replaces any
 * previous listener, so only the latest one receives objects. The static field is shared by every
 * caller in the process.
 */
package com.ralsavia.folioreader;

import com.ralsavia.folioreader.action.ActionData;
import com.ralsavia.folioreader.adapter.FolioPagerAdapter;
import com.ralsavia.folioreader.view.PageImageView;
import com.ralsavia.folioreader.view.overlay.FolioReaderHolder;
import com.ralsavia.folioreader.view.overlay.OverlayView;

public class FolioEventDispatcher {

    /**
     * Null until setListener is called; passing null turns forwarding off again.
     */
    private static FolioEventListener listener;

    public static void setListener(FolioEventListener newListener) {
        listener = newListener;
    }

    public static void injectReaderActivity(PPFolioReaderActivity activity) {
        if (listener != null) {
            listener.injectReaderActivity(activity);
        }
    }

    public static void injectActionData(ActionData action) {
        if (listener != null) {
            listener.injectActionData(action);
        }
    }

    public static void injectPagerAdapter(FolioPagerAdapter pagerAdapter) {
        if (listener != null) {
            listener.injectPagerAdapter(pagerAdapter);
        }
    }

    /**
     * Called from FolioItem's first constructor, before the item's parent or subclass fields are
     * assigned.
     */
    public static void injectFolioItem(FolioItem item) {
        if (listener != null) {
            listener.injectFolioItem(item);
        }
    }

    public static void injectLoadTask(FolioLoadTask loadTask) {
        if (listener != null) {
            listener.injectLoadTask(loadTask);
        }
    }

    public static void injectOverlayView(OverlayView gestureView) {
        if (listener != null) {
            listener.injectOverlayView(gestureView);
        }
    }

    public static void injectReaderHolder(FolioReaderHolder holder) {
        if (listener != null) {
            listener.injectReaderHolder(holder);
        }
    }

    public static void injectPageImageView(PageImageView imageView) {
        if (listener != null) {
            listener.injectPageImageView(imageView);
        }
    }
}
