/*
 * A content provider that keeps media-store file rows in memory under ids counting up from 1, and
 * keeps each row's content as a file named by its id in the cache folder "media-store". The id
 * that insert returns in its Uri is the one that openFile and delete later parse. query lists rows
 * newest first and can filter them by relative path. Every access to the row map is synchronized
 * on the provider.
 */
package com.ralsavia.paperlitsp;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the device's media store (authority "media"), which Robolectric doesn't have: the
 * shared files the app writes through MediaStore.Files (name, relative path, content) are kept in
 * a folder of the test's storage, with the columns the app queries.
 */
public class MediaStoreStandIn extends ContentProvider {

    /**
     * Insertion order is kept, and query walks it backwards.
     */
    private final Map<Long, ContentValues> rows = new LinkedHashMap<>();
    /**
     * Ids are never reused, even after a delete.
     */
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // These four columns are returned whatever the projection asks for, and sortOrder is
        // ignored.
        MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Files.FileColumns._ID,
                MediaStore.Files.FileColumns.DISPLAY_NAME, MediaStore.Files.FileColumns.RELATIVE_PATH, "date_modified"});
        List<Long> ids = new ArrayList<>(rows.keySet());
        // Walking from the last id to the first returns the newest rows first: rows 1, 2, 3 come
        // out as 3, 2, 1.
        for (int i = ids.size() - 1; i >= 0; i--) {
            ContentValues row = rows.get(ids.get(i));
            String path = row.getAsString(MediaStore.Files.FileColumns.RELATIVE_PATH);
            // The selection text itself is not parsed: any non-null selection matches its first
            // argument exactly against the row's relative path, and a selection with no arguments
            // matches nothing.
            if (selection == null || (args != null && args.length > 0 && args[0].equals(path))) {
                cursor.addRow(new Object[] {ids.get(i), row.getAsString(MediaStore.Files.FileColumns.DISPLAY_NAME), path, row.getAsLong("date_modified")});
            }
        }
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = nextId++;
        // The values are copied, so later changes to the caller's ContentValues don't alter the
        // stored row.
        ContentValues row = new ContentValues(values);
        // date_modified is set to the id, overwriting any given value, so a later insert always
        // counts as newer.
        row.put("date_modified", id);
        rows.put(id, row);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        long id = ContentUris.parseId(uri);
        // Only the lookup holds the lock; opening the file happens outside it.
        synchronized (this) {
            if (!rows.containsKey(id)) {
                throw new FileNotFoundException(uri.toString());
            }
        }
        File dir = new File(getContext().getCacheDir(), "media-store");
        dir.mkdirs();
        // The mode string, such as "r" or "w", is turned into descriptor flags, so a write mode
        // can create the file.
        return ParcelFileDescriptor.open(new File(dir, String.valueOf(id)), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] args) {
        // Returns 1 when a row with that id existed and 0 otherwise.
        return rows.remove(ContentUris.parseId(uri)) != null ? 1 : 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        // No update is applied, and zero rows are reported.
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
