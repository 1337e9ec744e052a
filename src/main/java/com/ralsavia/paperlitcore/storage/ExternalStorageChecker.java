/*
 * Reports whether shared external storage can be read: the volume must be mounted and the read
 * permission granted.
 */
package com.ralsavia.paperlitcore.storage;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Environment;

import androidx.core.content.ContextCompat;

public class ExternalStorageChecker {

    private final Context context;

    public ExternalStorageChecker(Context application) {
        this.context = application;
    }

    public boolean isAvailable() {
        return isMounted() && hasReadPermission();
    }

    private final boolean isMounted() {
        String externalStorageState = Environment.getExternalStorageState();
        // These are the values of Environment.MEDIA_MOUNTED and MEDIA_MOUNTED_READ_ONLY, so a
        // read-only volume still counts as available.
        return "mounted".equals(externalStorageState) || "mounted_ro".equals(externalStorageState);
    }

    private final boolean hasReadPermission() {
        // Only checks the current grant; it never requests the permission.
        return ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
    }
}
