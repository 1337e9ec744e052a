/*
 * Measures, off the main thread, the content length of each given path through the resource cache,
 * and passes the resulting path-to-size map back to the owning IssueDownloader. AsyncTask runs
 * computeSizes in the background and delivers the result through onSizesLoaded on the main thread.
 */
package com.ralsavia.reader.util.pageload;

import android.os.AsyncTask;

import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.ReaderUtilities;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
* This task retrieves the file size asynchronously from every given file.
* The sizes are used to show the download progress.
*/
public class FileSizeTask extends AsyncTask<Void,Void,Map<String,Long>> {
    /**
     * Receives the result; when it is null, nothing is delivered.
     */
    private IssueDownloader downloader;
    private ResourceCache cache;
    private PPIssue issue;
    private List<String> paths;
    
    FileSizeTask(IssueDownloader downloader, ResourceCache cache, PPIssue issue, List<String> paths) {
        this.downloader = downloader;
        this.cache = cache;
        this.issue = issue;
        this.paths = paths;
    }
    @Override protected Map<String,Long> doInBackground(Void... args) {
        return computeSizes(args);
    }
    @Override protected void onPostExecute(Map<String,Long> result) {
        deliverResult(result);
    }
    /**
     * Null or empty paths give an empty map. Cancellation midway gives null, although AsyncTask
     * then calls onCancelled instead of onPostExecute.
     */
    protected Map<String,Long> computeSizes(Void... args) {
        Map<String,Long> results;
        if (paths == null || paths.isEmpty()) {
            results = new HashMap<String,Long>(0);
        } else {
            results = new HashMap<String,Long>(paths.size());
            for (String path : paths) {
                // Cancellation is checked before each path, so a long list stops between lookups
                // rather than during one.
                if (!isCancelled()) {
                    putSize(path, results);
                } else {
                    results = null;
                    break;
                }
            }
        }
        return results;
    }
    /**
     * Sizes of zero or less are left out, so the map can have fewer entries than paths, which
     * affects IssueDownloader.isComplete.
     */
    private void putSize(String path, Map<String,Long> results) {
        int size = ReaderUtilities.getContentLengthOf(cache, path);
        if (size > 0)
            results.put(path, Long.valueOf(size));
    }
    /**
     * The issue captured at construction is passed back so the downloader continues with the same
     * issue it measured.
     */
    protected void deliverResult(Map<String,Long> sizes) {
        if (downloader != null) {
            downloader.onSizesLoaded(issue,sizes);
        }
    }
}
