/*
 * Robolectric tests of the home's bookmarks panel. Bookmarks are written through FavoriteStore
 * into the application's FavoriteList before the home starts; then the panel is opened from the
 * home's menu and found by searching the fragment tree. The tests check that the panel lists only
 * bookmarks of publications on the newsstand, newest first. They also check that tapping a
 * bookmark opens the PDF reader at its page, that edit mode deletes only the selected bookmark,
 * and that the edit tools still respond when there are no bookmarks.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.favorite.Favorite;
import com.ralsavia.reader.model.favorite.FavoriteList;
import com.ralsavia.reader.model.favorite.storage.FavoriteStore;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The home's bookmarks panel lists the bookmarked pages across issues and opens one at its page. */
@RunWith(RobolectricTestRunner.class)
public class BookmarksPanelTest {

    @BeforeClass
    public static void backend() throws Exception {
        // Started once before all tests of the class, as the home needs the backend for its
        // newsstand.
        AppHarness.backend();
    }

    /**
     * Searches depth-first through each fragment and its child fragments and returns the first
     * ArchivePanelFragment found, or null when there is none.
     */
    private static ArchivePanelFragment find(FragmentManager manager) {
        for (Fragment fragment : manager.getFragments()) {
            ArchivePanelFragment found = fragment instanceof ArchivePanelFragment
                    ? (ArchivePanelFragment) fragment : find(fragment.getChildFragmentManager());
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Opens the bookmarks panel from the started home's menu, once the newsstand shows. */
    private static ArchivePanelFragment openBookmarks(PPNativeHomeActivity home) {
        // Waits up to 20000 ms for the newsstand to show an issue before tapping Bookmarks in the
        // menu.
        AppHarness.waitFor("the newsstand", () -> AppHarness.visibleTexts(home).contains("Ralsavia Weekly 46/2026"), 20000);
        AppHarness.findText(home, "Bookmarks").performClick();
        AppHarness.settle(500);
        // Can return null if the panel was not added; the callers then fail on getView().
        return find(home.getSupportFragmentManager());
    }

    @Test
    public void bookmarksPanelListsTheBookmarkedPagesAndOpensOne() throws Exception {
        // Bookmarked in a reader earlier: page 2 of the motori issue, page 3 of the weekly.
        FavoriteList bookmarks = PPApplication.getInstance().getFavorites();
        FavoriteStore store = new FavoriteStore();
        // The third argument is the page index, one less than the page in the subtitle: 1 for Page
        // 2 here.
        store.addFavorite(new Favorite("ralsavia-motori", "2026-11", 1, "Ralsavia Motori 11/2026", "Page 2", "", "", "pdf", false), bookmarks);
        store.addFavorite(new Favorite("ralsavia-weekly", "2026-48", 2, "Ralsavia Weekly 48/2026", "Page 3", "", "", "pdf", false), bookmarks);

        PPNativeHomeActivity home = AppHarness.startHome();
        ArchivePanelFragment panel = openBookmarks(home);
        RecyclerView list = panel.getView().findViewById(R.id.rv_archivepanel_issues);
        // Both the item count and the laid-out child count must be 2 before visible texts are
        // read.
        AppHarness.waitFor("the bookmarks listed", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2, 10000);
        List<String> shown = AppHarness.visibleTexts(home);
        assertTrue(shown.toString(), shown.contains("Ralsavia Motori 11/2026"));
        assertTrue(shown.toString(), shown.contains("Ralsavia Weekly 48/2026"));

        // The latest bookmark comes first: page 3 of the weekly opens in the PDF reader at that page.
        list.getChildAt(0).findViewById(R.id.issue_list_element_cover_image).performClick();
        AppHarness.settle(500);
        Intent opened = shadowOf(home).getNextStartedActivity();
        assertEquals(PPPdfReaderActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(3, opened.getIntExtra("READER_INTENT_PAGE_NUMBER", -1));
        IssueModel issue = opened.getParcelableExtra("paperlitsp.issuemodel");
        // The issue passed on carries the bookmark's publication and issue id.
        assertEquals("ralsavia-weekly/2026-48", issue.getPublication() + "/" + issue.getId());
    }

    @Test
    public void thePanelListsOnlyTheNewsstandsBookmarksAndDeletesJustTheSelectedOne() throws Exception {
        // two issues of the weekly, and a publication the newsstand no longer holds
        FavoriteList bookmarks = PPApplication.getInstance().getFavorites();
        FavoriteStore store = new FavoriteStore();
        // The closed publication is not on the newsstand, so only two of the three bookmarks are
        // listed.
        store.addFavorite(new Favorite("ralsavia-closed", "2019-01", 0, "Ralsavia Closed 1/2019", "Page 1", "", "", "pdf", false), bookmarks);
        store.addFavorite(new Favorite("ralsavia-weekly", "2026-47", 0, "Ralsavia Weekly 47/2026", "Page 1", "", "", "pdf", false), bookmarks);
        store.addFavorite(new Favorite("ralsavia-weekly", "2026-48", 2, "Ralsavia Weekly 48/2026", "Page 3", "", "", "pdf", false), bookmarks);

        View panel = openBookmarks(AppHarness.startHome()).getView();
        RecyclerView list = panel.findViewById(R.id.rv_archivepanel_issues);
        AppHarness.waitFor("the weekly's bookmarks listed", () -> list.getAdapter() != null && list.getChildCount() == 2, 10000);
        assertEquals(2, list.getAdapter().getItemCount());
        assertFalse(AppHarness.visibleTexts(panel).contains("Ralsavia Closed 1/2019"));

        // in edit mode, select page 3 of 48/2026 and delete it
        AppHarness.findText(panel, "Edit").performClick();
        AppHarness.settle(300);
        // Row 0 is the latest bookmark, page 3 of 48/2026.
        list.getChildAt(0).findViewById(R.id.issue_list_element_cover_image).performClick();
        panel.findViewById(R.id.ib_archivepanel_delete).performClick();
        AppHarness.settle(300);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppHarness.settle(500);

        List<String> left = new ArrayList<>();
        for (Favorite bookmark : PPApplication.getInstance().getFavorites()) {
            left.add(bookmark.getTitle());
        }
        // The stored list is newest first, and the bookmark of the closed publication stays stored
        // even though the panel hides it.
        assertEquals(Arrays.asList("Ralsavia Weekly 47/2026", "Ralsavia Closed 1/2019"), left);
    }

    @Test
    public void withNoBookmarksSelectAllAndDeleteInEditModeDoNothing() throws Exception {
        // with no bookmarks the panel has no list adapter; its edit tools still answer
        View panel = openBookmarks(AppHarness.startHome()).getView();

        // With no bookmarks the list has no adapter, so Select all and delete have nothing to act
        // on.
        AppHarness.findText(panel, "Edit").performClick();
        AppHarness.settle(300);
        AppHarness.findText(panel, "Select all").performClick();
        View delete = panel.findViewById(R.id.ib_archivepanel_delete);
        assertTrue(AppHarness.hasSize(delete));
        delete.performClick();
        AppHarness.settle(300);
        // The panel still shows Select all after the delete tap, so it stays in edit mode.
        assertTrue(AppHarness.visibleTexts(panel).contains("Select all"));
    }
}
