package com.ralsavia.reader.pdf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.SeekBar;

import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.CurrentPagePersistenceHelper;

import java.util.Arrays;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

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
        // The intent is checked before the reader starts, to show that the navigator chose the PDF
        // reader by itself.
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
        assertTrue(reader.getPageRenderer().hasOpenDocument());

        PageView first = (PageView) pages.getChildAt(0);
        // Rendering is asynchronous, so each poll draws the page again until it reports that it is
        // rendered.
        AppHarness.waitFor("page 1 to be drawn", () -> draw(first).isPageRendered(), 10000);

        ReaderHarness.swipe(pages, true);
        assertEquals(2, reader.getCurrentPageNumber());
        // The swipe alone saves the page, keyed by issue id and then publication.
        assertEquals(2, new CurrentPagePersistenceHelper().getSavedPageNumber("2026-11", "ralsavia-motori"));

        ReaderHarness.swipe(pages, false);
        assertEquals(1, reader.getCurrentPageNumber());

        // The toolbar has the reader's tools, without contents (the issue has no table of contents);
        // its thumbnails item opens the page grid (a header cell, then one cell a page).
        assertEquals(Arrays.asList("Thumbnails", "Edit", "Search", "Bookmarks", "Share"), ReaderHarness.toolbarItems(reader));
        ReaderHarness.tapToolbarItem(reader, "Thumbnails");
        GridView grid = reader.findViewById(R.id.reader_thumbnails_grid);
        assertTrue(grid.isShown());
        // One header cell plus the two pages: 1 + 2 = 3.
        assertEquals(3, grid.getAdapter().getCount());
        // Position 2 is page 2, because the header holds position 0.
        grid.performItemClick(null, 2, 2);
        // 60 frames, so the scroll to the page can finish.
        ReaderHarness.animate(60);
        assertEquals(2, reader.getCurrentPageNumber());

        // its share item hands the issue to the system's share sheet
        ReaderHarness.tapToolbarItem(reader, "Share");
        Intent share = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        assertEquals(Intent.ACTION_SEND, ((Intent) share.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    @Config(shadows = ShadowFileImageDecoder.class) // the toc shows each page's thumbnail from its file
    public void tocEntryAndScrubberMoveToTheirPage() {
        PPPdfReaderActivity reader = ReaderHarness.openFreePdf();
        assertEquals(1, reader.getCurrentPageNumber());

        // The free issue has no table of contents, so its toolbar has no contents item (48/2026's has,
        // see PurchaseTest): its page list opens from the contents link of its pages; one entry a page.
        ReaderHarness.tap(reader, 545, 80);
        ListView toc = reader.findViewById(R.id.reader_toc);
        assertTrue(toc.isShown());
        assertEquals(2, toc.getAdapter().getCount());
        // The list has no header: position 1 is the second entry, page 2.
        toc.performItemClick(null, 1, 1);
        ReaderHarness.animate(60);
        assertEquals(2, reader.getCurrentPageNumber());
        assertTrue(!toc.isShown());

        // Opening and closing the toc shows the scrubber at the current page; dragging it to the start moves there.
        ReaderHarness.tap(reader, 545, 80);
        // drawFrames, not animate, because showing and hiding the list is a view animation that
        // only runs as the window is drawn.
        ReaderHarness.drawFrames(reader, 5);
        assertTrue(toc.isShown());
        ReaderHarness.tap(reader, 545, 80);
        ReaderHarness.drawFrames(reader, 30);
        assertTrue(!toc.isShown());
        SeekBar scrubber = reader.findViewById(R.id.reader_scrubber_seekbar);
        assertTrue(scrubber.isShown());
        // The scrubber counts from 0: progress 1 is page 2, and progress 0 is page 1.
        assertEquals(1, scrubber.getProgress());
        float y = scrubber.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        // Pressed at 90% of the width and dragged to x = 0, so the scrubber ends at its start.
        scrubber.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, scrubber.getWidth() * 0.9f, y, 0));
        scrubber.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, 0, y, 0));
        scrubber.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, 0, y, 0));
        assertEquals(0, scrubber.getProgress());
        ReaderHarness.animate(100); // the scrubber waits half a second (on a timer) before it moves
        assertEquals(1, reader.getCurrentPageNumber());
    }

    /**
     * Draws into a throwaway bitmap of the page's size; a page with zero width or height makes
     * createBitmap throw.
     */
    private static PageView draw(PageView page) {
        page.draw(new Canvas(Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888)));
        return page;
    }
}
