/*
 * Shows an animation widget's image in a full-size ImageView and plays an entrance effect on it.
 * Whenever the view gets a new non-zero size, the image is decoded off the main thread at that
 * size. play builds the effect and its easing from the widget's strings by keyword matching, then
 * applies the seconds-based duration and delay and the repeat settings, and restarts the effect on
 * the image. It runs when this view becomes visible and when the overlay starts; hiding the view
 * or stopping the overlay clears the animation.
 */
package com.ralsavia.folioreader.view.overlay.elements;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.BounceInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.ralsavia.folioreader.BitmapLoader;
import com.ralsavia.folioreader.Folio;
import com.ralsavia.folioreader.action.ActionMarker;
import com.ralsavia.folioreader.elements.AnimationOverlay;
import com.ralsavia.folioreader.view.GuardedScrollView;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.folioreader.view.overlay.OverlayView;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.view.BitmapLruCache;

import java.util.Locale;

/**
 * Animation widget: shows the widget image and plays its entrance effect (fade, slide,
 * zoom or rotation) with the configured delay, duration, repetitions and easing each
 * time the overlay becomes visible or is started.
 */
public class AnimationOverlayView extends OverlayView {

    /**
     * Widget data is read again on every play and every size change, so each run uses its current
     * values.
     */
    private final AnimationOverlay animation;
    /**
     * Bitmaps are loaded through the BitmapLruCache handed to the constructor.
     */
    private final BitmapLoader bitmapLoader;
    private final ImageView imageView;

    public AnimationOverlayView(Context context, ActionMarker container, boolean contentVisible, float baseScale,
                                BitmapLruCache bitmapCache, GuardedScrollView pageStack, PPFolioViewPager viewPager,
                                AnimationOverlay animation) {
        super(context, animation, container, baseScale, bitmapCache, pageStack, viewPager, contentVisible);
        this.animation = animation;
        this.bitmapLoader = new BitmapLoader(bitmapCache);
        this.imageView = new ImageView(context);
        // FIT_CENTER keeps the image's aspect ratio inside the overlay bounds, so it is never
        // cropped.
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        addView(imageView);
    }

    @Override
    protected void onSizeChanged(final int width, final int height, int oldWidth, int oldHeight) {
        super.onSizeChanged(width, height, oldWidth, oldHeight);
        // Zero sizes and widgets without an image are skipped; each real size change starts a new
        // load at the new size.
        if (width > 0 && height > 0 && animation.getImageUri() != null) {
            new AsyncTask<Void, Void, Bitmap>() {
                @Override
                protected Bitmap doInBackground(Void... params) {
                    // Decoded on a background thread at the view's current width and height.
                    return bitmapLoader.loadBitmap(animation.getImageUri().toString(), Folio.ContentType.RASTER, width, height, false, false);
                }

                @Override
                protected void onPostExecute(Bitmap bitmap) {
                    // onPostExecute runs on the main thread, where the ImageView may be touched; a
                    // null result clears the image.
                    imageView.setImageBitmap(bitmap);
                }
            }.execute();
        }
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // Only visibility changes of this view itself count; changes reported for an ancestor are
        // ignored here.
        if (changedView == this) {
            if (visibility == View.VISIBLE) {
                play();
            } else {
                imageView.clearAnimation();
            }
        }
    }

    private void play() {
        Animation effect = createEffect(animation.getEffect());
        // Duration and delay are in seconds: 1.5 and 0.25 give 1500 ms and a 250 ms start offset,
        // with fractions of a millisecond cut off.
        effect.setDuration((long) (animation.getDuration() * 1000));
        effect.setStartOffset((long) (animation.getDelay() * 1000));
        // Android counts repeats after the first run, so the widget's count is reduced by one: 3
        // gives 2 repeats and three plays in total, while 0 or 1 gives a single play. Loop repeats
        // without end.
        effect.setRepeatCount(animation.isLoop() ? Animation.INFINITE : Math.max(0, animation.getRepeatCount() - 1));
        effect.setInterpolator(createInterpolator(animation.getEasing()));
        // The effect's first frame, such as alpha 0 for a fade, is held during the start offset,
        // so the image stays hidden until the delay ends.
        effect.setFillBefore(true);
        // Clearing first cancels any effect still running, so a replay starts from the beginning.
        imageView.clearAnimation();
        imageView.startAnimation(effect);
    }

    private Animation createEffect(String effect) {
        // Matching is by substring on the lower-cased name; null becomes "" and ends in the fade.
        String name = effect == null ? "" : effect.toLowerCase(Locale.ROOT);
        int relative = Animation.RELATIVE_TO_SELF;
        // Direction words win over zoom and rotate: "zoom-up" contains "up", so it slides.
        if (name.contains("slide") || name.contains("left") || name.contains("right")
                || name.contains("top") || name.contains("bottom") || name.contains("up") || name.contains("down")) {
            // Offsets are multiples of the view's own size, so fromX -1 starts one width to the
            // left. "left" is tested before "right". "top" and "down" enter from above, "bottom"
            // and "up" from below: "slide-up" gives fromX 0 and fromY 1.
            float fromX = name.contains("left") ? -1f : name.contains("right") ? 1f : 0f;
            float fromY = name.contains("top") || name.contains("down") ? -1f
                    : name.contains("bottom") || name.contains("up") ? 1f : 0f;
            // A name such as "slide" that gives no direction would not move at all, so it enters
            // from the left.
            if (fromX == 0f && fromY == 0f) {
                fromX = -1f;
            }
            return new TranslateAnimation(relative, fromX, relative, 0f, relative, fromY, relative, 0f);
        } else if (name.contains("zoom") || name.contains("scale") || name.contains("grow")) {
            // Grows from nothing to full size around the view's centre.
            return new ScaleAnimation(0f, 1f, 0f, 1f, relative, 0.5f, relative, 0.5f);
        } else if (name.contains("rotate") || name.contains("spin")) {
            // One full turn around the view's centre.
            return new RotateAnimation(0f, 360f, relative, 0.5f, relative, 0.5f);
        }
        // Any other name, empty included, fades in from transparent.
        return new AlphaAnimation(0f, 1f);
    }

    private Interpolator createInterpolator(String easing) {
        String name = easing == null ? "" : easing.toLowerCase(Locale.ROOT);
        // Empty easings are linear, and so are unknown ones, through the final return.
        if (name.isEmpty() || name.contains("linear")) {
            return new LinearInterpolator();
        } else if (name.contains("bounce")) {
            return new BounceInterpolator();
        } else if (name.contains("inout") || name.contains("in-out") || name.contains("ease-in-out")) {
            return new AccelerateDecelerateInterpolator();
        } else if (name.contains("out")) {
            return new DecelerateInterpolator();
        } else if (name.contains("in")) {
            return new AccelerateInterpolator();
        }
        return new LinearInterpolator();
    }

    @Override
    public void onOverlayStart(TaskListener<Object> listener, boolean animated) {
        // The listener completes at once, without waiting for the effect to end.
        play();
        if (listener != null) {
            listener.taskCompleted(null);
        }
    }

    @Override
    public void onOverlayStop(TaskListener<Object> listener) {
        // Clearing draws the image untransformed again.
        imageView.clearAnimation();
        if (listener != null) {
            listener.taskCompleted(null);
        }
    }
}
