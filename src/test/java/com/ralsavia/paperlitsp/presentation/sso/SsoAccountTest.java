/*
 * Drives the SSO screen end to end against the test backend. Each test calls openSso with its own
 * Android id, which starts the home from the SSO link and waits for the newsstand and a login form
 * with exactly two visible fields. logIn then fills that form and taps the last visible button.
 * Assertions read the screen through shown, which walks visible views only and drops edit fields,
 * and read the Play Store cache through cached. The home and its controller are kept in fields
 * because the restore test sends a later intent to the same activity.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.ralsavia.billing.PlayStore;
import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import java.util.ArrayList;
import java.util.List;

import com.ralsavia.backend.EarlierInstall;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.android.controller.ActivityController;

/** SSO login from the app's SSO link, the profile it then shows, and the logout. */
@RunWith(RobolectricTestRunner.class)
public class SsoAccountTest {

    /**
     * Both fields are set by openSso and replaced in each test.
     */
    private PPNativeHomeActivity home;
    private ActivityController<PPNativeHomeActivity> homeController;

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    @Test
    public void loginShowsTheProfileAndUnlocksTheAccountsPurchases() {
        Fragment sso = openSso("5eed0000acc00001");
        logIn(sso, "reader@ralsavia.test", "harbour-light");
        // The email only counts as shown once the profile is up, because shown skips what was
        // typed into the edit fields.
        AppHarness.waitFor("the profile", () -> shown(sso).contains("reader@ralsavia.test"), 20000);

        assertTrue(shown(sso).toString(), shown(sso).contains("Rita Lettori"));
        // The login is expected to fill the Play Store cache with the account's transaction, so
        // the wait polls cached until this id appears.
        AppHarness.waitFor("the account's transactions", () -> cached().contains("GPA.3301-0101-0001"), 20000);
    }

    @Test
    public void aWrongPasswordIsRefusedWithTheBackendsMessage() {
        Fragment sso = openSso("5eed0000acc00002");
        logIn(sso, "reader@ralsavia.test", "low-tide");
        // Waits for any toast first, then compares its text trimmed of surrounding whitespace.
        AppHarness.waitFor("the refusal", () -> ShadowToast.getLatestToast() != null, 10000);

        assertEquals("Wrong user name or password", ShadowToast.getTextOfLatestToast().trim());
        // After a refusal no account is stored and the form stays up, so the email is absent from
        // the texts that are not edit fields.
        assertTrue(AppAccountList.isAccountEmpty(AppAccountList.getInstance(RuntimeEnvironment.getApplication())));
        assertFalse(shown(sso).contains("reader@ralsavia.test"));
    }

    @Test
    public void profileLogsOut() {
        Fragment sso = openSso("5eed0000acc00003");
        logIn(sso, "guest@ralsavia.test", "no-subscription");
        AppHarness.waitFor("the profile", () -> shown(sso).contains("guest@ralsavia.test"), 20000);

        sso.getView().findViewById(R.id.profile_logout).performClick();
        // The stored accounts are emptied first; the extra second lets the screen catch up before
        // the check that the profile is gone.
        AppHarness.waitFor("the logout", () -> AppAccountList.isAccountEmpty(AppAccountList.getInstance(RuntimeEnvironment.getApplication())), 20000);
        AppHarness.settle(1000);
        assertFalse(shown(sso).contains("guest@ralsavia.test"));
    }

