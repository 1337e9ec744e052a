package com.ralsavia.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.widget.GridView;

import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.CurrentPagePersistenceHelper;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A READ link to the free PDF issue: the navigator picks the PDF reader by the issue's layout, and
 * the reader loads the issue from the backend, pages through it and opens a page from its
 * thumbnails.
 */
@RunWith(RobolectricTestRunner.class)
public class PdfReaderTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    @Test
    public void readLinkOpensTheFreeIssueInThePdfReaderWhichPagesThroughItKeepingTheLastPage() {
        Intent intent = ReaderHarness.nextActivity(ReaderHarness.homeFromLink(ReaderHarness.FREE_PDF));
        assertEquals(PPPdfReaderActivity.class.getName(), intent.getComponent().getClassName());
        IssueModel issue = intent.getParcelableExtra("paperlitsp.issuemodel");
        assertEquals("ralsavia-motori", issue.getPublication());
        assertEquals("2026-11", issue.getId());

        PPPdfReaderActivity reader = AppHarness.start(PPPdfReaderActivity.class, intent);
        ReaderHarness.waitForPages(reader);
        PPReaderView pages = reader.findViewById(R.id.reader_view);
        assertEquals(2, reader.getPageCount());
        assertEquals(1, reader.getCurrentPageNumber());
        assertTrue(reader.getAnalytics().hasOpenDocument());

        PageView first = (PageView) pages.getChildAt(0);
        AppHarness.waitFor("page 1 to be drawn", () -> draw(first).isPageRendered(), 10000);

        ReaderHarness.swipe(pages, true);
        assertEquals(2, reader.getCurrentPageNumber());
        assertEquals(2, new CurrentPagePersistenceHelper().getSavedPageNumber("2026-11", "ralsavia-motori"));

        ReaderHarness.swipe(pages, false);
        assertEquals(1, reader.getCurrentPageNumber());

        // The toolbar's thumbnails link opens the page grid (a header cell, then one cell a page).
        PPApplication.openUrl(reader, "ralsavia://thumbnails");
        ReaderHarness.animate(30);
        GridView grid = reader.findViewById(R.id.reader_thumbnails_grid);
        assertTrue(grid.isShown());
        assertEquals(3, grid.getAdapter().getCount());
        grid.performItemClick(null, 2, 2);
        ReaderHarness.animate(60);
        assertEquals(2, reader.getCurrentPageNumber());
    }

    private static PageView draw(PageView page) {
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        return page;
    }
}
