package com.ralsavia.readers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.billing.PlayStore;
import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;

import org.robolectric.android.controller.ActivityController;

/**
 * Opens a served issue from the home's issue list as a user does, and returns the reader's intent.
 * The home is then closed: it stays out of the way of the reader's download (its archive list is
 * the library's part).
 */
public final class OpenIssue {

    /**
     * Numbers the purchases so each one gets its own device id and order id.
     */
    private static int purchases;

    private OpenIssue() {
    }

    /** A tap on the action button (Download, Read) of the issue's row. */
    public static Intent tap(String title) {
        ActivityController<PPNativeHomeActivity> home = home(title);
        button(home.get(), title, R.id.issue_list_action_button).performClick();
        return reader(home);
    }

    /**
     * An issue for sale: Buy on its row, the store's price on the paywall, the store completes the
     * purchase; then a tap on the row's button, which now reads Download.
     */
    public static Intent bought(String title, String storeProductId) {
        // The first purchase uses "b0b0" + 1 + "0000b0b0", so "b0b010000b0b0"; each later one
        // differs by its counter.
        PlayStore.deviceId("b0b0" + (++purchases) + "0000b0b0");
        ActivityController<PPNativeHomeActivity> home = home(title);
        PPNativeHomeActivity activity = home.get();
        // The price is answered before Buy is tapped, so the paywall has a price to show.
        PlayStore.answersPrice(storeProductId, "EUR", "2,99 €");
        button(activity, title, R.id.issue_list_action_button).performClick();
        View[] price = new View[1];
        // Waits until a price view is shown and holds a price; that view is kept in price[0] and
        // clicked next.
        AppHarness.waitFor("the paywall's price", () -> {
            Fragment paywall = activity.getSupportFragmentManager().findFragmentByTag("com.ralsavia.PaywallDialogFragment.TAG");
            return paywall != null && paywall.getView() != null && (price[0] = AppHarness.find(paywall.getView(),
                    v -> v instanceof ProductPriceTextView && v.isShown() && ((ProductPriceTextView) v).getPrice() != null)) != null;
        }, 10000);
        price[0].performClick();
        // The order id ends with the same counter, so the first is "GPA.4700-0000-0000-1".
        PlayStore.completesPurchase(storeProductId, "GPA.4700-0000-0000-" + purchases);
        // The purchase itself starts a reader; taking that intent here means the one returned
        // comes from the Download tap.
        AppHarness.waitFor("the reader the purchase opens", () -> shadowOf(activity).getNextStartedActivity() != null, 20000);
        // The row's button must read Download before it is tapped; contentEquals compares it as a
        // CharSequence.
        AppHarness.waitFor("the row's Download", () -> "Download".contentEquals(
                ((TextView) button(activity, title, R.id.issue_list_action_button)).getText()), 10000);
        button(activity, title, R.id.issue_list_action_button).performClick();
        return reader(home);
    }

    /** The publication chosen in the home's publication list, then a tap on the Preview of the issue's row. */
    public static Intent preview(String publication, String title) {
        // Waits for the publication's row, not the issue's, which shows only after the publication
        // is chosen.
        ActivityController<PPNativeHomeActivity> home = home(publication);
        rowOf(home.get(), publication).performClick();
        AppHarness.waitFor("the publication's issues", () -> AppHarness.findText(home.get(), title) != null, 20000);
        button(home.get(), title, R.id.issue_list_element_preview).performClick();
        return reader(home);
    }

    /** The home, started from the launcher, once it shows the text. */
    private static ActivityController<PPNativeHomeActivity> home(String shown) {
        // Launched as from the device's launcher, with ACTION_MAIN and CATEGORY_LAUNCHER.
        ActivityController<PPNativeHomeActivity> controller = AppHarness.startHomeController(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER));
        AppHarness.waitFor(shown, () -> AppHarness.visibleTexts(controller.get()).contains(shown), 20000);
        return controller;
    }

    private static Intent reader(ActivityController<PPNativeHomeActivity> home) {
        // Peek leaves the intent in place, so the next line takes that same intent.
        AppHarness.waitFor("the reader to start", () -> shadowOf(home.get()).peekNextStartedActivity() != null, 10000);
        Intent reader = shadowOf(home.get()).getNextStartedActivity();
        // The home is paused, stopped and destroyed before the reader is returned, so it can't
        // interfere with the download.
        home.pause().stop().destroy();
        return reader;
    }

    /** The button of the issue's row, as a user sees it (null without a size). */
    private static View button(PPNativeHomeActivity home, String title, int id) {
        return AppHarness.find(rowOf(home, title), v -> v.getId() == id);
    }

    /** The list row (an issue's, a publication's) that shows the text. */
    private static View rowOf(PPNativeHomeActivity home, String text) {
        // A row is a direct child of a RecyclerView containing the text; the first one found is
        // used.
        return AppHarness.find(home.getWindow().getDecorView(), v -> v.getParent() instanceof RecyclerView && AppHarness.findText(v, text) != null);
    }
}
