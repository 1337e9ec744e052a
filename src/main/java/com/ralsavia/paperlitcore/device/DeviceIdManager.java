/*
 * Keeps one device id in private SharedPreferences and reconciles it with a copy held in external
 * storage. The storage is MediaStore-based above Android Q and file-based otherwise. init must run
 * before getInstance. refreshDeviceId either syncs with storage, or migrates the id from an older
 * preferences file or generates a new one. It then publishes the id to the app state and notifies
 * listeners. When the two copies differ, the preferences id wins and is written to storage.
 */
package com.ralsavia.paperlitcore.device;

import android.app.backup.BackupManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;

import com.google.common.base.Strings;
import com.ralsavia.paperlitcore.storage.ExternalStorageChecker;
import com.ralsavia.paperlitcore.utils.AppCenterError;
import com.ralsavia.paperlitcore.utils.CrashReporter;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.RalsaviaAppState;
import com.ralsavia.reader.util.logging.Assertions;
import com.ralsavia.reader.util.logging.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.UUID;

public class DeviceIdManager {
    private static DeviceIdManager instance;
    private final Context context;
    private final DeviceIdStore storage;
    /**
     * Listeners are only queued while no id exists; once one exists, addListener calls the
     * listener immediately instead.
     */
    private ArrayList<DeviceIdListener> listeners = new ArrayList<>();

    private static class NullIdError extends AppCenterError {
        private final HashMap<String, String> values = new HashMap<>();

        public NullIdError(String id) {
            values.put("error", "Device id is null");
            values.put("deviceId", id);
        }

        @Override
        public HashMap<String, String> getProperties() {
            return values;
        }
    }

    public interface DeviceIdListener {
        void onDeviceIdChanged(String deviceId);

        void onDeviceIdResolved(boolean written, String storedId, String currentId);
    }

