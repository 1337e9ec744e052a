/*
 * Adds accessors for the nextPage and timestamp fields of a paged JSON response, read through the
 * base class.
 */
package com.ralsavia.paperlitcore.domain;

import com.ralsavia.reader.util.JsonDataObject;

public class PagedResponse<T extends JsonDataObject> extends JsonDataObject<T> {
	public String getNextPage() {
		return getString("nextPage");
	}

	public String getTimestamp() {
		return getString("timestamp");
	}
}
