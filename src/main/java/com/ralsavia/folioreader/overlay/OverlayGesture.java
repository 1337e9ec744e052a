/*
 * Builds an immutable gesture description from an XML element at construction: the swipe type,
 * which defaults to VERTICALSWIPE when absent, the raw handler attribute, and a reverse flag that
 * defaults to false.
 */
package com.ralsavia.folioreader.overlay;

import com.ralsavia.folioreader.Folio;
import com.ralsavia.folioreader.util.XmlAttributes;

import org.w3c.dom.Element;

public class OverlayGesture {
	private final Folio.SwipeDirection type;
	private final String handler;
	private final boolean reverseDirection;

	public Folio.SwipeDirection getType() {
		return this.type;
	}

	public String getHandler() {
		return this.handler;
	}

	public boolean isReverseDirection() {
		return this.reverseDirection;
	}

	
	/**
	 * Package-private, so only code in the overlay package creates gestures from definitions.
	 */
	OverlayGesture(Element def) {
		this.type = XmlAttributes.getEnumAttribute(def, "type", Folio.SwipeDirection.VERTICALSWIPE, Folio.SwipeDirection.class);
		this.handler = def.getAttribute("handler");
		this.reverseDirection = XmlAttributes.getBooleanAttribute(def, "reverseDirection", false);
	}
}
