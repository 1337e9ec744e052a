/*
 * Creates and migrates the SQLite table downloadedIssues that holds downloaded issues, and builds
 * the intents announcing new and deleted issues. createSchema makes the full current table in one
 * statement. upgrade brings an older table forward by running version-guarded steps in sequence,
 * each adding the columns of one schema version. The steps share the database handle and use the
 * owning archive only for its current date string. Two steps also rewrite existing rows: cover
 * URLs are computed per issue, and read dates are copied from download dates.
 */
package com.ralsavia.reader.model.archive;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.util.Log;

import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.CoverUrlProvider;
import com.ralsavia.reader.util.logging.Logger;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocalIssuesDbUpgrader {
    /**
     * Owning archive; it supplies the date string used as a column default in two steps.
     */
    private LocalIssuesArchive source;

    LocalIssuesDbUpgrader(LocalIssuesArchive src) {
        source = src;
    }

    public void createSchema(SQLiteDatabase db) {
        db.execSQL("create table downloadedIssues ("
                + "_id integer primary key autoincrement, "
                + "publicationId text not null, "
                + "issueId text not null, "
                + "publicationName text not null, "
                + "issueName text not null, "
                + "aspectRatio text not null default 0, "
                + "issueDownloadDate text not null, "
                + "issueType text not null, "
                + "metadataUrl text not null, "
                + "publishedOn text not null, "
                + "issuePreview integer not null default 0, "
                + "metadataModifiedOn text not null, "
                + "thumbnailsUrl text not null, "
                + "tableOfContentsUrl text not null, "
                + "previewPages text not null, "
                + "productId  integer not null default -1, "
                + "storeProductId  integer not null default -1, "
                + "uniqueId  integer not null default -1, "
                + "assetsJson text not null, "
                + "unlockingTags text not null, "
                + "coverUrl text not null, "
                + "readDate text not null "
                + ");");
    }

    /**
     * Each step checks oldVersion itself, so a table gets every later step in this order: from
     * version 8 only coverUrl and readDate are added, from version 2 all of them. The order
     * matters because the cover step queries columns that earlier steps add. newVersion is used
     * only in log text.
     */
    void upgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        addV3Columns(db, oldVersion, newVersion);
        addIssueType(db, oldVersion);
        addMetadataUrl(db, oldVersion);
        addPublishedColumns(db, oldVersion);
        addMetadataColumns(db, oldVersion);
        addUnlockingTags(db, oldVersion);
        addCoverUrl(db, oldVersion);
        addReadDate(db, oldVersion);
    }

    private void addV3Columns(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 3) {
            // A failing ALTER here, as when SQLite rejects a column that already exists, is logged
            // and skipped, so the remaining steps still run.
            try {
                db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN aspectRatio REAL NOT NULL DEFAULT 0");
            } catch (SQLiteException e) {
                Logger.debug("Avoided SqliteException at onUpgrade from version" + oldVersion +
                        " to " + newVersion + ". adding the aspect ratio");
            }
            try {
                // The default is the archive's current date, fixed into the column at upgrade
                // time, so every existing row gets the upgrade date as its download date.
                db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN issueDownloadDate TEXT DEFAULT '"
                        + source.getCurrentDate() + "' NOT NULL ");
            } catch (SQLiteException e) {
                Logger.debug("Avoided SqliteException at onUpgrade from version" + oldVersion +
                        " to " + newVersion + ". adding the download date");
            }
        }
    }

    private void addIssueType(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 4) {
            // Existing rows take 'pdf' as their type.
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN issueType TEXT NOT NULL DEFAULT 'pdf'");
        }
    }

    private void addMetadataUrl(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 5) {
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN metadataUrl TEXT NOT NULL DEFAULT '' ");
        }
    }

    private void addPublishedColumns(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 6) {
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN publishedOn TEXT NOT NULL DEFAULT '' ");
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN issuePreview INTEGER not null default 0");
        }
    }

    private void addMetadataColumns(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 7) {
            // Existing rows get the upgrade date as their modification date; id columns default to
            // -1 and text columns to empty strings.
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN metadataModifiedOn TEXT NOT NULL DEFAULT '" + source.getCurrentDate() + "' ");
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN thumbnailsUrl TEXT NOT NULL DEFAULT '' ");
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN tableOfContentsUrl TEXT NOT NULL DEFAULT '' ");
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN previewPages TEXT NOT NULL DEFAULT '' ");
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN productId INTEGER NOT NULL DEFAULT -1 ");
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN storeProductId INTEGER NOT NULL DEFAULT -1 ");
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN uniqueId INTEGER NOT NULL DEFAULT -1 ");
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN assetsJson TEXT NOT NULL DEFAULT '' ");
        }
    }

    private void addUnlockingTags(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 8) {
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN unlockingTags TEXT NOT NULL DEFAULT '' ");
        }
    }

    private void addCoverUrl(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 9) {
            // Added empty, then filled below for each existing row from its ids.
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN coverUrl TEXT NOT NULL DEFAULT '' ");


            // The projection names columns from every earlier step, so this query needs all of
            // them present, which the step order in upgrade ensures.
            Cursor c = db.query("downloadedIssues", new String[]{
                            "publicationName",
                            "issueName",
                            "issueId",
                            "publicationId",
                            "aspectRatio",
                            "issueDownloadDate",
                            "issueType",
                            "metadataUrl",
                            "publishedOn",
                            "issuePreview",
                            "metadataModifiedOn",
                            "thumbnailsUrl",
                            "tableOfContentsUrl",
                            "previewPages",
                            "productId",
                            "storeProductId",
                            "uniqueId",
                            "assetsJson",
                            "unlockingTags",
                            "coverUrl",


                    }, null, null, null, null, null);

            int count = c.getCount();
            ArrayList<PPArchivedIssue> issues = new ArrayList<PPArchivedIssue>(count);

            if (count > 0) {
                while (c.moveToNext()) {
                    try {
                        // A row whose construction throws IOException is logged and left out, so
                        // it keeps an empty coverUrl.
                        issues.add(new PPArchivedIssue(c, "dontcare"));
                    } catch (IOException e) {
                        Log.e("ReaderApp", "PPLocalIssuesArchive.getArchiveIssues - IOException, file error: " + e.getMessage());
                    }
                }
                c.close();

                // Covers are written only when at least one row could be read.
                if (issues.size() > 0) {
                    generateCovers(db, issues);
                }
            }
        }
    }

    /**
     * Reads every row with the shared column list. An empty table gives an empty list, and rows
     * that fail with IOException are skipped, so the result can be shorter than the row count.
     */
    private ArrayList<PPArchivedIssue> loadAllIssues(SQLiteDatabase db) {
        Cursor c = db.query("downloadedIssues", IssueColumns.issueColumns,
                null, null, null, null, null);

        int count = c.getCount();
        ArrayList<PPArchivedIssue> issues = new ArrayList<PPArchivedIssue>(count);

        if (count > 0) {
            while (c.moveToNext()) {
                try {
                    issues.add(new PPArchivedIssue(c, "dontcare"));
                } catch (IOException e) {
                    Log.e("ReaderApp", "PPLocalIssuesArchive.getArchiveIssues - IOException, file error: " + e.getMessage());
                }
            }
            c.close();
        }
        return issues;
    }

    /**
     * One provider serves all issues; each issue gets a small cover URL written back to its own
     * row.
     */
    private void generateCovers(SQLiteDatabase db, ArrayList<PPArchivedIssue> issues) {
        CoverUrlProvider urlProvider = CoverUrlProvider.create();
        for (PPArchivedIssue issue : issues) {

            String publicationId = issue.getPublicationId();
            String issueId = issue.getIssueId();

            // The unique id goes in as text: a row from before version 7 still holds the default
            // -1, so it passes "-1".
            String coverUrl = urlProvider.getCoverUrl(
                    String.valueOf(issue.getUniqueId()),
                    -1,
                    publicationId,
                    issueId,
                    "small");


            updateIssueColumn(db, issue, "coverUrl", coverUrl);
        }
    }

    private void addReadDate(SQLiteDatabase db, int oldVersion) {
        if (oldVersion < 10) {
            // The column must exist before fillReadDates writes into it.
            db.execSQL("ALTER TABLE downloadedIssues ADD COLUMN readDate TEXT NOT NULL DEFAULT '' ");
            fillReadDates(db);
        }
    }

    // Existing issues take their download date as read date.
    private void fillReadDates(SQLiteDatabase db) {
        for (PPArchivedIssue issue : loadAllIssues(db)) {
            updateIssueColumn(db, issue, "readDate", issue.getDownloadDate());
        }
    }

    /**
     * Writes one column in every row matching both the issue's issueId and its publicationId.
     * Bound arguments keep ids containing quotes intact. For column coverUrl and value u, all rows
     * of that id pair get u, and nothing changes if the pair is absent.
     */
    private void updateIssueColumn(SQLiteDatabase db, PPArchivedIssue issue, String column, String value) {
        ContentValues updatedValues = new ContentValues();
        updatedValues.put(column, value);
        String publicationId = issue.getPublicationId();

        db.update("downloadedIssues", updatedValues,
                "issueId=? AND publicationId=?",
                new String[]{issue.getIssueId(), publicationId});
    }

    /**
     * Builds the intent announcing a downloaded issue, with the issue under one extra key; sending
     * it is left to the caller.
     */
    Intent newIssueDownloadedIntent(PPArchivedIssue archivedIssue) {
        Intent newIssueIntent = new Intent("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED");
        newIssueIntent.putExtra("PPArchivedIssue.intent.key", archivedIssue);
        return newIssueIntent;
    }

    Intent deletedIssuesIntent(List<PPIssue> deletedIssues) {
        Intent deletedIssuesIntent = new Intent("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED");
        // The raw cast needs the passed list to be an ArrayList at runtime; any other List type
        // throws ClassCastException here.
        deletedIssuesIntent.putParcelableArrayListExtra("com.ralsavia.archive.ISSUE_ARCHIVED_DELETED_LIST", (ArrayList) deletedIssues);
        return deletedIssuesIntent;
    }
}
