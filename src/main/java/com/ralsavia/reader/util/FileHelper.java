/*
 * Reads and writes UTF-8 text files, resolves files inside app-private directories, unpacks zip
 * archives with per-entry path checks and a size cap, and copies, moves and deletes files or whole
 * directory trees. unzipFile streams each entry out through canonicalPathWithin and
 * ReaderUtilities.writeStreamToFile, then copies a header file with copyFileFromPath. moveFile is
 * copyRecursively followed by deleteRecursively. The Context given to the constructor is the only
 * state, and only getFile uses it.
 */
package com.ralsavia.reader.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.ralsavia.reader.util.logging.Assertions;
import com.ralsavia.reader.util.logging.Logger;
import com.ralsavia.reader.util.encryption.ObfUtility;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

public class FileHelper {

    private final Context context;

    public FileHelper(Context context) {
        this.context = context;
    }

    public String readFile(File file) throws IOException {
        if (file == null) {
            throw new IllegalArgumentException("readAll() was passed a null stream!");
        }

        FileInputStream fis = new FileInputStream(file);
        // StandardCharsets exists from API 19 (KITKAT); on older releases the charset is looked up
        // by name, and the UnsupportedEncodingException that allows is covered by the throws
        // IOException.
        InputStreamReader isr = Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
                ? new InputStreamReader(fis, StandardCharsets.UTF_8)
                : new InputStreamReader(fis, "UTF-8");
        StringBuilder sb = new StringBuilder();

        int cp;
        // read() returns one UTF-16 char unit, or -1 at the end, so appending each one as a char
        // rebuilds the text, surrogate pairs included; an empty file gives "".
        while ((cp = isr.read()) >= 0) {
            sb.append((char) cp);
        }

        return sb.toString();
    }

    public File getFile(String dir, String filename) {
        // getDir creates the directory if it does not exist yet, so the parent always exists but
        // the returned file may not.
        File d = context.getDir(dir, Context.MODE_PRIVATE);
        return new File(d, filename);
    }

    public void writeStringToDir(String s, String dir, String filename) {
        writeStringToFile(s, getFile(dir, filename));
    }

    public boolean writeStringToFile(String s, File f) {

        // Stays true unless any step throws; callers get false and a logged warning instead of an
        // exception.
        boolean ret = true;

        try {

            OutputStreamWriter osw;
            FileOutputStream fos = new FileOutputStream(f);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                osw = new OutputStreamWriter(fos, StandardCharsets.UTF_8);
            } else {
                osw = new OutputStreamWriter(fos, "UTF-8");
            }

            osw.write(s);
            osw.close();

        } catch (Exception e) {
            Log.w("Reader", "PPFileHelper.writeContentsOfStringToFile() - " +
                    "an error occurred writing file", e);
            ret = false;
        }

