/*
 * Writes a version-2 dbIssues database by hand, with only the five old columns and one row, then
 * asks the app's archive for that row. Finding it proves the archive opened and upgraded the file,
 * keeping the name and filling what the old table lacked. Those are the type pdf, a non-empty
 * download date equal to the read date, and a non-empty cover URL.
 */
package com.ralsavia.reader.model.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.PPArchivedIssue;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The archive of an older app version (database version 2) is upgraded when the app opens it. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveUpgradeTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    @Test
    public void versionTwoArchiveKeepsItsIssuesWithTheNewColumnsFilled() {
        Context app = RuntimeEnvironment.getApplication();
        // The file goes to the app's own database path under the name the archive opens, so the
        // archive reads this file.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(app.getDatabasePath("dbIssues"), null);
        old.execSQL("create table downloadedIssues (_id integer primary key autoincrement, publicationId text not null, "
                + "issueId text not null, publicationName text not null, issueName text not null)");
        ContentValues row = new ContentValues();
        row.put("publicationId", "ralsavia-weekly");
        row.put("issueId", "2026-48");
        row.put("publicationName", "Ralsavia Weekly");
        row.put("issueName", "Ralsavia Weekly 48/2026");
        old.insert("downloadedIssues", null, row);
        // The stored version marks the file as the old schema, which is what calls for the
        // upgrade.
        old.setVersion(2);
        // Closing releases the file so the archive opens it on its own.
        old.close();

        IssueArchive archive = PPApplication.getInstance().getIssueArchive();
        PPArchivedIssue issue = archive.getArchivedIssue("ralsavia-weekly", "2026-48");
        assertNotNull(issue);
        assertEquals("Ralsavia Weekly 48/2026", issue.getIssueName());
        assertEquals("pdf", issue.getIssueType());
        assertFalse(issue.getDownloadDate().isEmpty());
        assertEquals(issue.getDownloadDate(), issue.getReadDate());
        assertFalse(issue.getCoverUrl().isEmpty());
    }
}
