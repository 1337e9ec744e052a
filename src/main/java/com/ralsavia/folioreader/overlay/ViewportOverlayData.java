/*
 * Reads an optional anchor point and initial portrait and landscape viewport rectangles from the
 * overlay's <data> element. Any missing section leaves the matching fields null.
 */
package com.ralsavia.folioreader.overlay;

import android.graphics.PointF;
import android.graphics.Rect;

import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.util.XmlAttributes;

import org.w3c.dom.Element;

public class ViewportOverlayData extends Overlay {
    private final String ANCHOR_POINT_KEY = "anchorPoint";
    private final String INITIAL_VIEWPORT_KEY = "initialViewport";
	private PointF anchorPoint;
	private Rect initialPortraitBounds;
	private Rect initialLandscapeBounds;

	public ViewportOverlayData(FolioItem parent, Element xml) {
		super(parent, xml);

		Element data = (Element) xml.getElementsByTagName("data").item(0);

		if (data == null) {
			// Without <data> the anchor point and both rectangles stay null.
			return;
		}

		Element anchorPointNode = (Element) data.getElementsByTagName(
				ANCHOR_POINT_KEY).item(0);
		// The anchor point is read before the initialViewport check, so it can be set while both
		// rectangles stay null.
		anchorPoint = XmlAttributes.getPoint(anchorPointNode);

		Element initialViewportNode = (Element) data.getElementsByTagName(
				INITIAL_VIEWPORT_KEY).item(0);

		if (initialViewportNode == null) {
			// A missing initialViewport element leaves both rectangles null.
			return;
		}

		Element portraitBoundsNode = (Element) initialViewportNode
				.getElementsByTagName("portraitBounds").item(0);
		initialPortraitBounds = XmlAttributes.getRect(portraitBoundsNode);

		Element landscapeBoundsNode = (Element) initialViewportNode
				.getElementsByTagName("landscapeBounds").item(0);
		initialLandscapeBounds = XmlAttributes.getRect(landscapeBoundsNode);
	}

	public Rect getInitialPortraitBounds() {
		return initialPortraitBounds;
	}

	public Rect getInitialLandscapeBounds() {
		return initialLandscapeBounds;
	}

}
