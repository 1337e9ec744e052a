package com.ralsavia.folioreader.view;

import com.ralsavia.reader.concurrent.executor.RestartingExecutor;

/**
 * Allows a render service access without public non-android methods
 *
 */
public final class ImageViewAccessor {

    public static void setRenderer(PageImageView page, RestartingExecutor runner) {
        page.renderRunner = runner;
    }
}
