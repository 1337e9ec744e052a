/*
 * Named state that lists the item ids it covers. At construction it looks up each id among the
 * parent container's overlays and records whether any found overlay has landscape or portrait
 * bounds.
 */
package com.ralsavia.folioreader.overlay;

import java.util.List;

public class OverlayState {

	private String id;
	private List<String> itemIds;
	private boolean hasBounds = false;
	private boolean hasImage = false;
	
	OverlayState(ContainerOverlayData parent, String id, List<String> itemIds) {
		this.id = id;
		this.itemIds = itemIds;
		for(String itemId : itemIds){
			Overlay overlay = findOverlay(parent.getOverlays(), itemId);
			if (overlay != null) {
				hasBounds |= overlay.getLandscapeBounds() != null;
				hasImage |= overlay.getPortraitBounds() != null;
			}
		}
	}
	
	private Overlay findOverlay(List<Overlay> overlays, String itemId){
		Overlay foundOverlay = null;
		for(Overlay overlay : overlays){
			// The loop scans the whole list, so when ids are duplicated the last match wins; the
			// result is null when nothing matches.
			if(overlay.itemId.equals(itemId))
				foundOverlay = overlay;
		}
		return foundOverlay;
	}

	public String getId() {
		return id;
	}

	public List<String> getItemIds() {
		return itemIds;
	}

	public boolean hasBounds() {
		return hasBounds;
	}

	public boolean hasImage() {
		return hasImage;
	}
}
