/*
 * Draws a button overlay whose background shows one image per state, normal, down, selected or
 * disabled, and runs the button's click action on a confirmed tap. At construction a
 * SequentialTaskRunner loads and caches each state's image for the current side. Its
 * ActivityStateCallback moves the background to normal when the context is an Activity. Touch
 * events, setEnabled, setSelected, setPressed and attribute changes all go through transitionTo.
 * It falls back to a related state's image when one is missing and cross-fades when a transition
 * duration is set. The backgrounds map and currentState are shared between the loading steps and
 * these transitions.
 */
package com.ralsavia.folioreader.view.overlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.ralsavia.folioreader.BitmapLoader;
import com.ralsavia.folioreader.SequentialTaskRunner;
import com.ralsavia.folioreader.action.ActionData;
import com.ralsavia.folioreader.action.ActionMarker;
import com.ralsavia.folioreader.overlay.ButtonOverlayData;
import com.ralsavia.folioreader.overlay.OverlayAsset;
import com.ralsavia.folioreader.view.GuardedScrollView;
import com.ralsavia.folioreader.view.PPFolioViewPager;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.model.TaskListener;
import com.ralsavia.reader.view.BitmapLruCache;

import java.util.HashMap;

public class ButtonOverlayView extends OverlayView {

    private final Context context;
    private final ButtonOverlayData button;
    final BitmapLoader bitmapLoader;
    /**
     * Maps a state name to its scaled image; a state with no matching asset or a failed load gets
     * no entry.
     */
    private HashMap<String, Drawable> backgrounds = new HashMap<String, Drawable>();
    /**
     * Null until the first transition, so the first one never cross-fades.
     */
    private String currentState = null;

    public ButtonOverlayView(Context context, ActionMarker actionRegistry, ButtonOverlayData button, float scale, BitmapLruCache bitmapCache,
            GuardedScrollView scrollView, PPFolioViewPager pager, boolean isOnRightScreen) {
        super(context, button, actionRegistry, scale, bitmapCache, scrollView, pager, isOnRightScreen);
        this.context = context;
        // Chooses which side's assets are used, compared against each asset's landscape flag.
        this.contentVisible = isOnRightScreen;
        this.button = button;
        this.baseScale = scale;
        this.bitmapCache = bitmapCache;
        this.bitmapLoader = new BitmapLoader(bitmapCache);

        if(PPApplication.initialized){
            debugColor = Color.argb(90, 255, 0, 114);
        }

        // Loads the state images; it uses bitmapLoader and contentVisible, so it must stay after
        // their assignments.
        onCompletion();

    }

    /**
     * Load order for state images, one runner step per entry; hasStep stops after index 3.
     */
    public static final String[] STATES = new String[]{"normal", "down", "selected", "disabled"};

    /**
     * Returns the first asset for that side and tag, or null; later duplicates are ignored.
     */
    private OverlayAsset findItem(boolean isRightSide, String mask) {
        OverlayAsset asset = null;
        for (OverlayAsset item : overlayData.getAssets()) {
            if (item.isLandscape() == isRightSide && item.getTag().equals(mask)) {
                asset = item;
                break;
            }
        }
        return asset;
    }

    private void onCompletion() {
        setClickable(true);
        final SequentialTaskRunner<Void> runner = new SequentialTaskRunner<Void>(executor, new ActivityStateCallback()) {
            @Override
            public boolean hasStep(int i) {
                return i < STATES.length;
            }

            @Override
            public void executeStep(int i, TaskListener taskHandler) {
                final String state = STATES[i];
                OverlayAsset asset = findItem(contentVisible, state);
                if (asset != null) {
                    cacheStateImage(state, asset);
                }
                // The step completes even when no asset was found, so the runner moves on to the
                // next state.
                if(taskHandler != null){
                    taskHandler.taskCompleted(null);
                }
            }
        };
        runner.start();
    }

    /**
     * Fallback when a state has no image: disabled and down map to normal, selected to down,
     * anything else to null. Only one step is taken, so selected with neither a selected nor a
     * down image ends with no drawable.
     */
    private String stateIndex(String state) {
        String index = null;
        switch (state) {
            case "disabled":
                index = "normal";
                break;
            case "selected":
                index = "down";
                break;
            case "down":
                index = "normal";
                break;
        }
        return index;
    }

    private void cacheStateImage(String state, OverlayAsset asset) {
        // Truncated, scaled by baseScale and truncated again, e.g. 200 by 80 at 1.5 gives 300 by
        // 120.
        int width = (int) ((int) asset.getSize().getStart() * baseScale);
        int height = (int) ((int) asset.getSize().getEnd() * baseScale);
        Bitmap bitmap = bitmapLoader.loadBitmap(asset.getUri().toString(), asset.getType(), width, height, true, false);
        if (bitmap != null) {
            BitmapDrawable bitmapDrawable = new BitmapDrawable(getContext().getResources(), bitmap);
            backgrounds.put(state, bitmapDrawable);
        }
    }

