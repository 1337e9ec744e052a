/*
 * Tests the tools of an open PDF issue by driving the user interface directly and then checking
 * what the app produced: clipboard text, started intents, annotations stored on page 1, or text
 * handed to the speech engine. Most tests open the free PDF through ReaderHarness; one test opens
 * a book through HpubReaderTest. pickEditTool must run before drag, because drag looks up the
 * chosen tool's fragment and sends touches to its overlay. drag converts page areas given in PDF
 * points into screen pixels. Persistence is checked by finishing the reader, opening the issue
 * again and comparing what marks returns before and after.
 */
package com.ralsavia.readers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.SearchManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.SystemClock;
import android.speech.tts.TextToSpeech;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;

import androidx.viewpager.widget.ViewPager;

import com.ralsavia.hpubreader.HpubReaderTest;
import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.reader.model.favorite.Favorite;
import com.ralsavia.reader.model.issue.PPAnnotation;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.PPReaderView;
import com.ralsavia.reader.pdf.annotations.article.ArticleAnnotationsActivity;
import com.ralsavia.reader.pdf.ReaderHarness;
import com.ralsavia.simplepdfrendering.PPSimplePDFActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/** The tools of an open PDF issue: selection, highlights, notes, favourites, articles. */
@RunWith(RobolectricTestRunner.class)
public class ReaderToolsTest {

    @BeforeClass
    public static void backend() throws Exception {
        AppHarness.backend();
    }

    @Test
    public void selectingTheHeadlineCopiesItsText() {
        PPPdfReaderActivity reader = ReaderHarness.openFreePdf();
        pickEditTool(reader, R.id.iv_selection_tool);
        // the headline of page 1: 22 pt Helvetica on the baseline 430 pt above the bottom of the 842 pt page
        drag(reader, R.id.selection_fragment, new RectF(30, 842 - 436, 565, 842 - 426));

        // The drag covered y 406 to 416 pt from the top (842 − 436 and 842 − 426), a 10 pt band
        // around the baseline at 842 − 430 = 412, and x 30 to 565 of the 595 pt wide page. Copy in
        // the dialog it opens puts the selected text on the clipboard.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_copy).performClick();
        ClipboardManager clipboard = (ClipboardManager) reader.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("Electric scooters take over the old town", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // The same band is dragged a second time, so a new dialog opens for the search action;
        // getLatestDialog returns that newest dialog.
        drag(reader, R.id.selection_fragment, new RectF(30, 842 - 436, 565, 842 - 426));
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_dialog_google).performClick();
        // getNextStartedActivity consumes the intent. The search must come out as
        // ACTION_WEB_SEARCH carrying the selected text in the QUERY extra.
        Intent search = shadowOf(reader).getNextStartedActivity();
        assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
        assertEquals("Electric scooters take over the old town", search.getStringExtra(SearchManager.QUERY));
    }

    @Test
    public void aHighlightIsKeptAndShownWhenTheIssueOpensAgain() {
        PPPdfReaderActivity reader = ReaderHarness.openFreePdf();
        pickEditTool(reader, R.id.iv_highlight_tool);
        drag(reader, R.id.highlight_fragment, new RectF(30, 842 - 436, 565, 842 - 426));
        List<Rect> made = marks(reader, "highlight");
        assertEquals(1, made.size());
        // The single highlight rectangle must span y = 406, the top of the dragged band. Its
        // bounds are therefore compared in the same page-point coordinates that drag takes.
        assertTrue(made.toString(), made.get(0).top < 842 - 436 && made.get(0).bottom > 842 - 436);

        reader.finish();
        // assertEquals on two lists of Rect needs the same count, the same order and identical
        // bounds, so a stored highlight must come back exactly as it was made.
        assertEquals(made, marks(ReaderHarness.openFreePdf(), "highlight"));
    }

