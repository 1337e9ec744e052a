/*
 * Robolectric tests drive the app's home, paywall, coupon form and legacy transaction migration
 * against a backend that AppHarness starts before the class runs. PlayStore is given a device id,
 * scripted price answers and purchase completions. Each test sets that device id, then starts home
 * through a deep link or a Buy tap and answers prices. It then polls with AppHarness.waitFor until
 * the backend Store, PlayStore's transaction cache or the started activities show the expected
 * result. The helpers find views by text or type, and match the Store's transaction maps by
 * storeTransactionId. Instance helpers such as coupon() and redeem() read the home field, so a
 * test must start home before it calls them.
 */
package com.ralsavia.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.backend.Store;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.ReaderHarness;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.ralsavia.backend.EarlierInstall;
import com.ralsavia.paperlitsp.drawable.PurchaseSynchronizer;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The paywall, buying an issue through Play Billing, restoring, coupons and the old transactions database. */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    /**
     * Tag under which the paywall dialog fragment is added. Tests look it up in the home's
     * fragment manager, and a non-null result means the paywall is showing.
     */
    private static final String PAYWALL = "com.ralsavia.PaywallDialogFragment.TAG";

    /**
     * Home activity of the current test. It is set by openPaywallOf or by a test's own startHome
     * call, and coupon(), redeem() and the started-activity checks dereference it.
     */
    private PPNativeHomeActivity home;

    /**
     * JUnit runs this once before any test in the class. Tests call AppHarness.backend() again to
     * reach the backend's Store.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    @Test
    public void paywallOffersTheIssueAndTheSubscriptionsWithStorePrices() {
        Fragment paywall = openPaywallOf("Autumn in the vineyards", "5eed0000b0b00001");
        // priceButton matches only once a price has reached the button, so this wait also covers
        // the store's price answer arriving.
        AppHarness.waitFor("the issue's price", () -> priceButton(paywall.getView()) != null, 10000);

        List<String> shown = AppHarness.visibleTexts(paywall.getView());
        assertTrue(shown.toString(), shown.contains("Ralsavia Weekly 47/2026"));
        assertTrue(shown.toString(), shown.contains("Subscriptions"));
        // The expected text is the price that answerPrices gave for the issue's product
        // it.ralsavia.weekly.2026_47.
        assertEquals("2,99 €", priceButton(paywall.getView()).getPrice().getValue());
    }

    @Test
    public void restoreBringsBackWhatTheDeviceBoughtBefore() throws Exception {
        // The earlier install's account is "A-" plus a name-based UUID of these bytes, the same
        // derivation the coupon test checks. That makes the earlier redemption belong to this
        // device.
        String androidId = "5eed0000b0b00004";
        // Whatever EarlierInstall returns is later looked for in cached(), which holds store
        // transaction ids, so it must be the earlier transaction's id.
        String earlier = EarlierInstall.redeemedCoupon(AppHarness.backend().getStore(), "RALSAVIA-WELCOME",
                "A-" + UUID.nameUUIDFromBytes(androidId.getBytes()));
        // The device id is set before home starts, so the restore runs as this device.
        PlayStore.deviceId(androidId);
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ralsavia://restorepurchases"));
        home = AppHarness.startHome(link);

        // The test passes once PlayStore's transaction cache holds the earlier install's
        // transaction id.
        AppHarness.waitFor("the restored transaction", () -> cached().contains(earlier), 20000);
    }

    @Test
    public void theOldTransactionsDatabaseMovesIntoTheFileStore() {
        Context app = RuntimeEnvironment.getApplication();
        File legacy = app.getDatabasePath("transactions.db");
        // Removes a database left from an earlier run, because the CREATE TABLE below has no IF
        // NOT EXISTS and would fail on an existing table.
        legacy.delete();
        // The databases directory may not exist yet in a fresh application, and
        // openOrCreateDatabase needs it in order to create the file.
        legacy.getParentFile().mkdirs();
        SQLiteDatabase db = SQLiteDatabase.openOrCreateDatabase(legacy, null);
        // Old schema; the composite primary key allows one row per store transaction id and store
        // type.
        db.execSQL("CREATE TABLE transactions (storeTransactionId STRING NOT NULL, storeType STRING NOT NULL, transactionId STRING,"
                + " transactionType STRING, date STRING NOT NULL, durationInDays INT default 0, publications STRING NOT NULL,"
                + " backwardDurationInDays INT default 0, productId INT, type STRING NOT NULL, storeProductId STRING NOT NULL,"
                + " PRIMARY KEY (storeTransactionId, storeType))");
        // A single yearly subscription row; the migration must carry over its transaction id, its
        // type and its publication.
        db.execSQL("INSERT INTO transactions VALUES ('GPA.0000-1111-2222-33333', 'googleplay', 't-1', 'purchase', '2026-11-01 10:00:00',"
                + " 365, 'ralsavia-weekly', 90, 3, 'subscription', 'it.ralsavia.weekly.sub.year')");
        db.setVersion(4);
        db.close();

        // The assertions below read the file store with no wait, so the test relies on the
        // synchronization finishing before this call returns.
        new PurchaseSynchronizer().synchronizePurchases();

        List<String> moved = new ArrayList<>();
        // Each moved transaction becomes "id type publications". Publications prints as a list, so
        // the single row yields "[GPA.0000-1111-2222-33333 subscription [ralsavia-weekly]]".
        for (PurchasedTransaction t : FileTransactionStore.getInstance(app).loadTransactions()) {
            moved.add(t.getStoreTransactionId() + " " + t.getProduct().getType() + " " + t.getProduct().getPublications());
        }
        assertEquals("[GPA.0000-1111-2222-33333 subscription [ralsavia-weekly]]", moved.toString());
        // The old file is reopened read-only. The table must still exist but be empty; a dropped
        // table would make queryNumEntries throw.
        SQLiteDatabase after = SQLiteDatabase.openDatabase(legacy.getPath(), null, SQLiteDatabase.OPEN_READONLY);
        assertEquals(0, android.database.DatabaseUtils.queryNumEntries(after, "transactions"));
        after.close();
    }

    @Test
    public void buyingAnIssueRegistersItAndUnlocksIt() throws Exception {
        Fragment paywall = openPaywallOf("Autumn in the vineyards", "5eed0000b0b00002");
        AppHarness.waitFor("the issue's price", () -> priceButton(paywall.getView()) != null, 10000);
        // The click starts the billing flow; nothing is bought until completesPurchase below.
        priceButton(paywall.getView()).performClick();
        AppHarness.settle(500);
        // Before payment no activity has been started from home, so the click alone unlocks
        // nothing.
        assertNull("unpaid, the issue opens no reader", org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity());
        // Completes the pending purchase of the issue's product with this order id.
        PlayStore.completesPurchase("it.ralsavia.weekly.2026_47", "GPA.1111-2222-3333-00048");

        Store store = AppHarness.backend().getStore();
        // The test waits for both the backend registration and the local cache, one after the
        // other, and then the registered record's reason must be "purchase".
        AppHarness.waitFor("the registration", () -> registered(store, "GPA.1111-2222-3333-00048") != null, 20000);
        AppHarness.waitFor("the transaction cache", () -> cached().contains("GPA.1111-2222-3333-00048"), 20000);
        assertEquals("purchase", registered(store, "GPA.1111-2222-3333-00048").get("reason"));
        // peek leaves the intent queued, so getNextStartedActivity below still returns it. A
        // started Folio reader is what shows that the issue was unlocked.
        AppHarness.waitFor("the reader", () -> org.robolectric.Shadows.shadowOf(home).peekNextStartedActivity() != null, 20000);
        assertEquals("com.ralsavia.folioreader.PPFolioReaderActivity",
                org.robolectric.Shadows.shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void openingAConsumableIssueRecordsItsConsumption() throws Exception {
        PlayStore.deviceId("5eed0000b0b00005");
        // This deep link shows the paywall under the PAYWALL tag with no Buy tap.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ralsavia://opensubscriptions"));
        home = AppHarness.startHome(link);
        AppHarness.waitFor("the newsstand's issues", () -> AppHarness.visibleTexts(home).contains("Autumn in the vineyards"), 20000);
        // Prices are answered once the issues show, as openPaywallOf also does.
        answerPrices();
        AppHarness.waitFor("the subscriptions", () -> home.getSupportFragmentManager().findFragmentByTag(PAYWALL) != null, 10000);
        Fragment paywall = home.getSupportFragmentManager().findFragmentByTag(PAYWALL);
        // The pack's offer is found by its text. clickableIn then climbs to the nearest clickable
        // view, because the text itself may not be clickable.
        AppHarness.waitFor("the offers", () -> clickableIn(paywall.getView(), "Three issues of your choice") != null, 10000);
        clickableIn(paywall.getView(), "Three issues of your choice").performClick();
        AppHarness.settle(500);
        PlayStore.completesPurchase("it.ralsavia.pack3", "GPA.1111-2222-3333-00003");
        Store store = AppHarness.backend().getStore();
        AppHarness.waitFor("the registration", () -> registered(store, "GPA.1111-2222-3333-00003") != null, 20000);
        // Gives the app time after the registration before the issue's action button is tapped.
        AppHarness.settle(3000);

        // the newsstand's featured issue, 48/2026, opened with one of the pack's three issues
        home.findViewById(com.ralsavia.paperlitsp.R.id.fragment_issue_details_issue_action_button).performClick();
        // One tap must add exactly one entry to the order's consumptions.issues list.
        AppHarness.waitFor("the consumption", () -> !consumed(store, "GPA.1111-2222-3333-00003").isEmpty(), 20000);
        assertEquals(1, consumed(store, "GPA.1111-2222-3333-00003").size());
        // The consumption opens the PDF reader, and that same intent starts the reader below.
        Intent open = org.robolectric.Shadows.shadowOf(home).getNextStartedActivity();
        assertEquals("com.ralsavia.reader.pdf.PPPdfReaderActivity", open.getComponent().getClassName());

        // its PDF reader's toolbar has each tool, contents too (the issue has a table of contents), which lists its entries
        PPPdfReaderActivity reader = AppHarness.start(PPPdfReaderActivity.class, open);
        // The wait needs all three pages loaded and the download panel gone before the toolbar is
        // read.
        AppHarness.waitFor("the issue's pages", () -> reader.getPageCount() == 3 && !reader.getReaderNavigator().isDownloadPanelVisible(), 30000);
        assertEquals(Arrays.asList("Thumbnails", "Contents", "Edit", "Search", "Bookmarks", "Share"), ReaderHarness.toolbarItems(reader));
        ReaderHarness.tapToolbarItem(reader, "Contents");
        Fragment toc = reader.getSupportFragmentManager().findFragmentByTag("PPNativeHomeActivity.tocFragment");
        RecyclerView entries = toc.getView().findViewById(com.ralsavia.paperlitsp.R.id.sp_toc_list);
        // The adapter is filled later, and three rows match the issue's table of contents.
        AppHarness.waitFor("the issue's contents", () -> entries.getAdapter().getItemCount() == 3, 10000);
    }

    /**
     * Reads consumptions.issues from the registered record. If the order is not registered,
     * registered returns null and this throws, which is why callers wait for the registration
     * first.
     */
    @SuppressWarnings("unchecked")
    private static List<Object> consumed(Store store, String orderId) {
        Map<String, Object> consumptions = (Map<String, Object>) registered(store, orderId).get("consumptions");
        return (List<Object>) consumptions.get("issues");
    }

    /** The first clickable view of the nearest part of the screen that holds the text. */
    private static View clickableIn(View root, String text) {
        View found = AppHarness.findText(root, text);
        // Climbs from the text's view through each parent and searches that ancestor's whole
        // subtree, so the clickable closest to the text wins. If the text is not found, found is
        // null, the loop never runs and the result is null.
        for (View part = found; part != null; part = part.getParent() instanceof View ? (View) part.getParent() : null) {
            View clickable = firstClickable(part);
            if (clickable != null) {
                return clickable;
            }
        }
        return null;
    }

    /**
     * Depth-first in child order, skipping any view that is not VISIBLE along with its subtree.
     * Only views that are not ViewGroups and have click listeners count, so a clickable card
     * container is passed over in favour of a clickable child inside it.
     */
    private static View firstClickable(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view.hasOnClickListeners() && !(view instanceof ViewGroup)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = firstClickable(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void aValidCouponIsRedeemedAndAnExpiredOneRefused() throws Exception {
        PlayStore.deviceId("5eed0000b0b00003");
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("ralsavia://openredeemcoupon"));
        home = AppHarness.startHome(link);
        // The coupon form has its view only after the fragment is created, and redeem() reads that
        // view.
        AppHarness.waitFor("the coupon form", () -> coupon() != null && coupon().getView() != null, 20000);
        AppHarness.print("coupon", home);
        Store store = AppHarness.backend().getStore();

        // An expired code is refused: the form stays open and the store records no redemption for
        // it. Since a refusal leaves nothing to wait for, the test settles for a fixed three
        // seconds.
        redeem("MOTORI-2025");
        AppHarness.settle(3000);
        assertNotNull(coupon());
        assertFalse(store.couponRedemptions().toString(), store.couponRedemptions().containsKey("MOTORI-2025"));

        // A valid code closes the form, and the store records this device's account under the
        // code.
        redeem("RALSAVIA-WELCOME");
        AppHarness.waitFor("the coupon form to close", () -> coupon() == null, 20000);
        String device = "A-" + UUID.nameUUIDFromBytes("5eed0000b0b00003".getBytes());
        assertTrue(store.couponRedemptions().toString(), store.couponRedemptions().get("RALSAVIA-WELCOME").contains(device));
    }

    /**
     * Types the code and taps redeem. The coupon form must be showing, or coupon() returns null
     * and this throws.
     */
    private void redeem(String code) {
        View form = coupon().getView();
        ((EditText) form.findViewById(com.ralsavia.paperlitsp.R.id.sp_coupon_code)).setText(code);
        form.findViewById(com.ralsavia.paperlitsp.R.id.sp_coupon_redeem).performClick();
    }

    private Fragment coupon() {
        // Returns null once the form is gone, which the coupon test takes as its closed signal.
        return home.getSupportFragmentManager().findFragmentByTag("SSOCouponFragment.Fragment");
    }

    /** Starts the app and taps the Buy button of an issue on the home, as a reader does. */
    private Fragment openPaywallOf(String issue, String androidId) {
        PlayStore.deviceId(androidId);
        home = AppHarness.startHome();
        AppHarness.waitFor("the newsstand's issues", () -> AppHarness.visibleTexts(home).contains(issue), 20000);
        answerPrices();
        // Searches the whole window for the issue's title.
        View title = AppHarness.findText(home.getWindow().getDecorView(), issue);
        View buy = null;
        // Climbs from the title through its parents until a subtree holds "Buy", so this issue's
        // card is found before any other card's. If no ancestor holds it, buy stays null and the
        // click below throws.
        for (View card = title; buy == null && card.getParent() instanceof View; card = (View) card.getParent()) {
            buy = AppHarness.findText(card, "Buy");
        }
        buy.performClick();
        // The test waits for both the fragment and its view, because callers read the view at
        // once.
        AppHarness.waitFor("the paywall", () -> home.getSupportFragmentManager().findFragmentByTag(PAYWALL) != null
                && home.getSupportFragmentManager().findFragmentByTag(PAYWALL).getView() != null, 10000);
        Fragment paywall = home.getSupportFragmentManager().findFragmentByTag(PAYWALL);
        return paywall;
    }

    /**
     * Scripted prices for the four products the paywall may offer. Both flows call this once the
     * issues show and before the paywall's prices are read.
     */
    private static void answerPrices() {
        PlayStore.answersPrice("it.ralsavia.weekly.2026_47", "EUR", "2,99 €");
        PlayStore.answersPrice("it.ralsavia.weekly.sub.year", "EUR", "49,99 €");
        PlayStore.answersPrice("it.ralsavia.digital.30d", "EUR", "9,99 €");
        PlayStore.answersPrice("it.ralsavia.pack3", "EUR", "6,99 €");
    }

    /**
     * Linear scan of the Store's transaction maps. It returns the first map with this
     * storeTransactionId, or null while the order is unregistered, which is the state waitFor
     * polls on.
     */
    private static Map<String, Object> registered(Store store, String orderId) {
        for (Map<String, Object> t : store.transactions()) {
            if (orderId.equals(t.get("storeTransactionId"))) {
                return t;
            }
        }
        return null;
    }

    /**
     * Builds a new list of the cached store transaction ids on each call, so every poll sees the
     * current cache.
     */
    private static List<String> cached() {
        List<String> ids = new ArrayList<>();
        for (PurchasedTransaction t : PlayStore.cache().getTransactions()) {
            ids.add(t.getStoreTransactionId());
        }
        return ids;
    }


    /** The paywall's buy button, once the store's price has reached it. */
    private static ProductPriceTextView priceButton(View view) {
        // Counts only shown buttons that already hold a price; it returns null until both are
        // true.
        return (ProductPriceTextView) AppHarness.find(view, v -> v instanceof ProductPriceTextView && v.isShown() && ((ProductPriceTextView) v).getPrice() != null);
    }
}
