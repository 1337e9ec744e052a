/*
 * Keeps a SQLite table "downloadedIssues" of downloaded issues and sends local broadcasts when
 * rows are added or removed. Each read or write opens the writable database, does its work, then
 * closes it. The shared lock object is held around those sequences, so the `database` field only
 * holds a live handle for the length of one operation. Schema creation, upgrades and the broadcast
 * intents all come from the LocalIssuesDbUpgrader kept in intentFactory. Row deletion after
 * IssueLoadTask calls back, and archive loading on a new Thread, both run away from the caller.
 */
package com.ralsavia.reader.model.archive;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.model.task.IssueDeleteTask;
import com.ralsavia.reader.model.task.IssueLoadTask;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.CurrentPagePersistenceHelper;
import com.ralsavia.reader.util.IssueDeleteListener;
import com.ralsavia.reader.util.IssueListener;
import com.ralsavia.reader.util.logging.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class LocalIssuesArchive extends SQLiteOpenHelper implements IssueArchive {
    private final Context context;
    /**
     * Reassigned by every open() and closed by close(), so it is usable only between those two
     * calls in the same operation.
     */
    private SQLiteDatabase database;
    /**
     * Guards each open-work-close sequence; queryIssues and findArchivedIssue take no lock
     * themselves, so callers here wrap them, and nested use works because Java monitors are
     * reentrant.
     */
    private final Object lock = new Object();
    /**
     * Supplies the text of every date written by getCurrentDate, both readDate values and the
     * dates passed to PPArchivedIssue.
     */
    private UtcDateFormat dateFormat = new UtcDateFormat();
    private LocalIssuesDbUpgrader intentFactory;

    public LocalIssuesArchive(Context context) {
        // File "dbIssues" at schema version 10; when the installed file has a lower version
        // SQLiteOpenHelper calls onUpgrade, so raising this number needs matching steps in
        // LocalIssuesDbUpgrader.
        super(context, "dbIssues", null, 10);
        this.context = context;
        intentFactory = new LocalIssuesDbUpgrader(this);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Called by SQLiteOpenHelper only when the file does not exist yet.
        intentFactory.createSchema(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        intentFactory.upgrade(db, oldVersion, newVersion);
    }

    public IssueArchive open() throws SQLException {
        // getWritableDatabase may create or upgrade the file here, which triggers onCreate or
        // onUpgrade; returning this lets callers chain.
        database = getWritableDatabase();
        Logger.debug("DATABASE Opening " + database);
        return this;
    }

    @Override
    public void close() {
        Logger.debug("DATABASE Closing " + database);
        // Closes whatever handle the last open() stored; the next operation must call open()
        // again.
        database.close();
    }

    private Cursor queryIssues(String sortByPublishedOn, ArrayList<String> publicationIds) {
        String[] columns = IssueColumns.issueColumns;
        String selection = null;
        String[] selectionArgs = null;
        // Builds one OR clause with a bound argument per id, e.g. ids [a, b] give "publicationId=?
        // OR publicationId=?" with args {a, b}; a null or empty list leaves selection null and
        // returns every row.
        if ((publicationIds != null) && (publicationIds.size() > 0)) {
            selectionArgs = new String[publicationIds.size()];

            selection = "";
            for (int i = 0; i < publicationIds.size(); i++) {
                selection = selection + "publicationId=?";
                selectionArgs[i] = publicationIds.get(i);
                if (i < publicationIds.size() - 1) {
                    selection += " OR ";
                }
            }
        }
        String orderBy = sortByPublishedOn;
        // An empty sort column means no ORDER BY; otherwise newest first, e.g. "publishedOn"
        // becomes "publishedOn DESC ".
        if (!StringUtils.isEmpty(orderBy)) {
            orderBy += " DESC ";
        }
        // Leaves the database open for the returned cursor; the caller must read it, close it and
        // then call close().
        open();
        return database.query("downloadedIssues",
                              columns,
                              selection,
                              selectionArgs,
                              null,
                              null,
                              orderBy);
    }

    /**
     * The downloaded-issue broadcast is sent even when insertArchivedIssue returns without
     * inserting a row.
     */
    public void storeArchivedIssue(final PPArchivedIssue issue) {
        insertArchivedIssue(issue);
        Intent intent = intentFactory.newIssueDownloadedIntent(issue);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    @Override
    public void archiveIssue(PPIssue issue) {
        if (issue != null) {
            // Null issues are ignored; the archive record is stamped with the date from
            // getCurrentDate.
            PPArchivedIssue archived = new PPArchivedIssue(issue, getCurrentDate());
            storeArchivedIssue(archived);
        }
    }

    /**
     * Set the read date for the given issue
     */
    @Override
    public void deleteIssue(PPIssue issue) {
        if (issue != null) {
            // The row stays in the table; only its readDate column is set to the current date.
            updateReadDate(issue);
        }
    }

    /**
     * Matches on the gallery id and publication id without a preview filter, so both preview and
     * full rows of that issue get the date; no match changes nothing.
     */
    private void updateReadDate(PPIssue issue) {
        synchronized (lock) {
            open();
            ContentValues values = new ContentValues();
            values.put("readDate", getCurrentDate());
            String publicationId = issue.getPublicationId();
            String issueId = issue.getGalleryId();
            database.update("downloadedIssues",
                            values,
                            "issueId=? AND publicationId=?",
                            new String[] {
                                    issueId, publicationId
                            });
            close();
        }
    }

    @Override
    public void removeIssue(String publicationId, String issueId) {
        // Only the non-preview row (issuePreview=0) is deleted before the broadcast.
        replaceIssue(publicationId, issueId, false);
    }

    /**
     * Deletes the row with the given preview flag, then broadcasts deletedIssuesIntent with a
     * one-item list holding a bare PPIssue whose featured flag mirrors issuePreview.
     */
    public void replaceIssue(String publicationId, String issueId, Boolean issuePreview) {
        deleteRow(publicationId, issueId, issuePreview);
        PPIssue issue = new PPIssue(publicationId, issueId);
        issue.setFeatured(issuePreview);
        final ArrayList<PPIssue> deletedIssues = new ArrayList<>(1);
        deletedIssues.add(issue);
        Intent intent = intentFactory.deletedIssuesIntent(deletedIssues);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    private void insertArchivedIssue(PPArchivedIssue issue) {
        // Rows lacking any of publication id, issue id, publication name or issue name are dropped
        // without an error.
        if ((issue.getPublicationId() == null) || (issue.getIssueId() == null) || (issue.getPublicationName() == null) || (issue
                .getIssueName() == null)) {
            return;
        }
        // Storing a full copy first removes any preview row of the same issue, e.g. saving full
        // issue X deletes (pub, X, preview=1) before inserting.
        if (!issue.isPreview()) {
            deleteRow(issue.getPublicationId(), issue.getIssueId(), true);
        }

        // Duplicate guard: when a row with the same ids and preview flag exists, nothing is
        // inserted; isDownloaded opens and closes the database on its own before this block
        // reopens it.
        if (!isDownloaded(issue.getPublicationId(), issue.getIssueId(), issue.isPreview())) {
            synchronized (lock) {
                open();
                ContentValues values = issue.toContentValues();
                database.insert("downloadedIssues", null, values);
                close();
            }
        }
    }

    @Override
    public void saveIssues(ArrayList<PPArchivedIssue> issues) {
        if (issues == null || issues.isEmpty()) {
            return;
        }
        // Only metadata columns of existing rows are changed; issues without a row update nothing
        // and no rows are inserted. Null issues in the list are skipped.
        synchronized (lock) {
            open();
            for (PPArchivedIssue issue : issues) {
                if (issue == null) {
                    continue;
                }
                String update = "UPDATE downloadedIssues "
                        + "SET metadataModifiedOn = ?"
                        + ", thumbnailsUrl = ?"
                        + ", tableOfContentsUrl = ?"
                        + ", previewPages = ?"
                        + ", productId = ?"
                        + ", storeProductId = ?"
                        + ", uniqueId = ?"
                        + ", assetsJson = ?"
                        + ", unlockingTags = ?"
                        + " "
                        + "WHERE issueId = ? "
                        + "AND publicationId = ?";
                // String.valueOf turns a null field into the text "null", which is stored instead
                // of SQL NULL.
                database.execSQL(update, new Object[] {
                        String.valueOf(issue.getMetadataModifiedOn()),
                        String.valueOf(issue.getThumbnailsUrl()),
                        String.valueOf(issue.getTableOfContentsUrl()),
                        String.valueOf(issue.getPreviewPages()),
                        String.valueOf(issue.getProductId()),
                        String.valueOf(issue.getStoreProductId()),
                        String.valueOf(issue.getUniqueId()),
                        String.valueOf(issue.getAssetsJson()),
                        String.valueOf(issue.unlockingTagsToString()),
                        String.valueOf(issue.getIssueId()),
                        String.valueOf(issue.getPublicationId())
                });
            }
            close();
        }
    }

    @Override
    public void downloadIssue(final String publicationId,
                              final String issueId,
                              final Boolean issuePreview,
                              final IssueListener listener,
                              boolean unlocked) {
        Log.d("Ralsavia", "PPLocalIssuesArchive.deleteIssue - deleting issue");
        // When IssueLoadTask calls back, the listener deletes the matching row, clears the saved
        // page number, then forwards the issue to the caller's listener when one was given.
        deleteIssueFiles(publicationId, issueId, new IssueListener() {
            @Override
            public void onIssueReady(PPIssue issue) {
                deleteRow(publicationId, issueId, issuePreview);
                clearIssueCache(issueId, publicationId);
                if (listener != null) {
                    listener.onIssueReady(issue);
                }
            }
        });
    }

    private void deleteRow(String publicationId, String issueId, Boolean issuePreview) {
        // The preview flag is matched as the text "1" or "0" in the where arguments.
        String[] args = { publicationId, issueId, (issuePreview ? "1" : "0")
        };
        synchronized (lock) {
            open();
            database.delete("downloadedIssues",
                            "publicationId=? AND issueId=? AND issuePreview=?",
                            args);
            close();
        }
    }

    private void clearIssueCache(String issueId, String publicationId) {
        CurrentPagePersistenceHelper persistenceHelper = new CurrentPagePersistenceHelper();
        persistenceHelper.removeSavedPageNumber(issueId, publicationId);
    }

    private void deleteIssueFiles(String publicationId,
                                  String issueId,
                                  IssueListener listener) {
        IssueLoadTask task = new IssueLoadTask(this, publicationId, issueId, listener);
        task.execute();
    }

    /**
     * The lock is held across the query, the cursor loop and close, because queryIssues leaves the
     * database open. Rows whose construction throws IOException are logged and skipped, so the
     * list can be shorter than the cursor count.
     */
    private ArrayList<PPArchivedIssue> queryArchivedIssues(String sortByPublishedOn,
                                                           ArrayList<String> publicationId) {
        ArrayList<PPArchivedIssue> archivedIssues = new ArrayList<>();
        Cursor cursor;
        synchronized (lock) {
            cursor = queryIssues(sortByPublishedOn, publicationId);
            Logger.debug("Issues list count: " + cursor.getCount());
            while (cursor.moveToNext()) {
                try {
                    PPArchivedIssue archivedIssue = new PPArchivedIssue(cursor, getCurrentDate());
                    archivedIssues.add(archivedIssue);
                }
                catch (IOException e) {
                    Log.e("Ralsavia",
                          "PPLocalIssuesArchive.getArchiveIssues - IOException, file error: " + e
                            .getMessage());
                }
            }
            cursor.close();
            close();
        }
        Log.d("Ralsavia", "PPLocalIssuesArchive.getArchivedIssuesList: " + archivedIssues);
        return archivedIssues;
    }

    @Override
    public boolean isDownloaded(String publicationId, String issueId, Boolean issuePreview) {
        PPArchivedIssue localIssue;
        synchronized (lock) {
            // findArchivedIssue closes the database in its finally block, so the whole lookup
            // stays inside the lock.
            localIssue = findArchivedIssue(publicationId, issueId, issuePreview);
        }
        return localIssue != null;
    }

    /**
     * Returns the first matching row or null; any exception is logged and also yields null, and
     * the database is always closed afterwards.
     */
    public PPArchivedIssue findArchivedIssue(String publicationId, String issueId,
                                             Boolean issuePreview) {
        PPArchivedIssue archivedIssue = null;
        try {
            String[] columns = IssueColumns.issueColumns;
            String[] args = { publicationId, issueId, (issuePreview ? "1" : "0")
            };
            open();
            if (database != null) {
                Logger.debug("DATABASE getDownloaded");
                Cursor c = database.query("downloadedIssues",
                                          columns,
                                          "publicationId=? AND issueId=? AND issuePreview=?",
                                          args,
                                          null,
                                          null,
                                          null);
                // The loop stops as soon as one row has been built, so extra matching rows are
                // ignored.
                while (c.moveToNext() && (archivedIssue == null)) {
                    archivedIssue = new PPArchivedIssue(c, getCurrentDate());
                }
                c.close();
            }
        }
        catch (Exception e) {
            Log.e("Ralsavia", "PPIssueArchive.getArchivedIssue throws exception", e);
        }
        finally {
            close();
        }
        return archivedIssue;
    }

    @Override
    public boolean hasIssue(String publicationId, String issueId) {
        PPArchivedIssue localIssue;
        synchronized (lock) {
            localIssue = getArchivedIssue(publicationId, issueId);
        }
        return localIssue != null;
    }

    @Override
    public PPArchivedIssue getArchivedIssue(String publicationId, String issueId) {
        PPArchivedIssue localIssue;
        synchronized (lock) {
            // The full copy wins: the preview row is looked up only when no issuePreview=0 row
            // exists.
            localIssue = findArchivedIssue(publicationId, issueId, Boolean.valueOf(false));
            if (localIssue == null) {
                localIssue = findArchivedIssue(publicationId, issueId, Boolean.valueOf(true));
            }
        }
        return localIssue;
    }

    @Override
    public void checkAvailability(String publicationId,
                                  String issueId,
                                  TaskListener<Boolean> listener) {
        if (listener != null) {
            // Only the non-preview row counts, and the listener is called on the calling thread.
            listener.taskCompleted(isDownloaded(publicationId, issueId, false));
        }
    }

    @Override
    public void loadArchive(ArchiveLoadListener<ArrayList<PPArchivedIssue>> listener,
                            ArrayList<String> publicationId) {
        String orderByPublished = "publishedOn";
        // The list comes back sorted by publishedOn, newest first.
        loadIssuesAsync(listener, orderByPublished, publicationId);
    }

    private void loadIssuesAsync(final ArchiveLoadListener<ArrayList<PPArchivedIssue>> listener,
                                 final String sortByPublishedOn,
                                 final ArrayList<String> publicationId) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    ArrayList<PPArchivedIssue> archivedIssues =
                            queryArchivedIssues(sortByPublishedOn, publicationId);
                    listener.onArchiveLoaded(archivedIssues);
                }
            }
        };

        // Each call starts a new plain Thread, so the listener runs on that background thread;
        // with a null listener the thread does no query.
        Thread thread = new Thread(runnable);
        thread.start();
    }

    @Override
    public void deleteIssues(ArrayList<PPArchivedIssue> issues, IssueDeleteListener listener) {
        IssueDeleteTask task = new IssueDeleteTask(this, issues, listener);
        task.execute();
    }

    /**
     * Runs downloadIssue for each non-null issue. Every callback clears the sale status and
     * collects the issue, and one deletedIssuesIntent is broadcast when the collected count
     * reaches the list size, e.g. three issues broadcast after the third callback.
     */
    public void reloadIssues(ArrayList<PPArchivedIssue> archivedIssues) {
        if (archivedIssues == null) {
            return;
        }
        final int count = archivedIssues.size();
        final ArrayList<PPIssue> issues = new ArrayList<>(count);
        for (int i = 0; i < count; i++) {
            PPArchivedIssue issue = archivedIssues.get(i);
            if (issue == null) {
                continue;
            }
            IssueListener listener = new IssueListener() {
                @Override
                public void onIssueReady(PPIssue issue) {
                    issue.setSaleStatus(IssueStatus.NULL);
                    issues.add(issue);
                    if (issues.size() == count) {
                        Intent intent = intentFactory.deletedIssuesIntent(issues);
                        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
                    }
                }
            };
            // True for any issue type other than "hpub", compared without regard to case.
            boolean unlocked = !issue.getIssueType().equalsIgnoreCase("hpub");
            downloadIssue(issue.getPublicationId(),
                          issue.getIssueId(),
                          issue.isPreview(),
                          listener,
                          unlocked);
        }
    }

    /**
     * Package-private; the text format comes from UtcDateFormat.
     */
    String getCurrentDate() {
        return formatDate(new Date());
    }

    private String formatDate(Date date) {
        return dateFormat.format(date);
    }

    public Context getContext() {
        return context;
    }
}
