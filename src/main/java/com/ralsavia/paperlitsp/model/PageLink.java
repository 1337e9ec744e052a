/*
 * Holds one page link entry and derives a page number from the link at construction, so
 * getPageNumber() is a plain field read.
 */
package com.ralsavia.paperlitsp.model;

import android.net.Uri;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.util.logging.Logger;

import java.util.List;

public class PageLink {
	
	private String id;
	
	private String name;
	
	private String imageUrl;
	
	private String link;
	
	private int pageNumber = -1;
	
	private String subtitle;

	
	public PageLink(String id, String name, String subtitle, String imageUrl, String link) {
		this.id = id;
		this.name = name;
		this.subtitle = subtitle;
		this.imageUrl = imageUrl;
		this.link = link;
		this.pageNumber = parsePageNumber(this.link);
	}
	
	public String getId() {
		return this.id;
	}
	
	public String getName() {
		return this.name;
	}
	
	public String getImageUrl() {
		return this.imageUrl;
	}
	
	public String getLink() {
		return this.link;
	}
	
	public int getPageNumber() {
		return this.pageNumber;
	}
	
	private int parsePageNumber(String link) {
		int pageNumber = -1;
		if (!StringUtils.isEmpty(link)) {
			Uri uri = Uri.parse(link);
			if (isRalsaviaReadLink(uri)) {
				List<String> segments = uri.getPathSegments();
				if (!segments.isEmpty()) {
					String last = segments.get(segments.size() - 1);
					try {
						pageNumber = Integer.parseInt(last);
					} catch(NumberFormatException e) {
						Logger.error("Failed to retrieve the page link: " + e.getMessage());
					}
				}
			}
		}
		return pageNumber;
	}
	
	/**
	 * Scheme and host are compared case-sensitively.
	 */
	private boolean isRalsaviaReadLink(Uri uri) {
		return (uri.getScheme() != null && 
				uri.getScheme().equals("ralsavia") &&
				uri.getHost() != null && uri.getHost().equals("read"));
	}

}
