/*
 * Routes taps on PDF page annotations to the right viewer. handleAnnotationLink opens a link only
 * for subscribers, for local article URLs or for annotations with a path, and otherwise shows an
 * online-only alert. LinkHandler gets the first try; article (NITF) URLs then resolve through the
 * configured articleUrl template and open in ArticleAnnotationsActivity or go out as a browser
 * broadcast, and other URLs open as issue URLs. Every URL given to the activity is rewritten to an
 * android_asset file URL, and a "web" screen view is tracked after launch. openDownloadedArticle
 * instead queues a download through ResourceCache and opens the index.html inside the result.
 */
package com.ralsavia.reader.pdf.annotations

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.util.Log
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralsavia.reader.PPApplication
import com.ralsavia.reader.PageView
import com.ralsavia.reader.ReaderController
import com.ralsavia.reader.analytics.AnalyticsTracker
import com.ralsavia.reader.navigation.LinkHandler
import com.ralsavia.reader.model.PPConfiguration
import com.ralsavia.reader.model.issue.PPAnnotation
import com.ralsavia.reader.model.issue.PPIssue
import com.ralsavia.reader.pdf.R
import com.ralsavia.reader.pdf.annotations.article.ArticleAnnotationsActivity
import com.ralsavia.reader.util.AlertDialogHelper
import com.ralsavia.reader.util.ParamsReplacer
import com.ralsavia.reader.util.RalsaviaUtilities
import com.ralsavia.reader.util.cache.CacheCallback
import com.ralsavia.reader.util.cache.ResourceCache
import com.ralsavia.reader.util.logging.Logger
import java.io.File

class AnnotationLinkHandler(private val ppAnalytics: AnalyticsTracker) {

    /**
     * Read once when the handler is built, so later configuration changes are not seen by this
     * instance.
     */
    private val articleUrlTemplate: String? = PPConfiguration.getInstance().articleUrl

    class ArticleDownloadCallback(
        private val context: Context,
        private val query: String?
    ) : CacheCallback() {
        override fun onFile(url: String, file: File) {
            if (file.isDirectory) {
                PPApplication.openUrl(
                    context,
                    "file://" + file.absolutePath + "/index.html?" + query
                )
            } else {
                Logger.warn("HandGestureDetector - onSingleTapConfirmed: the file is not a directory. There was an error, please check it.")
            }
        }

        /**
         * A failed download is only logged, and nothing is opened.
         */
        override fun onFailure(url: String, exception: Exception) {
            Logger.debug("HandGestureDetector - onSingleTapConfirmed/onUrlError: there was an error, please check it: " + exception.message)
        }
    }

    fun openDownloadedArticle(context: Context, checkZipUrl: String, query: String?) {
        val articleCache = ResourceCache.getInstance()
        articleCache.queueUrlDownload(checkZipUrl, ArticleDownloadCallback(context, query))
    }

    fun handleAnnotationLink(
        activity: FragmentActivity,
        uriCommand: LinkHandler,
        annotation: PPAnnotation,
        selectedUrl: String?,
        ppIssue: PPIssue
    ) {
        if (selectedUrl == null) {
            return
        }

        // Any one of the three conditions is enough to open the link.
        if (PPApplication.getInstance().isSubscribed || isLocalArticleUrl(selectedUrl) || annotation.hasPath()) {
            // The fallbacks below run only when LinkHandler reports that it did not handle the
            // URL.
            if (!uriCommand.handleLink(activity, selectedUrl)) {
                if (RalsaviaUtilities.isNitfUrl(selectedUrl) == true) {
                    val dynamicArticleBaseUrl = getArticleBaseUrl(activity)
                    val articleUrl = applyArticleUrl(selectedUrl, dynamicArticleBaseUrl)
                    if (!TextUtils.isEmpty(articleUrl)) {
                        openLink(articleUrl, activity, ppIssue)
                    }
                } else {
                    PPApplication.openIssueUrl(activity, ppIssue, selectedUrl)
                }
            }
        } else {
            // The dialog has no title and a single OK button.
            val alert = AlertDialogHelper(
                activity,
                null,
                activity.resources.getString(R.string.features_available_only_online),
                true, activity.resources.getString(R.string.sp_ok),
                null, null
            )
            alert.show()
        }
    }

    private fun openLink(url: String, activity: FragmentActivity, issue: PPIssue) {
        // Relative file URLs stay in-app in the article viewer, while any other URL is broadcast
        // for the browser with the "header" marker.
        if (RalsaviaUtilities.isRelativeFileUrl(url)) {
            openArticleForUrl(activity, url, issue)
        } else {
            broadcastBrowserUrl(activity, url, "header")
        }
    }

