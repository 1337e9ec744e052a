/*
 * Persists a device identifier as an AES-encrypted file in the shared Documents collection through
 * MediaStore. Every DeviceIdStore method funnels into one of two private helpers. Reads query
 * MediaStore for entries under the Documents relative path, newest first, and decrypt the first
 * whose display name equals the package-specific file name. Writes insert a new entry and stream
 * the encrypted bytes into it. The paired read, write and existence methods behave the same as
 * each other.
 */
package com.ralsavia.paperlitcore.device;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.ralsavia.paperlitcore.support.AesCipher;
import com.ralsavia.reader.util.FileHelper;

import kotlin.text.StringsKt;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

public class MediaStoreDeviceIdStorage extends FileHelper implements DeviceIdStore {
    private final Context context;
    private final String dataPath = "/pplit/data/";
    /**
     * Serves both as the RELATIVE_PATH when inserting and as the exact-match selection value when
     * querying, so the two always agree.
     */
    private final String documentsPath = Environment.DIRECTORY_DOCUMENTS + dataPath;
    private final String fileName;
    /**
     * Files collection on the external volume; the base for every query, insert and per-entry URI
     * here.
     */
    private final Uri filesUri = MediaStore.Files.getContentUri("external");

    public MediaStoreDeviceIdStorage(Context context) {
        super(context);
        this.context = context;
        // Prefixing the package name keeps each app's identifier file separate within the shared
        // directory.
        this.fileName = context.getPackageName() + "_deviceid.xdat";
    }

    @Override
    public String readDeviceId() throws IOException {
        return readFromMediaStore();
    }

    @Override
    public String readStoredDeviceId() throws IOException {
        return readFromMediaStore();
    }

    @Override
    public boolean writeDeviceId(String deviceId) {
        return writeToMediaStore(deviceId);
    }

    @Override
    public void storeDeviceId(String deviceId) {
        // Discards the success flag that writeDeviceId returns.
        writeToMediaStore(deviceId);
    }

    @Override
    public boolean hasDeviceIdFile() throws IOException {
        return hasDeviceId();
    }

    @Override
    public boolean hasDeviceId() throws IOException {
        // No matching entry, or a listed entry that could not be opened and was deleted, yields
        // null and so false; other IOExceptions reach the caller.
        return readFromMediaStore() != null;
    }

    private final String readFromMediaStore() throws IOException {
        String result = null;
        Uri uri = null;

        String selection = (MediaStore.Files.FileColumns.RELATIVE_PATH + "=?");
        String[] selectionArgs = {this.documentsPath};

        ContentResolver contentResolver = context.getContentResolver();

        // Newest-first order means that if several entries match, the most recently modified one
        // is read.
        Cursor cursor = contentResolver.query(filesUri, null, selection, selectionArgs, "DATE_MODIFIED DESC");

        try {
            if (cursor != null && cursor.getCount() != 0) {
                while (cursor.moveToNext()) {
                    String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Files.FileColumns.DISPLAY_NAME));

                    // Case-sensitive match, since ignoreCase is false.
                    if (StringsKt.equals(displayName, this.fileName, false)) {
                        long mediaId = cursor.getLong(cursor.getColumnIndex(MediaStore.Files.FileColumns._ID));
                        uri = ContentUris.withAppendedId(filesUri, mediaId);

                        InputStream inputStream = contentResolver.openInputStream(uri);

                        Integer size = null;
                        // The stream's available() count sizes the buffer, which a single read
                        // call then fills.
                        if (inputStream != null) size = inputStream.available();

                        if (size != null) {
                            byte[] buffer = new byte[size];
                            inputStream.read(buffer);
                            inputStream.close();

                            Charset charSet = StandardCharsets.UTF_8;
                            // The bytes pass through a UTF-8 string and back, so the cipher
                            // receives their UTF-8 re-encoding.
                            String encryptedID = new String(buffer, charSet);
                            String text = encryptedID;
                            byte[] ascii = text.getBytes(StandardCharsets.UTF_8);

                            result = AesCipher.decrypt(ascii);
                        }
                        // Only the first matching file is read
                        break;
                    }
                }
            }
            if (cursor != null) {
                cursor.close();
            }
        } catch (FileNotFoundException e) {
            // An entry that is listed but cannot be opened is removed from MediaStore, and null is
            // returned.
            if (uri != null) {
                contentResolver.delete(uri, null, null);
            }
        }
        return result;

    }

    private final boolean writeToMediaStore(String deviceId) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Files.FileColumns.DISPLAY_NAME, this.fileName);
        // DISPLAY_NAME and RELATIVE_PATH are exactly the values readFromMediaStore filters on.
        values.put(MediaStore.Files.FileColumns.MIME_TYPE, "text/**");
        values.put(MediaStore.Files.FileColumns.RELATIVE_PATH, this.documentsPath);

        ContentResolver contentResolver = context.getContentResolver();
        Uri uri = null;

        try {

            // Each call inserts a fresh entry rather than updating an existing one; reads cope
            // with duplicates through their newest-first order.
            uri = contentResolver.insert(filesUri, values);

            if (uri != null) {


                OutputStream outputStream = contentResolver.openOutputStream(uri);

                if (outputStream != null) {
                    byte[] encrypted = AesCipher.encrypt(deviceId);
                    outputStream.write(encrypted);
                    outputStream.close();
                }
                return true;
            }else {
                return false;
            }
        } catch (Exception e) {
            // Any failure after the insert removes the entry it created, so no empty or partial
            // file is left for reads to match, then reports false.
            if (uri != null) {
                contentResolver.delete(uri, null, null);
            }
            return false;
        }


    }
}