        return ret;
    }

    public String copyFileFromPath(String sourcePath, File destFile) {
        return copyFile(new File(sourcePath), destFile);
    }

    public File unzipFile(final String outputDirPath, final File zipFile, File ppFileInfo,
                          boolean deleteArchive) {
        final long start = System.currentTimeMillis();

        try {
            final ObfUtility obfUtility = new ObfUtility();
            final InputStream is = obfUtility.openInputStream(zipFile);

            final ZipInputStream zis = new ZipInputStream(is);
            Assertions.assertNotNull(zis);

            ZipEntry ze;
            long kb_total = 0;
            int filesUnzipped = 0;

            // Resolved once; every extracted file's canonical path must then start with this
            // value.
            String outputFoderCanonicalPath = new File(outputDirPath).getCanonicalPath();
            while ((ze = zis.getNextEntry()) != null) {

                if (!ze.isDirectory()) {
                    // An entry that resolves outside the output directory aborts the whole
                    // extraction. For example, with output "/data/out", an entry "../x" becomes
                    // "/data/x", throws, and unzipFile returns null.
                    String filename = canonicalPathWithin(outputDirPath + "/" + ze.getName(),
                            outputFoderCanonicalPath);
                    ReaderUtilities.writeStreamToFile(zis, filename);
                    final File destObj = new File(filename);
                    // Sizes are summed in whole kilobytes by integer division, so a file under
                    // 1024 bytes adds 0 and a 1500-byte file adds 1.
                    final long fkb = destObj.length() / 1024;
                    kb_total += fkb;
                    filesUnzipped++;
                }

                // The cap is 2,097,152 KB (2 GiB). It is checked after each entry is written, so
                // the entry that crosses it is already on disk when the exception is thrown.
                if (kb_total > 2 * 1024 * 1024/*2048M*/) {
                    throw new IllegalStateException("Too much space allocated.");
                }

            }
            Log.i("Reader", "PPFileHelper.unzipFile - " + zipFile.getName()
                    + ", unzipped " + filesUnzipped + " files, " + kb_total + " K, "
                    + (System.currentTimeMillis() - start) + "ms");

            // The header file is written beside the output directory, not inside it: output
            // "/data/abc" gives "/data/abc.ppfileinfo".
            if (ppFileInfo.exists()) {
                copyFileFromPath(ppFileInfo.getAbsolutePath(), new File(outputDirPath + ".ppfileinfo"));
            }

            // Reached only when every entry was extracted without error, so a failed unzip keeps
            // the archive.
            if (deleteArchive) {
                zipFile.delete();
            }
            return new File(outputDirPath);

        } catch (Exception e) {
            Log.e("Reader", "PPFileHelper.unzipFile - error during unzipping: ", e);
            // Every failure, including a path outside the target or the size cap, shows up only as
            // a null return; files already extracted stay on disk.
            return null;
        }
    }

    private String canonicalPathWithin(String entryOutputDirPath, String outputFoderCanonicalPath) throws IOException {
        File entry = new File(entryOutputDirPath);
        String canonicalFilePath = entry.getCanonicalPath();
        // The separator is appended so that a sibling with the same prefix is rejected. With
        // target "/data/out", "/data/outer/f" fails and "/data/out/f" passes.
        if (!canonicalFilePath.startsWith(new File(outputFoderCanonicalPath).getCanonicalPath() + File.separator)) {
            throw new IllegalStateException("File is outside extraction target directory.");
        }
        return canonicalFilePath;
    }

    private String copyFile(File src, File dst) {
        // Stays empty when the copy throws, and copyRecursively treats an empty result as a
        // failure.
        String path_dest = "";
        try {
            InputStream is = new FileInputStream(src);
            ReaderUtilities.writeStreamToFile(is, dst.getAbsolutePath());
            path_dest = dst.getAbsolutePath();
        } catch (IOException e) { //Exception copying file,
            Logger.warn("PPFileHelper.copyFile - Exception copying file: " + e.getMessage());
        }

        Assertions.assertTrueWithMessage(dst.exists(), "Error copying file, the destination does not exists");

        return path_dest;

    }

    public void copyRecursively(File source, File destination) throws IOException {
        // A plain file is copied directly. For a directory, the destination folders are created
        // first, then each child is copied depth-first under the same name.
        if (!source.isDirectory()) {
            if (copyFile(source, destination).isEmpty()) {
                throw new IOException("Error copying file " + source.getAbsolutePath());
            }
            return;
        }

        if (!destination.exists()) {
            destination.mkdirs();
        }

        String files[] = source.list();

        for (String file : files) {
            File srcFile = new File(source, file);
            File destFile = new File(destination, file);

            copyRecursively(srcFile, destFile);
        }
    }

    public void moveFile(File src, File dst) throws IOException {
        copyRecursively(src, dst);
        // Runs only if copyRecursively returned normally; an IOException during the copy leaves
        // the source in place.
        deleteRecursively(src.getAbsolutePath());
    }

    public void deleteRecursively(String path) {

        File f = new File(path);
        if (!f.exists())
            return;

        if (!f.isDirectory()) {
            boolean result = f.delete();
            Assertions.assertTrueWithMessage(result, "PPUtilities.deleteFiles - " + path);
            return;
        }

        // Children are deleted first because File.delete fails on a non-empty directory.
        String[] subfiles = f.list();
        if (subfiles != null) {
            for (String filename : subfiles) {
                deleteRecursively(new File(path, filename).getAbsolutePath());
            }
        }

        boolean result = f.delete();
        Assertions.assertTrueWithMessage(result, "PPUtilities.deleteFiles - " + path + " (dir)");

    }

    public void deleteParentIfEmpty(String path) {
        File file = new File(path);

        File parent = file.getParentFile();

        if (!parent.exists())
            return;

        // The containing directory is removed only when it has no entries left, for example after
        // its last file was deleted.
        if (parent.listFiles().length == 0) {
            deleteRecursively(parent.getAbsolutePath());
        }

    }

}