    private String getStateForEvent(MotionEvent event) {
        String newBackgroundState = null;
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                newBackgroundState = "down";
                break;
            case MotionEvent.ACTION_UP:
                // On release a selected button returns to selected, any other to normal.
                newBackgroundState = isSelected() ? "selected" : "normal";
                break;
            case MotionEvent.ACTION_MOVE:
                // While moving, a selected button dragged outside shows selected and any other
                // move shows down; other actions such as cancel give null, which transitionTo
                // ignores.
                newBackgroundState = isTouchOutside(event) && isSelected() ? "selected" : "down";
                break;
        }
        return newBackgroundState;
    }

    private void transitionTo(String state, float duration) {
        // Null and repeated states are skipped, so a state never fades into itself.
        if (state != null && (currentState == null || !currentState.equals(state))) {
            Drawable bitmapDrawable = backgrounds.get(state);
            if (bitmapDrawable == null) {
                // currentState then records the fallback name, not the requested one.
                state = stateIndex(state);
                bitmapDrawable = backgrounds.get(state);
            }
            // A positive duration cross-fades from the current image over that many seconds, e.g.
            // 0.3 gives 300 ms; with no current image or a zero duration the swap is instant.
            if (duration > 0) {
                Drawable from = backgrounds.get(currentState);
                if (from != null) {
                    TransitionDrawable transitionDrawable = new TransitionDrawable(new Drawable[] { from, bitmapDrawable });
                    transitionDrawable.setCrossFadeEnabled(true);
                    setViewBackgroundOnUiThread(transitionDrawable);
                    transitionDrawable.startTransition((int) (duration * 1000));
                } else {
                    setViewBackgroundOnUiThread(bitmapDrawable);
                }
            } else {
                setViewBackgroundOnUiThread(bitmapDrawable);
            }
            currentState = state;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches pass through unhandled while the content stack is hidden.
        if (this.isContentStackHidden()) {
            return false;
        }

        // A disabled button keeps its disabled image but still passes the event on.
        if (isEnabled()) {
            transitionTo(getStateForEvent(event), overlayData.getStateTransitionDuration());
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        if(button != null) {
            // Opening is tracked on every confirmed tap, before any click action is looked up.
            analytics.trackContentOpened(button.getFolio().getIssue(), "button", null, button.getItemId());
            if (button.getActions() != null) {
                ActionData action = (ActionData) button.getActions().get("click");
                // Only a visible button with a click action runs it and consumes the tap;
                // otherwise false is returned.
                if (action != null && button.getVisibility() == View.VISIBLE) {
                    Log.d("FolioReader", String.format("ButtonOverlayView.OnTapped - id: %s, action: %s", button.getItemId(), action));
                    action.run(null);
                    return true;
                }
            }
        }
        return false;
    }

    @Override
    public boolean onAttributeSet(String linkType, String value, TaskListener<Object> taskHandler) {
        try {
            // parseBoolean returns false for anything but a case-insensitive "true", including
            // null.
            boolean setStatus = Boolean.parseBoolean(value);
            switch (linkType) {
                case "selected":
                    setSelected(setStatus);
                    break;
                case "down":
                    setPressed(setStatus);
                    break;
                case "disabled":
                    // A disabled value of true disables the view, hence the negation.
                    setEnabled(!setStatus);
                    break;
            }
        } catch (Exception e) {
            Log.d("ButtonOverlayView onSet", String.format("Value to set on Overlay %s is not null", button.getItemId()));
        }
        // This handler is completed here and also passed on to the super call.
        if (taskHandler != null) {
            taskHandler.taskCompleted(null);
        }
        return super.onAttributeSet(linkType, value, taskHandler);
    }

    @Override
    public void setEnabled(boolean enabled) {
        String state = "disabled";
        // The image changes before super.setEnabled; a re-enabled button shows selected or normal
        // according to isSelected.
        if (enabled) {
            state = isSelected() ? "selected" : "normal";
        }
        transitionTo(state, overlayData.getStateTransitionDuration());
        super.setEnabled(enabled);
    }

    @Override
    public void setSelected(boolean selected) {
        // Selection changes are ignored while disabled, leaving both the flag and the image
        // unchanged.
        if (isEnabled()) {
            transitionTo(selected ? "selected" : "normal", overlayData.getStateTransitionDuration());
            super.setSelected(selected);
        }
    }

    @Override
    public void setPressed(boolean pressed) {
        // A selected button ignores pressing, so it keeps its selected image.
        if (isEnabled() && !isSelected()) {
            transitionTo(pressed ? "down" : "normal", overlayData.getStateTransitionDuration());
            super.setPressed(pressed);
        }
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return true;
    }

    class ActivityStateCallback implements TaskListener {
        @Override
        public void taskCompleted(Object result) {
            // Outside an Activity context no normal background is set here, so the view stays
            // without one until the first state change.
            if(context != null && context instanceof Activity) {
                transitionTo("normal", 0);
            }
        }
    }
}
