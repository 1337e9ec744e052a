/*
 * Robolectric tests that start the home activity against the harness backend and check what the
 * newsstand screens show after each user action. Each test first calls home(), which returns only
 * once the issue list holds three rows. Every asynchronous step is awaited by polling a condition
 * against a time limit, and fixed settles are used only to let a dialog appear or where nothing is
 * expected to change. The helpers read the RecyclerViews' attached children, so only rows that are
 * laid out are ever seen.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The newsstand of the home: issue list, publications, issue details with contents, search, menu. */
@RunWith(RobolectricTestRunner.class)
public class NewsstandTest {

    /**
     * JUnit runs this once before the class's first test, so all tests share one backend.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    /**
     * Starts the home and blocks until the issue list shows exactly three names. If waitFor gives
     * up with an AssertionError, it is rethrown with the names found and the activity's visible
     * texts, so the failure shows what the screen held.
     */
    private static PPNativeHomeActivity home() {
        PPNativeHomeActivity home = AppHarness.startHome();
        try {
            // issueNames answers an empty list while the list view is not yet in the layout, so an
            // early poll keeps the wait going instead of failing.
            AppHarness.waitFor("the newsstand's issues", () -> issueNames(home).size() == 3, 20000);
        } catch (AssertionError e) {
            throw new AssertionError(issueNames(home) + " " + AppHarness.visibleTexts(home), e);
        }
        return home;
    }

    /**
     * A free issue's row offers Download. Tapping it starts the reader activity, and once the book
     * is shown, the same row's button reads Read.
     */
    @Test
    public void downloadOnAFreeIssuesRowOpensItInItsReaderAndTheRowThenReadsRead() {
        PPNativeHomeActivity home = home();
        RecyclerView list = home.findViewById(R.id.fragment_issue_list_view);
        // The button is searched only inside the row that holds the issue name, so the action of
        // another row cannot be picked.
        TextView action = (TextView) AppHarness.find(rowWithText(list, "Ralsavia Weekly 46/2026"), v -> v.getId() == R.id.issue_list_action_button);
        assertEquals("Download", action.getText().toString());

        action.performClick();
        // Peeking leaves the intent queued, so getNextStartedActivity below still returns it.
        AppHarness.waitFor("the reader", () -> shadowOf(home).peekNextStartedActivity() != null, 20000);
        Intent reader = shadowOf(home).getNextStartedActivity();
        assertEquals(HpubReaderActivity.class.getName(), reader.getComponent().getClassName());
        // Robolectric records started intents without launching them, so the test starts the
        // reader itself with the recorded intent.
        HpubReaderActivity book = AppHarness.start(HpubReaderActivity.class, reader);
        AppHarness.waitFor("the book", () -> book.getReaderFragment() != null && book.getReaderFragment().getView() != null, 30000);

        // The row is searched again on each poll instead of reusing the earlier view, since a
        // RecyclerView may rebind its row views to other items.
        AppHarness.waitFor("the row to read Read", () -> "Read".contentEquals(
                ((TextView) rowWithText(list, "Ralsavia Weekly 46/2026").findViewById(R.id.issue_list_action_button)).getText()), 20000);
    }

    @Test
    public void choosingAnotherPublicationShowsItsIssues() {
        PPNativeHomeActivity home = home();
        // The publication picker is looked up by its fragment tag, and the test fails early if it
        // is not attached.
        Fragment selection = home.getSupportFragmentManager().findFragmentByTag("PublicationSelectionFragment.publicationSelectionView");
        assertNotNull(selection);

        RecyclerView publications = selection.getView().findViewById(R.id.fragment_multi_publication_selection_list);
        // A one-element array lets the lambda store the row it finds, because a lambda may only
        // capture effectively final locals.
        View[] motori = new View[1];
        try {
            AppHarness.waitFor("the publications", () -> (motori[0] = rowWithText(publications, "Ralsavia Motori")) != null, 20000);
        } catch (AssertionError e) {
            // On timeout the message adds the list's child count, whether it is shown and the
            // visible texts.
            throw new AssertionError(publications.getChildCount() + " " + publications.isShown() + " " + AppHarness.visibleTexts(home), e);
        }
        motori[0].performClick();

        // Both names, newest first, must be the whole list, so a leftover Weekly row fails the
        // wait.
        AppHarness.waitFor("the issues of Ralsavia Motori", () -> issueNames(home).equals(Arrays.asList("Ralsavia Motori 12/2026", "Ralsavia Motori 11/2026")), 20000);
        // the details follow the newest issue of the chosen publication, which has no contents
        AppHarness.waitFor("its details", () -> "Ralsavia Motori 12/2026".equals(text(home, R.id.fragment_issue_details_issue_name)), 10000);
        assertEquals(View.GONE, home.findViewById(R.id.fragment_issue_details_issue_toc_button).getVisibility());
    }

