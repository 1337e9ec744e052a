/*
 * Drives the home screen's selection bar for two page types: newsstand, which lists publications,
 * and home feed, which lists header channels. It keeps a separate selected index for each type.
 * Payment results replace the publication list and call refreshAll. That rebuilds the bar's items
 * for the current page type, syncs the selected item, sets visibility, and on the next global
 * layout pushes the index into the bar's navigation. Item clicks update the matching index and
 * then either broadcast the chosen publication locally or switch the pager's active tab. A
 * one-shot OnDoneListener is fired and dropped after that layout pass or when showMessage is
 * called.
 */
package com.ralsavia.paperlitsp.presentation.presenters

import android.content.Intent
import android.os.Parcelable
import android.view.View
import android.view.ViewTreeObserver
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralsavia.paperlitcore.configuration.AppConfiguration
import com.ralsavia.paperlitcore.configuration.HeaderChannelConfiguration
import com.ralsavia.paperlitsp.model.PublicationList
import com.ralsavia.paperlitsp.model.PublicationModel
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics
import com.ralsavia.paperlitsp.presentation.view.NativeHomeSelectionBar
import com.ralsavia.paperlitsp.presentation.view.PaymentCallback
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import com.ralsavia.paperlitsp.presentation.view.adapter.NativeHomePagerAdapter
import com.ralsavia.paperlitsp.presentation.view.fragment.home.SectionType
import com.ralsavia.reader.util.logging.Logger

/**
 * Presenter for the native home selection bar: builds its items and keeps
 * the selected index for each page type.
 */
