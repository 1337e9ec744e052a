/*
 * Builds its whole view in code from the arguments set by newInstance: a frame holding a PPWebView
 * that fills it and a centred spinner over it, then loads the url argument. The anonymous web view
 * client flips the loading flag and the spinner at each page start and finish. Touches on the page
 * go to a gesture detector set from outside, and canUnload and reset work on the page history.
 * onCreateView registers a screen on/off receiver, and onDestroyView unregisters it before it
 * destroys the web view.
 */
package com.ralsavia.reader.panel.article;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.GestureDetectorCompat;

import com.ralsavia.reader.model.playback.ControllerOwner;
import com.ralsavia.reader.model.playback.PlaybackController;
import com.ralsavia.reader.panel.PanelFragment;
import com.ralsavia.reader.view.PPWebView;
import com.ralsavia.reader.webview.FragmentWebViewClient;

/**
 * A panel with a web page (web contents of the menu, interstitials, full screen pages): the
 * page of its url on its background colour, with a spinner while it loads. The page is
 * paused while the screen is off.
 */
public class WebPanelFragment extends PanelFragment implements ControllerOwner {

    /**
     * Keys of the arguments bundle, written by newInstance and read back in onCreateView and
     * reset.
     */
    private static final String ARG_BACKGROUND_COLOR = "WebPanelFragment.backgroundColor";
    private static final String ARG_FINISH_ON_CLOSE = "WebPanelFragment.finishOnClose";
    private static final String ARG_TITLE = "WebPanelFragment.title";
    private static final String ARG_URL = "WebPanelFragment.url";

    /**
     * Created in onCreateView and set to null by releaseWebView; the methods that use it outside
     * onCreateView check for null first, because they can run before the view exists or after it
     * is released.
     */
    private WebView webView;
    private ProgressBar progressBar;
    /**
     * True from a page's start to its finish, as reported by the web view client; read through
     * isLoading.
     */
    private boolean loading;
    /**
     * Set from outside through setGestureDetector and may stay null, in which case the web view
     * handles every touch itself.
     */
    private GestureDetectorCompat gestureDetector;
    private PlaybackController controller;
    /**
     * Non-null only while registered, which lets registerScreenReceiver skip a second registration
     * and unregisterScreenReceiver skip a missing one.
     */
    private BroadcastReceiver screenReceiver;

    /**
     * The only place the arguments are set; onCreateView and reset read them with
     * requireArguments, which throws on a fragment created without them.
     */
    public static WebPanelFragment newInstance(int backgroundColor, boolean finishOnClose, String title, String url) {
        Bundle args = new Bundle();
        args.putInt(ARG_BACKGROUND_COLOR, backgroundColor);
        args.putBoolean(ARG_FINISH_ON_CLOSE, finishOnClose);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_URL, url);
        WebPanelFragment fragment = new WebPanelFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        Bundle args = requireArguments();
        FrameLayout root = new FrameLayout(requireContext());
        root.setBackgroundColor(args.getInt(ARG_BACKGROUND_COLOR));

        webView = new PPWebView(requireContext());
        // The same colour goes on both the frame and the web view, so no other colour shows around
        // or under the page before it draws.
        webView.setBackgroundColor(args.getInt(ARG_BACKGROUND_COLOR));
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        // The fragment is passed as the client's ControllerOwner, which receives a
        // PlaybackController through setController; the title and finish flag are used only by
        // FragmentWebViewClient.
        webView.setWebViewClient(new FragmentWebViewClient(requireActivity(), this, webView,
                args.getString(ARG_TITLE), args.getBoolean(ARG_FINISH_ON_CLOSE)) {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Fires for every page load, including links followed inside the page and the back
                // steps taken by canUnload, so the spinner shows each time.
                setLoading(true);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                setLoading(false);
            }
        });
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning true consumes the touch, so the web view does not act on it; with no
                // detector set, or when the detector does not handle the event, false leaves the
                // touch to the web view.
                return gestureDetector != null && gestureDetector.onTouchEvent(event);
            }
        });
        root.addView(webView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        progressBar = new ProgressBar(requireContext());
        // Hidden until the first onPageStarted; it is added after the web view, so it draws on top
        // of the page, centred in the same FrameLayout.
        progressBar.setVisibility(View.GONE);
        root.addView(progressBar, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        registerScreenReceiver();
        String url = args.getString(ARG_URL);
        // A null url leaves the page empty, but the panel still shows its background colour.
        if (url != null) {
            webView.loadUrl(url);
        }
        return root;
    }

    /**
     * progressBar is null before onCreateView creates it; the flag is still recorded then.
     */
    private void setLoading(boolean loading) {
        this.loading = loading;
        if (progressBar != null) {
            progressBar.setVisibility(loading ? View.VISIBLE : View.GONE);
        }
    }

    public boolean isLoading() {
        return loading;
    }

    public void setGestureDetector(GestureDetectorCompat gestureDetector) {
        this.gestureDetector = gestureDetector;
    }

    @Override
    public void setController(PlaybackController playbackController) {
        this.controller = playbackController;
    }

    public PlaybackController getController() {
        return controller;
    }

    public void reload() {
        if (webView != null) {
            webView.reload();
        }
    }

    /**
     * Shows the panel's url again, from the start of its history.
     */
    public void reset() {
        if (webView != null) {
            webView.clearHistory();
            webView.loadUrl(requireArguments().getString(ARG_URL));
        }
    }

    /**
     * Goes back in the page history when it can.
     *
     * @return true if it went back (the panel stays)
     */
    @Override
    public boolean canUnload() {
        // When the history has earlier entries, it steps back and true keeps the panel; false,
        // also returned when there is no web view, lets the caller unload it. Example: after
        // following two links, the first two calls step back and the third returns false.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
            return true;
        }
        return false;
    }

    private void registerScreenReceiver() {
        if (screenReceiver != null) {
            return;
        }
        screenReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (webView == null) {
                    return;
                }
                // Any other action can only be ACTION_SCREEN_ON, because the filter admits only
                // these two.
                if (Intent.ACTION_SCREEN_OFF.equals(intent.getAction())) {
                    webView.onPause();
                } else {
                    webView.onResume();
                }
            }
        };
        IntentFilter filter = new IntentFilter(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        // requireContext throws when the fragment is not attached; onCreateView calls this only
        // while it is attached.
        requireContext().registerReceiver(screenReceiver, filter);
    }

    public void unregisterScreenReceiver() {
        // Without a context the field is still cleared, so the registration is dropped without an
        // unregister call.
        if (screenReceiver != null && getContext() != null) {
            getContext().unregisterReceiver(screenReceiver);
        }
        screenReceiver = null;
    }

    public void releaseWebView() {
        if (webView != null) {
            // Stops loading and blanks the page before the view is detached and destroyed; destroy
            // comes after removal from the parent, and the field is then nulled so the other
            // methods treat the view as gone.
            webView.stopLoading();
            webView.loadUrl("about:blank");
            ViewGroup parent = (ViewGroup) webView.getParent();
            if (parent != null) {
                parent.removeView(webView);
            }
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onDestroyView() {
        // The receiver is removed first, then the web view, both before the superclass call, while
        // getContext still returns the context.
        unregisterScreenReceiver();
        releaseWebView();
        super.onDestroyView();
    }
}
