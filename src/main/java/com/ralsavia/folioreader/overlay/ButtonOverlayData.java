package com.ralsavia.folioreader.overlay;

import com.ralsavia.folioreader.FolioItem;
import com.ralsavia.reader.NotEmptyObjectChecker;
import com.ralsavia.reader.model.TaskListener;

import debug.check.Preconditions;

import org.w3c.dom.Element;

public class ButtonOverlayData extends Overlay {
	public ButtonOverlayData(FolioItem parent, Element xml) {
		super(parent, xml);
		Element dataXml = (Element) xml.getElementsByTagName("data").item(0);
		if (dataXml == null) {
			Preconditions.checkWithMessage("ButtonOverlayData - <data> section is missing", false);
		}
	}

	@Override
	public boolean setAttributeSpecificForOverlay(String attribute, String value, TaskListener<Object> completionHandler) {
		NotEmptyObjectChecker check = new NotEmptyObjectChecker();
		if (check.isValid(attribute, value, getContentView())) {
			if (!super.setAttributeSpecificForOverlay(attribute, value, completionHandler))
			{
				getContentView().setAttributeSpecificForOverlay(attribute, value, completionHandler);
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