    private DeviceIdManager(Context context) {
        this.context = context;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            this.storage = new MediaStoreDeviceIdStorage(context);
        } else {
            this.storage = new DeviceIdFileHelper(context);
        }
    }

    public static synchronized DeviceIdManager getInstance() {
        DeviceIdManager manager;
        synchronized (DeviceIdManager.class) {
            Assertions.assertNotNull(instance);
            manager = instance;
        }
        return manager;
    }

    public static void init(Context context) {
        // Not synchronized; it replaces any earlier instance.
        instance = new DeviceIdManager(context);
    }

    public void addListener(DeviceIdListener listener) {
        String deviceId = getDeviceId();
        if (!StringUtils.isEmpty(deviceId)) {
            listener.onDeviceIdChanged(deviceId);
        } else if (listener != null && !this.listeners.contains(listener)) {
            this.listeners.add(listener);
        }
    }

    public void removeListener(DeviceIdListener listener) {
        if (listener != null && this.listeners != null) {
            this.listeners.remove(listener);
        }
    }

    public String readPrefsDeviceId() {
        // Returns null when nothing is saved, which hasNoDeviceId relies on.
        return this.context.getSharedPreferences("deviceidmanager_prefskey", Context.MODE_PRIVATE).getString("prefs_device_id", null);
    }

    private String readPputilitiesDeviceId() {
        return this.context.getSharedPreferences("pputilities_prefs", Context.MODE_PRIVATE).getString("prefs_device_id", null);
    }

    private void savePrefsDeviceId(String deviceId) {
        SharedPreferences.Editor editor = this.context.getSharedPreferences("deviceidmanager_prefskey", Context.MODE_PRIVATE).edit();
        editor.putString("prefs_device_id", deviceId);
        editor.apply();
        // Each save marks the app's backup data as changed.
        notifyBackupChanged();
    }

    public void setDeviceId(String deviceId) {
        savePrefsDeviceId(deviceId);
    }

    private String generateDeviceId() {
        UUID uuid;

        // Newer Android versions derive a stable id from ANDROID_ID instead of a random one
        if(Build.VERSION.SDK_INT > Build.VERSION_CODES.Q){
            ContentResolver cr = context.getContentResolver();
            String instanceID =  Settings.Secure.getString(cr, Settings.Secure.ANDROID_ID);

            byte[] bytes = instanceID.getBytes();

            uuid = UUID.nameUUIDFromBytes(bytes);
        }else{
            uuid = UUID.randomUUID();
        }


        String instanceId = null;

        if (uuid != null) {
            instanceId = "A-" + uuid;
            Logger.debug("generateDeviceId() - " + instanceId + " (instanceID)");
        }
        String deviceId = instanceId;
        if (deviceId == null) {
            deviceId = "android-noid";
            Logger.error("generateDeviceId() - " + deviceId + " (unknown)");
        }
        return deviceId;
    }

    public String getDeviceId() {
        String deviceId;
        synchronized (this.context) {
            deviceId = readPrefsDeviceId();
            Logger.debug("DeviceIdManager.getDeviceId(): " + deviceId);
        }
        return deviceId;
    }

    private void notifyBackupChanged() {
        new BackupManager(this.context).dataChanged();
    }

    public void refreshDeviceId(RalsaviaAppState appState) {
        // Order matters: reconcile first, then assert an id exists, then publish it.
        if (new ExternalStorageChecker(this.context).isAvailable()) {
            readFromExternalStorage();
        } else {
            migrateLegacyDeviceId();
        }
        Assertions.assertNotNull(readPrefsDeviceId());
        attachDeviceIdToParams(appState);
    }

    private void readFromExternalStorage() {
        try {
            if (this.storage.hasDeviceIdFile()) {
                readFromStorage();
            } else {
                ensureDeviceId();
            }
        } catch (Exception ex) {
            Logger.error("Error reading deviceId from external storage: " + ex.getMessage());
            migrateLegacyDeviceId();
        }
    }

    private void readFromStorage() throws IOException {
        if (this.storage.hasDeviceId()) {
            syncFromStorage();
        } else {
            initFromStorage();
        }
    }

    private void migrateLegacyDeviceId() {
        // Only runs when preferences hold no id. A legacy id is copied, then removed so a later
        // run cannot copy it again.
        if (hasNoDeviceId()) {
            if (readPputilitiesDeviceId() != null) {
                copyPputilitiesDeviceId();
                removePputilitiesDeviceId();
                return;
            }
            generateAndSaveDeviceId();
        }
    }

    private boolean hasNoDeviceId() {
        return readPrefsDeviceId() == null;
    }

    private void copyPputilitiesDeviceId() {
        savePrefsDeviceId(this.context.getSharedPreferences("pputilities_prefs", Context.MODE_PRIVATE).getString("prefs_device_id", null));
    }

    private void removePputilitiesDeviceId() {
        SharedPreferences.Editor editor = this.context.getSharedPreferences("pputilities_prefs", Context.MODE_PRIVATE).edit();
        editor.remove("prefs_device_id");
        editor.apply();
    }

    private void syncFromStorage() throws IOException {
        String storageId = this.storage.readDeviceId();
        String prefsId = readPrefsDeviceId();
        // Three cases: no preferences id adopts the storage id, differing ids go to conflict
        // resolution, and equal ids need nothing.
        if (prefsId == null) {
            savePrefsDeviceId(storageId);
        } else if (!StringUtils.isEqual(storageId, prefsId)) {
            resolveConflict(storageId, prefsId);
        }
    }

    private void initFromStorage() throws IOException {
        String storageId = this.storage.readStoredDeviceId();
        // An existing preferences id is kept. The storage id only fills an empty one, and storage
        // is then rewritten with the preferences id.
        if (Strings.isNullOrEmpty(readPrefsDeviceId())) {
            savePrefsDeviceId(storageId);
        }
        this.storage.writeDeviceId(getDeviceId());
    }

    private void resolveConflict(String storedId, String currentId) {
        // The preferences id overwrites the stored one. Listeners receive the write result
        // together with both ids.
        notifyListenersChanged(this.storage.writeDeviceId(currentId), storedId, currentId);
    }

    private void ensureDeviceId() {
        if (Strings.isNullOrEmpty(readPrefsDeviceId())) {
            generateAndSaveDeviceId();
        }
        // Runs after the check above, so the value stored is the existing or newly generated
        // preferences id.
        this.storage.storeDeviceId(getDeviceId());
    }

    private void generateAndSaveDeviceId() {
        savePrefsDeviceId(generateDeviceId());
    }

    private void notifyListenersChanged(boolean successWrite, String storedId, String currentId) {
        if (!this.listeners.isEmpty()) {

            for(DeviceIdListener listener: listeners){
                listener.onDeviceIdResolved(successWrite, storedId, currentId);

            }
        }
    }

    private void notifyListeners(String deviceId) {
        if (StringUtils.isEmpty(deviceId)) {
            // An empty id is reported but still delivered to listeners.
            new CrashReporter().report(new NullIdError(deviceId));
        }
        // Drains a copy, so a listener may call removeListener during its callback; the listeners
        // stay registered afterwards.
        ArrayList<DeviceIdListener> clone = new ArrayList<>(this.listeners);
        while (!clone.isEmpty()) {
            clone.remove(0).onDeviceIdChanged(deviceId);
        }
    }

    private void attachDeviceIdToParams(RalsaviaAppState appState) {
        String deviceId = getDeviceId();
        // The id is put into the app state under "deviceId" before listeners hear about it.
        appState.putValue("deviceId", deviceId);
        notifyListeners(deviceId);
    }
}
