/*
 * A list of PublicationModel entries that can also report their ids.
 */
package com.ralsavia.paperlitsp.model;

import java.util.ArrayList;
import java.util.List;

public class PublicationList extends ArrayList<PublicationModel> {
	
	private String filter = null;
	
	/**
	 * Ids come back in list order, duplicates included.
	 */
	public List<String> getIds() {
		List<String> ids = new ArrayList<String>();
		for (PublicationModel publicationModel : this) {
			ids.add(publicationModel.getId());
		}
		return ids;
	}
	
	public void setFilter(String filter) {
		this.filter = filter;
	}
}
