/*
 * A full-screen overlay added to the activity's decor view and hidden until opened. It holds a
 * background image and two scrollable item columns, indexed by DIRECTION_LEFT and DIRECTION_RIGHT,
 * pinned to the start and end edges. Opening shows one column and fades the overlay in. Closing
 * fades it out and hides it, and a tap on the overlay closes it. While hidden, dispatchTouchEvent
 * watches for a horizontal swipe that starts outside the registered ignored views and opens the
 * matching column. The static find locates the menu by its view tag. release detaches everything
 * and drops the activity, after which open calls do nothing.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.internal.utils.imageloader.ImageLoader;
import com.ralsavia.paperlitsp.presentation.view.activity.ReaderActivity;
import com.special.ResideMenu.ResideMenuItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The app side menu: two columns of {@link ResideMenuItem}s (0: left, 1: right) over the
 * activity, opened with a horizontal swipe or from the code, closed with a tap outside them.
 */
public class ResideMenuView extends FrameLayout {

    /**
     * Used both as direction constants and as indexes into panels and itemLayouts; 1 - direction
     * switches between them.
     */
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_RIGHT = 1;

    /**
     * Also set as the view tag, which is how find locates the menu in the decor view.
     */
    private static final String TAG = "ResideMenuView";
    private static final long ANIMATION_MS = 250;

    ImageLoader imageLoader;

    private Activity activity;
    private final ImageView backgroundView;
    private final ScrollView[] panels = new ScrollView[2];
    private final LinearLayout[] itemLayouts = new LinearLayout[2];
    private final List<View> ignoredViews = new ArrayList<>();
    private final int touchSlop;

    private boolean opened;
    private int openDirection = DIRECTION_LEFT;
    private float downX;
    private float downY;
    private boolean swipeCandidate;

