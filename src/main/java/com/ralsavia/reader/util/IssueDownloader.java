/*
 * Decides whether a cached issue configuration has changed by comparing the validation headers
 * saved beside the cache folder with the current cache headers, and downloads issue files on a
 * background thread. loadIssueStructure calls isHeaderChanged first and reads merged.json from the
 * unzipped cache only when the headers differ. downloadIssue starts a thread that runs fetchIssue
 * and reports through the CacheCallback. The class keeps no state of its own; everything lives in
 * ResourceCache, PPApplication and the file system.
 */
package com.ralsavia.reader.util;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.model.http.CacheHeaders;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.cache.CacheCallback;
import com.ralsavia.reader.util.cache.DownloadRequest;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class IssueDownloader {

    public IssueDownloader() {
    }

    public static String getFilePath(String url) {
        // The folder name is the MD5 hash of the URL, so a given URL always maps to the same
        // folder under the files directory, whatever characters the URL contains.
        String encodeUrl = ReaderUtilities.md5Hash(url);
        File folder = new File(PPApplication.getInstance().getApplicationContext().getFilesDir(), encodeUrl);
        return folder.getAbsolutePath(); /* no extension */
    }

    public static PPConfiguration.ChangeType loadIssueStructure(final PPConfiguration pConfig) {
        // Passes a throwaway list for callers that do not need the fileList handed to
        // compareConfig.
        return loadIssueStructure(pConfig, new ArrayList<>());
    }

    public static PPConfiguration.ChangeType loadIssueStructure(final PPConfiguration pConfig,
                                                                final List<String> fileList) {

        // The result is NONE when the headers are unchanged and FULL when they changed. It becomes
        // STRUCTURE only if compareConfig reports STRUCTURE; a missing directory or unparsable
        // JSON leaves FULL.
        PPConfiguration.ChangeType resultStatus = PPConfiguration.ChangeType.NONE;

        if (isHeaderChanged(pConfig)) {
            resultStatus = PPConfiguration.ChangeType.FULL;

            final String url = pConfig.getPlistUrl();
            final ResourceCache cache = ResourceCache.getInstance();
            final CacheHeaders headers = cache.getFileInfo(url);
            final File dir = cache.getUnzippedFile(url, headers);

            if (dir.isDirectory()) {
                final String config = ReaderUtilities
                        .readFileAsUtf8(new File(dir, "merged.json").getAbsolutePath());

                PPConfiguration.ChangeType localchangeType = PPConfiguration.ChangeType.NONE;

                JSONObject json;
                try {
                    json = new JSONObject(config);
                    localchangeType = pConfig.compareConfig(json, fileList);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                if (localchangeType == PPConfiguration.ChangeType.STRUCTURE) {
                    resultStatus = localchangeType;
                }
            }
        }
        return resultStatus;
    }

    private static boolean isHeaderChanged(final PPConfiguration pConfig) {
        final String url = pConfig.getPlistUrl();
        final ResourceCache cache = ResourceCache.getInstance();
        final CacheHeaders headers = cache.getFileInfo(url);

        final String cachePath = getFilePath(url);
        final String fileHeadersJson = ReaderUtilities.readFileAsUtf8(new File(cachePath + ".ppfileinfo").getAbsolutePath());

        final CacheHeaders fileHeaders = CacheHeaders.fromJson(fileHeadersJson);

        String lastModifiedOldData = null;
        String lastModifiedNewData = null;
        String etagOldData = null;
        String etagNewData = null;
        if (fileHeaders != null) {
            lastModifiedOldData = fileHeaders.get("If-Modified-Since");
        }


        if (headers != null) {
            lastModifiedNewData = headers.get("If-Modified-Since");
        }

        if (fileHeaders != null) {
            etagOldData = fileHeaders.get("If-None-Match");
        }

        if (headers != null) {
            etagNewData = headers.get("If-None-Match");
        }

        // A header counts only when both the stored and the current value are non-empty. If either
        // side lacks it, that header is ignored, so with no stored headers the result is false.
        boolean haveLastModified = !StringUtils.isEmpty(lastModifiedOldData)
                && !StringUtils.isEmpty(lastModifiedNewData);
        boolean haveEtag = !StringUtils.isEmpty(etagOldData)
                && !StringUtils.isEmpty(etagNewData);

        boolean isLastModified = haveLastModified && !lastModifiedOldData.equalsIgnoreCase(lastModifiedNewData);
        // Values are compared without regard to case: a stored ETag "abc" and a current "ABC"
        // count as unchanged, while "abc" and "abd" report a change.
        boolean isEtag = haveEtag && !etagOldData.equalsIgnoreCase(etagNewData);
        return isLastModified || isEtag;
    }


    public static void downloadIssue(final String url, final CacheCallback pCallback, PPIssue pIssue) {

        // Guava throws NullPointerException here, on the caller's thread, before any thread is
        // started.
        com.google.common.base.Preconditions.checkNotNull(pCallback);

        Runnable runnable = new Runnable() {

            @Override
            public void run() {
                try {
                    fetchIssue(url, pCallback, pIssue);
                } catch (IOException e) {
                    // Runs on the new thread, so the callback is never invoked on the caller's
                    // thread.
                    pCallback.onException(e);
                    e.printStackTrace();
                }
            }

        };

        new Thread(runnable).start();
    }


    private static void fetchIssue(String url, CacheCallback pCallback, PPIssue pIssue) throws IOException {

        ResourceCache cache = ResourceCache.getInstance();

        String filePath = cache.getIssueFilesPath(pIssue);
        File destPath = new File(filePath);

        // An existing issue folder counts as already downloaded and succeeds without a network
        // request.
        if (!destPath.exists()) {
            DownloadRequest req = new DownloadRequest(url);
            req.setMaxAge(0);
            req.setIgnoreCache(true);
            req.setEncrypted(true);
            // The request has maxAge 0, cache bypass and the encrypted flag set. An IOException
            // from loadFile propagates out of fetchIssue and reaches onException in run().
            File inFile = cache.loadFile(req);
            FileHelper fileHelper = new FileHelper(PPApplication.getInstance().getApplicationContext());
            fileHelper.deleteRecursively(filePath);
            try {
                // The issue is archived and success is reported only after the whole tree has been
                // copied; a copy failure goes to onException and skips archiving.
                fileHelper.copyRecursively(inFile, destPath);
                PPApplication.getInstance().getIssueArchive().archiveIssue(pIssue);
                pCallback.onSuccess(url);
            } catch (IOException ex) {
                ex.printStackTrace();
                pCallback.onException(ex);
            }
        } else {
            pCallback.onSuccess(url);
        }
    }
}
