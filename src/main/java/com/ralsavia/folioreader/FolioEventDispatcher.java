package com.ralsavia.folioreader;

import com.ralsavia.folioreader.action.ActionData;
import com.ralsavia.folioreader.adapter.FolioPagerAdapter;
import com.ralsavia.folioreader.view.PageImageView;
import com.ralsavia.folioreader.view.overlay.FolioReaderHolder;
import com.ralsavia.folioreader.view.overlay.OverlayView;

public class FolioEventDispatcher {

    private static FolioEventListener listener;

    public static void setListener(FolioEventListener newListener) {
        listener = newListener;
    }

    public static void dispatchActivity(PPFolioReaderActivity activity) {
        if (listener != null) {
            listener.onActivity(activity);
        }
    }

    public static void dispatchAction(ActionData action) {
        if (listener != null) {
            listener.onAction(action);
        }
    }

    public static void dispatchViewEvent(FolioPagerAdapter pagerAdapter) {
        if (listener != null) {
            listener.onViewEvent(pagerAdapter);
        }
    }

    public static void dispatchItem(FolioItem item) {
        if (listener != null) {
            listener.onItem(item);
        }
    }

    public static void dispatchSwipe(FolioLoadTask loadTask) {
        if (listener != null) {
            listener.onSwipe(loadTask);
        }
    }

    public static void dispatchGesture(OverlayView gestureView) {
        if (listener != null) {
            listener.onGesture(gestureView);
        }
    }

    public static void dispatchPageView(FolioReaderHolder holder) {
        if (listener != null) {
            listener.onPageView(holder);
        }
    }

    public static void dispatchPageImage(PageImageView imageView) {
        if (listener != null) {
            listener.onPageImage(imageView);
        }
    }
}
