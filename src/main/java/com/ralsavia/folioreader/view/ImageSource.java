/*
 * Contract for a provider of page images: it exposes its renderer and overlay pages, and loads
 * full images or tiles asynchronously, reporting each result through a TaskListener.
 */
package com.ralsavia.folioreader.view;

import com.ralsavia.folioreader.action.PageRenderer;
import com.ralsavia.folioreader.overlay.OverlayState;
import com.ralsavia.reader.model.TaskListener;

import java.util.List;

/**
 * describes an image source
 */
public interface ImageSource {

    public PageRenderer getRenderer();
    List<OverlayState> getPages();

    public void requestImage(String path, double scale, TaskListener<Object> listener);

    public void requestTile(boolean fullshot, boolean preloaded, float curZoomLevel, TaskListener<Object> listener);

	public int computeIndex(boolean preloaded, boolean thumb);

}
