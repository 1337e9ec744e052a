/*
 * Points the configuration at the backend's archive, then downloads the free Ralsavia Motori issue
 * through PdfCache and follows that issue's entry on both sides. After the download the backend
 * store holds it and listing returns it. An offline delete empties the app's list while the store
 * keeps it. Once the network is back, the next listing sends the kept delete, so both end empty.
 */
package com.ralsavia.reader.model.archive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.backend.Store;
import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.pageload.IssueDownloadTest;
import com.ralsavia.reader.util.pageload.PdfCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

/** With the legacy settings choosing the remote archive, the archive's list lives on the backend. */
@RunWith(RobolectricTestRunner.class)
public class RemoteArchiveTest {

    private static String base;

    @BeforeClass
    public static void backend() throws Exception {
        base = AppHarness.backend().getBaseUrl();
    }

    /**
     * Calls loadArchive and collects each issue as "publicationId/issueId", then blocks until the
     * callback has set the flag. If the callback never runs, waitFor fails after its limit, and
     * the arrays let the lambda write its results.
     */
    private static List<String> listed(IssueArchive archive) {
        List<String> listed = new ArrayList<>();
        boolean[] loaded = {false};
        archive.loadArchive(issues -> {
            for (PPArchivedIssue issue : issues) {
                listed.add(issue.getPublicationId() + "/" + issue.getIssueId());
            }
            loaded[0] = true;
        }, null);
        AppHarness.waitFor("the archive's list", () -> loaded[0], 10000);
        return listed;
    }

    @Test
    public void downloadedIssueIsListedByTheBackendAndAnOfflineDeleteIsSentOnceOnline() throws Exception {
        PPNativeHomeActivity home = AppHarness.startHome();
        // an install whose legacy settings (merged.json) choose the backend's archive: they are the first the app loads
        ReflectionHelpers.setField(PPConfiguration.getInstance(), "configJson", null);
        // The remove URL is a template whose {publicationId} and {issueId} parts name the issue to
        // delete.
        PPConfiguration.getInstance().loadFromJson("{\"archive-type\": \"ralsavia\", \"remote-archive-url-get\": \"" + base + "/archive\", "
                + "\"remote-archive-url-del\": \"" + base + "/archive/{publicationId}/{issueId}/remove\"}");
        IssueArchive archive = PPApplication.getInstance().getIssueArchive();
        // Confirms the configuration above made the app build the remote archive.
        assertTrue(archive instanceof RemoteIssuesArchive);

        // the free issue of Ralsavia Motori, downloaded while the home shows that publication
        PPIssue issue = IssueDownloadTest.loadIssue(home, "ralsavia-motori", "2026-11");
        RecyclerView publications = home.getSupportFragmentManager().findFragmentByTag("PublicationSelectionFragment.publicationSelectionView")
                .getView().findViewById(R.id.fragment_multi_publication_selection_list);
        AppHarness.waitFor("the publications", () -> AppHarness.findText(home, "Ralsavia Motori") != null, 20000);
        View row = AppHarness.findText(home, "Ralsavia Motori");
        // Climbs from the found TextView to the row that is a direct child of the publications
        // list, and the click is then performed on that row.
        while (row.getParent() != publications) {
            row = (View) row.getParent();
        }
        row.performClick();
        AppHarness.waitFor("the issues of Ralsavia Motori", () -> AppHarness.findText(home, "Ralsavia Motori 11/2026") != null, 20000);
        PdfCache.getInstance().bindDocumentLoader(RuntimeEnvironment.getApplication()).beginIssue(issue);
        // Two waits follow, first for the app's local record and then for the backend store's
        // report of the download.
        AppHarness.waitFor("the download", () -> archive.hasIssue("ralsavia-motori", "2026-11"), 20000);
        Store store = AppHarness.backend().getStore();
        AppHarness.waitFor("the download's report", () -> store.archivedIssues().contains("ralsavia-motori/2026-11"), 10000);
        assertEquals(Arrays.asList("ralsavia-motori/2026-11"), listed(archive));

        // deleted offline: the backend keeps the issue, the app keeps the command
        AppHarness.goOffline();
        boolean[] deleted = {false};
        // deleteIssues gets a modifiable ArrayList rather than the fixed-size list Arrays.asList
        // returns.
        archive.deleteIssues(new ArrayList<>(Arrays.asList(archive.getArchivedIssue("ralsavia-motori", "2026-11"))), () -> deleted[0] = true);
        AppHarness.waitFor("the delete", () -> deleted[0], 10000);
        // Offline, the app's listing already leaves the issue out, while the store still holds it.
        assertEquals(Collections.emptyList(), listed(archive));
        assertEquals(Arrays.asList("ralsavia-motori/2026-11"), store.archivedIssues());

        // back online, the next look at the archive sends the kept delete first
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Sets a connected Wi-Fi network through Robolectric's ConnectivityManager shadow, so the
        // app sees itself online again.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // The listing itself sends the kept delete first, so the app's list and the store are both
        // empty afterwards.
        assertEquals(Collections.emptyList(), listed(archive));
        assertEquals(Collections.emptyList(), store.archivedIssues());
    }
}
