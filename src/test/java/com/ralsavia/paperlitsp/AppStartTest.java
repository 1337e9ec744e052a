/*
 * Starts the app through the harness against the local backend, waits for the issue list to hold
 * three rows and for each row's cover to become a fetched bitmap, then checks the rows' names in
 * order and that "Newsstand" is on screen.
 */
package com.ralsavia.paperlitsp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The app's start: the launcher's splash, then the native home with what the backend serves. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /**
     * Runs once for the class, before any test, so every test here talks to the same backend.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    @Test
    public void startsAtTheHomeWithTheServedIssues() {
        PPNativeHomeActivity home = AppHarness.startHome();
        RecyclerView list = home.findViewById(R.id.fragment_issue_list_view);
        // The wait ends only when exactly three row views exist, so a fourth row keeps it waiting
        // until the 20-second timeout.
        AppHarness.waitFor("the newsstand's issues", () -> list.getChildCount() == 3, 20000);
        // each row's cover is the bitmap fetched from the backend, not the layout's one-pixel placeholder
        List<String> issues = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // A name may span several lines, and only the text before the first line break counts:
            // "Ralsavia Weekly 48/2026\nsubtitle" yields "Ralsavia Weekly 48/2026".
            issues.add(((TextView) list.getChildAt(i).findViewById(R.id.issue_list_element_issue_name)).getText().toString().split("\n")[0]);
            ImageView cover = list.getChildAt(i).findViewById(R.id.issue_list_element_cover_image);
            // Each row gets its own wait of up to 10 seconds, and the loop goes on to the next row
            // only once this row's cover is wider than one pixel.
            AppHarness.waitFor("cover " + i, () -> cover.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) cover.getDrawable()).getBitmap().getWidth() > 1, 10000);
        }
        AppHarness.print("home", home);

        // The expected order is newest issue first, so the same three names in another order fail.
        assertEquals(Arrays.asList("Ralsavia Weekly 48/2026", "Ralsavia Weekly 47/2026", "Ralsavia Weekly 46/2026"), issues);
        // The message is the list of visible texts, so a failure shows what the screen held.
        assertTrue(AppHarness.visibleTexts(home).toString(), AppHarness.visibleTexts(home).contains("Newsstand"));
    }
}
