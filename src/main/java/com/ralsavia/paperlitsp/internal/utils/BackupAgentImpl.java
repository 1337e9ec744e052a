package com.ralsavia.paperlitsp.internal.utils;

import android.app.backup.BackupAgentHelper;
import android.app.backup.SharedPreferencesBackupHelper;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.ralsavia.paperlitcore.device.DeviceIdManager;

/**
 * Backups the DeviceIdManager prefs.
 */
public class BackupAgentImpl extends BackupAgentHelper {
    DeviceIdManager deviceIdManager;

    @Override
    public void onCreate() {
        super.onCreate();

        // init must run before getInstance so the singleton exists for both saveDeviceId and
        // restoreDeviceId.
        DeviceIdManager.init(this);
        deviceIdManager = DeviceIdManager.getInstance();

        // Only on API levels above Q (Android 11+) is the id copied and the helper registered; on
        // older levels nothing is backed up and onRestoreFinished does nothing.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) { // Android 11+
            if (!com.google.common.base.Strings.isNullOrEmpty(deviceIdManager.readPrefsDeviceId())) {
                // save the deviceId
                saveDeviceId();
            }
            // add the prefs to the BackupAgent
            String prefsKey = "deviceidmanager-backup_prefskey";

            // The helper key is also the prefs file name that saveDeviceId and restoreDeviceId
            // use, so these strings must stay identical.
            addHelper(prefsKey, new SharedPreferencesBackupHelper(this, prefsKey));
        }
    }

    /**
     * Saves the current deviceId in the backup prefs.
     */
    private void saveDeviceId() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("deviceidmanager-backup_prefskey", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // The entry key includes manufacturer and model, so an id backed up on one model is not
        // found when restoring onto another.
        editor.putString("prefs_device_id-" + getDeviceKey(), deviceIdManager.readPrefsDeviceId());
        editor.apply();
    }

    /**
     * The prefs key depending on the model.
     *
     * @return Device key based on the manufacturer and the model.
     */
    private String getDeviceKey() {
        // For example, maker "M" and model "X1" give "M-X1".
        return Build.MANUFACTURER + "-" + Build.MODEL;
    }

    @Override
    public void onRestoreFinished() {
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) { // Android 11+
            super.onRestoreFinished();

            restoreDeviceId();
        }
    }

    /**
     * Sets the deviceId obtained from the backup.
     */
    private void restoreDeviceId() {
        SharedPreferences prefs = getApplicationContext().getSharedPreferences("deviceidmanager-backup_prefskey", Context.MODE_PRIVATE);
        // Null when there is no entry for this device key; the current id is then kept.
        String deviceId = prefs.getString("prefs_device_id-" + getDeviceKey(), null);
        if (deviceId != null) {
            deviceIdManager.setDeviceId(deviceId);
        }
    }
}
