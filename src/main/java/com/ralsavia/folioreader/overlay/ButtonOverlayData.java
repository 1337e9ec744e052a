/*
 * Builds a button overlay from XML and routes attribute events first to the base Overlay and then,
 * if unhandled, to its content view; invalid input completes the handler with null. handleEvent
 * always reports the event as consumed.
 */
package com.ralsavia.folioreader.overlay;

import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.reader.NotEmptyObjectChecker;
import com.ralsavia.reader.model.TaskListener;

import com.ralsavia.reader.util.logging.Assertions;

import org.w3c.dom.Element;

public class ButtonOverlayData extends Overlay {
	public ButtonOverlayData(FolioItem parent, Element xml) {
		super(parent, xml);
		// Only the first <data> element is checked. If it is missing, the assertion fires but
		// construction still goes on.
		Element dataXml = (Element) xml.getElementsByTagName("data").item(0);
		if (dataXml == null) {
			Assertions.assertTrueWithMessage(false, "ButtonOverlayData - <data> section is missing");
		}
	}

	@Override
	public boolean handleEvent(String attribute, String value, TaskListener<Object> completionHandler) {
		NotEmptyObjectChecker check = new NotEmptyObjectChecker();
		// The attribute, the value and the content view must all pass NotEmptyObjectChecker.
		if (check.areAllValid(attribute, value, getContentView())) {
			if (!super.handleEvent(attribute, value, completionHandler))
			{
				getContentView().onAttributeSet(attribute, value, completionHandler);
			}
		}
		else {
			if (completionHandler != null) {
				completionHandler.taskCompleted(null);
			}
		}
		return true;
	}
}