class NativeHomePresenter(
    private val selectionBar: NativeHomeSelectionBar?,
    appConfig: AppConfiguration?,
    private val activity: PPNativeHomeActivity?,
    private val homeViewHelper: LayoutMetrics?,
    private val adapter: NativeHomePagerAdapter?,
    private var pageType: SectionType
) : PaymentCallback {

    /**
     * Filled only by onPaymentResult, so it stays empty until a payment result arrives, and the
     * newsstand bar has no items until then.
     */
    private val publicationList = PublicationList()
    private val headerChannels: ArrayList<HeaderChannelConfiguration>? = appConfig?.headers
    private var listener: OnDoneListener? = null

    private var newsstandSelectedIndex = 0
    private var homeFeedSelectedIndex = 0

    /**
     * Requires an activity whose pagerAdapter is already set; the starting page type is the type
     * of tab 0.
     */
    constructor(activity: PPNativeHomeActivity?) : this(
        selectionBar = activity?.selectionBar,
        appConfig = activity?.appConfiguration,
        activity = activity,
        homeViewHelper = activity?.menuHelper,
        adapter = activity?.pagerAdapter,
        pageType = activity?.pagerAdapter!!.getTabType(0)
    )

    fun setListener(listener: OnDoneListener?) {
        this.listener = listener
    }

    override fun onPaymentResult(purchasedList: PublicationList?, purchasedPublicationId: String?) {
        if (purchasedList != null) {
            publicationList.clear()
            publicationList.addAll(purchasedList)
            // The newsstand selection moves to the purchased publication's position in the new
            // list.
            newsstandSelectedIndex = purchasedList.ids.indexOf(purchasedPublicationId)
        }
        // Runs even when purchasedList is null, so the bar is still rebuilt from the existing
        // state.
        refreshAll()
    }

    override fun showMessage(message: String?) {
        // The message text is ignored; the pending listener fires once and is cleared so it cannot
        // fire again.
        listener?.onDone()
        listener = null
    }

    /** Show/hide the selection bar depending on tab type and number of items. */
    private fun updateSelectionBarVisibility() {
        Logger.debug("")
        val visibility = when (pageType) {
            SectionType.NEWSSTAND -> newsstandVisibility()
            SectionType.HOME_FEED -> homeFeedVisibility()
        }
        // Registered before setVisibility so the layout pass caused by the change is caught; the
        // callback removes itself, so it runs once per refresh.
        selectionBar?.getViewTreeObserver()?.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    selectionBar.getViewTreeObserver().removeOnGlobalLayoutListener(this)
                    activity?.runOnUiThread {
                        applySelectedIndex()
                    }
                    listener?.onDone()
                    listener = null
                }
            }
        )
        selectionBar?.setVisibility(visibility)
    }

    /**
     * Shown only with more than one publication and when the helper reports the current
     * publication's item as hidden; e.g. two publications and a hidden item give VISIBLE, one
     * publication gives GONE.
     */
    private fun newsstandVisibility(): Int = if (publicationList.size > 1 && homeViewHelper?.isItemHiddenS(activity?.currentPublicationId!!) == true) {
        View.VISIBLE
    } else {
        View.GONE
    }

    // Visible only when at least two header channels are enabled.
    private fun homeFeedVisibility(): Int {
        val channels = headerChannels
        // With fewer than two channels, two enabled ones are impossible, so the loop is skipped.
        if (channels != null && channels.size > 1) {
            var count = 0
            for (headerChannel in channels) {
                // Example: enabled flags [true, false, true] reach count 2 at the third channel
                // and return VISIBLE; [true, false] ends with GONE.
                if (headerChannel.isEnabled) count++
                if (count >= 2) return View.VISIBLE
            }
        }
        return View.GONE
    }

    fun setPageType(pageType: SectionType) {
        Logger.debug("")
        this.pageType = pageType
        refreshAll()
    }

    // positions: [0] = newsstand index, [1] = home feed index
    fun setPageTypeAndPositions(pageType: SectionType, positions: IntArray) {
        Logger.debug("")
        this.pageType = pageType
        newsstandSelectedIndex = positions[0]
        homeFeedSelectedIndex = positions[1]
        // Unlike setPageType, this does not rebuild items; it selects, clicks and updates
        // navigation on the items already in the bar.
        syncSelectedItem()
        highlightSelectedItem()
        applySelectedIndex()
    }

    fun selectHomeFeedChannel(channelIssueNumber: Int) {
        Logger.debug("")
        // Only stores the index; the bar shows it after a later refresh or applySelectedIndex.
        homeFeedSelectedIndex = findChannelIndex(channelIssueNumber)
    }

    /**
     * Returns the first channel whose issueNumber matches, else 0; e.g. issue numbers [10, 20, 30]
     * give 1 for 20 and 0 for 99 or when channels are null.
     */
    private fun findChannelIndex(channelIssueNumber: Int): Int {
        val channels = headerChannels
        if (channels == null) return 0
        for (i in channels.indices) {
            if (channels[i].issueNumber == channelIssueNumber) {
                return i
            }
        }
        return 0
    }

    /**
     * Order matters: items must exist before setSelectedItem, and visibility comes last because
     * its layout callback applies the navigation index.
     */
    private fun refreshAll() {
        Logger.debug("")
        populateSelectionBar()
        syncSelectedItem()
        updateSelectionBarVisibility()
    }

    private fun populateSelectionBar() {
        // Cleared first so repeated refreshes don't add duplicate items.
        selectionBar?.clearItems()
        // A null channel list leaves the bar empty.
        val items = currentItems() ?: return
        for (i in items.indices) {
            val item = when (pageType) {
                // The casts rely on currentItems returning the list that matches pageType.
                SectionType.NEWSSTAND -> buildPublicationItem(items[i] as PublicationModel, i)
                SectionType.HOME_FEED -> buildHeaderItem(items[i] as HeaderChannelConfiguration, i)
            }
            selectionBar?.addItem(item)
        }
    }

    private fun currentItems(): ArrayList<out Any?>? = when (pageType) {
        SectionType.NEWSSTAND -> publicationList
        SectionType.HOME_FEED -> headerChannels
    }

    private fun buildPublicationItem(
        publication: PublicationModel,
        position: Int
    ): NativeHomeSelectionBar.SelectionItem = NativeHomeSelectionBar.SelectionItem(
        publication.title,
        View.OnClickListener {
            // A click stores the position captured when the item was built, resets the bar's
            // selection, updates navigation, then notifies listeners.
            newsstandSelectedIndex = position
            clearSelectionBar()
            applySelectedIndex()
            broadcastPublicationSelected(publication)
        }
    )

    private fun buildHeaderItem(
        channel: HeaderChannelConfiguration,
        position: Int
    ): NativeHomeSelectionBar.SelectionItem = NativeHomeSelectionBar.SelectionItem(
        channel.title,
        View.OnClickListener {
            homeFeedSelectedIndex = position
            clearSelectionBar()
            applySelectedIndex()
            adapter?.setActiveTab(channel.issueNumber)
        }
    )

    private fun broadcastPublicationSelected(publication: PublicationModel) {
        // Only receivers registered through LocalBroadcastManager for this exact action receive
        // it, and they read the model under the "publicationModel" key.
        val intent = Intent("PublicationSelectionFragment.publicationSelectedAction")
        intent.putExtra("publicationModel", publication as Parcelable)
        activity?.let { LocalBroadcastManager.getInstance(it).sendBroadcast(intent) }
    }

    private fun clearSelectionBar() {
        selectionBar?.clearSelection()
    }

    private fun syncSelectedItem() {
        selectionBar?.setSelectedItem(currentSelectedIndex())
    }

    private fun highlightSelectedItem() {
        selectionBar?.clickTab(currentSelectedIndex())
    }

    private fun currentSelectedIndex(): Int = when (pageType) {
        SectionType.NEWSSTAND -> newsstandSelectedIndex
        SectionType.HOME_FEED -> homeFeedSelectedIndex
    }

    private fun applySelectedIndex() {
        Logger.debug("")
        selectionBar?.updateNavigation(currentSelectedIndex())
    }

    fun clearListener() {
        this.listener = null
    }

    /**
     * The order [newsstand, home feed] matches what setPageTypeAndPositions expects, so the result
     * can be passed back to restore both indices.
     */
    fun getSelectedIndices(): IntArray = intArrayOf(newsstandSelectedIndex, homeFeedSelectedIndex)
}
