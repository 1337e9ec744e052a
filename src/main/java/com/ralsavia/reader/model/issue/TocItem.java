/*
 * Exposes the url, title, description, link and credits of one table-of-contents entry by reading
 * the same-named keys through the inherited getString.
 */
package com.ralsavia.reader.model.issue;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * The Table of contents item parser
 */
public class TocItem extends JsonDataObject<TocItem> {

	public String getUrl() {
		return getString("url");
	}

	public String getTitle() {
		return getString("title");
	}

	public String getDescription() {
		return getString("description");
	}

	public String getLink() {
		return getString("link");
	}

	public String getCredits() {
		return getString("credits");
	}
}
