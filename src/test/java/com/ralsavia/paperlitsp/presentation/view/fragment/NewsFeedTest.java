package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.backend.Store;
import com.ralsavia.paperlitcore.NewsstandWebInterface;
import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.newsstandbanners.BannerWebView;
import com.webtrekk.webtrekksdk.Webtrekk;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONObject;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The news side of the home: the channel feed, Ralsavia web feeds, the magazine home and web content. */
@RunWith(RobolectricTestRunner.class)
public class NewsFeedTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    @Test
    public void theHomeFeedListsTheChannelsArticlesAndOpensOne() {
        AppHarness.forceTemplates("home7_phone");
        PPNativeHomeActivity home = AppHarness.startHome();
        AppHarness.waitFor("the home's feed page", () -> home.getViewPager().getAdapter() != null && home.getViewPager().getAdapter().getCount() == 2, 20000);
        AppHarness.findText(home.getTabLayout(), "Channels").performClick();

        List<String> expected = Arrays.asList("Ferry to the islands starts on 1 December", "Fish market opens on the east pier", "Winter concerts in the cathedral");
        RecyclerView[] list = new RecyclerView[1];
        AppHarness.waitFor("the articles of Ralsavia today", () -> (list[0] = home.findViewById(R.id.feed_listview)) != null
                && childTexts(list[0], R.id.feed_title).equals(expected), 20000);

        list[0].getChildAt(1).performClick();
        AppHarness.settle(500);
        Fragment details = home.getSupportFragmentManager().findFragmentByTag("FeedDetailsFragment.Fragment");
        assertTrue(String.valueOf(details), details instanceof FeedDetailsFragment);
        assertEquals("Fish market opens on the east pier", ((TextView) details.getView().findViewById(R.id.feed_title)).getText().toString());
        assertEquals("By Paola Marini in Ralsavia Weekly", ((TextView) details.getView().findViewById(R.id.feed_author)).getText().toString());
    }

    @Test
    public void aRalsaviaWebFeedOpensWithItsFeedHandedToThePage() throws Exception {
        PPNativeHomeActivity home = homeFrom("ralsavia://openpaperlitfeed/1");
        Fragment feeds = AppHarness.waitForScreen(home, "RalsaviaFeedsWebFragment_TAG");
        assertTrue(String.valueOf(feeds), feeds instanceof FeedsWebFragment);

        WebView web = findWebView(feeds.getView());
        assertTrue(web.getUrl(), web.getUrl().startsWith("file:///android_asset/webtemplate/vedi-tutti.html?feedId=1&"));
        assertTrue(String.valueOf(shadowOf(web).getWebViewClient()), shadowOf(web).getWebViewClient() instanceof RalsaviaFeedsWebClient);

        // the page has loaded: the client hands it the first item of feed 1, as the served data holds it
        shadowOf(web).getWebViewClient().onPageFinished(web, web.getUrl());
        AppHarness.settle(300);
        String script = shadowOf(web).getLastLoadedUrl();
        assertTrue(script, script.startsWith("javascript: loadFeedFromNative('"));
        String encoded = script.substring(script.indexOf('\'') + 1, script.lastIndexOf('\'')).replace("\\u000a", "");
        JSONObject content = new JSONObject(new String(Base64.decode(encoded, Base64.DEFAULT), StandardCharsets.UTF_8));
        assertEquals("Ralsavia today", content.getString("title"));
        assertEquals("newsTop", content.getString("template"));
    }

    @Test
    public void theMagazineHomeShowsItsModules() {
        PPNativeHomeActivity home = homeFrom("ralsavia://openmagazine");
        Fragment[] magazine = new Fragment[1];
        AppHarness.waitFor("the magazine", () -> (magazine[0] = home.getSupportFragmentManager().findFragmentByTag("MagazineFlowFragment")) != null, 10000);
        View content = magazine[0].getView().findViewById(R.id.magazine_template_content);
        try {
            AppHarness.waitFor("the modules", () -> content.getVisibility() == View.VISIBLE, 20000);
        } catch (AssertionError e) {
            throw new AssertionError(AppHarness.visibleTexts(home).toString(), e);
        }
        View featured = magazine[0].getView().findViewById(R.id.module_featured_article);
        assertEquals("The lighthouse keepers of Ralsavia", ((TextView) featured.findViewById(R.id.featured_article_title)).getText().toString());
        // the newest issue heads the page; the last-issues module holds the two before it
        RecyclerView lastIssues = magazine[0].getView().findViewById(R.id.recycler_view_last_issues);
        AppHarness.waitFor("the last issues", () -> lastIssues.getAdapter() != null && lastIssues.getAdapter().getItemCount() == 2, 20000);
    }

    @Test
    public void webContentShowsThePageTheSettingsName() {
        PPNativeHomeActivity home = homeFrom("ralsavia://openwebcontent/about");
        Fragment page = AppHarness.waitForScreen(home, "WebContentLiveFragment.TAG");
        assertTrue(String.valueOf(page), page instanceof WebContentLiveFragment);
        assertEquals("http://127.0.0.1:8765/web/about.html", findWebView(page.getView()).getUrl());
        assertTrue(AppHarness.visibleTexts(home).contains("About Ralsavia"));
    }

    @Test
    public void theStartupModalFromTheSettingsShowsItsPageAndItsDismissalReachesTheBackend() throws Exception {
        PPNativeHomeActivity home = AppHarness.startHome();
        Fragment dialog = AppHarness.waitForScreen(home, "PPNativeHomeActivity.webFragment");
        assertTrue(String.valueOf(dialog), dialog instanceof WebDialogFragment);
        assertEquals("http://127.0.0.1:8765/web/welcome.html", dialog.getArguments().getString("WebDialogFragment.url"));

        // the page's link to close it, tapped: the WebView hands it to its client
        WebView web = findWebView(dialog.getView());
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "ralsavia://dismiss");
        AppHarness.waitFor("the modal to close", () -> home.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.webFragment") == null, 10000);
        Store store = AppHarness.backend().getStore();
        String device = "A-" + UUID.nameUUIDFromBytes("5f1c2a7b9e3d4068".getBytes());
        AppHarness.waitFor("the dismissal at the backend", () -> store.dismissedModals().contains(device + "|welcome-2026"), 10000);
    }

    @Test
    public void theNewsstandBannerShowsThePageTheSettingsName() throws Exception {
        Map<String, Object> remote = AppHarness.backend().getRemoteConfig();
        remote.put("advertising", Map.of("newsstandBanners", Map.of("enabled", true, "customerUrls", List.of("http://127.0.0.1:8765/web/banner.html"))));
        try {
            AppHarness.forceTemplates("phone4"); // the newsstand template with banners above the issues
            PPNativeHomeActivity home = AppHarness.startHome();
            View banners = home.findViewById(R.id.native_home_activity_template_4_banners_container);
            AppHarness.waitFor("the banner", () -> banners.getVisibility() == View.VISIBLE && findWebView(banners) instanceof BannerWebView, 10000);
            assertEquals("http://127.0.0.1:8765/web/banner.html", findWebView(banners).getUrl());
        } finally {
            remote.remove("advertising");
        }
    }

    @Test
    public void theWebHomesEventsReachItsCacheAndTheAnalytics() throws Exception {
        Map<String, Object> remote = AppHarness.backend().getRemoteConfig();
        remote.put("analytics", Map.of("webtrekk", Map.of("enabled", true, "trackingClient", "rls")));
        ActivityController<PPNativeHomeActivity> web = null;
        try {
            AppHarness.forceTemplates("phone6"); // the web home
            web = AppHarness.startHomeController(new Intent(Intent.ACTION_MAIN));
            PPNativeHomeActivity home = web.get();
            WebView[] view = new WebView[1];
            AppHarness.waitFor("the web home", () -> (view[0] = home.findViewById(R.id.home_webview)) != null, 10000);
            // the page's script calls the interface the home added to its WebView
            NewsstandWebInterface page = (NewsstandWebInterface) shadowOf(view[0]).getJavascriptInterface("androidInterface");

            page.saveJsonToCache("home.json", "eyJ0aXRsZSI6IkhvbWUifQ==");
            page.requestJsonFromCache("home.json", "home");
            AppHarness.settle(300);
            assertEquals("javascript: loadJsonFromCache('eyJ0aXRsZSI6IkhvbWUifQ==','home', 'home.json')", shadowOf(view[0]).getLastLoadedUrl());

            Webtrekk webtrekk = Webtrekk.getInstance();
            int before = webtrekk.getTrackedRequests().size();
            String read = "{\"eventName\":\"Featured Article\",\"url\":\"http://127.0.0.1:8765/featured/1\",\"title\":\"The lighthouse keepers of Ralsavia\"}";
            page.trackReadFeaturedArticle(Base64.encodeToString(read.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            AppHarness.waitFor("the read at Webtrekk", () -> webtrekk.getTrackedRequests().stream().skip(before)
                    .anyMatch(event -> "featuredArticleRead".equals(event.get("ACTION_NAME"))), 10000);
        } finally {
            remote.remove("analytics");
            if (web != null) {
                web.pause(); // the next test's home is the one in front, as in a new process
            }
        }
    }

    // ---- helpers

    private static PPNativeHomeActivity homeFrom(String uri) {
        return AppHarness.startHome(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    private static WebView findWebView(View view) {
        return (WebView) AppHarness.find(view, WebView.class::isInstance);
    }

    private static List<String> childTexts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; list != null && i < list.getChildCount(); i++) {
            TextView view = list.getChildAt(i).findViewById(id);
            if (view != null) {
                texts.add(view.getText().toString());
            }
        }
        return texts;
    }
}
