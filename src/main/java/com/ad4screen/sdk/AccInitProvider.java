/*
 * Uses a ContentProvider only as a startup hook: when Android creates the provider, onCreate runs
 * SdkInitializer on the context and then obtains the A4S instance, in that order. The query,
 * insert, update, delete and getType methods serve no data and return null or 0.
 */
package com.ad4screen.sdk;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

public final class AccInitProvider extends ContentProvider {

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public boolean onCreate() {
        SdkInitializer.getInstance().initialize(getContext());
        // Call to A4S instance creation
        A4S.get(getContext());
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return 0;
    }
}
