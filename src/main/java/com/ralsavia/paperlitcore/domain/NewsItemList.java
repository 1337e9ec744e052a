/*
 * Parses the "items" array of a paged JSON response into NewsItem objects in order and keeps them
 * in a list. The list grows with later pages through mergeItems. After parsing, the same JSON goes
 * to the parent class. Equality depends only on the item lists.
 */
package com.ralsavia.paperlitcore.domain;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.ralsavia.reader.util.JsonDataObject;
import com.ralsavia.reader.util.logging.Logger;

public class NewsItemList extends PagedResponse {

    private List<NewsItem> items;

    public NewsItemList() {
        this(new ArrayList<NewsItem>());
    }

    private NewsItemList(ArrayList<NewsItem> items) {
        this.items = items;
    }

    @Override
    public JsonDataObject setData(String newsItemJson) {
        // Calls load, which calls super.setData, so this override does not recurse.
        return load(newsItemJson);
    }

    public NewsItemList load(String newsItemsJson) {
        try {
            JSONObject jObject = new JSONObject(newsItemsJson);
            JSONArray aArray = jObject.getJSONArray("items");
            // Every entry is kept, with no filtering, and is appended to any items already held.
            for (int i = 0; i < aArray.length(); i++) {
                JSONObject news = aArray.getJSONObject(i);
                // Build a NewsItem object for each entry
                String data = news.toString();
                NewsItem newsItem = new NewsItem().load(data);
                items.add(newsItem);
            }
        } catch (JSONException e) {
            // On a parse error, items added before it stay in the list and the parent data is
            // still set.
            Logger.error("Error parsing the feed list");
        }
        return (NewsItemList) super.setData(newsItemsJson);
    }

    public List<NewsItem> getItems() {
        return items;
    }

    public void mergeItems(NewsItemList nextItems) {
        // Appends the other list's items after the current ones, such as when a next page is
        // loaded.
        items.addAll(nextItems.getItems());
    }

    public int getCount() {
        return items.size();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if ((obj == null) || (obj.getClass() != this.getClass())) {
            return false;
        }
        NewsItemList cmp = (NewsItemList) obj;
        boolean equals = true;
        // Compares only the item lists in order, so any paging data in the parent class is not
        // compared.
        equals = equals && items.equals(cmp.items);
        return equals;
    }
}
