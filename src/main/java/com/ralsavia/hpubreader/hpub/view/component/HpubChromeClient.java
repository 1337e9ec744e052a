package com.ralsavia.hpubreader.hpub.view.component;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.ralsavia.hpubreader.R;
import com.ralsavia.reader.util.RalsaviaUtilities;

import java.lang.reflect.Field;

/**
 * WebChromeClient for the HPUB view. This class is responsible to handle HTML5 video.
 */
/* package */ class HpubChromeClient extends WebChromeClient {
    public static final String TAG = "c";

    private final Activity activity;
    /**
     * Looked up again on every onShowCustomView and null until the first one; onHideCustomView
     * relies on that null to skip restoring the layers.
     */
    private ViewGroup container;
    /**
     * Layout that contains R.id.container; set once by the constructor.
     */
    private View rootView;

    // video handling
    private CustomViewCallback customViewCallback;

    public HpubChromeClient(Activity activity, View rootView) {
        this.rootView = rootView;
        this.activity = activity;
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
        // Only the message text is logged, and the super result is returned unchanged.
        Log.d(TAG, "consoleMessage: " + consoleMessage.message());
        return super.onConsoleMessage(consoleMessage);
    }

    @Override
    public void onShowCustomView(android.view.View view, WebChromeClient.CustomViewCallback callback) {
        super.onShowCustomView(view, callback);
        container = (ViewGroup) rootView.findViewById(R.id.container);
        // Views that are not a FrameLayout are ignored: nothing is shown and the callback is not
        // kept.
        if (view instanceof FrameLayout) {
            FrameLayout frame = (FrameLayout)view;
            // Kept so onHideCustomView can tell WebView that the custom view has gone.
            customViewCallback = callback;

            if (RalsaviaUtilities.isKitKatOrLater()) {
                // show the video inside the page's video container
                showVideoLayer();

                ViewGroup videoView = (ViewGroup) container.findViewById(R.id.video);
                // MATCH_PARENT in both directions makes the frame fill the video container.
                videoView.addView(frame, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));

                // The touch areas stay GONE until onHideCustomView calls showBars.
                hideBars();
            } else {
                // read the video uri by reflection and play it in an external player
                Uri videoUri = null;
                if (RalsaviaUtilities.isIceCreamSandwichOrLater()) {
                    try {
                        // The focused child of the frame is expected to be an instance of this
                        // surface view class inside WebView's full-screen video helper.
                        Class<?> videoSurfaceClass = Class.forName("android.webkit.HTML5VideoFullScreen$VideoSurfaceView");
                        // this$0 is the field through which the inner class reaches its enclosing
                        // full-screen helper object.
                        Field outerField = videoSurfaceClass.getDeclaredField("this$0");
                        outerField.setAccessible(true);
                        Object videoFullScreen = outerField.get(frame.getFocusedChild());
                        // The URI sits in a field named mUri on the superclass of that enclosing
                        // helper, not on the helper's own class.
                        Field uriField = outerField.getType().getSuperclass().getDeclaredField("mUri");
                        uriField.setAccessible(true);
                        videoUri = (Uri)uriField.get(videoFullScreen);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Before Ice Cream Sandwich the focused child can be a plain VideoView, whose
                    // private mUri field holds the source.
                    if (frame.getFocusedChild() instanceof VideoView) {
                        VideoView video = (VideoView) frame.getFocusedChild();
                        try {
                            // get the videoUri property on VideoView - uses reflection to read its contents
                            Class videoViewClass = VideoView.class;
                            Field player = videoViewClass.getDeclaredField("mUri");
                            player.setAccessible(true);
                            videoUri = (Uri) player.get(video);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                Intent videoPlayer = new Intent(Intent.ACTION_VIEW);
                videoPlayer.setDataAndType(videoUri, "video/*");
                activity.startActivity(videoPlayer);
            }
        }
    }

    @Override
    public void onHideCustomView() {
        super.onHideCustomView();

        // Null when no FrameLayout video has been shown yet.
        if (customViewCallback != null) {
            customViewCallback.onCustomViewHidden();
        }

        // container is null until the first onShowCustomView, so a hide with no earlier show only
        // makes the touch areas visible.
        if (activity != null && container != null) {
            showWebLayer();
            clearVideoLayer();
        }

        // Runs even when nothing was shown, so the touch areas always end up visible.
        showBars();
    }

    private void showBars() {
        activity.findViewById(R.id.ui_touch_area_top).setVisibility(View.VISIBLE);
        activity.findViewById(R.id.ui_touch_area_bottom).setVisibility(View.VISIBLE);
    }

    private void hideBars() {
        activity.findViewById(R.id.ui_touch_area_top).setVisibility(View.GONE);
        activity.findViewById(R.id.ui_touch_area_bottom).setVisibility(View.GONE);
    }

    /**
     * showVideoLayer and showWebLayer set the same three views to opposite visibilities.
     */
    private void showVideoLayer() {
        container.findViewById(R.id.webcontent).setVisibility(View.GONE);
        container.findViewById(R.id.pageWebView).setVisibility(View.GONE);
        container.findViewById(R.id.video).setVisibility(View.VISIBLE);
    }

    private void showWebLayer() {
        container.findViewById(R.id.webcontent).setVisibility(View.VISIBLE);
        container.findViewById(R.id.pageWebView).setVisibility(View.VISIBLE);
        container.findViewById(R.id.video).setVisibility(View.GONE);
    }

    /**
     * Removing the frame leaves the container empty for the next onShowCustomView.
     */
    private void clearVideoLayer() {
        ViewGroup videoView = (ViewGroup) container.findViewById(R.id.video);
        videoView.removeAllViews();
    }
}
