package com.ralsavia.reader.model.issue;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * The Table of contents item parser
 */
public class TocItem extends JsonDataObject<TocItem> {

	public String getUrl() {
		return getString2("url");
	}

	public String getTitle() {
		return getString2("title");
	}

	public String getDescription() {
		return getString2("description");
	}

	public String getLink() {
		return getString2("link");
	}

	public String getCredits() {
		return getString2("credits");
	}
}
