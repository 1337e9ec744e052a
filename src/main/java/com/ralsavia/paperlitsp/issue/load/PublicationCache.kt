/*
 * Keeps a publication list in memory and a Base64-encoded JSON copy in private shared preferences,
 * so start can report a cached list before the network load completes. start hands any cached list
 * to the listener and then runs IssueLoader through PaginatedApiCaller, with this object as its
 * callback. Loaded lists arrive in onIssueLoaded, which notifies the listener and replaces both
 * copies through saveCache. Failures reach the listener wrapped in ErrorBundleException.
 */
package com.ralsavia.paperlitsp.issue.load

import android.content.Context
import android.content.SharedPreferences
import android.util.Base64
import com.ralsavia.paperlitcore.api.PaginatedApiCaller
import com.ralsavia.paperlitcore.api.RalsaviaApi
import com.ralsavia.paperlitcore.callbacks.IssueRepository.IssueCallback
import com.ralsavia.paperlitcore.domain.PublicationList
import com.ralsavia.paperlitcore.domain.error.ErrorBundleException
import com.ralsavia.paperlitsp.SPApplication

class PublicationCache(private val api: RalsaviaApi) : IssueLoader.Callback {
    private var listener: IssueCallback? = null
    private var publicationList: PublicationList? = null

    fun getPublicationList() = publicationList

    fun start(listener: IssueCallback?) {
        this.listener = listener
        // Preferences are read only when nothing is held in memory, so after clear the stored copy
        // is loaded again.
        if (publicationList == null) {
            publicationList = loadCachedPublicationList()
        }
        publicationList?.let {
            this.listener?.onPublicationsLoaded(it)
        }

        val caller = PaginatedApiCaller(IssueLoader(this, api))
        caller.start()
    }

    private fun loadCachedPublicationList(): PublicationList? {
        val jsonEncoded = readCachedJson()
        var cachedList: PublicationList? = null
        if (!jsonEncoded.isNullOrEmpty()) {
            val json: String = String(Base64.decode(jsonEncoded, Base64.DEFAULT))
            if (!json.isEmpty())
                cachedList = PublicationList().loadFromJson(json)
        }
        // A list that decodes but reports no data counts as no cache.
        return if (cachedList?.hasData() == true) cachedList else null
    }

    private fun readCachedJson(): String? {
        return getPreferences().getString(PRODUCT_LIST_CACHED, null)
    }

    private fun getPreferences(): SharedPreferences {
        val app = SPApplication.getInstance()
        return app.getApplicationContext()
            .getSharedPreferences(PRODUCT_LIST_PREFERENCES, Context.MODE_PRIVATE)
    }

    fun clear() {
        publicationList = null
    }

    override fun onIssueLoaded(list: PublicationList?) {
        if (list == null) {
            return
        }
        // If a list is already held, the listener gets onPublicationsUpdated only when isUpdated
        // reports a change. If none is held, it gets onPublicationsLoaded. In both cases the new
        // list is then saved.
        publicationList?.let {
            if (it.isUpdated(list)) {
                this@PublicationCache.listener?.onPublicationsUpdated(list)
            }
        } ?: {
            this@PublicationCache.listener?.onPublicationsLoaded(list)
        }()
        saveCache(list)
    }

    private fun saveCache(list: PublicationList) {
        publicationList = list
        val prefs: SharedPreferences = getPreferences()
        val e = prefs.edit()
        val toSave = list.dataAsJsonObject.toString().toByteArray()
        val convertedToSave = Base64.encodeToString(toSave, Base64.DEFAULT)
        e.putString(PRODUCT_LIST_CACHED, convertedToSave)
        e.apply()
    }

    override fun onLoadFailed(e: Exception) {
        listener?.onError(ErrorBundleException(e))
    }

    companion object {
        private const val PRODUCT_LIST_PREFERENCES = "pref.key.publications"
        private const val PRODUCT_LIST_CACHED = "pref.key.publications.cached"
    }
}
