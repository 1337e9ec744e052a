/*
 * Turns a tappable page region into a link that shows a pressed image and a released image. Both
 * images are decoded from file paths once, in the constructor. Gesture callbacks then swap the
 * background between them as the touch goes down, moves and lifts. A confirmed single tap records
 * an analytics event and hands the link's URL and flags to the hosting reader activity.
 */
package com.ralsavia.folioreader.view.overlay;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;

import com.ralsavia.folioreader.PPFolioReaderActivity;
import com.ralsavia.folioreader.action.ActionMarker;
import com.ralsavia.folioreader.overlay.HyperlinkOverlayData;
import com.ralsavia.folioreader.view.GuardedScrollView;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.util.logging.Assertions;
import com.ralsavia.reader.util.logging.Logger;
import com.ralsavia.reader.view.BitmapLruCache;

public class HyperlinkOverlayView extends OverlayView {

    /**
     * Decoded from the down-state URI and shown while a touch is held inside the view. It stays
     * null when no down-state URI is set.
     */
    private Drawable defaultDrawable;
    /**
     * Decoded from the up-state URI. The constructor sets it as the resting background, and it is
     * restored on release or when the finger leaves the view.
     */
    private Drawable highlightDrawable;

    public HyperlinkOverlayView(Context context, ActionMarker parent, HyperlinkOverlayData hyperlinkData,
                                float baseScale, BitmapLruCache bitmapCache, GuardedScrollView scrollContainer, PPFolioViewPager pageStack,
                                final boolean onScreen) {
        super(context, hyperlinkData, parent, baseScale, bitmapCache, scrollContainer, pageStack, onScreen);

        if (hyperlinkData.getDownStateUri() != null) {
            defaultDrawable = BitmapDrawable.createFromPath(hyperlinkData.getDownStateUri().toString());
        }
        if (hyperlinkData.getUpStateUri() != null) {
            highlightDrawable = BitmapDrawable.createFromPath(hyperlinkData.getUpStateUri().toString());
            ViewUtils.setBackground(this, highlightDrawable);
        }
        debugColor = Color.argb(90, 0, 255, 0);
    }

    @Override
    public boolean onDown(MotionEvent e) {
        applyDrawable(e);
        return true;
    }

    /**
     * Maps the touch action to a background. ACTION_DOWN gives the down-state image, and
     * ACTION_MOVE gives it only while the point is inside the view. ACTION_UP and any other action
     * fall back to the up-state image.
     */
    private Drawable selectDrawable(MotionEvent e) {
        Drawable out = highlightDrawable;
        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                out = defaultDrawable;
                break;
            case MotionEvent.ACTION_MOVE:
                boolean isInside = !isTouchOutside(e);
                out = isInside ? defaultDrawable : highlightDrawable;
                break;
            case MotionEvent.ACTION_UP:
                out = highlightDrawable;
                break;
        }
        return out;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        // The context must be the reader activity for this cast to succeed. The assertions report
        // a null activity or null data, and the if below still skips the work in that case.
        PPFolioReaderActivity activity = (PPFolioReaderActivity) getContext();
        Assertions.assertTrue(activity != null);
        HyperlinkOverlayData data = (HyperlinkOverlayData) overlayData;
        Assertions.assertTrue(data != null);

        if (activity != null && data != null) {
            analytics.trackContentOpened(data.getFolio().getIssue(), "hyperlink", data.getUrl(), data.getItemId());
            Logger.debug(String.format("HyperlinkOverlayView.OnTapped - id: %s, url: %s, requestConfirmation: %s", data.getItemId(), data.getUrl(), data.requiresNavConfirm()));
            // Navigation itself is left to the activity, which receives the URL together with the
            // confirmation and open-in-app flags.
            activity.onUrlSelected(data.getUrl(), data.requiresNavConfirm(), data.opensInApp());
        }
        return true;
    }

    private void applyDrawable(MotionEvent e) {
        Drawable drawable = selectDrawable(e);
        ViewUtils.setBackground(this, drawable);
    }

    /**
     * The release event of a tap arrives here, so selectDrawable returns the up-state image and
     * the pressed look is cleared.
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        applyDrawable(e);
        return true;
    }
}
