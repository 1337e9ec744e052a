package com.ralsavia.reader.pdf;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;

import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Opens issues as a user does from a link (through the splash and the home) and follows the
 * intent the app starts into the reader.
 */
public final class ReaderHarness {

    /** The free PDF issue of the backend stand-in (2001): two pages with text. */
    public static final String FREE_PDF = "ralsavia://READ/ralsavia-motori/2026-11/0";

    private ReaderHarness() {
    }

    /** Starts the app from a link, as a browser or a notification does, up to the home it opens. */
    public static ActivityController<PPNativeHomeActivity> homeFromLink(String link) {
        return AppHarness.startHomeController(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
    }

    /**
     * Waits for the home to start its next activity, then pauses and stops the home as the system
     * does when that activity comes to the front.
     */
    public static Intent nextActivity(ActivityController<PPNativeHomeActivity> home) {
        Intent[] next = new Intent[1];
        // getNextStartedActivity takes the intent off Robolectric's queue, so it is kept in the
        // array on the poll that finds it.
        AppHarness.waitFor("the home to start the next activity", () -> (next[0] = shadowOf(home.get()).getNextStartedActivity()) != null, 30000);
        home.pause().stop();
        return next[0];
    }

    /** Opens the free PDF issue from its link, through the splash and the home, and waits for its first page. */
    public static PPPdfReaderActivity openFreePdf() {
        PPPdfReaderActivity reader = AppHarness.start(PPPdfReaderActivity.class, nextActivity(homeFromLink(FREE_PDF)));
        waitForPages(reader);
        return reader;
    }

    public static void waitForPages(PPPdfReaderActivity reader) {
        PPReaderView pages = reader.findViewById(R.id.reader_view);
        // Ready once the view holds 2 pages, has a page number, and no longer shows the download
        // panel.
        AppHarness.waitFor("the reader to show the issue's pages",
                () -> pages.getChildCount() == 2 && pages.getPageNumber() > 0 && !reader.getReaderNavigator().isDownloadPanelVisible(), 30000);
    }

    /** The titles of the items of a reader's toolbar (its options menu), in order. */
    public static List<String> toolbarItems(Activity reader) {
        Menu menu = ((Toolbar) reader.findViewById(R.id.toolbar)).getMenu();
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < menu.size(); i++) {
            titles.add(String.valueOf(menu.getItem(i).getTitle()));
        }
        return titles;
    }

    /** Taps the item of a reader's toolbar that has the title, as a user does, and lets its panel open. */
    public static void tapToolbarItem(Activity reader, String title) {
        Menu menu = ((Toolbar) reader.findViewById(R.id.toolbar)).getMenu();
        // With duplicate titles, the first item is tapped.
        int index = toolbarItems(reader).indexOf(title);
        if (index < 0) {
            throw new AssertionError("no toolbar item " + title + " in " + toolbarItems(reader));
        }
        menu.performIdentifierAction(menu.getItem(index).getItemId(), 0);
        animate(30);
    }

    /** Taps the page shown at a point in PDF points from its bottom left, as metadata.xml places its links. */
    public static void tap(PPPdfReaderActivity reader, float x, float y) {
        PPReaderView pages = reader.findViewById(R.id.reader_view);
        RectF page = pages.getPageBounds(reader.getCurrentPageNumber());
        // 595 x 842 PDF points; only the width sets the scale. For a page 1190 px wide the scale
        // is 2, and (297, 585) lands at left + 594, top + 514.
        float scale = page.width() / 595f;
        float atX = page.left + x * scale;
        // PDF points count up from the bottom edge, while touch coordinates count down from the
        // top.
        float atY = page.top + (842 - y) * scale;
        long down = SystemClock.uptimeMillis();
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, atX, atY, 0));
        // 50 ms from down to up is well below Android's long-press timeout, so it counts as a tap.
        pages.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, atX, atY, 0));
        animate(40);
    }

    /** Swipes across a view from right to left (next page) or left to right (previous page). */
    public static void swipe(View view, boolean toNext) {
        float y = view.getHeight() / 2f;
        // From 70% to 30% of the width for the next page. For a width of 1000 the moves are 600,
        // 500, 400 and 300, 10 ms apart.
        float from = view.getWidth() * (toNext ? 0.7f : 0.3f);
        float to = view.getWidth() * (toNext ? 0.3f : 0.7f);
        long down = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 4; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(down, down + i * 10, MotionEvent.ACTION_MOVE, from + (to - from) * i / 4, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, to, y, 0));
        // 60 frames let the fling's scroll settle on the new page.
        animate(60);
    }

    /** Frames as the display draws them: view animations and scrolls run as their views are drawn. */
    public static void drawFrames(Activity activity, int frames) {
        View decor = activity.getWindow().getDecorView();
        // One bitmap of the window's size is reused for every frame.
        Canvas canvas = new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888));
        for (int frame = 0; frame < frames; frame++) {
            animate(1);
            decor.draw(canvas);
        }
    }

    /**
     * Runs the main looper frame by frame, the clock 16 ms on each time, as the display does: the
     * reader's scroll animations post themselves again until their Scroller has finished, which a
     * plain idle (the clock standing still) would never see.
     */
    public static void animate(int frames) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        for (int frame = 0; frame < frames; frame++) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            // At most 100 tasks a frame, so a task that posts itself again without the clock
            // moving can't hold the loop forever.
            for (int task = 0; task < 100 && !looper.isIdle(); task++) {
                looper.runOneTask();
            }
            try {
                // Gives other threads, such as downloads and rendering, real time between frames.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                // Keeps the interrupt for the caller and stops the frames.
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
