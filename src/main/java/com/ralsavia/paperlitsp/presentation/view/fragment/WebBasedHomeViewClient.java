/*
 * Web view client for the home template page. When a page finishes, it sets the host's navigation
 * path and broadcasts a request to hide the home progress. It also handles every link itself:
 * local links with a ppbt parameter become a local broadcast, other local links load in this view,
 * and everything else goes to an external ACTION_VIEW activity.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcelable;
import android.webkit.WebView;
import android.widget.ProgressBar;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.ui.web.ContentWebViewClient;
import com.ralsavia.reader.receiver.OpenBrowserLocalParams;
import com.ralsavia.reader.util.RalsaviaUtilities;

public class WebBasedHomeViewClient extends ContentWebViewClient {

    private final WebBasedHomeFragment fragment;

    public WebBasedHomeViewClient(WebBasedHomeFragment webBasedHomeFragment, ProgressBar progressBar,
                                  WebView webView, String currentUrl)
    {
        // The context comes from the fragment and is null if the fragment is not attached when the
        // client is built.
        super(webBasedHomeFragment.getContext(), progressBar, webView,
                currentUrl, null, "WebBasedHomeFragment");
        this.fragment = webBasedHomeFragment;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        fragment.showHomeMessage("NativeHomeNewsstandFragment.tabbedContainerFragment");
        sendHideProgressBroadcast();
    }

    /**
     * sends a broadcast asking the home activity to hide its progress
     */
    private void sendHideProgressBroadcast() {
        // Sent through LocalBroadcastManager, so only receivers registered with it in this process
        // see the action.
        Intent progressIntent = new Intent("PPNativeHomeActivity.hideProgress");
        Context context = fragment.getContext();
        if(context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(progressIntent);
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // local urls carrying a "ppbt" parameter are handed to the browser receiver,
        // other local urls load in place, remote ones open outside the app
        if (url != null && url.startsWith("file:///")) {
            if (url.contains("ppbt=")) {
                String path = RalsaviaUtilities.extractParameter(url, "ppbt");

                final Intent loadIntent = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
                // Matches the request code that WebBasedHomeFragment.onActivityResult handles by
                // calling updateHistory on its bridge.
                loadIntent.putExtra("forResultCode", 123);
                loadIntent.putExtra("url", url);
                loadIntent.putExtra("ppbt", path);
                loadIntent.putExtra("BrowserUrlBroadcastReceiver.localData", (Parcelable) new OpenBrowserLocalParams(
                        "web_template_prefs", "generic"));
                LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(loadIntent);

            } else if (view != null) {
                view.loadUrl(url);
            }
        } else {
            Intent closeIntent = new Intent(Intent.ACTION_VIEW);
            closeIntent.setData(Uri.parse(url));
            Context context = fragment.getContext();
            if(context != null) {
                try {
                    // If no app can open the link, the exception is swallowed and nothing happens.
                    context.startActivity(closeIntent);
                } catch (ActivityNotFoundException e) {
                    // no installed app can open this link
                }
            }
        }

        // Always true, so the WebView never loads a URL on its own; every navigation goes through
        // the branches above.
        return true;
    }
}
