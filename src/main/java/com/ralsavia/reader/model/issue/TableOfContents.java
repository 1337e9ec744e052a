package com.ralsavia.reader.model.issue;

import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The Table of contents
 */
public class TableOfContents extends JsonDataObject {

	private List<TocItem> entries;

	@Override
	public JsonDataObject setData(String data) {
		return parseToc(data);
	}

	public TableOfContents() {
		this(new ArrayList<TocItem>());
	}

	private TableOfContents(List<TocItem> entries) {
		this.entries = entries;
	}

	/**
	 * Parses the TOC from the "post" object of the given JSON text
	 * 
	 * @param toc the JSON text
	 * @return the parsed table of contents
	 */
	public TableOfContents parseToc(String toc) {

		TableOfContents tb = this;
		try {
			JSONObject jsonToc = new JSONObject(toc).getJSONObject("post");
			tb = (TableOfContents) super.setData(jsonToc.toString());
			parseAttachments(jsonToc);
		} catch (JSONException e) {
			Logger.error("Not valid TOC data");
		}
		return tb;

	}

	/**
	 * Gets the toc entry at position
	 * @param i the entry index
	 * @return the TOC entry
	 */
	public TocItem getEntry(int i) {
		return entries.get(i);
	}

	/**
	 * Gets the number of toc entries
	 * @return the number of toc entries
	 */
	public int getEntryCount() {
		return entries.size();
	}

	/**
	 * Parse the JSONArray attachments
	 * 
	 * @param jsonObject
	 *            The post object
	 */
	private void parseAttachments(JSONObject jsonObject) {

		try {
			JSONArray avalues = jsonObject.getJSONArray("attachments");

			for (int i = 0; i < avalues.length(); i++) {
				parseAttachment(avalues, i);
			}
		} catch (JSONException e) {
			Logger.error("The table of contents has not valid elements");
		}
	}

	/**
	 * Parse a single attachment object
	 * 
	 * @param avalues
	 *            The attachments array
	 * @param i
	 *            The attachment index
	 */
	private void parseAttachment(final JSONArray avalues, final int i) {
		try {
			JSONObject child = avalues.getJSONObject(i);
			TocItem tocItem = new TocItem().setData(child.toString());
			entries.add(tocItem);
		} catch (JSONException e) {
			Logger.warn("Failed to add toc element at position " + i);
		}
	}

}
