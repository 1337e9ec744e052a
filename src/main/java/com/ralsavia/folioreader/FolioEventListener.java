/*
 * Receives each reader object that FolioEventDispatcher forwards, with one method per object type.
 */
package com.ralsavia.folioreader;

import com.ralsavia.folioreader.action.ActionData;
import com.ralsavia.folioreader.adapter.FolioPagerAdapter;
import com.ralsavia.folioreader.view.PageImageView;
import com.ralsavia.folioreader.view.overlay.FolioReaderHolder;
import com.ralsavia.folioreader.view.overlay.OverlayView;

public interface FolioEventListener {

    void injectReaderActivity(PPFolioReaderActivity activity);

    void injectActionData(ActionData action);

    void injectPagerAdapter(FolioPagerAdapter pagerAdapter);

    /**
     * The item arrives while it is still being constructed, so its parent, id and subclass fields
     * are not yet set.
     */
    void injectFolioItem(FolioItem item);

    void injectLoadTask(FolioLoadTask loadTask);

    void injectOverlayView(OverlayView gestureView);

    void injectReaderHolder(FolioReaderHolder holder);

    void injectPageImageView(PageImageView imageView);
}
