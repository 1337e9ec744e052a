package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.Menu;
import android.view.View;

import androidx.appcompat.view.menu.ActionMenuItem;
import androidx.fragment.app.Fragment;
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

/** The archive on top of the home lists the downloaded issues and deletes the selected ones. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveDeleteTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    private static void menu(PPNativeHomeActivity home, int id) {
        home.onMenuItemClick(new ActionMenuItem(home, Menu.NONE, id, Menu.NONE, Menu.NONE, ""));
        AppHarness.settle(300);
    }

    private static View dialogView(PPNativeHomeActivity home, String tag, int id) {
        AppHarness.waitFor(tag, () -> home.getSupportFragmentManager().findFragmentByTag(tag) != null, 5000);
        return home.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    @Test
    public void archiveListsTheDownloadedIssueAndDeletesTheSelection() throws Exception {
        PPNativeHomeActivity home = AppHarness.startHome();
        PPIssue issue = IssueDownloadTest.loadIssue(home, "ralsavia-motori", "2026-11");
        PdfCache.getInstance().bindDocumentLoader(RuntimeEnvironment.getApplication()).beginIssue(issue);
        IssueArchive archive = PPApplication.getInstance().getAppConfig();
        AppHarness.waitFor("the download", () -> archive.hasIssue("ralsavia-motori", "2026-11"), 20000);
        File part = PdfCache.getInstance().getPartFile(issue.getParts().get(0).getPartId());
        assertTrue(part.exists());

        menu(home, R.id.native_home_activity_menu_archive_on_top);
        Fragment archiveScreen = home.getSupportFragmentManager().findFragmentByTag("archive.fragment");
        RecyclerView list = archiveScreen.getView().findViewById(R.id.rv_archivepanel_issues);
        AppHarness.waitFor("the archived issue listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1, 10000);
        menu(home, R.id.archive_options);
        dialogView(home, "ArchiveOptionsDialogFragment.TAG", R.id.archive_options_trash_text).performClick();
        AppHarness.settle(300);
        archiveScreen.getView().findViewById(R.id.btn_archivepanel_select_all).performClick();
        archiveScreen.getView().findViewById(R.id.btn_archive_delete_selection).performClick();
        dialogView(home, "ArchiveDeleteConfirmDialogFragment.TAG", R.id.archive_delete_confirm).performClick();

        AppHarness.waitFor("the deletion", () -> !archive.hasIssue("ralsavia-motori", "2026-11")
                && home.getSupportFragmentManager().findFragmentByTag("wait_deleting_dialog") == null, 20000);
        assertFalse(part.exists());
        assertEquals(View.GONE, archiveScreen.getView().findViewById(R.id.cl_archivepanel_downloadedissues).getVisibility());
        assertEquals(View.VISIBLE, archiveScreen.getView().findViewById(R.id.empty_archive_message).getVisibility());
    }
}
