package com.ralsavia.folioreader;

import com.ralsavia.folioreader.action.ActionData;
import com.ralsavia.folioreader.adapter.FolioPagerAdapter;
import com.ralsavia.folioreader.view.PageImageView;
import com.ralsavia.folioreader.view.overlay.FolioReaderHolder;
import com.ralsavia.folioreader.view.overlay.OverlayView;

public interface FolioEventListener {

    void onActivity(PPFolioReaderActivity activity);

    void onAction(ActionData action);

    void onViewEvent(FolioPagerAdapter pagerAdapter);

    void onItem(FolioItem item);

    void onSwipe(FolioLoadTask loadTask);

    void onGesture(OverlayView gestureView);

    void onPageView(FolioReaderHolder holder);

    void onPageImage(PageImageView imageView);
}
