/*
 * Loads an issue's data and then its content, reporting results to a CacheCallback. loadIssueData
 * fills the inherited issue field from the local archive or, when online, from the API, and fails
 * unless the issue then has assets. downloadWithOptions runs that step on the archiveSource
 * executor and then picks one of three content paths in loadFromSource: queue a folio download for
 * locked issues, report an issue with a download path at once, or read and parse folio metadata
 * through an encrypted local copy. onIssueReady and onError are handed to errorNotifier, while
 * onIssueComplete is called on the worker thread.
 */
package com.ralsavia.reader.model.issue;

import android.content.Context;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitcore.support.AesCipher;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.model.folio.PPIssueFolio;
import com.ralsavia.reader.util.HttpClient;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.cache.CacheCallback;
import com.ralsavia.reader.util.cache.ResourceCache;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParserException;

public class IssueLoadTask extends IssueFeedParser {

    private final IssueRepository settings;
    private final RalsaviaApi apiClient;
    private final TaskExecutor archiveSource;
    private final TaskRunner errorNotifier;
    private ResourceCache fileLoader;


    public IssueLoadTask(
        RalsaviaApi apiClient,
        ResourceCache fileLoader,
        TaskExecutor archiveSource,
        TaskRunner errorNotifier,
        IssueRepository settings
    ) {
        this.settings = settings;
        this.apiClient = apiClient;
        this.fileLoader = fileLoader;
        this.archiveSource = archiveSource;
        this.errorNotifier = errorNotifier;
    }

    /**
     * Runs on the caller's thread without forcing a download; completion is signalled through the
     * listener and any failure is thrown to the caller.
     */
    @Override
    public void execute(final TaskListener<Void> listener) throws Exception {
        loadIssueData(false, listener);
    }

