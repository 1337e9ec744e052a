/*
 * Loads an issue through the application's own issue task, then hands it to the PDF cache's
 * downloader and waits until the issue archive has it. It then checks the downloaded part file,
 * the progress notification's channel and auto-cancel flag, and that its tap starts a service.
 * That service is started twice: with the application's current activity still set it starts
 * nothing, and once that static field is cleared it starts the splash screen with the
 * launch-from-notification extra. The order matters, because clearing the field is what turns the
 * second start into a relaunch.
 */
package com.ralsavia.reader.util.pageload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.SPApplication;
import com.ralsavia.paperlitsp.presentation.view.activity.SPSplashScreenActivity;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.issue.IssueTask;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.service.PPResumeAppFromNotificationService;
import com.ralsavia.reader.util.cache.CacheCallback;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPendingIntent;

/** Downloading an issue as the PDF reader starts it: progress notification, archive entry, resume. */
@RunWith(RobolectricTestRunner.class)
public class IssueDownloadTest {

    /**
     * Runs once before any test of the class, ahead of the home it starts.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    /** Loads an issue through the app's own issue task, as the readers do once the home shows the newsstand. */
    public static PPIssue loadIssue(Activity home, String publicationId, String issueId) throws Exception {
        // The newsstand's title shows the home has finished loading; the issue task is used only
        // after that.
        AppHarness.waitFor("the newsstand", () -> AppHarness.visibleTexts(home).contains("Ralsavia Weekly 46/2026"), 20000);
        PPIssue[] loaded = new PPIssue[1];
        Exception[] failed = new Exception[1];
        // issueRepository is a private field of the application, read by reflection to get the
        // IssueTask it holds.
        java.lang.reflect.Field field = SPApplication.class.getDeclaredField("issueRepository");
        field.setAccessible(true);
        IssueTask task = (IssueTask) field.get(RuntimeEnvironment.getApplication());
        // The issue to load is set on the task before the download starts.
        task.withIssue(new PPIssue(publicationId, issueId));
        task.downloadWithOptions(new CacheCallback() {
            @Override public void onIssueReady(PPIssue issue) { loaded[0] = issue; }
            @Override public void onError(Exception e) { failed[0] = e; }
        }, false);
        // Either callback ends the wait; the one-element arrays let the anonymous callback hand
        // back its result or its error.
        AppHarness.waitFor("the issue " + issueId, () -> loaded[0] != null || failed[0] != null, 20000);
        if (failed[0] != null) {
            // A failed load stops the test here, with the error as the cause.
            throw new AssertionError("the issue " + issueId + " can't be loaded", failed[0]);
        }
        return loaded[0];
    }

    @Test
    public void downloadShowsProgressArchivesTheIssueAndTheNotificationResumesTheApp() throws Exception {
        Activity home = AppHarness.startHome();
        Application app = RuntimeEnvironment.getApplication();
        PPIssue issue = loadIssue(home, "ralsavia-motori", "2026-11");

        IssueDownloader downloader = PdfCache.getInstance().bindDocumentLoader(app);
        downloader.beginIssue(issue);
        // The archive entry is what the test waits for to know the download is done.
        AppHarness.waitFor("the issue in the archive", () -> PPApplication.getInstance().getIssueArchive().hasIssue("ralsavia-motori", "2026-11"), 20000);

        // The first part of the issue must be on disk in the cache.
        assertTrue(PdfCache.getInstance().getPartFile(issue.getParts().get(0).getPartId()).exists());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getNotification(1);
        assertNotNull(shown);
        assertEquals("pp_channel_01", shown.getChannelId());
        // Masking keeps only the auto-cancel bit, so other flags on the notification do not affect
        // the check.
        assertEquals(Notification.FLAG_AUTO_CANCEL, shown.flags & Notification.FLAG_AUTO_CANCEL);

        // A tap while the home is in front starts nothing; after the app's process has gone, the
        // service the notification names relaunches the app.
        ShadowPendingIntent tap = shadowOf(shown.contentIntent);
        // The notification's tap starts a service, not an activity.
        assertTrue(tap.isServiceIntent());
        Intent service = tap.getSavedIntent();
        // Cleared so the check below sees only what the service starts.
        shadowOf(app).clearNextStartedActivities();
        Robolectric.buildService(PPResumeAppFromNotificationService.class, service).create().startCommand(0, 1);
        // With the home still the current activity, the service starts nothing.
        assertNull(shadowOf(app).getNextStartedActivity());
        java.lang.reflect.Field current = PPApplication.class.getDeclaredField("currentActivity");
        current.setAccessible(true);
        // currentActivity is static, so null is passed as the target; clearing it makes the app
        // look as if its process had gone.
        current.set(null, null);
        Robolectric.buildService(PPResumeAppFromNotificationService.class, service).create().startCommand(0, 1);
        Intent launched = shadowOf(app).getNextStartedActivity();
        assertEquals(SPSplashScreenActivity.class.getName(), launched.getComponent().getClassName());
        // The extra marks this launch as coming from the notification.
        assertTrue(launched.getBooleanExtra("PPApplication.launchAppFromNotification", false));
    }
}