    @Test
    public void aNoteIsWrittenKeptAndShownAgain() {
        PPPdfReaderActivity reader = ReaderHarness.openFreePdf();
        pickEditTool(reader, R.id.iv_add_note_tool);
        // A zero-size rectangle makes drag put the down, move and up events on one point, which
        // acts as a tap at (300, 300) pt.
        RectF point = new RectF(300, 300, 300, 300);
        drag(reader, R.id.note_fragment, point);
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText text = dialog.findViewById(R.id.et_dialog_enter_note);
        // The first OK is pressed while the field is still empty, to check that an empty note is
        // refused.
        dialog.findViewById(R.id.enter_note_ok).performClick();
        // an empty note is not saved: the field says why and the dialog stays
        assertEquals(reader.getString(R.string.sp_cannot_save_empty_note), String.valueOf(text.getError()));
        assertTrue(dialog.isShowing());
        text.setText("Ask the town hall for the charging map");
        dialog.findViewById(R.id.enter_note_ok).performClick();
        // Once text is entered, OK closes the dialog and the note becomes one "note" annotation on
        // page 1.
        assertFalse(dialog.isShowing());
        List<Rect> written = marks(reader, "note");
        assertEquals(1, written.size());

        reader.finish();
        reader = ReaderHarness.openFreePdf();
        assertEquals(written, marks(reader, "note"));
        pickEditTool(reader, R.id.iv_add_note_tool);
        // Tapping the same point again, in the reopened issue, must open the dialog pre-filled
        // with the saved text rather than an empty field.
        drag(reader, R.id.note_fragment, point);
        text = ShadowDialog.getLatestDialog().findViewById(R.id.et_dialog_enter_note);
        assertEquals("Ask the town hall for the charging map", text.getText().toString());
    }

    @Test
    public void aBookmarkIsAddedListedWithTheImportedOnesAndOpened() throws Exception {
        // a bookmark kept by an older version of the app, in its XML file: page 2 of the issue
        File legacy = new File(RuntimeEnvironment.getApplication().getDir("PPBookmarks", Context.MODE_PRIVATE), "PPBookmarks.xml");
        // The legacy XML file is written into the app's PPBookmarks directory before the reader
        // opens, so the bookmark list can include it.
        Files.write(legacy.toPath(), ("<Favorites Update=\"1\"><Favorite UniqueId=\"ralsavia://read/ralsavia-motori/2026-11/001/pdf/false\""
                + " Title=\"Ralsavia Motori 11/2026\" Subtitle=\"Racing\" ImageUrl=\"\" Author=\"\"/></Favorites>").getBytes(StandardCharsets.UTF_8));
        PPPdfReaderActivity reader = ReaderHarness.openFreePdf();

        ReaderHarness.tapToolbarItem(reader, "Bookmarks");
        ListView list = reader.findViewById(R.id.reader_bookmarks);
        // Before any bookmark is added, the list holds only the one imported entry.
        assertEquals(1, list.getAdapter().getCount());
        reader.findViewById(R.id.add_to_bookmarks_button_image).performClick();
        ReaderHarness.animate(10);
        assertEquals(2, list.getAdapter().getCount());
        // The newly added bookmark is listed first, with getPage() 0. The imported entry comes
        // second and is recognised by its subtitle "Racing".
        assertEquals(0, ((Favorite) list.getAdapter().getItem(0)).getPage());
        assertEquals("Racing", ((Favorite) list.getAdapter().getItem(1)).getSubtitle());

        // getView builds the row for the imported entry and clicks it. That starts a new reader,
        // which must open at page 2, the page the legacy entry stands for.
        list.getAdapter().getView(1, null, list).performClick();
        Intent open = shadowOf(reader).getNextStartedActivity();
        PPPdfReaderActivity bookmarked = AppHarness.start(PPPdfReaderActivity.class, open);
        ReaderHarness.waitForPages(bookmarked);
        assertEquals(2, bookmarked.getCurrentPageNumber());
    }

    @Test
    public void aPdfLinkInABookPageOpensTheSimpleViewerWithTheBooksFile() {
        HpubReaderActivity book = HpubReaderTest.openBook();
        ViewPager pager = HpubReaderTest.pager(book);
        WebView page = pager.getChildAt(0).findViewById(com.ralsavia.hpubreader.R.id.pageWebView);
        // the link of page 2 of the book, which asks for the viewer: assets/timetable.pdf?referrer=baker
        String link = HpubReaderTest.loadedUrl(pager, 0).replace("page1.html", "assets/timetable.pdf?referrer=baker");
        // shouldOverrideUrlLoading must return true, meaning the book's web view does not load the
        // link itself and the app handles it instead.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));

        Intent open = shadowOf(book).getNextStartedActivity();
        assertEquals(PPSimplePDFActivity.class.getName(), open.getComponent().getClassName());
        // Only the path is checked: the ?referrer=baker query is not part of the path, so the
        // intent must point at the bare PDF file.
        assertTrue(open.getDataString(), open.getData().getPath().endsWith("/assets/timetable.pdf"));
        // The intent's path must name an existing file on disk, not a remote address.
        assertTrue("the book's own file", new java.io.File(open.getData().getPath()).isFile());
        AppHarness.start(PPSimplePDFActivity.class, open);
    }

