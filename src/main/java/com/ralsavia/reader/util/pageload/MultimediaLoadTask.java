/*
 * Fetches an issue's multimedia files one by one on a background thread, with a forced refresh,
 * and moves each fetched zip archive into the issue's files folder through the FileHelper. Every
 * processed name is recorded so the owner can read progress through getLoaded. After each file,
 * publishProgress makes the listener's updateProgress run on the UI thread.
 */
package com.ralsavia.reader.util.pageload;

import android.os.AsyncTask;
import android.util.Log;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.FileHelper;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Downloads the given multimedia files of an issue and extracts the zip archives
 */
public class MultimediaLoadTask extends AsyncTask <Void,Void,Void> {
    private final ResourceCache cache;
    private final String baseName;
    private final PPIssue issue;
    private final FileHelper unzipper;
    private final IssueDownloader listener;
    private final List<String> files;
    /**
     * Written from the background thread and exposed by getLoaded; names are appended in list
     * order whether or not their fetch succeeded.
     */
    private final List<String> loaded = new ArrayList<String>();

    MultimediaLoadTask(ResourceCache cache, String baseName, PPIssue issue, FileHelper unzipper, IssueDownloader listener, List<String> files) {
        this.cache = cache;
        this.baseName = baseName;
        this.issue = issue;
        this.unzipper = unzipper;
        this.listener = listener;
        this.files = files;
    }

    @Override protected Void doInBackground(Void... args) {
        return loadFiles(args);
    }
    protected Void loadFiles(Void... args) {
        for (int i = 0; i < files.size(); i++) {
            String fileName = files.get(i);
            try {
                // Cancellation is checked before each fetch, so a cancel stops at the next file
                // and the names already processed stay in loaded.
                if (isCancelled())
                    return null;
                File file = cache.fetchFileForceRefresh(fileName);
                // Only .zip files that were fetched and exist on disk are moved; other names are
                // still recorded as loaded.
                if (file != null && file.exists() && fileName.endsWith(".zip")) {
                    String downloadPath = cache.getIssueFilePathInFiles(issue, fileName);
                    // the first file is the thumbnails archive when a base name is given
                    if (i == 0 && !StringUtils.isEmpty(baseName)) {
                        downloadPath = cache.getIssueFilesPath(issue);
                        downloadPath += "thumbs";
                    }
                    File destinationFolder = new File(downloadPath);
                    unzipper.moveFile(file, destinationFolder);
                }
            } catch (IOException e) {
                // An IOException is logged and the loop goes on, so that file is still added to
                // loaded and progress is still reported.
                Log.e("ReaderApp","PPPdfCache.startLoadingMultimediaFiles - " + e);
            }
            loaded.add(fileName);
            publishProgress();
        }
        return null;
    }
    @Override protected void onProgressUpdate( Void... args ) {
        onProgress(args);
    }
    protected void onProgress( Void... args ) {
        if (listener != null)
            listener.updateProgress();
    }
    public List<String> getLoaded() {
        return loaded;
    }
}
