/*
 * Keeps one PageRects per issue-page key in a copy-on-write list and writes the whole list through
 * its HighlightStore whenever an entry is saved. getOrCreate finds an entry by exact key match, or
 * else builds an empty one. save replaces the entry with the same key, ignoring case, and appends
 * it. toString builds the JSON object, keyed by issue-page key, that HighlightStore writes to
 * disk.
 */
package com.ralsavia.reader.model.pagerects;

import com.google.gson.JsonObject;

import com.ralsavia.reader.model.pagerects.highlights.HighlightStore;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class PageRectList extends CopyOnWriteArrayList<PageRects> {

    HighlightStore store;

    public PageRectList() {
        this.store = new HighlightStore();
    }

    public PageRects getOrCreate(String issue, String page) {

        String key = PageRects.keyFor(issue, page);
        PageRects pageRects = null;
        Iterator<PageRects> it = iterator();
        while (it.hasNext()) {
            PageRects val = it.next();

            if (val.getKey().equals(key)) {
                pageRects = val;
                break;
            }
        }

        if (pageRects == null) {
            // The new PageRects is not added to the list; callers keep it by passing it to save.
            pageRects = new PageRects(issue, page, null);
        }

        return pageRects;
    }

    public void save(PageRects pageRects) {

        int indexToRemove = -1;
        for (int x = 0; x < size(); x++) {
            PageRects val = get(x);
            // Keys are matched here without regard to case, but getOrCreate matches them exactly.
            if (val.getKey().equalsIgnoreCase(pageRects.getKey())) {
                indexToRemove = x;
                break;
            }
        }

        if (indexToRemove != -1) {
            remove(indexToRemove);
        }
        // The replaced entry now sits at the end of the list, so list order follows save order.
        add(pageRects);

        // The store is given the whole list on every save, not just the changed page.
        this.store.save(this);
    }

    @Override
    public String toString() {

        JsonObject root = new JsonObject();

        if (!isEmpty()) {
            for (PageRects rects: this) {
                root.add(rects.getKey(), PageRects.toJson(rects));
            }
        }
        return root.toString();
    }

}
