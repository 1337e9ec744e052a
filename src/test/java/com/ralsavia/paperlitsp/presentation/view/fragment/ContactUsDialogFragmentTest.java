/*
 * Opens Contact us from the side menu and fills every field but the subject, then checks the toast
 * that names the missing field. After filling the subject it sends again. The backend's contact
 * messages are counted before sending, so the new message is found at that index whatever earlier
 * tests stored.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import com.ralsavia.backend.Store;
import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Contact us, opened from the side menu: the form is checked, then sent to the support endpoint. */
@RunWith(RobolectricTestRunner.class)
public class ContactUsDialogFragmentTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    @Test
    public void formIsCheckedThenSent() throws Exception {
        PPNativeHomeActivity home = AppHarness.startHome();
        AppHarness.tapSideMenuItem(home, "Contact us");
        View form = AppHarness.waitForScreen(home, "PPNativeHomeActivity.contactUsFragment").getView();

        ((EditText) form.findViewById(R.id.fragment_contact_us_et_name)).setText("Rita Lettori");
        ((EditText) form.findViewById(R.id.fragment_contact_us_et_email)).setText("reader@ralsavia.test");
        ((EditText) form.findViewById(R.id.fragment_contact_us_et_body)).setText("The issue 48 does not open.");
        ((CheckBox) form.findViewById(R.id.privacy_policy_checkbox)).setChecked(true);
        Store store = AppHarness.backend().getStore();
        int sent = store.contactMessages().size();

        form.findViewById(2131296698).performClick();
        // The toast lists the missing fields after a header line; here only the subject is
        // missing.
        assertEquals("Fields required \nSubject", ShadowToast.getTextOfLatestToast());

        ((EditText) form.findViewById(R.id.fragment_contact_us_et_subject)).setText("Reading");
        AppHarness.settle(600); // the send button takes one click per debounce period
        // The same view is clicked again now that the form is complete.
        form.findViewById(2131296698).performClick();
        AppHarness.waitFor("the message at the backend", () -> store.contactMessages().size() > sent, 10000);
        // The count taken before sending is the index of the first message this test added.
        Map<String, Object> message = store.contactMessages().get(sent);
        assertEquals("reader@ralsavia.test", message.get("from"));
        assertEquals("The issue 48 does not open.", message.get("body"));
        // Waited for on its own, since the toast may appear only after the message reaches the
        // backend.
        AppHarness.waitFor("the confirmation", () -> "Message Sent".equals(ShadowToast.getTextOfLatestToast()), 5000);
    }
}
