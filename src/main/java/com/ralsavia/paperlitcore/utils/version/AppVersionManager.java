/*
 * Detects on startup whether the app was freshly installed or upgraded, by comparing the
 * versionName saved in shared preferences with the running package's versionName, and tells
 * registered VersionListener objects. init reads the saved version, decides first install or
 * upgrade, notifies listeners, then saves the current version so the next start compares against
 * it. Listeners added after init are notified right away with the outcome already computed.
 * Upgrade listeners are cleared after one notification; first-install listeners are kept.
 */
package com.ralsavia.paperlitcore.utils.version;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.logging.Logger;

import java.util.ArrayList;

public class AppVersionManager {
    private static AppVersionManager instance;
    private boolean upgraded;
    private boolean firstInstall;
    private String prefsName = "AppVersionManager.Key.SharedPreferences";
    private String currentVersion;
    private static String previousVersion;
    private String versionKey = "AppVersionManager.saved_version";
    /**
     * Static and reassigned in the constructor, so constructing another instance drops every
     * listener registered so far.
     */
    private static ArrayList<VersionListener> listeners;
    private boolean initialized;

    public static AppVersionManager getInstance(){
        if (instance == null){
            instance = new AppVersionManager();
        }
        return instance;
    }

    public AppVersionManager(){
        firstInstall = false;
        listeners = new ArrayList<>();
    }

    public void addListener(Context ctx, VersionListener listener){
        listeners.add(listener);
        if (initialized){
            // Re-runs the notification for the whole list, so listeners still held from before
            // receive the event again, not only the new one.
            notifyVersionChange(ctx);
        }
    }

    public void init (Context ctx){
        // Must be read before saveCurrentVersion overwrites it at the end of init.
        previousVersion = getSavedVersion(ctx);
        currentVersion = getCurrentVersion(ctx);
        firstInstall = isFirstInstall(ctx);
        upgraded = isUpgrade();
        notifyVersionChange(ctx);
        saveCurrentVersion(ctx);
        initialized = true;
    }

    private void notifyVersionChange(Context context){
        if (firstInstall){
            Logger.debug("First install - No version saved before and lastUpdateTime and firstInstallTime are equals. Current version: " + currentVersion);
            onFirstInstall(context);
        } else {
            if (upgraded){
                Logger.debug("Not first install - old version: " + previousVersion + ", current version: " + currentVersion);
                onUpgrade(context);
            }
        }
    }

    private boolean isUpgrade (){
        // Only a strictly lower saved version counts: saved "1.2" and current "1.3" give -1 and an
        // upgrade, while equal versions or a downgrade give none. A null saved version that is not
        // a first install also compares as -1, so it counts as an upgrade.
        return !firstInstall && compareVersions(previousVersion, currentVersion) == -1;
    }

    public String getSavedVersion (Context ctx){
        // The version that was running last time the user opened the app
        SharedPreferences sharedPrefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        return sharedPrefs.getString(versionKey, null);
    }

    private String getCurrentVersion(Context ctx) {
        // The current version that is running now
        String versionName = null;
        try {
            PackageInfo packageInfo = ctx.getPackageManager ().getPackageInfo ( ctx.getPackageName(), 0 );
            versionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns null when the package lookup fails.
        return versionName;
    }

    private void saveCurrentVersion ( Context ctx ) {
        SharedPreferences sharedPrefs = ctx.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPrefs.edit();
        editor.putString(versionKey, getCurrentVersion(ctx));
        editor.apply();
    }

    private boolean isFirstInstall(Context ctx) {
        // If there is no saved version number, check the lastUpdateTime on the PackageInfo,
        // if this is equal to firstInstallTime then this is a new install
        if (previousVersion == null) {
            PackageInfo packageInfo;
            try {
                packageInfo = ctx.getPackageManager ().getPackageInfo ( ctx.getPackageName ( ), 0 );
                // Equal install and update times mean the package was never updated; differing
                // times with no saved version fall through to the upgrade path.
                return packageInfo.lastUpdateTime == packageInfo.firstInstallTime;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                // A failed lookup is treated as a first install.
                return true;
            }
        } else return false;
    }

    private void onUpgrade(Context context){
        String newVersion = getCurrentVersion(context);
        for (VersionListener listener : listeners) {
            if(listener!=null)
                listener.onUpgrade(newVersion);
        }
        // Cleared, so addListener calls after an upgrade start from an empty list; onFirstInstall
        // does not clear.
        listeners.clear();
    }

    private void onFirstInstall(Context context){
        String newVersion = getCurrentVersion(context);
        for (VersionListener listener : listeners) {
            if(listener!=null)
                listener.onFirstInstall(newVersion);
        }
    }

    /**
     * @return negative value if oldVersion<newVersion
     * positive value if oldVersion>newVersion
     * 0 if they are equal
     */
    int compareVersions(String oldVersion, String newVersion) {

        if (oldVersion == null)
            return -1;

        // split takes a regex, so the dot is escaped; parts are then compared left to right, and
        // the first difference decides.
        String[] oldNumbers = oldVersion.split("\\.");
        String[] newNumbers = newVersion.split("\\.");

        int minIndex = Math.min(oldNumbers.length, newNumbers.length);

        int result = 0;
        int i = 0;
        while (i < minIndex) {
            int oldVersionPart = RalsaviaUtilities.versionPart(oldNumbers[i]);
            int newVersionPart = RalsaviaUtilities.versionPart(newNumbers[i]);

            if (oldVersionPart < newVersionPart) {
                result = -1;
                break;
            } else if (oldVersionPart > newVersionPart) {
                result = 1;
                break;
            }

            i++;
        }

        // When all shared parts match, the longer version is the greater: "1.2" vs "1.2.1" gives
        // -1, and "1.2.1" vs "1.2" gives 1.
        if (result == 0 && oldNumbers.length != newNumbers.length) {
            result = (oldNumbers.length > newNumbers.length) ? 1 : -1;
        }

        return result;
    }

}
