package ralsavia.com.analytics.tracking

import android.app.Application
import androidx.fragment.app.FragmentActivity
import com.ad4screen.sdk.A4S
import com.ralsavia.paperlitcore.configuration.AppConfiguration
import com.ralsavia.paperlitcore.domain.AppAccountList
import com.ralsavia.paperlitcore.domain.Product
import com.ralsavia.reader.model.issue.PPIssue
import com.ralsavia.reader.util.logging.Logger
import com.webtrekk.webtrekksdk.Webtrekk
import com.webtrekk.webtrekksdk.TrackingParameter
import ralsavia.com.analytics.R
import ralsavia.com.analytics.core.AdViewRecord
import ralsavia.com.analytics.core.IssueOpenRecord
import java.net.URLEncoder
import java.util.Calendar

/**
 * This implementation tracks events on the Webtrekk service
 */
class WebtrekkAnalytics(private val application: Application, configuration: AppConfiguration) : AnalyticsListener() {

    /**
     * Start records wait here until the matching endPageReading call removes them.
     */
    private val readingEvents: MutableList<IssueOpenRecord> // open issue event(s) queue
    private val advEvents: MutableList<AdViewRecord>        // view adv event(s) queue
    // common fields
    private val webTrekk: Webtrekk     // webtrekk
    private val defaultParams: MutableMap<String, String>   // params common to all events
    private val customParamNames: List<String>              // list of variable parameters used in all events
    private val pagePrefix: String

    init {

        readingEvents = ArrayList()
        advEvents = ArrayList()


        // Webtrekk
        webTrekk = Webtrekk.getInstance()

        defaultParams = mutableMapOf(
                "cat_piattaforma" to "app",
                "cat_app" to "android",
                "mobileServices" to application.resources.getString(R.string.mobile_services))

        val paramNames = arrayOf("cat_section",
                "par_publicationId", "par_issueId", "par_issueType", "par_url", "par_userId",
                "par_title", "par_productId", "par_type", "par_publicationName", "par_issueName", "par_pageId",
                "par_productName", "par_productCost", "par_productQty",
                "par_orderId", "par_orderValue", "par_tipoPagamento", "par_cartStatus")
        // Every event starts with these names set to "", so each event sends the same set of keys.
        customParamNames = listOf(*paramNames)
        var appIndividual = configuration.bundleDisplayName.lowercase()
        // Only spaces are replaced; other characters in the display name are kept as they are.
        appIndividual = appIndividual.replace(" ", "_")

        addAppConfigParams(configuration, appIndividual)

        // For a bundleDisplayName of "My App" and a trackingClient of "abc" this gives
        // "app.android.abc.my_app".
        pagePrefix = "app.android." + configuration.analyticsConfig.webtrekk.trackingClient + "." + appIndividual
        // Called last, after the parameter maps and the prefix are built.
        webTrekk.initWebtrekk(application)
    }

    private fun addAppConfigParams(appConfig: AppConfiguration, appIndividual: String) {
        val analyticsConfig = appConfig.analyticsConfig
        val config = analyticsConfig.webtrekk

        // Null config values are stored as "" so every value in defaultParams stays non-null.
        defaultParams.put("cat_aggregato", config.trackingClient ?: "")
        defaultParams.put("par_codiceGenere", config.webtrekkAnalyticsTypeCode ?: "")
        defaultParams.put("par_listaTestate", config.webtrekkAnalyticsPublicationList ?: "")
        defaultParams.put("par_descrTestata", config.webtrekkAnalyticsPublicationDescription ?: "")
        defaultParams.put("par_CodiceTestata", config.webtrekkAnalyticsPublicationCode ?: "")
        defaultParams.put("par_editore", config.webtrekkAnalyticsEditor ?: "")
        defaultParams.put("cat_individualApp", appIndividual)
    }

