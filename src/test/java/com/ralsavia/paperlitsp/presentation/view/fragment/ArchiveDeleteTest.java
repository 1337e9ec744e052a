/*
 * Downloads the free HPub issue by opening it in its reader. The test then opens the home's
 * Archive tab, deletes that issue through the options dialog and its confirmation, and checks the
 * files and the empty-archive screen. The issue directory is taken from the reader fragment's
 * arguments before the deletion, so the test can check afterwards that it is gone.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.archive.IssueArchive;
import com.ralsavia.readers.OpenIssue;

import java.io.File;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The home's Archive tab lists the downloaded issues and deletes one from its options. */
@RunWith(RobolectricTestRunner.class)
public class ArchiveDeleteTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    /**
     * Waits up to five seconds for the dialog fragment with this tag and returns its child view
     * with the given id. The tag doubles as the wait's label.
     */
    private static View dialogView(PPNativeHomeActivity home, String tag, int id) {
        AppHarness.waitFor(tag, () -> home.getSupportFragmentManager().findFragmentByTag(tag) != null, 5000);
        return home.getSupportFragmentManager().findFragmentByTag(tag).getView().findViewById(id);
    }

    @Test
    public void archiveTabListsTheDownloadedIssueAndDeletesIt() throws Exception {
        // the free HPub issue, downloaded by its Download button into its reader
        HpubReaderActivity reader = AppHarness.start(HpubReaderActivity.class, OpenIssue.tap("Ralsavia Weekly 46/2026"));
        IssueArchive archive = PPApplication.getInstance().getIssueArchive();
        // Waits for both the archive entry and the reader fragment, because the issue directory is
        // read from that fragment next.
        AppHarness.waitFor("the download", () -> archive.hasIssue("ralsavia-weekly", "2026-46") && reader.getReaderFragment() != null, 30000);
        File book = new File(reader.getReaderFragment().getArguments().getString("READER_INTENT_ISSUE_DIR"));
        assertTrue(book.isDirectory());
        PPNativeHomeActivity home = AppHarness.startHome();

        AppHarness.findText(home, "Archive").performClick();
        View archiveScreen = home.findViewById(R.id.sp_native_panel_archive);
        RecyclerView list = archiveScreen.findViewById(R.id.rv_archivepanel_issues);
        // The adapter count shows the archive holds one issue; the child count shows its row is
        // laid out and can be clicked.
        AppHarness.waitFor("the archived issue listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1
                && list.getChildCount() == 1, 10000);
        list.getChildAt(0).findViewById(R.id.issue_list_element_options).performClick();
        dialogView(home, "ArchiveOptionsDialogFragment", R.id.archive_item_options_trash_icon).performClick();
        dialogView(home, "ArchiveDeleteConfirmDialogFragment", R.id.archive_delete_confirm).performClick();

        // The wait dialog's tag going away marks the deletion as finished on screen as well as in
        // the archive.
        AppHarness.waitFor("the deletion", () -> !archive.hasIssue("ralsavia-weekly", "2026-46")
                && home.getSupportFragmentManager().findFragmentByTag("wait_deleting_dialog") == null, 20000);
        assertFalse(book.exists());
        assertEquals(View.GONE, archiveScreen.findViewById(R.id.cl_archivepanel_downloadedissues).getVisibility());
        assertEquals(View.VISIBLE, archiveScreen.findViewById(R.id.empty_archive_message).getVisibility());
    }
}
