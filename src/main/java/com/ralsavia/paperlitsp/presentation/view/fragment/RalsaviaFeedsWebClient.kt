/*
 * Web view client for the feeds fragment that pushes feed content into the page and routes local
 * file links. When a page finishes, the first element of the feeds JSON "items" array is read, and
 * its "content" is Base64-encoded and passed to the fragment bridge's loadFeed. File URLs carrying
 * a ppbt parameter become a local broadcast, other file URLs load in the same view, and anything
 * else goes to the parent client.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment

import android.content.Intent
import android.util.Base64
import android.webkit.WebView
import android.widget.ProgressBar

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds
import com.ralsavia.reader.receiver.OpenBrowserLocalParams
import com.ralsavia.reader.util.RalsaviaUtilities

import org.json.JSONException
import org.json.JSONObject

internal class RalsaviaFeedsWebClient(
    private val ralsaviaFeedsWebFragment: FeedsWebFragment,
    progressBar: ProgressBar?,
    webView: WebView?,
    url: String?,
    private val feeds: RalsaviaFeeds?
) : WebBasedHomeViewClient(
    ralsaviaFeedsWebFragment,
    progressBar,
    webView,
    url
) {
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)
        // This runs on every page finish, so each reload pushes the feed again.
        hasActiveListener()
    }

    private fun hasActiveListener() {
        // A JSONException from the feed is only printed, and nothing reaches the page.
        try {
           if (feeds != null) {
               activateListener()?.let {
                   ralsaviaFeedsWebFragment.bridge?.loadFeed(it)
               }
           }
        } catch (e: JSONException) {
            e.printStackTrace()
        }
    }

    @Throws(JSONException::class)
    private fun activateListener(): String? {
        // Only the first item is used. A missing "items" key or an empty array throws
        // JSONException, while a null feed or null JSON returns null.
        val data = feeds?.getJson()?.getJSONArray("items")?.get(0) as JSONObject?
        data?.let {
            // The content is turned into UTF-8 bytes, and DEFAULT Base64 adds line breaks every 76
            // characters. A missing "content" key throws JSONException.
            return Base64.encodeToString(it["content"].toString().toByteArray(Charsets.UTF_8), Base64.DEFAULT)
        } ?: return null
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        return url?.let {
            if (it.startsWith("file:///")) {
                // Both file branches return true, so the web view never navigates by itself for
                // file URLs.
                if (it.contains("ppbt=")) {
                    val ppbt = RalsaviaUtilities.extractParameter(it, "ppbt")
                    val startIntent = Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver").apply {
                        putExtra("forResultCode", 123)
                        putExtra("url", it)
                        putExtra("ppbt", ppbt)
                        putExtra("BrowserUrlBroadcastReceiver.localData", OpenBrowserLocalParams("web_template_prefs", "generic"))
                    }
                    LocalBroadcastManager.getInstance(view!!.context).sendBroadcast(startIntent)
                    true
                } else {
                    view?.loadUrl(it)
                    true
                }
            } else {
                // Non-file URLs, and a null URL, are left to the parent client's decision.
                super.shouldOverrideUrlLoading(view, url)
            }
        } ?: super.shouldOverrideUrlLoading(view, url)
    }
}