    /**
     * Add default parameters and custom params (those which change) to the Webtrekk manager
     */
    private fun addDefaultParams() {
        for (key in defaultParams.keys) {
            // Webtrekk is a shared instance, so every custom parameter is written again before
            // each event. The variable names are blanked so values from an earlier event are not
            // sent with this one.
            webTrekk.customParameter[key] = defaultParams[key]
        }
        for (name in customParamNames) {
            webTrekk.customParameter[name] = ""
        }
    }

    /**
     * Add additional parameters to the Webtrekk manager
     *
     * @param params the additional list of params
     */
    private fun trackWithParams(params: Map<String, String>?) {
        // Defaults and blanks go first so the event's own params, written after them, take
        // priority on any shared key.
        addDefaultParams()
        if (params != null && !params.isEmpty()) {
            for (key in params.keys) {
                webTrekk.customParameter[key] = params[key]
            }
        }
    }

    /**
     * Used to add common parameters relative for issue specific events
     *
     * @param params the map the issue parameters are added to
     */
    private fun addIssueParams(issue: PPIssue, params: MutableMap<String, String>) {
        val publicationId = issue.publicationId
        val issueId = issue.galleryId
        val issueName = issue.name   // the issue's name, if available
        val publicationName = issue.catalogId  // the publication's name, if available
        val type = getIssueType(issue)

        // These are the only keys written here; cat_section and the other per-event names keep the
        // blanks set in addDefaultParams unless the caller sets them.
        params.put("par_issueId", issueId)
        params.put("par_publicationId", publicationId)
        params.put("par_issueName", issueName)
        params.put("par_publicationName", publicationName)
        // This runs after the caller has filled params, so it writes over any par_type the caller
        // set with the issue type.
        params.put("par_type", type)
    }


    /**
     * Track a generic event with additional params
     *
     * @param params the additional parameters
     */
    private fun trackEvent(event: String?, params: Map<String, String>) {
        // A null event name is logged and dropped; no parameters are touched.
        if (event == null) {
            Logger.debug("WebTrek event null")
            return
        }

        trackWithParams(params)

        val webtrekkEvent = TrackingParameter()
        webtrekkEvent.add(TrackingParameter.Parameter.ACTION_NAME, event)
        // The event is sent only once the A4S id lookup returns. On success the id is attached
        // under action index "11"; on error the event is still sent, without the id.
        A4S.get(application).getA4SId(object : A4S.Callback<String> {
            override fun onResult(pResult: String) {
                val a4sId = pResult
                webtrekkEvent.add(TrackingParameter.Parameter.ACTION, "11", a4sId)
                webTrekk.track(webtrekkEvent)
            }

            override fun onError(pErrorCode: Int, pErrorMessage: String) {
                webTrekk.track(webtrekkEvent)
            }
        })
    }


    /**
     * Test if the provided content type is a web one
     *
     * @param contentType web, webContent or article
     * @return true or false
     */
    private fun isWebContentType(contentType: String): Boolean {
        // Matching is exact and case-sensitive.
        when (contentType) {
            "article", "webContent", "web" -> return true
        }
        return false
    }

    /**
     * Helper method to track a product share report
     *
     * @param eventType  view, add or conf
     * @param productId  the product id
     * @param productTot the actual amount, if any
     * @param productName the product name
     * @param orderId When applicable, use the transaction id
     * @param productQTY the product amount
     * @param productType issue or subscription
     */
    private fun trackProductEvent(eventType: String, productId: String, productTot: String, productName: String,
                                  orderId: String, productQTY: String, productType: String) {
        // Product events do not go through trackEvent, so defaults are applied here and the
        // previous event's custom values are blanked.
        addDefaultParams()

        val webtrekkEvent = TrackingParameter()

        webtrekkEvent.add(TrackingParameter.Parameter.PRODUCT_STATUS, eventType)
        webtrekkEvent.add(TrackingParameter.Parameter.PRODUCT, productId)
        webtrekkEvent.add(TrackingParameter.Parameter.PRODUCT_COUNT, productQTY)
        webtrekkEvent.add(TrackingParameter.Parameter.PRODUCT_COST, productTot)
        webtrekkEvent.add(TrackingParameter.Parameter.PRODUCT_CAT, "1", productName)
        webtrekkEvent.add(TrackingParameter.Parameter.ORDER_TOTAL, "1")
        webtrekkEvent.add(TrackingParameter.Parameter.ECOM, productType)
        if (!orderId.isNullOrEmpty()) {
            // An order id of "123" is sent as "APP_123". An empty id leaves ORDER_NUMBER off, as
            // in view and add events.
            webtrekkEvent.add(TrackingParameter.Parameter.ORDER_NUMBER, "APP_$orderId")
        }
        webTrekk.track(webtrekkEvent)
    }


