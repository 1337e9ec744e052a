/*
 * Reads panorama view settings (field of view, its minimum and maximum, starting rotation and four
 * edge limits) from the first data element under an overlay definition, after Overlay's
 * constructor handles the shared part.
 */
package com.ralsavia.folioreader.overlay;

import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.util.XmlAttributes;

import org.w3c.dom.Element;

public class PanoramaOverlay extends Overlay {
	private double fieldOfView;
	private double rotationX;
	private double rotationY;
	private double minFieldOfView;
	private double maxFieldOfView;
	private double upLimit;
	private double downLimit;
	private double leftLimit;
	private double rightLimit;
	
	public PanoramaOverlay(FolioItem parent, Element elem) {
		super(parent, elem);

		// getElementsByTagName matches descendants at any depth, and item(0) yields null when none
		// exist.
		Element data = (Element) elem.getElementsByTagName("data").item(0);
		if (data == null) {
			// not all overlays have a data property
			return;
		}
		
		// Every setting falls back to 0, the same value the fields keep when the early return
		// skips parsing.
		this.fieldOfView = XmlAttributes.getDoubleChild(data, "fov", 0, true);
		this.rotationX = XmlAttributes.getDoubleChild(data, "rotX", 0, true);
		this.rotationY = XmlAttributes.getDoubleChild(data, "rotY", 0, true);
		this.minFieldOfView = XmlAttributes.getDoubleChild(data, "fovMin", 0, true);
		this.maxFieldOfView = XmlAttributes.getDoubleChild(data, "fovMax", 0, true);
		this.upLimit = XmlAttributes.getDoubleChild(data, "upLimit", 0, true);
		this.downLimit = XmlAttributes.getDoubleChild(data, "downLimit", 0, true);
		this.leftLimit = XmlAttributes.getDoubleChild(data, "leftLimit", 0, true);
		this.rightLimit = XmlAttributes.getDoubleChild(data, "rightLimit", 0, true);
	}
}