    public ResideMenuView(ReaderActivity activity) {
        super(activity);
        this.activity = activity;
        ComponentInjector.inject(this);
        setTag(TAG);
        touchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();

        // The overlay's own color dims the screen behind the menu; the background image is drawn
        // over it once loaded.
        setBackgroundColor(Color.argb(200, 0, 0, 0));
        backgroundView = new ImageView(activity);
        backgroundView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(backgroundView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        for (int direction = DIRECTION_LEFT; direction <= DIRECTION_RIGHT; direction++) {
            LinearLayout items = new LinearLayout(activity);
            items.setOrientation(LinearLayout.VERTICAL);
            ScrollView panel = new ScrollView(activity);
            panel.addView(items, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            panel.setVisibility(GONE);
            // The left column sits at the start edge and the right one at the end edge, both
            // centered vertically.
            int gravity = (direction == DIRECTION_LEFT ? Gravity.START : Gravity.END) | Gravity.CENTER_VERTICAL;
            addView(panel, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, gravity));
            panels[direction] = panel;
            itemLayouts[direction] = items;
        }

        // Taps that reach the overlay itself close the menu.
        setOnClickListener(view -> closeMenu());
        setVisibility(GONE);

        ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
        // Added to the decor view so the menu covers the whole window, and so find can locate it
        // there.
        decorView.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * Returns the menu attached to the activity, if any.
     */
    public static ResideMenuView find(Activity activity) {
        View view = activity.getWindow().getDecorView().findViewWithTag(TAG);
        // Returns null when no view carries the tag, or when the tagged view is of another type.
        return view instanceof ResideMenuView ? (ResideMenuView) view : null;
    }

    /**
     * A view can have only one parent, so each item is removed from its current parent before it
     * is added here; this lets the same items be moved between columns or set again.
     */
    public void setMenuItems(List<ResideMenuItem> items, int direction) {
        LinearLayout layout = itemLayouts[direction];
        layout.removeAllViews();
        for (ResideMenuItem item : items) {
            ViewGroup parent = (ViewGroup) item.getParent();
            if (parent != null) {
                parent.removeView(item);
            }
            layout.addView(item);
        }
    }

    public void setBackgroundFromUrlString(String url) {
        if (imageLoader == null || url == null) {
            return;
        }
        // The image is requested at the screen's pixel size and goes into the background view when
        // the loader delivers it.
        int width = activity.getResources().getDisplayMetrics().widthPixels;
        int height = activity.getResources().getDisplayMetrics().heightPixels;
        imageLoader.loadIntoTarget(url, width, height, backgroundView::setImageBitmap);
    }

    /**
     * Touches in this view don't open the menu with a swipe.
     */
    public void setTopView(View view) {
        // Duplicates and null are ignored.
        if (view != null && !ignoredViews.contains(view)) {
            ignoredViews.add(view);
        }
    }

    public boolean isMenuOpened() {
        return opened;
    }

    public boolean canOpenMenu() {
        // Needs at least one non-empty column, so a menu without items is never opened by a swipe.
        return activity != null && !opened && !activity.isFinishing()
                && (itemLayouts[DIRECTION_LEFT].getChildCount() > 0 || itemLayouts[DIRECTION_RIGHT].getChildCount() > 0);
    }

    public void openMenu() {
        openMenuFrom(DIRECTION_LEFT);
    }

    public void openMenuFrom(int direction) {
        if (activity == null) {
            return;
        }
        // When the requested column is empty, the other one is used instead; for example, a
        // request for RIGHT with no right items opens LEFT.
        if (itemLayouts[direction].getChildCount() == 0) {
            direction = 1 - direction;
        }
        openDirection = direction;
        panels[direction].setVisibility(VISIBLE);
        panels[1 - direction].setVisibility(GONE);
        // bringToFront keeps the menu above views added to the decor view after it.
        bringToFront();
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(ANIMATION_MS).start();
        opened = true;
    }

    public void closeMenu() {
        if (!opened) {
            return;
        }
        opened = false;
        animate().alpha(0f).setDuration(ANIMATION_MS).withEndAction(() -> {
            // Checked again at the end of the fade, so a menu reopened during the fade-out stays
            // visible.
            if (!opened) {
                setVisibility(GONE);
            }
        }).start();
    }

    /**
     * Leaves the menu and goes back to the app.
     */
    public void goBack() {
        closeMenu();
    }

    /**
     * Closes the menu at once.
     */
    public void dismiss() {
        // Cancels any running fade so its end action cannot change the visibility later.
        animate().cancel();
        opened = false;
        setVisibility(GONE);
    }

    /**
     * Detaches the menu from its activity.
     */
    public void release() {
        // After this the menu is off the window and find no longer returns it. With activity set
        // to null, openMenuFrom returns at once and canOpenMenu is false.
        ViewGroup parent = (ViewGroup) getParent();
        if (parent != null) {
            parent.removeView(this);
        }
        for (LinearLayout layout : itemLayouts) {
            layout.removeAllViews();
        }
        ignoredViews.clear();
        activity = null;
    }

    /**
     * Opens the menu on a horizontal swipe started out of the ignored views; returns true when
     * the swipe was taken by the menu.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // While the menu is shown, touches go to its children and the overlay's click listener as
        // usual.
        if (opened || getVisibility() == VISIBLE) {
            return super.dispatchTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getRawX();
                downY = event.getRawY();
                // Raw screen coordinates are kept, so the later distance check does not depend on
                // any view's position.
                swipeCandidate = !isInIgnoredView(event);
                return false;
            case MotionEvent.ACTION_MOVE:
                if (!swipeCandidate) {
                    return false;
                }
                float dx = event.getRawX() - downX;
                float dy = event.getRawY() - downY;
                // A swipe needs a horizontal move over three times the touch slop and more than
                // twice the vertical move. For example, with a slop of 8 px, dx=30 and dy=10 pass,
                // since 30 > 24 and 30 > 20. A rightward swipe (dx > 0) opens the left column.
                if (Math.abs(dx) > touchSlop * 3 && Math.abs(dx) > Math.abs(dy) * 2) {
                    // Cleared once the threshold is passed, even when the menu cannot open, so
                    // each gesture tries to open it at most once.
                    swipeCandidate = false;
                    if (canOpenMenu()) {
                        openMenuFrom(dx > 0 ? DIRECTION_LEFT : DIRECTION_RIGHT);
                        return true;
                    }
                }
                return false;
            default:
                // Any other action, such as a lift or a cancel, ends the gesture.
                swipeCandidate = false;
                return false;
        }
    }

    private boolean isInIgnoredView(MotionEvent event) {
        int[] location = new int[2];
        for (View view : ignoredViews) {
            // Ignored views that are not VISIBLE do not block a swipe.
            if (view.getVisibility() != VISIBLE) {
                continue;
            }
            view.getLocationOnScreen(location);
            // Bounds are half-open in screen coordinates: a touch at the view's left or top edge
            // counts as inside, one at its right or bottom edge does not.
            if (event.getRawX() >= location[0] && event.getRawX() < location[0] + view.getWidth()
                    && event.getRawY() >= location[1] && event.getRawY() < location[1] + view.getHeight()) {
                return true;
            }
        }
        return false;
    }
}
