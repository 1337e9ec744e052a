/*
 * Robolectric tests open the bought Folio issue and drive its pager, table of contents, toolbar
 * and overlays while moving time by hand. Animations, clicks and loading all finish through tasks
 * on the paused main looper. For that reason every interaction is followed by frames(), which
 * advances the shadow clock in 16 ms steps and runs the due tasks. waitFrames polls a condition
 * between batches of frames against a real-time timeout. overlay finds an overlay view by its item
 * id and waits until it is shown. The static helpers can be called without an instance.
 */
package com.ralsavia.folioreader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageSwitcher;
import android.widget.ImageView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.ralsavia.folioreader.view.overlay.AudioOverlayView;
import com.ralsavia.folioreader.view.overlay.BasicOverlayView;
import com.ralsavia.folioreader.view.overlay.ButtonOverlayView;
import com.ralsavia.folioreader.view.overlay.FolioReaderHolder;
import com.ralsavia.folioreader.view.overlay.HyperlinkOverlayView;
import com.ralsavia.folioreader.view.overlay.ImageOverlayView;
import com.ralsavia.folioreader.view.overlay.ImagePanOverlayView;
import com.ralsavia.folioreader.view.overlay.OverlayView;
import com.ralsavia.folioreader.view.overlay.ScrollOverlayView;
import com.ralsavia.folioreader.view.overlay.SlideshowOverlayView;
import com.ralsavia.folioreader.view.overlay.ThreesixtyOverlayView;
import com.ralsavia.reader.view.TapWebView;
import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.readers.OpenIssue;
import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;
import com.ralsavia.reader.model.LoadStates;
import com.ralsavia.reader.pdf.ReaderHarness;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.Arrays;
import java.util.function.BooleanSupplier;

/** The Folio reader on the served folio issue 47/2026 (three content stacks). */
@RunWith(RobolectricTestRunner.class)
public class FolioReaderTest {

    /**
     * JUnit runs this once before any test in the class.
     */
    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    /** Buys the for-sale folio issue through its paywall, then opens it with its button. */
    static PPFolioReaderActivity openFolio() {
        // The intent is built by OpenIssue.bought from the issue's title and product id.
        Intent intent = OpenIssue.bought("Ralsavia Weekly 47/2026", "it.ralsavia.weekly.2026_47");
        PPFolioReaderActivity reader = AppHarness.start(PPFolioReaderActivity.class, intent);
        // All three stacks must be LOADED before a test touches the pager or the overlays.
        // waitFrames turns the looper so that the loading work can run.
        waitFrames("the content stacks", () -> reader.getVisiblePageCount() == 3
                && reader.getPageAt(0).getStatus() == LoadStates.LoadState.LOADED
                && reader.getPageAt(1).getStatus() == LoadStates.LoadState.LOADED
                && reader.getPageAt(2).getStatus() == LoadStates.LoadState.LOADED, 30000);
        return reader;
    }