    /**
     * Without any choice, the details show Ralsavia Weekly 48/2026 with its description,
     * publication and a Buy price. The contents button then opens a dialog listing three entries.
     */
    @Test
    public void issueDetailsOpenTheTableOfContents() {
        PPNativeHomeActivity home = home();
        AppHarness.waitFor("the details", () -> "Ralsavia Weekly 48/2026".equals(text(home, R.id.fragment_issue_details_issue_name)), 10000);
        assertEquals("The lighthouse keepers of Ralsavia", text(home, R.id.fragment_issue_details_issue_description));
        assertEquals("Ralsavia Weekly", text(home, R.id.fragment_issue_details_publication_name));
        assertEquals("Buy", text(home, R.id.fragment_issue_details_issue_price_button));
        ImageView cover = home.findViewById(R.id.fragment_issue_details_cover_image);
        // The cover loads asynchronously, so the wait polls until the image view holds a real
        // bitmap.
        AppHarness.waitFor("the cover", () -> isLoadedImage(cover.getDrawable()), 10000);

        home.findViewById(R.id.fragment_issue_details_issue_toc_button).performClick();
        // Gives the dialog time to be added, since findFragmentByTag answers null before the
        // transaction runs.
        AppHarness.settle(300);
        Fragment toc = home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.tocFragment");
        // The message is the fragment or "null", and instanceof also fails for null.
        assertTrue(String.valueOf(toc), toc instanceof SPTableOfContentsDialogFragment);
        RecyclerView entries = toc.getView().findViewById(R.id.sp_toc_list);
        List<String> expected = Arrays.asList("THE LIGHTHOUSE KEEPERS OF RALSAVIA", "HARBOUR NEWS", "CULTURE");
        // The entries are expected in upper case, and childTexts keeps only the first line of each
        // title.
        AppHarness.waitFor("the contents", () -> childTexts(entries, R.id.toc_list_element_title_right).equals(expected), 10000);
        // The dialog's title keeps the issue description in its own case.
        assertEquals("The lighthouse keepers of Ralsavia", ((TextView) toc.getView().findViewById(R.id.sp_toc_title)).getText().toString());
    }

    @Test
    public void searchFromTheToolbarListsTheMatchingIssues() {
        PPNativeHomeActivity home = home();
        // openSearch asserts the search dialog is up before its views are used.
        Fragment search = openSearch(home);

        ((EditText) search.getView().findViewById(R.id.sp_search_query)).setText("autumn vineyards");
        search.getView().findViewById(R.id.sp_search_button).performClick();

        RecyclerView results = search.getView().findViewById(R.id.sp_search_results);
        // Exactly one issue must match, so a second hit or a missing one fails the wait.
        AppHarness.waitFor("the results", () -> childTexts(results, R.id.issue_list_element_issue_name).equals(Arrays.asList("Ralsavia Weekly 47/2026")), 10000);
    }

    @Test
    public void anEmptyQuerySearchesNothingAndNoMatchSaysSo() {
        PPNativeHomeActivity home = home();
        Fragment search = openSearch(home);
        View empty = search.getView().findViewById(R.id.sp_search_empty);
        RecyclerView results = search.getView().findViewById(R.id.sp_search_results);

        ((EditText) search.getView().findViewById(R.id.sp_search_query)).setText("   ");
        search.getView().findViewById(R.id.sp_search_button).performClick();
        // A blank query is expected to change nothing, so there is no condition to poll. A fixed
        // pause is followed by checks that no results, no empty message and no progress are shown.
        AppHarness.settle(1500);
        assertEquals(0, results.getAdapter().getItemCount());
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.GONE, search.getView().findViewById(R.id.sp_search_progress).getVisibility());

