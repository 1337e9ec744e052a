/*
 * Adds a semi-transparent black TextView across the top of an activity's content frame and removes
 * it after a fixed delay. All view work is posted to a main-looper handler, so show may be called
 * from any thread. Each call adds its own banner, and each banner is removed on its own timer.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.ralsavia.reader.util.RalsaviaUtilities;

/**
 * Shows a short message in a banner at the top of an activity.
 */
public final class MessageBanner {

    /**
     * How long each banner stays on screen before removal.
     */
    private static final long DURATION_MS = 3000;

    private static MessageBanner instance;

    private final Handler handler = new Handler(Looper.getMainLooper());

    private MessageBanner() {
    }

    public static synchronized MessageBanner getInstance() {
        if (instance == null) {
            instance = new MessageBanner();
        }
        return instance;
    }

    public void show(final Activity activity, final String message) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        // The finishing check happens at call time; addBanner runs later on the main thread.
        handler.post(() -> addBanner(activity, message));
    }

    private void addBanner(Activity activity, String message) {
        final ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null) {
            return;
        }

        final TextView banner = new TextView(activity);
        int padding = RalsaviaUtilities.dpToPx(activity, 12);
        banner.setPadding(padding, padding, padding, padding);
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.argb(230, 0, 0, 0));
        banner.setTextColor(Color.WHITE);
        banner.setText(message);

        // Top gravity in the content FrameLayout pins the banner to the top edge at full width.
        // Banners shown close together sit in the same place and overlap.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP);
        content.addView(banner, params);

        // Removes this banner only; it captures its own content frame and view.
        handler.postDelayed(() -> content.removeView(banner), DURATION_MS);
    }
}
