/*
 * Supplies the home screen's section pages to a view pager, one page per entry in the argument
 * map, and keeps a position-keyed record of the pages currently alive so the activity can reach
 * them. Pages are built by a FragmentFactory that shares the same map. instantiateItem and
 * destroyItem add and drop entries in fragmentViews, and every lookup searches only those live
 * pages, so calls made before a page is instantiated, or after clearFragments, find nothing. Tab
 * titles and config values come from the SectionType at each position.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter

import android.os.Bundle
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentStatePagerAdapter
import com.ralsavia.paperlitcore.configuration.ThemeResourceResolver
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import com.ralsavia.paperlitsp.presentation.view.fragment.home.FragmentFactory
import com.ralsavia.paperlitsp.presentation.view.fragment.home.SectionFragment
import com.ralsavia.paperlitsp.presentation.view.fragment.home.NativeHomeFeedFragment
import com.ralsavia.paperlitsp.presentation.view.fragment.home.NativeHomeNewsstandFragment
import com.ralsavia.paperlitsp.presentation.view.fragment.home.SectionType

class NativeHomePagerAdapter(
        private val activity: PPNativeHomeActivity,
        private val fragmentsArguments: HashMap<SectionType, Bundle>)
    : FragmentStatePagerAdapter(activity.supportFragmentManager) {

    /**
     * Holds only the fragments the pager currently has instantiated, keyed by page position.
     */
    private val fragmentViews: SparseArray<SectionFragment> = SparseArray()

    private val fragmentFactory = FragmentFactory(fragmentsArguments)

    init {
        // Runs during construction, so activity.tabLayout must already be usable; fragmentFactory
        // is declared above and is already built here.
        updateTabVisibility()
    }

    override fun getItem(position: Int): Fragment {
        return getFragment(position) as Fragment
    }

    override fun getCount(): Int {
        // The page count equals the map size, so each SectionType yields at most one page.
        return fragmentsArguments.size
    }

    fun getFragment(position: Int): SectionFragment {
        // Asks the factory for a fragment on every call; nothing is cached here.
        return fragmentFactory.createFragment(position)
    }

    /**
     * When the fragments are instantiated, they are stored by position
     * in the [fragmentViews] array.
     */
    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val fragment = super.instantiateItem(container, position) as Fragment
        // super may hand back an existing fragment instead of a new one; either way it is recorded
        // at this position, replacing any earlier entry.
        fragmentViews.put(position, fragment as SectionFragment)
        return fragment
    }

    override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
        // Dropping the entry keeps the lookups below limited to live pages.
        fragmentViews.remove(position)
        super.destroyItem(container, position, obj)
    }

    private fun getTabTitleRes(position: Int): Int {
        return fragmentFactory.typeForPosition(position).resolveLimit(activity)
    }

    override fun getPageTitle(position: Int): CharSequence? {
        val titleRes = getTabTitleRes(position)
        // A result of -1 from resolveLimit means the tab has no title, so null is returned.
        return if (titleRes != -1) {
            activity.resources?.getString(titleRes)
        } else {
            null
        }
    }

    fun getTabConfigValue(position: Int): Int {
        return ThemeResourceResolver().resolveKey(getTabTitleRes(position))
    }

    /**
     * @param position  The tab position
     * @return  The [SectionType] of the target page
     */
    fun getTabType(position: Int): SectionType {
        return fragmentFactory.typeForPosition(position)
    }

    fun openPublicationSelection() {
        findNewsstandFragment()?.openPublicationSelection()
    }

    fun closePublicationSelection() {
        findNewsstandFragment()?.closePublicationSelection()
    }

    private fun findNewsstandFragment(): NativeHomeNewsstandFragment? {
        // Returns the first newsstand page in ascending position order, or null when none is live.
        for (index in 0 until fragmentViews.size()) {
            val fragment = fragmentViews.valueAt(index)
            if (fragment is NativeHomeNewsstandFragment) {
                return fragment
            }
        }
        return null
    }

    private fun findTabFragment(): NativeHomeFeedFragment? {
        for (index in 0 until fragmentViews.size()) {
            val fragment = fragmentViews.valueAt(index)
            if (fragment is NativeHomeFeedFragment) {
                return fragment
            }
        }
        return null
    }

    /**
     * Collects every live page that listens for layout size changes, in ascending position order.
     */
    fun getPresentationFragments(): ArrayList<LayoutMetrics.SizeListener> {
        val list = ArrayList<LayoutMetrics.SizeListener>()
        for (index in 0 until fragmentViews.size()) {
            val fragment = fragmentViews.valueAt(index)
            if (fragment is LayoutMetrics.SizeListener)
                list.add(fragment)
        }
        return list
    }

    /**
     *  @param  index The channel index
     */
    fun setActiveTab(index: Int) {
        // Does nothing if the feed page is not currently instantiated.
        findTabFragment()?.setChannelId(index)
    }

    fun findTabIndex(): Int {
        for (index in 0 until fragmentViews.size()) {
            if (fragmentViews.valueAt(index) is NativeHomeFeedFragment)
                // Returns the pager position (the key), not the array slot; -1 means no feed page
                // is live.
                return fragmentViews.keyAt(index)
        }
        return -1
    }

    fun clearFragments() {
        fragmentViews.clear()
    }

    private fun updateTabVisibility() {
        // Example: two sections give VISIBLE, while one or zero give GONE, which hides the tab
        // strip.
        val visibility: Int = if (count > 1) View.VISIBLE else View.GONE
        activity.tabLayout.visibility = visibility
    }
}
