package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.archive.IssueArchive;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.pageload.IssueDownloadTest;
import com.ralsavia.reader.util.pageload.PdfCache;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The home's Archive tab lists the downloaded issues and deletes one from its options. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveDeleteTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    private static View dialogView(PPNativeHomeActivity home, String tag, int id) {
        AppHarness.waitFor(tag, () -> home.getSupportFragmentManager().findFragmentByTag(tag) != null, 5000);
        return home.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    @Test
    public void archiveTabListsTheDownloadedIssueAndDeletesIt() throws Exception {
        PPNativeHomeActivity home = AppHarness.startHome();
        PPIssue issue = IssueDownloadTest.loadIssue(home, "ralsavia-motori", "2026-11");
        PdfCache.getInstance().bindDocumentLoader(RuntimeEnvironment.getApplication()).beginIssue(issue);
        IssueArchive archive = PPApplication.getInstance().getAppConfig();
        AppHarness.waitFor("the download", () -> archive.hasIssue("ralsavia-motori", "2026-11"), 20000);
        File part = PdfCache.getInstance().getPartFile(issue.getParts().get(0).getPartId());
        assertTrue(part.exists());

        AppHarness.findText(home, "Archive").performClick();
        View archiveScreen = home.findViewById(R.id.sp_native_panel_archive);
        RecyclerView list = archiveScreen.findViewById(R.id.rv_archivepanel_issues);
        AppHarness.waitFor("the archived issue listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && list.getChildCount() == 1, 10000);
        list.getChildAt(0).findViewById(R.id.issue_list_element_options).performClick();
        dialogView(home, "ArchiveOptionsDialogFragment", R.id.archive_item_options_trash_icon).performClick();
        dialogView(home, "ArchiveDeleteConfirmDialogFragment", R.id.archive_delete_confirm).performClick();

        AppHarness.waitFor("the deletion", () -> !archive.hasIssue("ralsavia-motori", "2026-11")
                && home.getSupportFragmentManager().findFragmentByTag("wait_deleting_dialog") == null, 20000);
        assertFalse(part.exists());
        assertEquals(View.GONE, archiveScreen.findViewById(R.id.cl_archivepanel_downloadedissues).getVisibility());
        assertEquals(View.VISIBLE, archiveScreen.findViewById(R.id.empty_archive_message).getVisibility());
    }
}
