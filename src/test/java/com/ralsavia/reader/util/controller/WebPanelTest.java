package com.ralsavia.reader.util.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.panel.article.WebPanelFragment;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A header link opens its page as a web panel under the app's toolbar, and back goes back through it. */
@RunWith(RobolectricTestRunner.class)
public class WebPanelTest {

    private static String base;

    @BeforeClass
    public static void backend() throws Exception {
        base = AppHarness.backend().getBaseUrl();
    }

    private static WebView webView(View view) {
        return (WebView) AppHarness.find(view, WebView.class::isInstance);
    }

    @Test
    public void headerLinkOpensItsPanelWhichGoesBackThroughThePagesAndCloses() {
        PPNativeHomeActivity home = AppHarness.startHome();
        String page = base + "/web/about.html?pptitle=About";
        PPApplication.openUrl(home, page + "#ppbt=header");
        AppHarness.settle(300);
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(PPHeaderActivity.class.getName(), started.getComponent().getClassName());

        PPHeaderActivity header = AppHarness.start(PPHeaderActivity.class, started);
        TextView title = header.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_custom_layout_title);
        assertEquals("About", title.getText().toString());
        WebPanelFragment panel = (WebPanelFragment) header.getSupportFragmentManager().findFragmentById(R.id.fullscreen_home_content);
        WebView web = webView(panel.getView());
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // a link on the page is followed (the web engine's history holds both pages); back goes back and the panel stays
        shadowOf(web).pushEntryToHistory(page);
        shadowOf(web).pushEntryToHistory(base + "/web/privacy.html");
        header.onBackPressed();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(header.isFinishing());
        // back on the first page: the panel closes
        header.onBackPressed();
        assertTrue(header.isFinishing());
    }
}
