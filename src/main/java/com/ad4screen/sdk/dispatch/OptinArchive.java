/*
 * Persists two opt-in settings, general data and geolocation, as strings in a named archive
 * through ArchiveBase's getValue and setValue, behind one shared instance. Each getter falls back
 * to the string of OptinType.UNKNOWN when nothing is stored, and each getter and setter locks on
 * the class.
 */
package com.ad4screen.sdk.dispatch;

import android.content.Context;

import com.ad4screen.sdk.OptinType;
import com.ad4screen.sdk.util.storage.ArchiveBase;

import org.json.JSONObject;

public class OptinArchive extends ArchiveBase {
    private static String archiveName = "com.ad4screen.sdk.common.OptinArchive";
    private static String optinDataKey = "optinData";
    private static String optinGeolocKey = "optinGeoloc";

    private static OptinArchive instance;

    private OptinArchive(Context context) {
        super(context, archiveName);
    }

    public static OptinArchive getInstance(Context context) {
        // Only the context from the first call builds the archive; later contexts are ignored.
        if (instance == null)
            instance = new OptinArchive(context);
        return instance;
    }

    public String getOptinData() {
        synchronized (OptinArchive.class) {
            return getValue(optinDataKey, OptinType.UNKNOWN.toString());
        }
    }

    public void setOptinGeoloc(OptinType value) {
        synchronized (OptinArchive.class) {
            // The enum is stored as its string, so the matching getter returns a String rather
            // than an OptinType.
            setValue(optinGeolocKey, (Object) value.toString());
        }
    }

    public String getOptinGeoloc() {
        synchronized (OptinArchive.class) {
            return getValue(optinGeolocKey, OptinType.UNKNOWN.toString());
        }
    }

    public void setOptinData(OptinType value) {
        synchronized (OptinArchive.class) {
            setValue(optinDataKey, (Object) value.toString());
        }
    }

    @Override
    public boolean handleMessage(int what, JSONObject data) {
        return false;
    }

    @Override
    public int getVersion() {
        return 1;
    }
}
