/*
 * Keeps app files either in internal storage or in an "external" folder under the last external
 * files directory, and copies them between the two when the setting is switched. enableSdcard and
 * disableSdcard set the in-memory flag, copy the tree, then persist the flag in private shared
 * preferences, which the constructor reads back. Copies walk directories recursively and skip
 * files named transactions.json. Any IOException is recorded in copyFailed, which decides whether
 * the external copy is deleted on the way back.
 */
package com.ralsavia.paperlitcore.storage;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.reader.util.FileHelper;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;

public class StorageManager {

    private Context context;
    private IssueRepository settings;
    private static StorageManager instance;
    private boolean sdcardEnabled;
    private boolean copyFailed;

    /**
     * Only the first call's context and settings are used; later calls return the same instance
     * whatever is passed.
     */
    public static StorageManager getInstance(Context context, IssueRepository settings) {
        if (instance == null){
            instance = new StorageManager(context, settings);
        }
        return instance;
    }

    public StorageManager(Context context, IssueRepository settings) {
        this.context = context;
        this.settings = settings;
        sdcardEnabled = loadSdcardEnabled();
    }

    private boolean loadSdcardEnabled(){
        SharedPreferences sp = getPreferences();
        // Defaults to false when the key was never written.
        return sp != null && sp.getBoolean("StorageManager.sdcard.enabled", false);
    }

    private void saveSdcardEnabled(boolean enabled){
        SharedPreferences sp = getPreferences();
        if (sp != null){
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("StorageManager.sdcard.enabled", enabled);
            editor.apply();
        }
    }

    private SharedPreferences getPreferences (){
        return context.getSharedPreferences("StorageManager.settings.preferences.key", Context.MODE_PRIVATE);
    }

    public void enableSdcard(){
        sdcardEnabled = true;
        // Files are copied, not moved: the internal originals stay in place.
        moveToExternal();
        saveSdcardEnabled(true);
    }

    public void disableSdcard(){
        sdcardEnabled = false;
        // Reset before restoring so that only failures from this run can keep the external copy.
        copyFailed = false;
        restoreToInternal();
        // The external folder is deleted only when every entry came back without an IOException,
        // so a failed restore leaves the data on external storage.
        if (!copyFailed) {
            clearExternalCopy();
        }
        saveSdcardEnabled(false);
    }

    private void clearExternalCopy (){
        File externalDir = getExternalDir(false);
        FileHelper helper = new FileHelper(context);
        helper.deleteRecursively(externalDir.getAbsolutePath());
    }

    public boolean hasStoragePermissions (Context context){
        boolean writePermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        boolean readPermission = ContextCompat.checkSelfPermission(context,
                Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
        // True only when the feature is enabled and both read and write permissions are granted;
        // the checks use the context parameter, not the stored one.
        return sdcardEnabled && writePermission && readPermission;
    }

    private void restoreToInternal (){
        File from = getExternalDir(false);
        File to = context.getFilesDir();
        copyListedFiles(from, to);
    }

    private void copyListedFiles (File from, File to){
        List<?> listedFiles = Arrays.asList(from.list() != null ? from.list() : new String[0]);
        String[] list = from.list();
        // A missing or unreadable source directory gives a null list, and nothing is copied.
        if (list != null && list.length > 0){
            for (String fileName : list) {
                if (listedFiles.contains(fileName)){
                    try {
                        copyFileOrDir(new File(from, fileName), new File(to, fileName));
                    } catch (IOException e) {
                        // The error is recorded, and the loop goes on with the remaining entries.
                        copyFailed = true;
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public File getExternalDir(boolean mkDir){
        File[] externalStorages = ContextCompat.getExternalFilesDirs(context, null);
        // Uses the last entry of the array from getExternalFilesDirs, so with two storages
        // [primary, secondary] the secondary one is chosen, then appends "external".
        File externalDir = new File(externalStorages[externalStorages.length - 1] + "/external/");
        // The directory is created only when mkDir is true; restore and cleanup pass false so they
        // never create it.
        if (!externalDir.exists() && mkDir){
            externalDir.mkdirs();
        }
        return externalDir;
    }

    private void moveToExternal (){
        File from = context.getFilesDir();
        File to = getExternalDir(true);
        copyListedFiles(from, to);
    }

    private void copyFileOrDir(File source, File target) throws IOException {

        if (source.isDirectory()){
            copyDirectory(source, target);
        } else{
            // Filtering applies to files only; directories are always descended into.
            if (shouldCopy(source)) {
                copyFile(source, target);
            }
        }
    }

    private void copyDirectory(File source, File target) throws IOException {
        if (!target.exists()){
            // mkdirs also creates missing parents; a failure aborts this subtree with an
            // IOException that copyListedFiles catches.
            if (!target.mkdirs()){
                throw new IOException("Cannot create dir " + target.getAbsolutePath());
            }
        }
        String[] files = source.list();
        if (files != null && files.length > 0) {
            for (String aChild : files)
                copyFileOrDir(new File(source, aChild), new File(target, aChild));
        }
    }

    private static void copyFile(File source, File target) throws IOException {
        File pF = target.getParentFile();
        if (pF != null){
            if (!pF.exists()){
                if (!pF.mkdirs()){
                    throw new IOException("Cannot create dir " + pF.getAbsolutePath());
                }
            }
        }

        InputStream in = new FileInputStream(source);
        OutputStream out = new FileOutputStream(target);

        byte[] buf = new byte[1024];
        int len;
        // Copies in 1024-byte chunks until read returns -1 at end of file.
        while ((len = in.read(buf)) > 0) {
            out.write(buf, 0, len);
        }
        in.close();
        out.close();
    }

    private boolean shouldCopy (File source){
        // Any file named transactions.json, at any depth, stays where it is and is neither copied
        // out nor back.
        String[] unlistedFiles = new String[]{"transactions.json"};
        return !Arrays.asList(unlistedFiles).contains(source.getName());
    }



}