    private fun broadcastBrowserUrl(context: Context, url: String, ppbt: String) {
        // The action string and the "url"/"ppbt" extras must match what the receiving
        // BrowserUrlBroadcastReceiver registers for and reads.
        val intent = Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver")
        intent.putExtra("url", url)
        intent.putExtra("ppbt", ppbt)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    private fun isLocalArticleUrl(url: String?): Boolean {
        // 1. the passed URL is not empty
        if (!TextUtils.isEmpty(url)) {
            // 2. it represents an article url
            if (RalsaviaUtilities.isNitfUrl(url)) {
                // 3. the configured articleUrl is not an http one
                val configArticleUrl = PPConfiguration.getInstance().articleUrl
                // Any template not starting with "http", such as a relative path, makes article
                // links count as local.
                if (!configArticleUrl.startsWith("http")) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Keeps the order of the keys; each key is put into the template and then mapped to an asset
     * URL.
     */
    private fun buildArticleUrls(annotationKeys: Array<String>, context: Context): Array<String> {
        val articleUrl: MutableList<String> = ArrayList()
        val dynamicArticleBaseUrl = getArticleBaseUrl(context)
        for (key in annotationKeys) {
            var url = applyArticleUrl(key, dynamicArticleBaseUrl)
            url = toAssetUrl(url)
            if (!TextUtils.isEmpty(url)) {
                articleUrl.add(url)
            }
        }
        return articleUrl.toTypedArray()
    }

    private fun applyArticleUrl(key: String, dynamicArticleBaseUrl: String?): String {
        var url = ParamsReplacer.replacer.replaceKey(dynamicArticleBaseUrl, "{articleUrl}", key, true)
        return url
    }

    /**
     * Returns the configured articleUrl with {publicationId} and {issueId} replaced by the
     * values of the current reader and the remaining parameters resolved.
     * Returns the configured value unchanged when the context is not a reader.
     */
    private fun getArticleBaseUrl(context: Context?): String? {
        val url: String? = articleUrlTemplate.let {
            if (it != null && context != null && context is ReaderController) {
                val readerController: ReaderController = context
                // The issue id is taken from the reader's title text.
                val issueId = readerController.title?.toString()
                val pubId = readerController.publicationId
                var resolvedUrl = ParamsReplacer.replacer.replaceKey(it, "{publicationId}", pubId, true)
                resolvedUrl = ParamsReplacer.replacer.replaceKey(resolvedUrl, "{issueId}", issueId, true)
                resolvedUrl = ParamsReplacer.replacer.replace(resolvedUrl)!!
                Log.v("Ralsavia", "PPApplication.getArticleHtmlUrl - $resolvedUrl")
                resolvedUrl
            } else {
                it
            }
        }
        return url
    }

    fun openAnnotationArticles(
        activity: FragmentActivity,
        pageView: PageView?,
        ppIssue: PPIssue
    ): String {
        val annotationKeys = ppIssue.annotationKeys
        val articles = annotationKeys.toTypedArray()
        // The selected key is the first article annotation on the current page that is also among
        // the issue's article keys.
        val articleUrl: String = findAnnotationUrl(pageView, articles)
        val dynamicArticleBaseUrl = getArticleBaseUrl(activity)

        // The key returned below is the raw key, while the activity receives it with the template
        // applied.
        startArticleAnnotations(activity, articles, applyArticleUrl(articleUrl, dynamicArticleBaseUrl))
        return articleUrl
    }

    private fun findAnnotationUrl(pageView: PageView?, articles: Array<String>): String {
        val pageAnnotations: List<PPAnnotation>? =
            pageView?.page?.annotations

        if (pageAnnotations != null) {
            // The first match wins, so the annotation order on the page decides which article
            // opens.
            for (ppAnnotation in pageAnnotations) {
                //get the annotation URL - it should also be in the issue's sorted article urls
                if (ppAnnotation.isArticle && articles.contains(ppAnnotation.url)) return ppAnnotation.url
            }
        }

        return ""
    }

    /**
     * The URL is passed as is, because handleAnnotationLink has already applied the template.
     */
    private fun openArticleForUrl(activity: FragmentActivity, articleUrl: String, issue: PPIssue) {
        val annotationKeys = issue.annotationKeys
        val articles = annotationKeys.toTypedArray()
        startArticleAnnotations(activity, articles, articleUrl)
    }

    private fun startArticleAnnotations(
        activity: FragmentActivity,
        articles: Array<String>,
        articleUrl: String
    ) {
        val articlesIntent: Intent

        // 1. build the intent
        articlesIntent = Intent(activity, ArticleAnnotationsActivity::class.java)
        // The intent carries every article of the issue for paging, while its data URI marks the
        // one to show first.
        articlesIntent.putExtra("article_urls", buildArticleUrls(articles, activity))
        val finalArticleUrl = toAssetUrl(articleUrl)
        articlesIntent.data = Uri.parse(finalArticleUrl)
        articlesIntent.putExtra(
            "SENDER",
            activity.javaClass.canonicalName
        )

        // 2. call it
        activity.startActivityForResult(articlesIntent, 1)
        val urlTracking = "web/{url}".replace("{url}", finalArticleUrl)
        val currentActivity = findActivity(activity)
        ppAnalytics.trackScreenView("web", urlTracking, currentActivity)
    }

    /**
     * Unwraps the baseContext chain and keeps the last FragmentActivity met, so the innermost one
     * wins; it returns null if there is none.
     */
    private fun findActivity(context: Context): FragmentActivity? {
        var contextToCheck: Context = context
        var activity: FragmentActivity? = null
        while (contextToCheck is ContextWrapper) {
            if (contextToCheck is FragmentActivity) {
                activity = contextToCheck
            }
            contextToCheck = contextToCheck.baseContext
        }
        return activity
    }

    private fun toAssetUrl(path: String): String {
        var path = path
        path = path.replace("file://", "")
        path = "file:///android_asset" + if (!path.startsWith("/")) "/$path" else path
        return path
    }
}