    @Test
    public void aHotspotOpensItsArticleWhichIsReadAloudOnRequest() {
        PPPdfReaderActivity reader = ReaderHarness.openFreePdf();
        // the hotspot of metadata.xml over "Also inside: the mountain pass rally." on page 1
        ReaderHarness.tap(reader, 190, 369);

        // Tapping the hotspot starts ArticleAnnotationsActivity; the test then starts that
        // activity from the captured intent.
        Intent open = shadowOf(reader).getNextStartedActivity();
        assertEquals(ArticleAnnotationsActivity.class.getName(), open.getComponent().getClassName());
        ArticleAnnotationsActivity articles = AppHarness.start(ArticleAnnotationsActivity.class, open);
        ReaderHarness.animate(10);
        assertEquals("The mountain pass rally returns after ten years", articles.getArticleAt(0).getName());

        // the device's speech engine is ready; the play button reads the article aloud
        TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
        // The speech engine's readiness is simulated with SUCCESS. The next assertion shows that
        // nothing is spoken until the play item is tapped.
        shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        assertNull(shadowOf(tts).getLastSynthesizeToFileText());
        // The play item may appear late, so the test waits up to 5000 ms for it in the toolbar
        // before tapping it.
        AppHarness.waitFor("the play item", () -> ReaderHarness.toolbarItems(articles).contains(articles.getString(R.string.sp_read)), 5000);
        ReaderHarness.tapToolbarItem(articles, articles.getString(R.string.sp_read));
        // The shadow records the text passed to synthesizeToFile. The article text read aloud must
        // include its byline.
        String spoken = shadowOf(tts).getLastSynthesizeToFileText();
        assertTrue(spoken, spoken != null && spoken.contains("By the Motori desk"));
    }

    /** The bounds of the marks of a kind (highlight, note) on page 1 of the open issue. */
    private static List<Rect> marks(PPPdfReaderActivity reader, String kind) {
        // Collects the bounds of page 1's annotations in their list order, keeping only those
        // whose media type equals kind; if there are none, the list is empty.
        List<Rect> bounds = new ArrayList<>();
        for (PPAnnotation annotation : reader.getIssue().getPage(1).getAnnotations()) {
            if (kind.equals(annotation.getMediaType())) {
                bounds.add(annotation.getBounds());
            }
        }
        return bounds;
    }

    /** Opens the toolbar's edit popup and taps one of its tools. */
    private static void pickEditTool(PPPdfReaderActivity reader, int tool) {
        ReaderHarness.tapToolbarItem(reader, "Edit");
        // The Edit item opens a popup window, and the tool is clicked inside its content view. The
        // 10 animation frames that follow let the tool switch take effect before anything else
        // runs.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(tool).performClick();
        ReaderHarness.animate(10);
    }

    /**
     * Drags a finger over a tool's overlay across an area of page 1, given in PDF points from the
     * top left, placed as the selection maps the overlay onto the page.
     */
    private static void drag(PPPdfReaderActivity reader, int fragment, RectF points) {
        PPReaderView pages = reader.findViewById(R.id.reader_view);
        RectF page = pages.getPageBounds(1);
        // 595 is the page width in points. For example, page 1 shown 1190 px wide gives a scale of
        // 2, so point x 30 becomes page.left + 60.
        float scale = page.width() / 595f;
        // The vertical origin is 25 dp above the page's top edge. At a density of 2 that is 50 px,
        // so point y 406 becomes page.top − 50 + 812.
        float top = page.top - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, reader.getResources().getDisplayMetrics());
        // Touches go straight to the first child of the tool fragment's root view, bypassing the
        // activity's normal dispatch.
        View overlay = ((ViewGroup) reader.getSupportFragmentManager().findFragmentById(fragment).getView()).getChildAt(0);
        float[] from = {page.left + points.left * scale, top + points.top * scale};
        float[] to = {page.left + points.right * scale, top + points.bottom * scale};
        // All three events share one down time. The move comes at +20 ms and the up at +40 ms, and
        // both the move and the up land on the far corner of the rectangle.
        long down = SystemClock.uptimeMillis();
        overlay.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, from[0], from[1], 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(down, down + 20, MotionEvent.ACTION_MOVE, to[0], to[1], 0));
        overlay.dispatchTouchEvent(MotionEvent.obtain(down, down + 40, MotionEvent.ACTION_UP, to[0], to[1], 0));
        // 30 animation frames give the reader time to handle the gesture and open any dialog
        // before the caller checks for it.
        ReaderHarness.animate(30);
    }
}