    @Test
    public void opensTheFolioWithItsContentStacks() {
        PPFolioReaderActivity reader = openFolio();

        // Each stack's title is read from its page, and the second stack has exactly one asset.
        assertEquals("Autumn in the vineyards", reader.getStackTitle(reader.getPageAt(0)));
        assertEquals("Old vines, new wine", reader.getStackTitle(reader.getPageAt(1)));
        assertEquals(1, reader.getPageAt(1).getAssets().size());
        ViewPager pager = reader.findViewById(R.id.folio_pager);
        assertEquals(3, pager.getAdapter().getCount());
        // The reader opens on the cover, which is item 0.
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void pagesThroughTheStacksFromTheTableOfContentsAndBack() {
        PPFolioReaderActivity reader = openFolio();
        ViewPager pager = reader.findViewById(R.id.folio_pager);
        // toStack reaches stack 1 through the cover's contents link, not by swiping.
        toStack(reader, 1);
        assertEquals(1, pager.getCurrentItem());
        assertEquals(1, reader.getCurrentPage());

        // swiped back to the cover, its back link returns to the stack read before
        ReaderHarness.swipe(pager, false);
        // Forty frames of drawing let the page change settle.
        ReaderHarness.drawFrames(reader, 40);
        assertEquals(0, pager.getCurrentItem());
        // The cover's back link returns to the stack read before, which is item 1.
        tap(overlay(reader, "back", HyperlinkOverlayView.class));
        frames(300);
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void theToolbarsBookmarksItemOpensTheBookmarksWhereThePageIsAdded() {
        PPFolioReaderActivity reader = openFolio();
        // The Folio toolbar has three items.
        assertEquals(Arrays.asList("Thumbnails", "Bookmarks", "Share"), ReaderHarness.toolbarItems(reader));
        ReaderHarness.tapToolbarItem(reader, "Bookmarks");
        // Adding a bookmark on the cover gives a list of exactly one entry.
        reader.findViewById(com.ralsavia.readers.R.id.add_to_bookmarks_button_image).performClick();
        ListView list = reader.findViewById(com.ralsavia.readers.R.id.reader_bookmarks);
        assertTrue(list.isShown());
        assertEquals(1, list.getAdapter().getCount());
    }

    @Test
    public void overlaysShowOnTheStackAndAButtonRunsItsClickAction() {
        PPFolioReaderActivity reader = openFolio();
        View link = overlay(reader, "to-feature", HyperlinkOverlayView.class);
        // Takes the first shown ButtonOverlayView, which starts unselected; its click action
        // selects it.
        ButtonOverlayView button = waitForView(reader, ButtonOverlayView.class);
        assertTrue(link.isShown());
        assertFalse(button.isSelected());

        tap(button);
        // The action runs on later looper tasks, hence frames rather than an immediate assert.
        waitFrames("the button's click action", button::isSelected, 5000);
    }

    @Test
    public void aHyperlinkOverlayNavigatesToAnotherStack() {
        PPFolioReaderActivity reader = openFolio();
        ViewPager pager = reader.findViewById(R.id.folio_pager);
        tap(overlay(reader, "to-feature", HyperlinkOverlayView.class));
        // The link's target is stack 1.
        waitFrames("the feature stack", () -> pager.getCurrentItem() == 1, 5000);
    }

    @Test
    public void aVideoOverlayPlayingFullscreenOpensItsPlayer() {
        PPFolioReaderActivity reader = openFolio();
        // No tap follows. Opening stack 1 is enough for its video overlay to start the fullscreen
        // player for a result, and the wait polls for that.
        toStack(reader, 1);
        String playerClass = PPFolioVideoPlayerActivity.class.getName();
        waitFrames("the video player", () -> {
            ShadowActivity.IntentForResult last = shadowOf(reader).peekNextStartedActivityForResult();
            return last != null && playerClass.equals(last.intent.getComponent().getClassName());
        }, 10000);

        ShadowActivity.IntentForResult player = shadowOf(reader).getNextStartedActivityForResult();
        // The player is started with request code 42, and its data URI points at the feature's
        // mp4.
        assertEquals(42, player.requestCode);
        assertTrue(player.intent.getDataString(), player.intent.getDataString().endsWith("/feature/harvest.mp4"));
    }

    @Test
    public void theGalleryStackShowsEachOtherOverlayTypeWithItsContent() {
        // Every media source reports a 3000 ms duration and no preparation delay, so the audio
        // overlay's player can prepare under the shadow.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        PPFolioReaderActivity reader = openFolio();
        toStack(reader, 2);

        AudioOverlayView bells = overlay(reader, "bells", AudioOverlayView.class);
        ImageView bellsImage = (ImageView) find(bells, ImageView.class);
        waitFrames("the audio's play image", () -> bellsImage.getDrawable() != null, 5000);
        // The play image is captured and compared by identity, so a different drawable after the
        // tap means it switched to the pause image.
        Drawable playImage = bellsImage.getDrawable();
        tap(bells);
        waitFrames("the audio's pause image while playing", () -> bellsImage.getDrawable() != playImage, 5000);

        ImageSwitcher slides = (ImageSwitcher) find(overlay(reader, "vintages", SlideshowOverlayView.class), ImageSwitcher.class);
        waitFrames("the slideshow's first slide", () -> ((ImageView) slides.getCurrentView()).getDrawable() != null, 5000);

        // The pan overlay renders through a TapWebView loaded with HTML data that refers to the
        // page image.
        WebView pan = (WebView) find(overlay(reader, "hills", ImagePanOverlayView.class), TapWebView.class);
        assertTrue(shadowOf(pan).getLastLoadDataWithBaseURL().data.contains("/page.png"));

        // Only checks that the basic overlay becomes shown.
        overlay(reader, "cellar", BasicOverlayView.class);

        ImageSwitcher frames = (ImageSwitcher) find(overlay(reader, "bottle", ThreesixtyOverlayView.class), ImageSwitcher.class);
        waitFrames("a frame of the 360", () -> ((ImageView) frames.getCurrentView()).getDrawable() != null, 10000);

        ScrollOverlayView glasses = overlay(reader, "glasses", ScrollOverlayView.class);
        // Lookups are scoped to the container, whose first state shows the red glass. The white
        // state exists but is not shown yet, so findOverlay is used here instead of overlay(),
        // which would wait for it to be shown.
        ImageView redGlass = (ImageView) find(overlay(glasses, "red-glass", ImageOverlayView.class), ImageView.class);
        waitFrames("the container's first state", () -> redGlass.getDrawable() != null, 5000);
        assertFalse(findOverlay(glasses, "white").isShown());

        // The holder hosts web content loaded from the stack's tasting/index.html.
        WebView tasting = (WebView) find(overlay(reader, "tasting", FolioReaderHolder.class), WebView.class);
        assertTrue(shadowOf(tasting).getLastLoadedUrl(), shadowOf(tasting).getLastLoadedUrl().endsWith("/tasting/index.html"));
    }

    @Test
    public void aButtonRunsItsActionGroupInSequence() {
        PPFolioReaderActivity reader = openFolio();
        toStack(reader, 2);
        ScrollOverlayView glasses = overlay(reader, "glasses", ScrollOverlayView.class);
        ButtonOverlayView pour = overlay(reader, "pour", ButtonOverlayView.class);
        View red = overlay(glasses, "red", ScrollOverlayView.class);

        // Tapping the button runs its group of actions. After the second action the white state
        // shows, the button stays selected and the red state is hidden.
        tap(pour);
        waitFrames("the group's second action", () -> findOverlay(glasses, "white").isShown(), 5000);
        assertTrue(pour.isSelected());
        assertFalse(red.isShown());
    }

    /** The shown overlay view of the given overlay id under the root, once there. */
    static <T extends OverlayView> T overlay(Object root, String id, Class<T> type) {
        // The root may be an activity or a view such as a container overlay, which keeps the
        // search inside that container.
        View top = root instanceof android.app.Activity ? ((android.app.Activity) root).getWindow().getDecorView() : (View) root;
        // A one-element array lets the lambda hand back what it found, because captured locals
        // must be effectively final.
        Object[] found = new Object[1];
        waitFrames("the overlay " + id, () -> (found[0] = findOverlay(top, id)) != null && ((View) found[0]).isShown(), 10000);
        // type.cast throws ClassCastException when the id belongs to an overlay of another type.
        return type.cast(found[0]);
    }

    /**
     * Looks for an overlay whose data's item id equals id, whether shown or not, and returns null
     * if there is none. This lets callers check a hidden state.
     */
    static OverlayView findOverlay(View view, String id) {
        return (OverlayView) AppHarness.find(view, v -> v instanceof OverlayView && id.equals(((OverlayView) v).getOverlayData().getItemId()));
    }

    /** Opens a stack as a reader does: the cover's contents link shows the table of contents (an entry a stack), then its entry. */
    static void toStack(PPFolioReaderActivity reader, int index) {
        tap(overlay(reader, "contents", HyperlinkOverlayView.class));
        ListView toc = reader.findViewById(com.ralsavia.readers.R.id.reader_toc);
        waitFrames("the contents", toc::isShown, 5000);
        // Three rows, one for each stack.
        assertEquals(3, toc.getAdapter().getCount());
        // getChildAt takes a visible-row index, which matches the adapter index here because all
        // three rows are laid out from the top.
        toc.performItemClick(toc.getChildAt(index), index, toc.getAdapter().getItemId(index));
        // 300 ms of frames let the pager's page change finish.
        frames(300);
    }

    static void tap(View view) {
        long now = android.os.SystemClock.uptimeMillis();
        // Both events land at the view's center in its own coordinates, with the up event timed 50
        // ms after the down event. The 600 ms of frames that follow let the click and any
        // animation it starts run.
        float x = view.getWidth() / 2f;
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        frames(600);
    }

    /**
     * Turns the main looper frame by frame (16 ms of clock, then the tasks due): the stack's
     * scroll animation posts itself each frame and ends when its time is up.
     */
    static void frames(long millis) {
        ShadowLooper looper = shadowOf(Looper.getMainLooper());
        // For example, frames(100) takes steps at t = 0, 16, …, 96, which is seven steps and 112
        // ms of clock. Up to 200 due tasks run per step, so a task that reposts itself without
        // delay cannot loop forever.
        for (long t = 0; t < millis; t += 16) {
            ShadowSystemClock.advanceBy(Duration.ofMillis(16));
            for (int i = 0; i < 200 && !looper.isIdle(); i++) {
                looper.runOneTask();
            }
        }
    }

    /**
     * The condition is checked first, so a condition that is already true returns without turning
     * the looper. The timeout counts real time, not the shadow clock. Each round turns about 112
     * ms of frames and then sleeps 20 ms so that other threads can progress.
     */
    static void waitFrames(String what, BooleanSupplier condition, long timeoutMillis) {
        long end = System.currentTimeMillis() + timeoutMillis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            frames(100);
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    static <T extends View> T waitForView(android.app.Activity activity, Class<T> type) {
        Object[] found = new Object[1];
        // Waits for the first shown view of the type anywhere in the activity's window.
        waitFrames("a " + type.getSimpleName(), () -> (found[0] = find(activity.getWindow().getDecorView(), type)) != null, 10000);
        return type.cast(found[0]);
    }

    static View find(View view, Class<?> type) {
        // isShown needs the view and all its ancestors to be visible, so views inside hidden
        // containers are skipped.
        return AppHarness.find(view, v -> type.isInstance(v) && v.isShown());
    }
}
