package com.ralsavia.paperlitsp.internal.navigation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import java.time.Duration;

import androidx.fragment.app.Fragment;

import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.ResideMenuView;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** ralsavia:// links as the app receives them: both stages of the deep-link handling, each command and the screen or action it reaches. */
@RunWith(RobolectricTestRunner.class)
public class DeepLinkTest {

    /**
     * The same tag serves as the expected screen for several commands and as the lookup used to
     * close the paywall between rows.
     */
    private static final String PAYWALL = "com.ralsavia.PaywallDialogFragment.TAG";

    /** Commands that open a screen: the link, the tag the screen is shown under on the home (and the page it loads). */
    private static final String[][] SCREENS = {
            {"ralsavia://opennewsstandsearch", "SearchNewsstandDialogFragment.TAG"},
            {"ralsavia://openbookmarks", "BookmarksIssueSelectionFragment.FragmentContainer"},
            {"ralsavia://openfeed/1", "FeedFragment.FragmentContainer"},
            {"ralsavia://openwebcontentfromtabbar/privacy", "WebContentLiveFragment.TAG", "http://127.0.0.1:8765/web/privacy.html"},
            {"ralsavia://Open-Settings", "SettingsFragment.TAG"}, // the command's name is read without case or dashes
            {"ralsavia://openredeemcoupon", "SSOCouponFragment.Fragment"},
            {"ralsavia://opencontactus", "PPNativeHomeActivity.contactUsFragment"},
            {"ralsavia://opencredits", "PPNativeHomeActivity.creditsFragment"},
            {"ralsavia://opensso", "SSOFragment.FragmentContainer"},
            {"ralsavia://opensubscriptions", PAYWALL},
            {"ralsavia://openarchive", "archive.fragment"},
            {"ralsavia://opendialogoffline", "OfflineDialog"},
            // the issues are for sale and unpaid: opening one leads to its paywall, and no reader starts
            {"ralsavia://read/ralsavia-weekly/2026-48/2", PAYWALL},
            {"ralsavia://openissue/ralsavia-weekly/2026-47", PAYWALL},
            {"ralsavia://openlastissue", PAYWALL},
            {"ralsavia://openlatestissue", PAYWALL},
    };

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    /** Starts the app from its launcher up to the home, which stays running for the links it then receives. */
    private static ActivityController<PPNativeHomeActivity> home() {
        // The controller is returned rather than the activity, so that later links reach this same
        // instance through newIntent.
        ActivityController<PPNativeHomeActivity> controller = AppHarness.startHomeController(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        // 46/2026 is the last of the three served issues, and its presence is taken as the sign
        // that the list has loaded.
        AppHarness.waitFor("the newsstand's issues", () -> AppHarness.visibleTexts(controller.get()).contains("Ralsavia Weekly 46/2026"), 20000);
        return controller;
    }

    /** Delivers a link to the running home, which follows it after its delay. */
    private static void link(ActivityController<PPNativeHomeActivity> home, String link) {
        // The link reaches the already running home through onNewIntent, not through a new
        // activity.
        home.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
        // This advances the looper's clock by 3 seconds so the delayed handling runs. The web-link
        // test shows that 2.5 seconds is not enough.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    private static Fragment shown(PPNativeHomeActivity home, String tag) {
        // Returns null when no fragment is shown under that tag.
        return home.getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Test
    public void eachScreenCommandReachesItsScreen() {
        ActivityController<PPNativeHomeActivity> controller = home();
        PPNativeHomeActivity home = controller.get();
        List<String> failures = new ArrayList<>();
        for (String[] row : SCREENS) {
            try {
                link(controller, row[0]);
                // The lambda reads this row's tag, and each row waits at most 5 seconds.
                AppHarness.waitFor(row[1], () -> shown(home, row[1]) != null, 5000);
                // Only rows with a third entry carry a page, which is compared with the fragment's
                // "arg_key_url" argument.
                if (row.length > 2) {
                    assertEquals(row[2], shown(home, row[1]).getArguments().getString("arg_key_url"));
                }
                // Every screen opens inside the home, so no activity may start. For the issue
                // rows, this also means no reader started.
                assertNull(shadowOf(home).getNextStartedActivity());
                if (PAYWALL.equals(row[1])) { // closed as a user does, so that the next link shows it anew
                    shown(home, PAYWALL).getView().findViewById(R.id.close).performClick();
                    AppHarness.waitFor("the paywall to close", () -> shown(home, PAYWALL) == null, 5000);
                }
            } catch (Throwable t) {
                // Throwable is caught so that assertion errors are recorded with their link too,
                // and the loop goes on to the next row.
                failures.add(row[0] + ": " + t);
            }
        }
        // Comparing with an empty list makes the failure message show every collected failure at
        // once.
        assertEquals(new ArrayList<String>(), failures);
    }

    @Test
    public void actionCommandsRunTheirAction() throws Exception {
        AppHarness.forceTemplates("home7_phone"); // the home with a header feed tab, which openheaderfeed selects
        java.util.Map<String, Object> remote = AppHarness.backend().getRemoteConfig();
        // Server-side billing processing points at the local backend, which requirebillingprocess
        // later relies on.
        remote.put("billing", java.util.Map.of("serverSideProcessing", java.util.Map.of("enabled", true, "processUrl", "http://127.0.0.1:8765/billing/process")));
        final ActivityController<PPNativeHomeActivity> controller;
        final PPNativeHomeActivity home;
        try {
            controller = AppHarness.startHomeController(new Intent(Intent.ACTION_MAIN));
            home = controller.get();
            // An adapter with two pages means the template's header feed tab is present.
            AppHarness.waitFor("the home's feed tab", () -> home.getViewPager().getAdapter() != null && home.getViewPager().getAdapter().getCount() == 2, 20000);
        } finally {
            // The entry is removed once startup is over, and only startup had to see it.
            remote.remove("billing");
        }

        link(controller, "ralsavia://openaccount");
        // openaccount opens the side menu, and openui closes it again.
        assertTrue(ResideMenuView.find(home).isMenuOpened());
        link(controller, "ralsavia://openui");
        assertFalse(ResideMenuView.find(home).isMenuOpened());
        // Each of these commands must also close a menu that openaccount opened.
        for (String back : new String[] {"ralsavia://opennewsstand", "ralsavia://openhomeweb"}) {
            link(controller, "ralsavia://openaccount");
            link(controller, back);
            assertFalse(back, ResideMenuView.find(home).isMenuOpened());
        }

        link(controller, "ralsavia://ratethisapp");
        // The command opens the store's details page for the app's package.
        assertEquals(Uri.parse("market://details?id=com.ralsavia.paperlitsp"), shadowOf(home).getNextStartedActivity().getData());

        link(controller, "ralsavia://opensubscriptions");
        AppHarness.waitFor("the paywall", () -> shown(home, PAYWALL) != null, 5000);
        // dismiss has to close the paywall that opensubscriptions just showed.
        link(controller, "ralsavia://dismiss");
        AppHarness.waitFor("the paywall to close", () -> shown(home, PAYWALL) == null, 5000);

        // once the startup is over (the dismiss closed its modal too), the home shows the header feed of the channel
        link(controller, "ralsavia://openheaderfeed/2");
        // Item 1 is the header feed tab, and the headline shows that channel 2's feed has loaded.
        AppHarness.waitFor("the header feed of channel 2", () -> home.getViewPager().getCurrentItem() == 1
                && AppHarness.visibleTexts(home).contains("Snow chains required on the Colle Alto pass"), 10000);

        com.ralsavia.backend.Store store = AppHarness.backend().getStore();
        link(controller, "ralsavia://redeemcoupon/RALSAVIA-WELCOME");
        AppHarness.waitFor("the coupon's answer from the billing service", () -> ShadowToast.getLatestToast() != null, 10000);
        assertEquals("Coupon redeemed", ShadowToast.getTextOfLatestToast());
        // The backend records each redemption under its code. The expected entry is "A-" followed
        // by the name-based (MD5) UUID of the given bytes, and it must be the only one.
        assertEquals(List.of("A-" + UUID.nameUUIDFromBytes("5f1c2a7b9e3d4068".getBytes())), store.couponRedemptions().get("RALSAVIA-WELCOME"));

        // The login data travels in the link's query.
        link(controller, "ralsavia://ssologin?loginType=sso&username=reader@ralsavia.test&password=harbour-light");
        // A non-empty account list shows that the session exists.
        AppHarness.waitFor("the SSO session", () -> !AppAccountList.isAccountEmpty(AppAccountList.getInstance(home)), 10000);
        link(controller, "ralsavia://ssologout");
        AppHarness.waitFor("the logout", () -> AppAccountList.isAccountEmpty(AppAccountList.getInstance(home)), 10000);

        link(controller, "ralsavia://restorepurchases");
        // The expected text comes from the string resource, so the check follows the resources'
        // locale.
        String restored = home.getString(com.ralsavia.paperlitsp.R.string.sp_restore_completed_message);
        AppHarness.waitFor("the restore's message", () -> AppHarness.visibleTexts(home).contains(restored), 10000);

        // Counting first means only a process added by this link satisfies the wait.
        int processes = store.billingProcesses().size();
        link(controller, "ralsavia://requirebillingprocess");
        AppHarness.waitFor("the server-side billing process", () -> store.billingProcesses().size() > processes, 10000);

        int events = store.analyticsEvents().size();
        link(controller, "ralsavia://updatedpmtoken?dpmToken=tok-1");
        AppHarness.waitFor("the dpm token", () -> store.analyticsEvents().size() > events, 10000);
        // The first event after the earlier count must carry the token from the link.
        assertEquals("tok-1", store.analyticsEvents().get(events).get("dpmToken"));

        try {
            // The command's exception comes out of the looper idling inside link.
            link(controller, "ralsavia://crash");
            fail("the crash command crashes");
        } catch (RuntimeException expected) {
            assertEquals("Crash command launched!", expected.getMessage());
        }
    }

    @Test
    public void unknownCommandIsRefused() {
        ActivityController<PPNativeHomeActivity> controller = home();
        // The number of fragments before the link is the baseline: an unknown command must add
        // none and start no activity.
        int shown = controller.get().getSupportFragmentManager().getFragments().size();
        link(controller, "ralsavia://opennowhere/1");
        AppHarness.settle(300);
        assertEquals(shown, controller.get().getSupportFragmentManager().getFragments().size());
        assertNull(shadowOf(controller.get()).getNextStartedActivity());
    }

    @Test
    public void linkFromOutsideGoesThroughTheSplashToItsScreen() {
        // The link goes through the splash first, which hands it on to the home.
        PPNativeHomeActivity home = AppHarness.startHome(new Intent(Intent.ACTION_VIEW, Uri.parse("ralsavia://opensettings")));
        // The home keeps the outside link as its own intent data.
        assertEquals(Uri.parse("ralsavia://opensettings"), home.getIntent().getData());
        AppHarness.waitFor("the settings", () -> shown(home, "SettingsFragment.TAG") != null, 10000);
    }

    @Test
    public void webLinkWithActionBecomesTheCommandOfItsQueryValues() {
        ActivityController<PPNativeHomeActivity> controller = home();
        PPNativeHomeActivity home = controller.get();

        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.ralsavia.test/share?action=openfeed&channel=1")));
        // At 2.5 seconds the feed must not be shown yet, which shows that the command waits longer
        // than that.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertNull("runs after a delay", shown(home, "FeedFragment.FragmentContainer"));
        AppHarness.waitFor("the feed of channel 1", () -> shown(home, "FeedFragment.FragmentContainer") != null, 10000);

        // The fragment may be null, and the check only requires that a web link without an action
        // leaves it unchanged.
        Fragment web = shown(home, "WebContentLiveFragment.TAG");
        controller.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.ralsavia.test/page.html")));
        AppHarness.settle(4000);
        assertEquals("a web link without an action is no command", web, shown(home, "WebContentLiveFragment.TAG"));
    }

    @Test
    public void trackEventReachesTheEnabledAnalytics() throws Exception {
        java.util.Map<String, Object> remote = AppHarness.backend().getRemoteConfig();
        // Webtrekk tracking is enabled before the home starts, so the app starts with analytics
        // on.
        remote.put("analytics", java.util.Map.of("webtrekk", java.util.Map.of("enabled", true, "trackingClient", "rls")));
        try {
            ActivityController<PPNativeHomeActivity> controller = home();
            com.webtrekk.webtrekksdk.Webtrekk webtrekk = com.webtrekk.webtrekksdk.Webtrekk.getInstance();
            // The count is taken before the link, and requests up to it are skipped, so only
            // events tracked by this link can match.
            int before = webtrekk.getTrackedRequests().size();
            link(controller, "ralsavia://trackevent?eventName=couponBanner&position=top");
            AppHarness.waitFor("the event at Webtrekk", () -> webtrekk.getTrackedRequests().stream().skip(before)
                    .anyMatch(event -> "couponBanner".equals(event.get("ACTION_NAME"))), 10000);
        } finally {
            // The entry is removed even when the wait fails, so later tests see the backend's
            // default config.
            remote.remove("analytics");
        }
    }
}