    ///////////////////////////////////////////////////////////////
    // ANALYTICS API
    ///////////////////////////////////////////////////////////////

    /**
     * Track a simple event with no additional params
     */
    override fun trackSimpleEvent(eventType: String?, label: String?) {
        trackEvent(eventType, LinkedHashMap())
    }


    ///////////////////////////////////////////////////////////////
    // READING ANALYTICS
    ///////////////////////////////////////////////////////////////

    /**
     * Start tracking page reading by inserting a new IssueOpenRecord into the queue
     */
    override fun startPageReading(issue: PPIssue?, page: Int, title: String?) {
        val calendar = Calendar.getInstance()
        val timestamp = calendar.getTimeInMillis()
        val event = IssueOpenRecord(issue, page, title, timestamp)
        readingEvents.add(event)
    }

    /**
     * Track page reading by removing the previous reading record (which contained the entry time)
     * and computing the spent time in the current page
     */
    override fun endPageReading(issue: PPIssue?, page: Int) {
        val searchEvent = IssueOpenRecord(issue, page, null, 0)
        // indexOf returns the first entry equal to a key built with a null title and a zero time,
        // so the match depends only on how IssueOpenRecord equality treats issue and page. With
        // several open records for one page, the oldest one matches.
        val index = readingEvents.indexOf(searchEvent)
        if (index != -1) {
            val calendar = Calendar.getInstance()

            val timestamp = calendar.getTimeInMillis()
            val elapsedTime = timestamp - searchEvent.startTime

            if (elapsedTime > 0) {
                // Page 0 is not tracked. Its record is also left in readingEvents, because removal
                // only happens inside this branch.
                if (page > 0) { // exclude the issue cover

                    // The record is removed only when it is reported, so each started page
                    // produces at most one "issueRead".
                    val readingPage = readingEvents.removeAt(index)
                    val readingIssue = readingPage.issue

                    val params = HashMap<String, String>()

                    val articleName = readingPage.band ?: ""
                    params["par_title"] = articleName
                    params["par_pageId"] = page.toString()
                    val type = getIssueType(readingIssue)
                    params["par_type"] = type

                    trackIssueEventWithParams("issueRead", readingIssue, params)
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////
    // DOWNLOAD ANALYTICS
    ///////////////////////////////////////////////////////////////

    /**
     * Track the download of an issue
     *
     * @param extSrc external source, if present
     */
    override fun onIssueDownloaded(issue: PPIssue?, page: Int, extSrc: String?) {
        if (issue == null) {
            return
        }
        trackIssueEvent("issueDownloadCompleted", issue)
    }


    ///////////////////////////////////////////////////////////////
    // ADV
    ///////////////////////////////////////////////////////////////

    /**
     * Start adv analytics
     *
     * @param issueCode  the issue code
     * @param url the banner URL
     */
    override fun startAdvView(issueCode: String?, url: String?) {
        val calendar = Calendar.getInstance()
        val timestamp = calendar.getTimeInMillis()
        val event = AdViewRecord(url, issueCode, timestamp)
        advEvents.add(event)
    }

    /**
     * Track advertising
     *
     * @param eventType the event type, if any
     * @param issueCode the banner URL of the started view, if available
     */
    override fun endAdvView(eventType: String?, issueCode: String?) {
        // Both values are needed to build the lookup key, so a call with either one null does
        // nothing and leaves any started record in advEvents.
        if (eventType == null || issueCode == null) {
            return
        }
        val searchEvent = AdViewRecord(issueCode, eventType, 0)
        val index = advEvents.indexOf(searchEvent)
        if (index != -1) {
            // The impression is tracked only when a matching started view is found and removed, so
            // an end without a start sends nothing.
            advEvents.removeAt(index)
            trackAdv(eventType, issueCode, "advImpression")
        }
    }

    /**
     * Track clicks on advertising
     *
     * @param url the adv url
     */
    override fun trackAdvClick(adtype: String?, url: String?) {
        if (adtype == null || url == null) {
            return
        }
        trackAdv(adtype, url, "advClick")
    }

    /**
     * Track newsstand banners
     *
     * @param adtype the event type, if any
     * @param url the banner url
     */
    private fun trackAdv(adtype: String, url: String, event: String) {
        val params = HashMap<String, String>()
        // Only "newsstandBanner" maps to the newsstand section; every other ad type is reported
        // under "reader".
        val section = if (adtype == "newsstandBanner") "newsstand" else "reader"
        params["cat_section"] = section
        params["par_type"] = adtype
        params["par_url"] = url
        trackEvent(event, params)
    }


    ///////////////////////////////////////////////////////////////
    // TRACKING
    ///////////////////////////////////////////////////////////////

    /**
     * Helper method to track the open of a single article
     *
     * @param articleType only the type "article" is tracked
     * @param articleUrl
     * @param articleName
     */
    override fun trackArticleOpen(issue: PPIssue?, articleType: String?, articleUrl: String?, articleName: String?) {
        if (issue == null) {
            return
        }

        // track only articles
        if (!articleType.equals("article")) {
            return
        }

        val params = HashMap<String, String>()
        params["par_title"] = if (articleName != null) articleName else ""
        params["par_type"] = if (articleType != null) articleType else ""
        params["par_url"] = if (articleUrl != null) articleUrl else ""
        trackIssueEventWithParams("articleOpen", issue, params)
    }

    /**
     * Helper method to track pageviews in the main app screens and in the reader
     *
     * @param screenView the page name
     */
    override fun trackScreenView(screenView: String, activity: FragmentActivity) {
        addDefaultParams()

        // Splits on the first "/" into type and title. For "article/My Title.v2" the title becomes
        // "My+Title%2Ev2", giving pagePrefix + ".article.My+Title%2Ev2". Without a "/" (or with
        // "/" at index 0) the title stays empty, so "home" yields pagePrefix + ".home.".
        val type = screenView.split("/")[0]
        val index = screenView.indexOf("/")
        var title = ""
        if (index > 0) {
            title = screenView.substring(index + 1)
            if (isWebContentType(type)) {
                title = URLEncoder.encode(title, "UTF-8")
                // URLEncoder leaves "." as it is, so dots are escaped by hand to keep the title
                // from adding segments to the dot-separated page name.
                title = title.replace(".", "%2E")
            }
        }

        val pageName = pagePrefix + "." + type + "." + title

        webTrekk.setCustomPageName(pageName)
        webTrekk.track()
    }

    /**
     * Used to track an event issue with parameters
     *
     * @param params Map param
     */
    private fun trackIssueEventWithParams(event: String, issue: PPIssue, params: MutableMap<String, String>) {
        addIssueParams(issue, params)
        trackEvent(event, params)
    }

    /**
     * Used to track an event issue
     */
    private fun trackIssueEvent(event: String, issue: PPIssue) {
        val params = HashMap<String, String>()
        addIssueParams(issue, params)
        trackEvent(event, params)
    }

    /**
     * Track product initial view
     */
    override fun trackProductView(productId: String, issueName: String, productType: String, fileName: String) {
        trackProductEvent("view", productId, "", issueName, "", "1", fileName)
    }

    /**
     * Track subscription views
     * @param viewedProducts
     */
    override fun trackSubscriptionView(viewedProducts: List<Product>) {
        val `prodIds` = ArrayList<String>(viewedProducts.size)
        val `prodNames` = ArrayList<String>(viewedProducts.size)
        for (product in viewedProducts) {
            prodIds.add(product.productId.toString())
            prodNames.add(product.title)
        }
        // Products 12 "A" and 34 "B" give ids "12;34", names "A;B" and a count of "2". An empty
        // list gives "", "" and "0".
        val `idsList` = prodIds.joinToString(";")
        val `namesList` = prodNames.joinToString(";")
        trackProductEvent("view", `idsList`, "", `namesList`, "", viewedProducts.size.toString(), "subscription")
    }

    /**
     * track the product added to the basket
     */
    override fun trackProductAdd(productId: String, productTitle: String, productType: String, price: String, currency: String, filename: String) {
        trackProductEvent("add", productId, price, productTitle, "", "1", filename)
    }

    /**
     * track the single subscription added to the basket
     */
    override fun trackSubscriptionAdd(productId: String, productTitle: String, productType: String, price: String, currency: String) {
        trackProductEvent("add", productId, price, productTitle, "", "1", "subscription")
    }

    /**
     * Track purchase confirm
     */
    override fun trackPurchaseConfirm(productId: String, productTitle: String, productType: String, price: String, currency: String, transactionId: String, filename: String) {
        trackProductEvent("conf", productId, price, productTitle, transactionId, "1", filename)
    }

    /**
     * Track subscription purchase
     */
    override fun trackSubscriptionConfirm(productId: String, productTitle: String, productType: String, price: String, currency: String, transactionId: String) {
        trackProductEvent("conf", productId, price, productTitle, transactionId, "1", "subscription")
    }

    /**
     * Track coupon redeem success/failure
     */
    override fun trackCouponRedeem(success: Boolean, couponCode: String) {
        val params = HashMap<String, String>()
        params["cat_section"] = "couponForm"
        params["par_productId"] = couponCode
        trackEvent("redeemCoupon", params)
    }

    /**
     * Track login
     */
    override fun trackLogin(appAccountList: AppAccountList) {
        val params = HashMap<String, String>()
        params["cat_section"] = "login"
        trackEvent("login", params)
    }

    /**
     * Track listen
     */
    override fun trackTts(issue: PPIssue?, currentPage: Int) {
        if (issue == null) {
            return
        }
        val params = HashMap<String, String>()
        params["cat_section"] = "reader"
        trackIssueEventWithParams("tts", issue, params)
    }

    private fun trackPdfEdit(issue: PPIssue?, type: String) {
        if (issue == null) {
            return
        }

        val params = HashMap<String, String>()
        params["cat_section"] = "reader"
        params["par_type"] = type
        trackIssueEventWithParams("pdfEdit", issue, params)
    }

    override fun trackCopy(issue: PPIssue?, currentPage: Int) {
        trackPdfEdit(issue, "copy")
    }

    override fun trackHighlight(issue: PPIssue?, currentPage: Int) {
        trackPdfEdit(issue, "highlight")
    }

    override fun trackNote(issue: PPIssue?, currentPage: Int) {
        trackPdfEdit(issue, "note")
    }

    /**
     * Track an event whose parameter values are converted to strings
     */
    override fun trackEventWithObjects(eventName: String?, params: Map<String, Any>?) {
        val stringsParams = LinkedHashMap<String, String>()
        if (params != null) {
            for (key in params.keys) {
                // params[key] may be null, and its toString gives the text "null". A LinkedHashMap
                // keeps the caller's key order.
                stringsParams.put(key, params[key].toString())
            }
        }
        trackEvent(eventName, stringsParams)
    }

}
