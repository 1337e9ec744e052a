package com.ralsavia.paperlitcore.configuration;

import static org.junit.Assert.assertEquals;

import android.view.Menu;
import android.widget.TextView;

import androidx.appcompat.view.menu.ActionMenuItem;

import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.liveconfig.LiveConfigBinderTest;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import java.util.Map;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Theming: the theme colours of the settings restyle the views that show the app's theme colours. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = LiveConfigBinderTest.LiveConfigService.class)
public class ThemeResourceResolverTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    @Test
    public void theSettingsTintRestylesTheIssueRowsAndTheArchivePanel() {
        PPNativeHomeActivity home = LiveConfigBinderTest.startWithLiveConfig(Map.of(
                "ui", Map.of("primary-tint-color-1", "#0A7B3E", "secondary-tint-color-1", "#7B0A3E"),
                "strings", Map.of("en", Map.of("help-us-label", "Help us")),
                "newsstand", Map.of("newsstand-title", "Edicola")));

        // an issue row's name shows the theme's primary tint: its colour is found by the colour resource it shows
        AppHarness.waitFor("the newsstand's issues", () -> AppHarness.visibleTexts(home).contains("Ralsavia Weekly 48/2026"), 20000);
        TextView rowName = home.findViewById(R.id.issue_list_element_issue_name);
        assertEquals("Ralsavia Weekly 48/2026", rowName.getText().toString());
        assertEquals(0xFF0A7B3E, rowName.getCurrentTextColor());

        // the archive panel's style names its tint by colour resource, which the theme map turns into the settings key
        home.onMenuItemClick(new ActionMenuItem(home, Menu.NONE, R.id.native_home_activity_menu_archive_on_top, Menu.NONE, Menu.NONE, ""));
        TextView[] noIssue = new TextView[1];
        AppHarness.waitFor("the archive panel", () -> (noIssue[0] = home.findViewById(R.id.tv_archivepanel_no_issue)) != null, 5000);
        assertEquals(0xFF0A7B3E, noIssue[0].getCurrentTextColor());
    }
}