    @Test
    public void restoreBringsBackWhatTheAccountBoughtOnItsOtherDevices() throws Exception {
        Fragment sso = openSso("5eed0000acc00004");
        logIn(sso, "guest@ralsavia.test", "no-subscription");
        AppHarness.waitFor("the profile", () -> shown(sso).contains("guest@ralsavia.test"), 20000);
        // Gives the issue details time to settle so the action button holds its final label; Buy
        // means the guest account owns none of these issues yet.
        AppHarness.settle(3000);
        TextView action = home.findViewById(R.id.fragment_issue_details_issue_action_button);
        assertEquals("Buy", action.getText().toString());

        // three issues, more than one page of the account's transactions
        com.ralsavia.backend.Store store = AppHarness.backend().getStore();
        List<String> bought = new ArrayList<>();
        bought.add(EarlierInstall.accountBought(store, "RS-000102", "it.ralsavia.weekly.2026_48", "GPA.4402-0102-0048"));
        bought.add(EarlierInstall.accountBought(store, "RS-000102", "it.ralsavia.weekly.2026_47", "GPA.4402-0102-0047"));
        bought.add(EarlierInstall.accountBought(store, "RS-000102", "it.ralsavia.motori.2026_12", "GPA.4402-0102-0012"));
        AppHarness.settle(1000);
        // Purchases added at the backend after the login must not reach the cache on their own;
        // only the restore link below should fetch them.
        assertFalse(cached().containsAll(bought));

        // The restore link goes as a new intent to the home that is already running, the same
        // screen whose action button is watched below.
        homeController.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse("ralsavia://restorepurchases")));
        AppHarness.waitFor("the account's transactions", () -> cached().containsAll(bought), 20000);
        // Once all transactions are cached, the shown issue's button has to switch from Buy to
        // Download.
        AppHarness.waitFor("the issue unlocked", () -> "Download".equals(action.getText().toString()), 10000);
    }

    /**
     * Sets the Android id before the home starts, then waits for the newsstand and for the SSO
     * fragment to show two visible edit fields. It settles two seconds before returning the
     * fragment.
     */
    private Fragment openSso(String androidId) {
        PlayStore.deviceId(androidId);
        homeController = AppHarness.startHomeController(new Intent(Intent.ACTION_VIEW, Uri.parse("ralsavia://opensso")));
        home = homeController.get();
        AppHarness.waitFor("the newsstand's issues", () -> AppHarness.visibleTexts(home).contains("Ralsavia Weekly 46/2026"), 20000);
        // The fragment and its view are checked for null first because the fragment can be found
        // before its view has been created.
        AppHarness.waitFor("the login form", () -> sso() != null && sso().getView() != null && inputs(sso().getView()).size() == 2, 20000);
        AppHarness.settle(2000);
        return sso();
    }

    private Fragment sso() {
        return home.getSupportFragmentManager().findFragmentByTag("SSOFragment.FragmentContainer");
    }

    /**
     * Takes the first visible edit field as the email and the second as the password. The submit
     * button is taken to be the last visible button in layout order, the order collect produces.
     */
    private static void logIn(Fragment sso, String email, String password) {
        List<EditText> inputs = inputs(sso.getView());
        inputs.get(0).setText(email);
        inputs.get(1).setText(password);
        List<Button> buttons = new ArrayList<>();
        collect(sso.getView(), Button.class, buttons);
        buttons.get(buttons.size() - 1).performClick();
    }

    /**
     * Returns the store transaction ids in the cache's own order; an empty cache gives an empty
     * list.
     */
    private static List<String> cached() {
        List<String> ids = new ArrayList<>();
        for (PurchasedTransaction t : PlayStore.cache().getTransactions()) {
            ids.add(t.getStoreTransactionId());
        }
        return ids;
    }

    /** What the SSO screen shows, without what the user typed. */
    private static List<String> shown(Fragment sso) {
        // Only visible views are collected, so hidden parts of the screen never count as shown;
        // each text is trimmed.
        List<TextView> views = new ArrayList<>();
        collect(sso.getView(), TextView.class, views);
        List<String> texts = new ArrayList<>();
        for (TextView view : views) {
            if (!(view instanceof EditText)) {
                texts.add(view.getText().toString().trim());
            }
        }
        return texts;
    }

    private static List<EditText> inputs(View root) {
        List<EditText> inputs = new ArrayList<>();
        collect(root, EditText.class, inputs);
        return inputs;
    }

    /**
     * Depth-first walk that returns at any view that is not VISIBLE. Children of an invisible or
     * gone parent are therefore skipped even when they are visible themselves. Matches are added
     * in layout order, parents before their children.
     */
    private static <T extends View> void collect(View view, Class<T> type, List<T> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (type.isInstance(view)) {
            out.add(type.cast(view));
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), type, out);
            }
        }
    }
}
