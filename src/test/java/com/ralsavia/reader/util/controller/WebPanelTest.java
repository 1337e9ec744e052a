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
import com.ralsavia.reader.activity.PPHeaderActivity;
import com.ralsavia.reader.panel.article.WebPanelFragment;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.ReaderHarness;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A header link of a page opens its page as a web panel under the app's toolbar, and back goes back through it. */
@RunWith(RobolectricTestRunner.class)
public class WebPanelTest {

    private static String base;

    @BeforeClass
    public static void backend() throws Exception {
        base = AppHarness.backend().getBaseUrl();
    }

    /**
     * The first WebView AppHarness.find meets in the tree below the view.
     */
    private static WebView webView(View view) {
        return (WebView) AppHarness.find(view, WebView.class::isInstance);
    }

    @Test
    public void headerLinkOpensItsPanelWhichGoesBackThroughThePagesAndCloses() {
        PPPdfReaderActivity reader = ReaderHarness.openFreePdf();
        // The toolbar title must read this page's pptitle value, "About".
        String page = base + "/web/about.html?pptitle=About";
        // the header link of metadata.xml on page 1: page + "#ppbt=header"
        ReaderHarness.tap(reader, 472, 320);
        // The reader only starts the header activity; it is started here from the captured intent.
        Intent started = shadowOf(reader).getNextStartedActivity();
        assertEquals(PPHeaderActivity.class.getName(), started.getComponent().getClassName());

        PPHeaderActivity header = AppHarness.start(PPHeaderActivity.class, started);
        TextView title = header.getSupportActionBar().getCustomView().findViewById(R.id.actionbar_custom_layout_title);
        assertEquals("About", title.getText().toString());
        WebPanelFragment panel = (WebPanelFragment) header.getSupportFragmentManager().findFragmentById(R.id.fullscreen_home_content);
        WebView web = webView(panel.getView());
        // The panel loads the link without its "#ppbt=header" fragment, so base +
        // "/web/about.html?pptitle=About".
        assertEquals(page, shadowOf(web).getLastLoadedUrl());

        // a link on the page is followed (the web engine's history holds both pages); back goes back and the panel stays
        shadowOf(web).pushEntryToHistory(page);
        // With two history entries the web view can go back, so back steps back a page instead of
        // closing the panel.
        shadowOf(web).pushEntryToHistory(base + "/web/privacy.html");
        header.onBackPressed();
        // Exactly one goBack call, and the header activity stays open.
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertFalse(header.isFinishing());
        // back on the first page: the panel closes
        header.onBackPressed();
        assertTrue(header.isFinishing());
    }
}
