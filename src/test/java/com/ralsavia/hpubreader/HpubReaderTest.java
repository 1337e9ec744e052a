/*
 * Robolectric tests drive the HPub reader against the backend that is started once for the class,
 * using the free three-page weekly issue and a two-page preview. Most tests go through openBook,
 * which starts the reader from the intent a home tap builds and polls until the reader fragment's
 * pager has an adapter; pager and loadedUrl then reach the pager and each page's web view through
 * that fragment. Link handling is tested by calling the page web view client's
 * shouldOverrideUrlLoading directly, and follow picks the page by the URL its web view last
 * loaded. getCurrentPage counts from 1, while the pager's current item counts from 0.
 */
package com.ralsavia.hpubreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.backend.BackendServer;
import com.ralsavia.hpubreader.hpub.view.activity.HpubModalActivity;
import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.hpubreader.hpub.view.fragment.ReaderPagerFragment;
import com.ralsavia.hpubreader.reader.fragments.BaseFragment;
import com.ralsavia.hpubreader.reader.fragments.HpubController;
import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.favorite.Favorite;
import com.ralsavia.reader.pdf.ReaderHarness;
import com.ralsavia.readers.OpenIssue;
import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;
import com.ralsavia.simplepdfrendering.SimplePdfReaderView;

import java.util.Arrays;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The HPub reader on the served free HPub issue 46/2026 (three pages), and the preview of 12/2026 (for sale). */
@RunWith(RobolectricTestRunner.class)
public class HpubReaderTest {

    @BeforeClass
    public static void backend() throws Exception {
        // The returned server is not needed here; the NetMetrix test calls this again to get it
        // and change its remote config.
        AppHarness.backend();
    }

    /** Opens the free HPub issue from the home as a tap on it does, and waits for its pages. */
    public static HpubReaderActivity openBook() {
        Intent intent = OpenIssue.tap("Ralsavia Weekly 46/2026");
        HpubReaderActivity reader = AppHarness.start(HpubReaderActivity.class, intent);
        // Polls for up to 30000 ms: pager(reader) is null until the reader fragment has a view,
        // and a pager without an adapter has no pages to check yet.
        AppHarness.waitFor("the book's pages", () -> pager(reader) != null && pager(reader).getAdapter() != null, 30000);
        return reader;
    }

    /**
     * Returns null while the reader has no fragment or that fragment has no view, so it can be
     * polled before the book is ready.
     */
    public static ViewPager pager(HpubReaderActivity reader) {
        BaseFragment content = reader.getReaderFragment();
        return content == null || content.getView() == null ? null : content.getView().findViewById(R.id.hpubPager);
    }

    /**
     * Reads the URL that the Robolectric shadow recorded as last loaded into the page's web view;
     * it is null until that view has loaded something.
     */
    public static String loadedUrl(ViewPager pager, int position) {
        View page = pager.getChildAt(position);
        WebView web = page.findViewById(R.id.pageWebView);
        return shadowOf(web).getLastLoadedUrl();
    }

    @Test
    public void downloadsTheBookThenShowsItsFirstPage() {
        HpubReaderActivity reader = openBook();

        assertTrue(reader.getReaderFragment() instanceof ReaderPagerFragment);
        ReaderPagerFragment content = (ReaderPagerFragment) reader.getReaderFragment();
        assertEquals("Travel special: the islands of the bay", content.getBookJson().getTitle());
        // The fragment gets the unzipped issue's directory as an argument, so finding book.json
        // and page3.html there shows the download was unpacked.
        java.io.File book = new java.io.File(content.getArguments().getString("READER_INTENT_ISSUE_DIR"));
        assertTrue(book + " holds the unzipped book", new java.io.File(book, "book.json").isFile() && new java.io.File(book, "page3.html").isFile());
        ViewPager pager = pager(reader);
        // The free issue has three pages.
        assertEquals(3, pager.getAdapter().getCount());
        AppHarness.waitFor("the first page to load", () -> loadedUrl(pager, 0) != null, 5000);
        assertTrue(loadedUrl(pager, 0), loadedUrl(pager, 0).endsWith("/ralsavia-weekly/2026-46/page1.html"));
        // Page numbers count from 1, so pager item 0 is page 1.
        assertEquals(1, reader.getCurrentPage());
    }

