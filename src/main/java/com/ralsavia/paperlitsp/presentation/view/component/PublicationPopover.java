/*
 * A full-size RelativeLayout that acts as a touch-catching shadow. It holds one inflated content
 * panel with rounded corners, positioned by margins near an anchor rectangle. showFromRect
 * converts the screen rectangle into the host group's coordinates, then places and sizes the panel
 * and adds the whole popover to the group. Touches on the shadow dismiss it. The delegate hears
 * will/did show and will/did dismiss in that order. The dismissing flag keeps one dismissal from
 * running twice, and it is reset after removal so the same popover can be shown again.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

/**
 * A popover: a panel with the given layout shown next to an anchor rectangle, over a shadow that
 * dismisses it when touched.
 */
public class PublicationPopover extends RelativeLayout {

    /**
     * Told when the popover is shown and dismissed.
     */
    public interface PopoverListener {

        void popoverViewWillShow(PublicationPopover popover);

        void popoverViewDidShow(PublicationPopover popover);

        void popoverViewWillDismiss(PublicationPopover popover);

        void popoverViewDidDismiss(PublicationPopover popover);
    }

    /**
     * Length of the fade-in and fade-out, in milliseconds.
     */
    private static final long ANIMATION_MS = 200;

    private final View contentView;
    private final GradientDrawable popoverBackground = new GradientDrawable();
    private Point contentSize;
    private PopoverListener delegate;
    /**
     * True from the start of a dismissal until the popover has been removed; it blocks repeated
     * dismiss calls during the fade.
     */
    private boolean dismissing;

    public PublicationPopover(Context context, int layoutId) {
        super(context);
        // Inflated with this as parent only to get its layout params, then added by hand so the
        // constructor controls the order.
        contentView = LayoutInflater.from(context).inflate(layoutId, this, false);
        popoverBackground.setColor(Color.WHITE);
        // An 8 dp corner radius; for example, 16 px at density 2.0.
        popoverBackground.setCornerRadius(8 * context.getResources().getDisplayMetrics().density);
        contentView.setBackground(popoverBackground);
        addView(contentView);
    }

    /**
     * Returns the rectangle of the view on the screen.
     */
    public static Rect getRawRect(View view) {
        // getLocationOnScreen gives the top-left corner in screen pixels; width and height are
        // added for the other corner.
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return new Rect(location[0], location[1], location[0] + view.getWidth(), location[1] + view.getHeight());
    }

    /**
     * Without a size the panel wraps its content, and the flip above the anchor cannot happen
     * because the height is not known.
     */
    public void setContentSizeForViewInPopover(Point size) {
        contentSize = size;
    }

    public void setDelegate(PopoverListener delegate) {
        this.delegate = delegate;
    }

    public void setShadowBackgroundColor(int color) {
        setBackgroundColor(color);
    }

    public void setPopoverBackgroundColor(int color) {
        popoverBackground.setColor(color);
    }

    /**
     * Shows the popover in the group, below the rectangle (screen coordinates) or above it when
     * there is no room below.
     *
     * @param arrowDirections the sides of the rectangle the popover may appear on (bit mask)
     */
    public void showFromRect(ViewGroup group, Rect fromRect, int arrowDirections, boolean animated) {
        if (delegate != null) {
            delegate.popoverViewWillShow(this);
        }

        int[] groupLocation = new int[2];
        group.getLocationOnScreen(groupLocation);
        Rect anchor = new Rect(fromRect);
        // fromRect is in screen coordinates; subtracting the group's screen position makes it
        // relative to the group, where the margins apply.
        anchor.offset(-groupLocation[0], -groupLocation[1]);

        int width = contentSize != null ? contentSize.x : LayoutParams.WRAP_CONTENT;
        int height = contentSize != null ? contentSize.y : LayoutParams.WRAP_CONTENT;
        LayoutParams contentParams = new LayoutParams(width, height);
        int groupWidth = group.getWidth();
        int groupHeight = group.getHeight();
        // Centers the panel under the anchor, then clamps it inside the group. For example, with
        // centerX=300, width=200 and a group 400 wide: left=200, still within 0..200. With a
        // wrapped width, max(width, 0) is 0 and left is the anchor's center.
        int left = anchor.centerX() - Math.max(width, 0) / 2;
        left = Math.max(0, Math.min(left, groupWidth - Math.max(width, 0)));
        int top = anchor.bottom;
        // The panel goes above the anchor only when its height is known, it would overflow the
        // bottom, and there is room above. Otherwise it stays below, even if that overflows.
        if (height > 0 && top + height > groupHeight && anchor.top - height >= 0) {
            top = anchor.top - height;
        }
        contentParams.leftMargin = left;
        contentParams.topMargin = Math.max(0, top);
        contentView.setLayoutParams(contentParams);

        // Consumes every touch that reaches the shadow, so nothing under it gets touches; the
        // dismissal happens on the finger lift.
        setOnTouchListener((view, event) -> {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                dismiss(true);
            }
            return true;
        });
        // A clickable panel consumes its own touches, so taps inside it do not fall through to the
        // shadow's dismiss listener.
        contentView.setClickable(true);

        // Covers the whole group so the shadow catches touches anywhere in it.
        group.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        if (animated) {
            setAlpha(0f);
            // popoverViewDidShow fires only after the fade-in ends; without animation it fires
            // right away.
            animate().alpha(1f).setDuration(ANIMATION_MS).withEndAction(this::notifyShown).start();
        } else {
            notifyShown();
        }
    }

    private void notifyShown() {
        if (delegate != null) {
            delegate.popoverViewDidShow(this);
        }
    }

    public void dismiss(boolean animated) {
        // Ignored while a dismissal is running or when the popover is not attached, so will/did
        // dismiss are sent at most once per show.
        if (dismissing || getParent() == null) {
            return;
        }
        dismissing = true;
        if (delegate != null) {
            delegate.popoverViewWillDismiss(this);
        }
        if (animated) {
            animate().alpha(0f).setDuration(ANIMATION_MS).withEndAction(this::removeFromParent).start();
        } else {
            removeFromParent();
        }
    }

    private void removeFromParent() {
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        // Reset before the delegate call, so a listener may show the popover again from
        // popoverViewDidDismiss.
        dismissing = false;
        if (delegate != null) {
            delegate.popoverViewDidDismiss(this);
        }
    }
}