    /**
     * The whole sequence runs on archiveSource. onIssueComplete fires on that worker thread before
     * content loading starts, and a failure in loadIssueData skips content loading and is reported
     * once through notifyError.
     */
    @Override
    public void downloadWithOptions(final CacheCallback callback, final boolean forceDownload) {
        archiveSource.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    loadIssueData(forceDownload, new TaskListener<Void>() {
                        @Override
                        public void taskCompleted(Void value) {
                            callback.onIssueComplete(issue);
                            loadFromSource(callback);
                        }
                    });
                } catch (Exception e) {
                    notifyError(callback, e);
                }
            }
        });

    }

    /**
     * Branch order matters: a locked issue takes the folio download even if it also has a download
     * path. Exceptions from the metadata path, such as a missing offline file or malformed XML,
     * become onError calls instead of escaping the worker.
     */
    private void loadFromSource(CacheCallback callback) {
        try {
            if (issue.isLocked()) {
                downloadFolio(callback);
            } else if (issue.hasDownloadPath()) {
                loadFromArchive(callback);
            } else {
                loadFromCache(callback);
            }
        } catch (Exception e) {
            notifyError(callback, e);
        }
    }


    /**
     * An issue with a download path is reported ready as it stands, with nothing else read.
     */
    private void loadFromArchive(CacheCallback callback) {
        notifyComplete(callback, issue);
    }


    private void loadFromCache(CacheCallback callback) throws IOException, XmlPullParserException {
        readFolioXml();
        notifyComplete(callback, issue);
    }


    /**
     * Locked issues are cast to PPIssueFolio, so any other type fails with ClassCastException
     * before queueing, which loadFromSource turns into onError. The download goes through the
     * shared ResourceCache instance rather than the injected fileLoader. When the file arrives it
     * is copied to Folio.xml under the issue's files path; a copy failure is only printed and
     * onIssueReady is still posted.
     */
    private void downloadFolio(final CacheCallback callback) {
        ResourceCache.getInstance().queueUrlDownload(((PPIssueFolio) issue).getFolioId(), new CacheCallback() {
            @Override
            public void onFile(String urlId, File file) {
                try {
                    String exportUrl = String.format("%s/Folio.xml", ((PPIssueFolio) issue).getIssueFilesPath());
                    FileInputStream inputStream = new FileInputStream(file);
                    RalsaviaUtilities.writeStreamToFile(inputStream, exportUrl);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                notifyComplete(callback, issue);
            }
        });
    }


    /**
     * Hands the onError call to errorNotifier as a Runnable, the same route notifyComplete uses
     * for onIssueReady.
     */
    private void notifyError(final CacheCallback callback, final Exception error) {
        errorNotifier.enqueue(new Runnable() {
            @Override
            public void run() {
                callback.onError(error);
            }
        });
    }


    private void readFolioXml() throws IOException, XmlPullParserException {
        String metaUrl = issue.getMetadataUrl();
        File encryptedFile = getEncryptedFile(metaUrl);
        InputStream inputStream = null;

        // Prefer the encrypted local copy; when online, refresh it from the network,
        // otherwise fall back to the issue's stored file.
        if (encryptedFile.exists()) {
            String folioXml = decryptToString(encryptedFile);
            inputStream = new ByteArrayInputStream(folioXml.getBytes());
        } else {
            if (new HttpClient().isNetworkAvailable(PPApplication.getInstance().getApplicationContext())) {
                File resultFile = fileLoader.fetchFileForceRefresh(metaUrl);
                // copyFile writes to its first argument, so this stores an encrypted copy of the
                // fresh download at the encrypted path and the next call takes the first branch.
                copyFile(getEncryptedFile(metaUrl), resultFile);
                inputStream = new FileInputStream(resultFile);
            } else {
                // Offline with no encrypted copy: if this file is absent the FileNotFoundException
                // propagates to loadFromSource.
                File file = new File(fileLoader.getIssueFilePathInFiles(issue, metaUrl));
                inputStream = new FileInputStream(file);
            }
        }

        // Hands whichever stream was chosen to the inherited loadMetadata parser.
        loadMetadata(inputStream);
    }


    /**
     * Creating the parent directories here lets both the existence check in readFolioXml and the
     * write in copyFile use the path directly.
     */
    private File getEncryptedFile(String url) {
        File encryptedFile = new File(fileLoader.getEncryptedFilePath(issue, url));
        if (!encryptedFile.getParentFile().exists()) {
            encryptedFile.getParentFile().mkdirs();
        }
        return encryptedFile;
    }


    /**
     * Writes into srcFile the bytes decryptFile returns for dstFile; readFolioXml passes the
     * encrypted path first and the downloaded file second.
     */
    private void copyFile(File srcFile, File dstFile) throws IOException {
        FileOutputStream outputStream = new FileOutputStream(srcFile);
        byte[] fileBytes = decryptFile(dstFile);
        outputStream.write(fileBytes);
        outputStream.close();
    }


    private static String decryptToString(File file) {
        byte[] fileBytes = readFileBytes(file);
        Context appContext = PPApplication.getInstance().getApplicationContext();
        return AesCipher.decryptForUser(appContext, fileBytes);
    }


    /**
     * Reads in 4096-byte chunks. On IOException the trace is printed and the bytes read so far,
     * possibly none, are returned. Closing a ByteArrayOutputStream has no effect, so toByteArray
     * still works after the finally block.
     */
    private static byte[] readFileBytes(File file) {
        ByteArrayOutputStream byteBuffer = new ByteArrayOutputStream();
        try {
            InputStream inputStream = new FileInputStream(file);
            try {
                int nRead;
                byte[] data = new byte[4096];

                while ((nRead = inputStream.read(data)) != -1) {
                    byteBuffer.write(data, 0, nRead);
                }
            } finally {
                try {
                    byteBuffer.close();
                } catch (IOException ignored) {
                }

                inputStream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return byteBuffer.toByteArray();
    }

    /**
     * Reads the file as UTF-8 text and returns the output of AesCipher.encryptForUser for it,
     * which copyFile then writes to the encrypted path.
     */
    public static byte[] decryptFile(File file) {
        String fileText = RalsaviaUtilities.readFileAsUtf8(file.getAbsolutePath());
        Context appContext = PPApplication.getInstance().getApplicationContext();
        return AesCipher.encryptForUser(appContext, fileText);
    }


    /**
     * loaded is captured when the call is made, so a later reassignment of issue does not change
     * what onIssueReady receives.
     */
    private void notifyComplete(final CacheCallback callback, final PPIssue loaded) {
        errorNotifier.enqueue(new Runnable() {
            @Override
            public void run() {
                callback.onIssueReady(loaded);
            }
        });
    }


    private void loadIssueData(boolean forceDownload, TaskListener<Void> notifyOnComplete) throws Exception {

        IssueBuilder builder = new IssueBuilder();
        PPArchivedIssue archivedIssue = PPApplication.getInstance().getIssueArchive().getArchivedIssue(
            issue.getPublicationId(), issue.getGalleryId()
        );

        // The archive copy is used when it is a full issue, or when it is only a preview but the
        // issue is featured.
        if (archivedIssue != null && (!archivedIssue.isPreview() || issue.isFeatured())) {
            issue = builder.fillFromArchive(issue, archivedIssue);
        } else {
            HttpClient httpClient = new HttpClient();
            if (httpClient.isNetworkAvailable(PPApplication.getInstance().getApplicationContext())) {
                // An archive entry reaching this point is a preview of a non-featured issue and is
                // marked ARCHIVED; with no entry the issue is DOWNLOADABLE.
                IssueStatus status = archivedIssue != null ? IssueStatus.ARCHIVED : IssueStatus.DOWNLOADABLE;
                issue.setSaleStatus(status);
                issue = builder.refreshIssue(issue, apiClient, settings, forceDownload);
            }
        }

        // Offline with no usable archive entry, issue is left as it was and passes only if it
        // already has assets.
        if (!issue.hasAssets()) {
            throw new Exception("Unable to load data");
        } else {
            issue.markReady();
        }

        // The listener may be null and is called only after markReady.
        if (notifyOnComplete != null) notifyOnComplete.taskCompleted(null);
    }


}
