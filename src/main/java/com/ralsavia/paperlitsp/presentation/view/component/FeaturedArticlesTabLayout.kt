/*
 * Builds one equal-width text tab for each item type in the featured content, skipping Article and
 * empty groups. Each tab owns its own FeaturedArticlePagerAdapter, and all tabs share one
 * ViewPager. Selecting a tab installs that tab's adapter in the pager and resizes tabIndicators to
 * the adapter's page count. Set pager and tabIndicators before calling populateTabs: with no
 * pager, no tabs are created and the layout is hidden.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.fragment.app.FragmentActivity
import androidx.viewpager.widget.ViewPager
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContent
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentItem
import com.ralsavia.paperlitsp.R
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.util.ViewUtils
import com.ralsavia.reader.view.PPTextView

class FeaturedArticlesTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    var pager: ViewPager? = null
    var tabIndicators: FeaturedArticlesTabIndicators? = null

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun populateTabs(
        model: IssueModel?,
        featuredArticleContent: FeaturedArticleContent,
        activity: FragmentActivity?,
    ) {

        // Clears tabs from any earlier call so repeated population does not stack duplicate tabs.
        removeAllViews()
        if (null != model && null != activity) {

            // This resource percentage is handed to tabIndicators.setupTabs on population and
            // again on every tab click.
            val multiplier = activity.resources.getInteger(R.integer.featured_article_pager_multiplier_percent)

            var firstAvailableTabItems = ArrayList<FeaturedArticleContentItem>()
            val itemsMap = featuredArticleContent.itemsByType
            for (type in itemsMap.keys) {

                if (type == FeaturedArticleContentItem.ItemType.Article) {
                    continue
                }

                val groupList = itemsMap.get(type)
                if (groupList?.isNotEmpty() == true) {

                    // Keeps the first non-empty group in key iteration order. When a pager is
                    // present, that group belongs to the tab at child index 0, which is selected
                    // below, so the indicator count matches the visible adapter.
                    if (firstAvailableTabItems.isEmpty()) {
                        firstAvailableTabItems = groupList
                    }

                    // Tabs are only built when a pager exists, because each tab needs one to swap
                    // adapters into.
                    if (null != pager) {

                        val gapSpace = resources.getDimensionPixelOffset(
                            R.dimen.template6_featured_article_media_margins
                        )
                        // Every tab uses the same dimension, so reassigning the margin inside the
                        // loop leaves the pager unchanged.
                        pager?.pageMargin = gapSpace

                        val items = FeaturedArticleTabView(pager!!, type, context)
                        val adapterMedia =
                            FeaturedArticlePagerAdapter(model, type, featuredArticleContent, activity)

                        items.adapterMedia = adapterMedia
                        items.setOnClickListener(
                            TabClickListener(adapterMedia, this, type, model, featuredArticleContent, activity, multiplier)
                        )

                        addView(items)
                    }
                }
            }

            // Sized from the first tab's item count; for example, three items in the first group
            // give three indicators.
            tabIndicators?.setupTabs(firstAvailableTabItems.size, multiplier)
            if (null != tabIndicators) {
                pager?.addOnPageChangeListener(tabIndicators!!)
            }

            // setSelectedState(true) on the first tab also installs its adapter into the pager, so
            // the pager stays empty until this runs.
            if (this.childCount == 0) {
                // No tabs added, so hide the layout
                visibility = View.GONE
            } else {
                // Select the first one
                (getChildAt(0) as FeaturedArticleTabView).setSelectedState(true)
            }
        }
    }

    /**
     * For every tab, takes the fragment at the pager's current page from that tab's adapter and
     * stores the issue in its arguments under "paperlitsp.issuemodel". The same page index is used
     * for all tabs, even those whose adapter is not in the pager.
     */
    fun updateIssue(issueModel: IssueModel) {
        for (i in 0 until this.childCount) {
            val view = this.getChildAt(i) as FeaturedArticleTabView
            view.adapterMedia?.issue

            val page = pager?.currentItem ?: 0
            val item = view.adapterMedia?.getItem(page) as ArticleMediaFragment?
            item?.arguments?.putParcelable("paperlitsp.issuemodel", issueModel)
        }
    }

    private class TabClickListener  constructor(
        private val adapterMedia: FeaturedArticlePagerAdapter,
        private val layout: FeaturedArticlesTabLayout,
        private val itemType: FeaturedArticleContentItem.ItemType,
        private val model: IssueModel,
        private val content: FeaturedArticleContent,
        private val activity: FragmentActivity,
        private val percent: Int
    ) : View.OnClickListener {

        /**
         * Marks only the clicked tab as selected, which makes it install its adapter. The
         * indicator is resized to the clicked tab's adapter count.
         */
        override fun onClick(view: View) {
            for (i in 0 until layout.childCount) {
                val v = layout.getChildAt(i) as FeaturedArticleTabView
                v.setSelectedState(v == view)
                layout.tabIndicators?.setupTabs(adapterMedia.count, percent)
            }
        }
    }

    /**
     * The width is 0 with weight 1, so every tab gets an equal share of the row. The label comes
     * from the item type's title resource.
     */
    class FeaturedArticleTabView @JvmOverloads constructor(
        val pager: ViewPager,
        itemType: FeaturedArticleContentItem.ItemType,
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0,
    ) : PPTextView(context, attrs, defStyleAttr) {

        var adapterMedia: FeaturedArticlePagerAdapter? = null
        private var selected = false
        private val activeDrawable = ViewUtils.getDrawable(context, R.drawable.featured_article_tab_selected)
        private val inactiveDrawable = ViewUtils.getDrawable(context, R.drawable.featured_article_tab_unselected)
        private val activeTextColor: Int = ViewUtils.getColor(context, R.color.black)
        private val inactiveTextColor: Int = ViewUtils.getColor(context, R.color.white)

        init {
            gravity = Gravity.CENTER
            layoutParams = LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT).apply {
                setMargins(5, 0, 5, 0)
                weight = 1.0f
            }
            text = context.getString(itemType.titleResId)
            isAllCaps = true
            applyStyle()
        }

        /**
         * Returns early when the state is unchanged, so re-selecting the current tab does not
         * reset the pager's adapter to page zero.
         */
        fun setSelectedState(isSelected: Boolean) {
            if (selected == isSelected) {
                return
            }
            selected = isSelected
            applyStyle()
            if (selected) {
                pager.adapter = adapterMedia
            }
        }

        private fun applyStyle() {
            background = if (selected) inactiveDrawable else activeDrawable
            setTextColor(if (selected) inactiveTextColor else activeTextColor)
            // Bold is applied only when a typeface is already set; otherwise the weight stays as
            // it is.
            if (typeface != null) {
                setTypeface(typeface, if (selected) Typeface.BOLD else Typeface.NORMAL)
            }
        }
    }
}
