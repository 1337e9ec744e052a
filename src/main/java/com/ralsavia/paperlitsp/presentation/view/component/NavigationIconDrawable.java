/*
 * Draws a three-line icon whose two outer lines turn between a burger and a left-pointing arrow
 * head, driven by a progress value from 0 to 1. setTargetState only picks the goal; start animates
 * progress from wherever it is toward 0 or 1 and redraws on each frame. draw computes every line
 * end by linear interpolation between the two shapes, so any progress in between gives a valid
 * mid-turn shape. Color, alpha and color filter all go through one stroke paint.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;

/**
 * The toolbar navigation icon: a burger that turns into a back arrow and back, animated.
 */
public class NavigationIconDrawable extends Drawable implements Animatable {

    public enum IconState {
        BURGER,
        ARROW
    }

    public enum IconStyle {
        THIN(1.5f);

        /**
         * Stroke width in dp, multiplied by the screen density in the constructor.
         */
        final float strokeDp;

        IconStyle(float strokeDp) {
            this.strokeDp = strokeDp;
        }
    }

    private static final long DURATION_MS = 300;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int size;
    private IconState targetState = IconState.BURGER;
    /**
     * Only the animator and stop change this value. It starts at 0, so a new icon draws as a
     * burger whatever the target state.
     */
    private float progress; // 0 = burger, 1 = arrow
    private ValueAnimator animator;
    private Animator.AnimatorListener animatorListener;

    public NavigationIconDrawable(Context context, int color, IconStyle style) {
        float density = context.getResources().getDisplayMetrics().density;
        // A 24 dp square; for example, at density 2.0 the intrinsic size is 48 px.
        size = Math.round(24 * density);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(style.strokeDp * density);
        paint.setColor(color);
    }

    /**
     * Takes effect only at the next start; setting it alone does not redraw.
     */
    public void setTargetState(IconState state) {
        targetState = state;
    }

    /**
     * Attached to each animator created by later start calls; one already running does not get it.
     */
    public void setAnimatorListener(Animator.AnimatorListener listener) {
        animatorListener = listener;
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidateSelf();
    }

    @Override
    public void start() {
        float target = targetState == IconState.ARROW ? 1f : 0f;
        if (animator != null) {
            // Cancelling the old animator before starting from the current progress makes a
            // reversal mid-turn continue smoothly. The shared listener also gets the old
            // animator's cancel and end callbacks.
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(progress, target);
        animator.setDuration(DURATION_MS);
        animator.addUpdateListener(animation -> {
            progress = (float) animation.getAnimatedValue();
            invalidateSelf();
        });
        if (animatorListener != null) {
            animator.addListener(animatorListener);
        }
        animator.start();
    }

    @Override
    public void stop() {
        if (animator != null) {
            // ValueAnimator.end jumps to the final value and fires one more update, so the icon
            // snaps to the target shape.
            animator.end();
        }
    }

    @Override
    public boolean isRunning() {
        return animator != null && animator.isRunning();
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float width = bounds.width();
        float height = bounds.height();
        // The shape uses the middle 60% of the width and sits 20% of the height above and below
        // the center. In a 100×100 box, left=20, right=80, centerY=50 and gap=20.
        float left = bounds.left + width * 0.2f;
        float right = bounds.right - width * 0.2f;
        float centerY = bounds.exactCenterY();
        float gap = height * 0.2f;

        // middle line: full length in both states
        canvas.drawLine(left, centerY, right, centerY, paint);

        // outer lines: horizontal in the burger, the two halves of the arrow head at the left
        float headLength = (right - left) * 0.5f;
        float startX = left;
        float endXBurger = right;
        // 0.7071 is the cosine of 45 degrees, so each arrow half is a 45-degree line. In the 100
        // px example headLength=30 and endXArrow≈41.2, giving top end points from (80,30) at
        // progress 0 to (41.2,28.8) at progress 1.
        float endXArrow = left + headLength * 0.7071f;
        float endX = endXBurger + (endXArrow - endXBurger) * progress;
        float topY = centerY - gap;
        float bottomY = centerY + gap;
        // At progress 1 both outer lines start at the middle line's left end (20,50), which forms
        // the arrow tip.
        float topStartY = topY + (centerY - topY) * progress;
        float bottomStartY = bottomY + (centerY - bottomY) * progress;
        float topEndY = topY + ((centerY - headLength * 0.7071f) - topY) * progress;
        float bottomEndY = bottomY + ((centerY + headLength * 0.7071f) - bottomY) * progress;

        canvas.drawLine(startX, topStartY, endX, topEndY, paint);
        canvas.drawLine(startX, bottomStartY, endX, bottomEndY, paint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Translucent because the lines cover only part of the bounds and are antialiased.
        return PixelFormat.TRANSLUCENT;
    }
}