    @Test
    public void pagesBySwipeAndFromTheThumbnails() {
        HpubReaderActivity reader = openBook();
        ViewPager pager = pager(reader);

        // Here a swipe with true moves the reader from page 1 to page 2.
        ReaderHarness.swipe(pager, true);
        AppHarness.settle(300);
        assertEquals(2, reader.getCurrentPage());

        // page 2's link to all the pages shows the thumbnails, where the third opens page 3
        follow(pager, "page2.html", "goto://ApplicationViewState/sections");
        // A one-element array lets the lambda store the found view, since locals captured by a
        // lambda must be effectively final.
        RecyclerView[] thumbnails = new RecyclerView[1];
        AppHarness.waitFor("the thumbnails", () -> (thumbnails[0] = reader.findViewById(R.id.rv)) != null && thumbnails[0].getChildCount() == 3, 5000);
        // Child 2 is the third thumbnail, which moves the pager to item 2, page 3.
        thumbnails[0].getChildAt(2).performClick();
        AppHarness.settle(300);
        assertEquals(2, pager.getCurrentItem());
        assertEquals(3, reader.getCurrentPage());

        // page 3's back link returns to the page read before
        follow(pager, "page3.html", "goto://FolioNavigation/lastview");
        AppHarness.settle(300);
        // lastview goes back to item 1, page 2, the page read before the jump through the
        // thumbnails.
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void nextAndBackTurnThePagesAndFinishClosesTheBook() {
        HpubReaderActivity reader = openBook();
        ViewPager pager = pager(reader);
        Button next = reader.findViewById(R.id.buttonNext);
        Button back = reader.findViewById(R.id.buttonBack);
        assertEquals("Next", next.getText().toString());
        // On the first page the back button is hidden.
        assertEquals(View.GONE, back.getVisibility());

        tap(next);
        assertEquals(2, reader.getCurrentPage());
        assertEquals(View.VISIBLE, back.getVisibility());
        tap(next);
        assertEquals(3, reader.getCurrentPage());
        // On the last page the next button reads Finish instead of Next.
        assertEquals("Finish", next.getText().toString());
        tap(back);
        // Back moves one page, from page 3 to item 1 (page 2), and the label turns back to Next.
        assertEquals(1, pager.getCurrentItem());
        assertEquals("Next", next.getText().toString());
        tap(next);
        // The first tap reaches page 3 and the second taps Finish, which finishes the reader.
        tap(next);
        assertTrue(reader.isFinishing());
    }

    @Test
    public void netMetrixCountsTheBookOnceHoweverManyOfItsPagesAreRead() throws Exception {
        BackendServer backend = AppHarness.backend();
        // Turns NetMetrix on through remote config, with an offer name at the local backend's
        // address so that its hits reach the backend's store.
        backend.getRemoteConfig().put("analytics", Map.of(
                "netMetrix", Map.of("enabled", true, "language", "rlsmag", "offerName", "127.0.0.1:8765/netmetrix/rls")));
        try {
            HpubReaderActivity reader = openBook();
            tap(reader.findViewById(R.id.buttonNext));
            tap(reader.findViewById(R.id.buttonNext));
            assertEquals(3, reader.getCurrentPage());

            AppHarness.waitFor("the NetMetrix count", () -> backend.getStore().analyticsHits().stream().anyMatch(h -> "netmetrix".equals(h.get("service"))), 15000);
            // After the first hit the test waits 2000 ms more, so a count sent for page 2 or 3
            // would arrive before the test asserts there is exactly one.
            AppHarness.settle(2000);
            assertEquals(1, backend.getStore().analyticsHits().stream().filter(h -> "netmetrix".equals(h.get("service"))).count());
        } finally {
            // Done in finally so that later tests that reuse the backend do not see the analytics
            // config, even when an assertion fails.
            backend.getRemoteConfig().remove("analytics");
        }
    }

    private static void tap(View button) {
        // Checks AppHarness.hasSize on the button before clicking, then settles 300 ms so the page
        // change is done before the caller asserts.
        assertTrue(AppHarness.hasSize(button));
        button.performClick();
        AppHarness.settle(300);
    }

    /** The device's web engine following a link tapped on the pager's page of that file. */
    private static void follow(ViewPager pager, String file, String link) {
        // Only the pager's attached children are searched, and a file matches only after a "/" so
        // a longer name ending in the same text does not count.
        for (int i = 0; i < pager.getChildCount(); i++) {
            WebView page = pager.getChildAt(i).findViewById(R.id.pageWebView);
            String url = shadowOf(page).getLastLoadedUrl();
            if (url != null && url.endsWith("/" + file)) {
                // The client must return true, meaning the reader handled the link itself.
                assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
                return;
            }
        }
        // Reached when no attached page has loaded that file.
        throw new AssertionError("no page " + file);
    }

    @Test
    public void pageLinksMoveInTheBookOrLeaveIt() {
        HpubReaderActivity reader = openBook();
        ViewPager pager = pager(reader);
        WebView page = pager.getChildAt(0).findViewById(R.id.pageWebView);
        WebViewClient client = shadowOf(page).getWebViewClient();

        assertTrue(client.shouldOverrideUrlLoading(page, "navto://page3.html"));
        AppHarness.settle(300);
        assertEquals(2, pager.getCurrentItem());

        assertTrue(client.shouldOverrideUrlLoading(page, "mailto:viaggi@ralsavia.example"));
        // A mailto link is handed on to an activity with the address unchanged as its data.
        assertEquals("mailto:viaggi@ralsavia.example", shadowOf(reader).getNextStartedActivity().getDataString());

        // An outside web link opens an ACTION_VIEW intent with the full URL, its query included.
        assertTrue(client.shouldOverrideUrlLoading(page, "https://www.example.org/ferries?referrer=Safari"));
        Intent browser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.example.org/ferries?referrer=Safari", browser.getDataString());

    }

    /** Links to the book's own files, as the page loaded from the asset loader's address hands them on. */
    @Test
    public void linksToTheBooksFilesOpenTheChapterThePdfOrTheVideo() {
        HpubReaderActivity reader = openBook();
        ViewPager pager = pager(reader);
        View firstPage = pager.getChildAt(0);
        WebView page = firstPage.findViewById(R.id.pageWebView);
        WebViewClient client = shadowOf(page).getWebViewClient();
        // base is the first page's URL without its file name, so base plus a file name is that
        // file's address in the same form as the pages.
        String base = loadedUrl(pager, 0).replace("page1.html", "");
        // The absolute path on disk is compared with the video intent, which must point to the
        // file in the book directory and not to its web address.
        String bookDir = new java.io.File(((ReaderPagerFragment) reader.getReaderFragment()).getArguments().getString("READER_INTENT_ISSUE_DIR")).getAbsolutePath();

        assertTrue(client.shouldOverrideUrlLoading(page, base + "page3.html"));
        AppHarness.settle(300);
        assertEquals(2, pager.getCurrentItem());

        assertTrue(client.shouldOverrideUrlLoading(page, base + "ferry.mp4"));
        Intent film = shadowOf(reader).getNextStartedActivity();
        assertEquals(PPFolioVideoPlayerActivity.class.getName(), film.getComponent().getClassName());
        assertEquals("file://" + bookDir + "/ferry.mp4", film.getDataString());

        // the viewer's own start (?referrer=baker) is ReaderToolsTest's
        assertTrue(client.shouldOverrideUrlLoading(page, base + "assets/timetable.pdf"));
        // A PDF link hides the page's web view and puts a SimplePdfReaderView first in the page's
        // webcontent container.
        assertEquals(View.GONE, page.getVisibility());
        assertTrue(((ViewGroup) firstPage.findViewById(R.id.webcontent)).getChildAt(0) instanceof SimplePdfReaderView);
    }

    @Test
    public void theEndOfAPreviewOpensThePaywall() {
        // Opens the preview of an issue for sale rather than a free issue.
        HpubReaderActivity reader = AppHarness.start(HpubReaderActivity.class, OpenIssue.preview("Ralsavia Motori", "Ralsavia Motori 12/2026"));
        AppHarness.waitFor("the preview's pages", () -> pager(reader) != null && pager(reader).getAdapter() != null, 30000);

        // The preview has two pages, and the paywall fragment must appear within 5000 ms without
        // the test turning a page.
        assertEquals(2, pager(reader).getAdapter().getCount());
        AppHarness.waitFor("the paywall", () -> reader.getSupportFragmentManager()
                .findFragmentByTag("com.ralsavia.PaywallDialogFragment.TAG") != null, 5000);
    }

    @Test
    public void aHighlightLinkOpensTheModalPage() throws Exception {
        HpubReaderActivity reader = openBook();
        ViewPager pager = pager(reader);
        WebView page = pager.getChildAt(0).findViewById(R.id.pageWebView);
        String base = loadedUrl(pager, 0).replace("page1.html", "");

        // A link with ref=hl does not move the pager; it starts the modal activity instead.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, base + "map.html?ref=hl"));
        Intent modal = shadowOf(reader).getNextStartedActivity();
        assertEquals(HpubModalActivity.class.getName(), modal.getComponent().getClassName());

        HpubModalActivity activity = AppHarness.start(HpubModalActivity.class, modal);
        WebView web = activity.findViewById(R.id.modalWebView);
        String url = shadowOf(web).getLastLoadedUrl();
        // The modal loads the linked address without its ref query.
        assertEquals(base + "map.html", url);
        // The content comes from the modal client's shouldInterceptRequest, read here as UTF-8 to
        // check it holds the map page.
        WebResourceResponse response = shadowOf(web).getWebViewClient().shouldInterceptRequest(web, url);
        String html = new String(response.getData().readAllBytes(), "UTF-8");
        assertTrue(html, html.contains("Map of the bay"));

        activity.findViewById(R.id.modalCloseBtn).performClick();
        // The close button finishes the modal.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void theMenuSharesTheIssue() {
        HpubReaderActivity reader = openBook();

        ReaderHarness.tapToolbarItem(reader, "Share");
        // Share opens a chooser that wraps an ACTION_SEND intent whose subject is the issue title.
        Intent chooser = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("Ralsavia Weekly 46/2026", share.getStringExtra(Intent.EXTRA_SUBJECT));
    }

    @Test
    public void theMenuBookmarksThePageAndOpensTheBookmark() {
        HpubReaderActivity reader = openBook();
        // Moves to page 2 so the bookmark is taken there.
        ReaderHarness.swipe(pager(reader), true);
        AppHarness.settle(300);

        ReaderHarness.tapToolbarItem(reader, "Bookmarks");
        AppHarness.settle(300);
        View panel = reader.findViewById(R.id.bookmarks_fragment);
        assertEquals(View.VISIBLE, panel.getVisibility());
        reader.findViewById(R.id.add_to_bookmarks_button_image).performClick();
        ListView list = reader.findViewById(R.id.reader_bookmarks);
        AppHarness.settle(300);
        assertEquals(1, list.getAdapter().getCount());
        // The stored bookmark's subtitle names the page as the reader shows it, Page 2.
        assertEquals("Page 2", ((Favorite) list.getAdapter().getItem(0)).getSubtitle());

        list.getChildAt(0).performClick();
        Intent again = shadowOf(reader).getNextStartedActivity();
        assertEquals(HpubReaderActivity.class.getName(), again.getComponent().getClassName());
        assertEquals("2026-46", ((IssueModel) again.getParcelableExtra("paperlitsp.issuemodel")).getId());
        // The page is passed as 1 for Page 2, one less than the page in the subtitle.
        assertEquals(1, again.getIntExtra("READER_INTENT_PAGE_NUMBER", -1));
    }

    @Test
    public void turningTheDeviceKeepsTheMenuAndTheModalPage() throws Exception {
        // a rotation after the pages loaded recreates the reader, then the modal page, from their saved state
        ActivityController<HpubReaderActivity> book = Robolectric.buildActivity(HpubReaderActivity.class, OpenIssue.tap("Ralsavia Weekly 46/2026")).setup();
        AppHarness.waitFor("the book's pages", () -> pager(book.get()) != null && pager(book.get()).getAdapter() != null, 30000);
        // recreate() destroys the activity and rebuilds it from its saved state, as a device
        // rotation does; the wait that follows needs attached pages, not just an adapter.
        book.recreate();
        AppHarness.waitFor("the book's pages again", () -> pager(book.get()) != null && pager(book.get()).getChildCount() > 0, 30000);
        assertTrue(ReaderHarness.toolbarItems(book.get()).containsAll(Arrays.asList("Bookmarks", "Share")));

        ViewPager pager = pager(book.get());
        WebView page = pager.getChildAt(0).findViewById(R.id.pageWebView);
        String base = loadedUrl(pager, 0).replace("page1.html", "");
        // The result is not asserted here; this call is made only to get the modal intent.
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, base + "map.html?ref=hl");
        ActivityController<HpubModalActivity> modal = Robolectric.buildActivity(HpubModalActivity.class, shadowOf(book.get()).getNextStartedActivity()).setup();
        // Recreating the modal must keep the same address without the query.
        modal.recreate();
        // The cast chooses the WebView overload of shadowOf.
        assertEquals(base + "map.html", shadowOf((WebView) modal.get().findViewById(R.id.modalWebView)).getLastLoadedUrl());

        // the restored page 2's link to all the pages shows the thumbnails
        follow(pager, "page2.html", "goto://ApplicationViewState/sections");
        AppHarness.waitFor("the thumbnails", () -> book.get().findViewById(R.id.rv) != null && ((RecyclerView) book.get().findViewById(R.id.rv)).getChildCount() == 3, 5000);
    }

    @Test
    public void turningTheDeviceWhileTheBookDownloadsStillOpensIt() {
        ActivityController<HpubReaderActivity> book = Robolectric.buildActivity(HpubReaderActivity.class, OpenIssue.tap("Ralsavia Weekly 46/2026")).setup();
        // Waits until content_frame holds the HpubController, while the issue is still downloading
        // and before the pager shows, then recreates the reader.
        AppHarness.waitFor("the download", () -> book.get().getSupportFragmentManager().findFragmentById(R.id.content_frame) instanceof HpubController, 30000);
        book.recreate();
        AppHarness.waitFor("the book's pages", () -> pager(book.get()) != null && pager(book.get()).getChildCount() > 0, 30000);
        assertEquals("Travel special: the islands of the bay", ((ReaderPagerFragment) book.get().getReaderFragment()).getBookJson().getTitle());
    }
}