        ((EditText) search.getView().findViewById(R.id.sp_search_query)).setText("zeppelin");
        search.getView().findViewById(R.id.sp_search_button).performClick();
        // A query that matches nothing reveals the empty message, and the results stay at zero.
        AppHarness.waitFor("the no-result message", () -> empty.getVisibility() == View.VISIBLE, 10000);
        assertEquals(0, results.getAdapter().getItemCount());
    }

    @Test
    public void theSideMenuOpensItsItems() {
        PPNativeHomeActivity home = home();
        AppHarness.tapSideMenuItem(home, "Bookmarks");
        AppHarness.waitForScreen(home, "BookmarksIssueSelectionFragment.FragmentContainer");
        AppHarness.tapSideMenuItem(home, "Archive");
        AppHarness.waitForScreen(home, "archive.fragment");
        // Each pair is a menu label and the URL its web screen must load.
        String[][] pages = {{"About Ralsavia", "http://127.0.0.1:8765/web/about.html"}, {"Privacy", "http://127.0.0.1:8765/web/privacy.html"}};
        for (String[] page : pages) {
            AppHarness.tapSideMenuItem(home, page[0]);
            Fragment web = AppHarness.waitForScreen(home, "WebContentLiveFragment.TAG");
            // The WebView may sit anywhere in the fragment's view tree, so it is found by type
            // rather than by id.
            WebView view = (WebView) AppHarness.find(web.getView(), WebView.class::isInstance);
            // The loaded URL is compared, not the requested one, so the page must have actually
            // been set.
            AppHarness.waitFor(page[0], () -> page[1].equals(view.getUrl()), 10000);
        }
        AppHarness.tapSideMenuItem(home, "Subscriptions");
        AppHarness.waitForScreen(home, "com.ralsavia.PaywallDialogFragment.TAG");
    }

    // ---- helpers

    private static Fragment openSearch(PPNativeHomeActivity home) {
        // Taps the toolbar search item, pauses briefly for the dialog transaction, then asserts
        // that the fragment under the search tag is a SearchNewsstandDialogFragment.
        home.findViewById(R.id.native_home_activity_menu_search).performClick();
        AppHarness.settle(500);
        Fragment search = home.getSupportFragmentManager().findFragmentByTag("SearchNewsstandDialogFragment.TAG");
        assertTrue(String.valueOf(search), search instanceof SearchNewsstandDialogFragment);
        return search;
    }

    /**
     * Answers the first-line names of the issue rows now attached, or an empty list when the list
     * view is not in the layout yet.
     */
    private static List<String> issueNames(PPNativeHomeActivity home) {
        RecyclerView list = home.findViewById(R.id.fragment_issue_list_view);
        return list == null ? new ArrayList<>() : childTexts(list, R.id.issue_list_element_issue_name);
    }

    /**
     * Returns the first attached row that has, anywhere beneath it, a TextView whose text equals
     * the given one, or null if there is none. contentEquals compares characters, so a styled text
     * still matches, and a row scrolled off screen is never found.
     */
    private static View rowWithText(RecyclerView list, String text) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (AppHarness.find(row, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText())) != null) {
                return row;
            }
        }
        return null;
    }

    /**
     * Collects, in child order, the first line of each row's view with the given id, skipping rows
     * without that view. For example "Ralsavia Weekly 47/2026\nmore" gives "Ralsavia Weekly
     * 47/2026", and an empty text still adds "".
     */
    private static List<String> childTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(view.getText().toString().split("\n")[0]);
            }
        }
        return texts;
    }

    /**
     * Throws if the id is missing from the activity or is not a TextView, which fails the calling
     * test.
     */
    private static String text(PPNativeHomeActivity home, int id) {
        return ((TextView) home.findViewById(id)).getText().toString();
    }

    /** A bitmap fetched from the backend, not the one-pixel placeholder of the layout. */
    private static boolean isLoadedImage(Drawable drawable) {
        // A null drawable, or one that is not a bitmap, answers false.
        return drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap().getWidth() > 1;
    }

}
