/*
 * Overlay data for a link that reads a target address, a navigation-confirmation flag, an
 * open-in-app flag and two state image addresses from its XML element. The link address is kept as
 * read. The up and down state addresses are resolved to Uris against the content stack once,
 * during construction, so the getters only return stored values. Events the superclass does not
 * handle are acknowledged to the completion handler.
 */
package com.ralsavia.folioreader.overlay;

import android.net.Uri;
import android.util.Log;

import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.folioreader.util.XmlAttributes;
import com.ralsavia.reader.model.TaskListener;

import org.w3c.dom.Element;

public class HyperlinkOverlayData extends Overlay {
	/**
	 * These are the element names looked up in the XML; both flags fall back to false when their
	 * element is absent.
	 */
	private final String URL_KEY = "url";
	private final String REQ_NAV_CONFIRM_KEY = "reqNavConfirm";
	private final boolean requiresNavConfirmDefault = false;
	private final String OPEN_IN_APP_KEY = "openInApp";
	private final boolean openInAppDefault = false;
	private final String UP_STATE_URL_KEY = "upStateURL";
	private final String DOWN_STATE_URL_KEY = "downStateURL";

	private String url;
	private boolean requiresNavConfirm;
	private boolean openInApp;
	private Uri upStateUri;
	private Uri downStateUri;

	public HyperlinkOverlayData(FolioItem parent, Element xml) {
		super(parent, xml);

		url = XmlAttributes.getString(xml, URL_KEY, (String)null, true);
		requiresNavConfirm = XmlAttributes.getBooleanChild(xml, REQ_NAV_CONFIRM_KEY, requiresNavConfirmDefault, true);
		openInApp = XmlAttributes.getBooleanChild(xml, OPEN_IN_APP_KEY, openInAppDefault, true);
		String upStateUrl = XmlAttributes.getString(xml, UP_STATE_URL_KEY, (String)null, true);
		// This runs after super(parent, xml), and the resolved Uri is stored so that later reads
		// do no more resolution.
		upStateUri = getContentStack().resolveUri(upStateUrl, false);
		String downStateUrl = XmlAttributes.getString(xml, DOWN_STATE_URL_KEY,(String)null, true);
		downStateUri = getContentStack().resolveUri(downStateUrl, false);
	}

	public String getUrl() {
		return url;
	}

	public boolean requiresNavConfirm() {
		return requiresNavConfirm;
	}

	public boolean opensInApp() {
		return openInApp;
	}

	public Uri getUpStateUri() {
		return upStateUri;
	}

	public Uri getDownStateUri() {
		return downStateUri;
	}

	@Override
	public boolean handleEvent(String attributeName,
			String value, TaskListener<Object> completionHandler) {
		// Only events the superclass rejects reach this branch; the handler still gets a null
		// completion, and the method always reports the event as handled.
		if (!super.handleEvent(attributeName, value, completionHandler)) {
			try {
			}
			catch (ClassCastException exception) {
				Log.d("HyperlinkOverlayData",
					       "HyperlinkOverlayData.setAttributeSpecificForOverlay - Type of attribute\" "
					       + attributeName
					       + "\"not compatible with type of value to be set: "
					       + value);
			}

			if (completionHandler != null) {
				completionHandler.taskCompleted(null);
			}
		}
		return true;
	}

}
