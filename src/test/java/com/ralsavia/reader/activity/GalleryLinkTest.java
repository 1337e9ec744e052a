package com.ralsavia.reader.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.reader.pdf.PPPdfReaderActivity;
import com.ralsavia.reader.pdf.ReaderHarness;
import com.ralsavia.reader.view.PPGallery;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** A gallery link of a page shows the gallery's pictures, in the size nearest the screen, and pages through them. */
@RunWith(RobolectricTestRunner.class)
public class GalleryLinkTest {

    /**
     * The backend's base URL, from which the expected picture URLs are built.
     */
    private static String base;

    @BeforeClass
    public static void backend() throws Exception {
        base = AppHarness.backend().getBaseUrl();
    }

    @Test
    public void galleryLinkShowsThePicturesAndPagesThroughThem() {
        PPPdfReaderActivity reader = ReaderHarness.openFreePdf();
        // the gallery link of metadata.xml over the picture of page 1
        ReaderHarness.tap(reader, 297, 585);
        // Robolectric only records the started activity, so the test starts the gallery itself
        // from this intent.
        Intent started = shadowOf(reader).getNextStartedActivity();
        assertEquals(PPImageGalleryActivity.class.getName(), started.getComponent().getClassName());

        PPImageGalleryActivity activity = AppHarness.start(PPImageGalleryActivity.class, started);
        PPGallery gallery = (PPGallery) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        // The gallery fills its adapter after loading the list from the backend; both pictures
        // must be listed before paging.
        AppHarness.waitFor("the pictures", () -> gallery.getAdapter() != null && gallery.getAdapter().getCount() == 2, 20000);
        // Items are picture URLs; "thumbs" is the size chosen for the test screen.
        assertEquals(base + "/content/2001/thumbs/001.jpg", gallery.getAdapter().getItem(0));
        assertEquals(base + "/content/2001/thumbs/002.jpg", gallery.getAdapter().getItem(1));
        AppHarness.waitFor("the first picture", () -> shows(gallery), 20000);

        // a swipe pages to the second picture (PPGallery skips layouts for 250 ms after a scroll, so a
        // picture that arrives then stays blank: the user pages once the gallery has loaded)
        ReaderHarness.swipe(gallery, true);
        // The selection moves as soon as the swipe ends; the picture itself arrives later.
        assertEquals(1, gallery.getSelectedItemPosition());
        AppHarness.waitFor("the second picture", () -> shows(gallery), 20000);
    }

    /**
     * A picture counts as shown only if the selected view is an ImageView that already has a
     * drawable; a blank or placeholder view fails.
     */
    private static boolean shows(PPGallery gallery) {
        return gallery.getSelectedView() instanceof ImageView && ((ImageView) gallery.getSelectedView()).getDrawable() != null;
    }
}
