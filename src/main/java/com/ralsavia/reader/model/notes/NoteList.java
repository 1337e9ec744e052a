/*
 * Keeps one PageNotes per issue-page key in a copy-on-write list and writes the whole list through
 * a NotesStore each time an entry is saved. getOrCreate finds an entry by exact key match. save
 * swaps in the given entry, matching keys without regard to case, and then persists. toString
 * gives a JSON object keyed by issue-page key, with PageNotes.toJson for each value.
 */
package com.ralsavia.reader.model.notes;

import com.google.gson.JsonObject;

import com.ralsavia.reader.model.notes.storage.NotesStore;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

public class NoteList extends CopyOnWriteArrayList<PageNotes> {

    NotesStore store;

    public NoteList() {
        this.store = new NotesStore();
    }

    public PageNotes getOrCreate(String issue, String page) {

        String key = PageNotes.keyFor(issue, page);
        PageNotes pageObj = null;
        Iterator<PageNotes> it = iterator();
        while (it.hasNext()) {
            PageNotes val = it.next();

            if (val.getKey().equals(key)) {
                pageObj = val;
                break;
            }
        }

        if (pageObj == null) {
            // The new PageNotes is not added to the list; it is kept only once it is passed to
            // save.
            pageObj = new PageNotes(issue, page, null);
        }

        return pageObj;
    }

    public void save(PageNotes pageNotes) {

        int indexToRemove = -1;
        for (int x = 0; x < size(); x++) {
            PageNotes val = get(x);
            // Unlike getOrCreate, this match ignores case, so "A-1" replaces "a-1".
            if (val.getKey().equalsIgnoreCase(pageNotes.getKey())) {
                indexToRemove = x;
                break;
            }
        }

        if (indexToRemove != -1) {
            // Removing and then appending moves the saved entry to the end of the list.
            remove(indexToRemove);
        }
        add(pageNotes);

        this.store.save(this);
    }

    @Override
    public String toString() {

        JsonObject root = new JsonObject();

        if (!this.isEmpty()) {
            for (PageNotes item: this) {
                root.add(item.getKey(), PageNotes.toJson(item));
            }
        }
        // An empty list gives "{}".
        return root.toString();
    }

}
