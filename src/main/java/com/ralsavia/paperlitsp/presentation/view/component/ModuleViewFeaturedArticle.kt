/*
 * Shows a featured-article module for the latest issue: a cover, a title, tabs and buttons to read
 * the article. populate takes only the first content of the list and hides the module when that
 * content has no items or belongs to another issue. Otherwise it fills the cover and title, passes
 * the pager to the tab layout and wires the read buttons. Read clicks broadcast the article intent
 * when the issue is available and open the paywall when it is not. updateLastIssue swaps the issue
 * in mData and in the tab layout without running populate again.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.net.Uri
import android.util.AttributeSet
import android.view.View
import android.widget.Button
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralsavia.paperlitcore.configuration.AppConfiguration
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContent
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentList
import com.ralsavia.paperlitsp.R
import com.ralsavia.reader.navigation.IssueActions
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.model.issue.PPIssue
import com.ralsavia.reader.view.PPTextView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class ModuleViewFeaturedArticle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) :
    ModuleView<ModuleViewFeaturedArticle.FeaturedArticlesData>(
        R.layout.template6_featured_article,
        context,
        attrs,
        defStyleAttr
    ) {

    private val tabLayout: FeaturedArticlesTabLayout = findViewById(R.id.featured_article_pager_toolbar)
    private val coverImage = findViewById<CachedApiUrlImageView>(R.id.featured_article_cover)
    private val titleView = findViewById<PPTextView>(R.id.featured_article_title)

    override fun getModuleType(): ModuleType {
        return ModuleType.FEATURED_ARTICLE_MODULE
    }

    /**
     * With no data the module is hidden at once; every other check runs in the coroutine on the
     * main thread.
     */
    override fun populate() {
        mData?.let { data ->
            CoroutineScope(Dispatchers.Main).launch {
                val featuredArticleContentList: FeaturedArticleContentList = data.featuredArticleContentList
                if (featuredArticleContentList.contents.isEmpty()) {
                    hide()
                    return@launch
                }
                // Only the first content is considered; any later entries in the list are ignored.
                val featuredArticleContent: FeaturedArticleContent? = featuredArticleContentList.contents[0]
                if (featuredArticleContent == null || featuredArticleContent.itemsByType.isEmpty()) {
                    hide()
                    return@launch
                }
                // The featured content is shown only when it belongs to the latest issue
                if (featuredArticleContent.issueUniqueId?.isEmpty() == true || featuredArticleContent.issueUniqueId != data.lastIssueModel.variantId) {
                    hide()
                    return@launch
                }
                // The views are filled first and only shown once all three setups have run.
                setupFeaturedArticle(featuredArticleContent)
                setupToolbar(featuredArticleContent)
                setupReadArticle(featuredArticleContent)
                show()
            }
        } ?: hide()
    }

    private fun setupFeaturedArticle(content: FeaturedArticleContent) {
        // The cover and title come from the first article only.
        val article = content.articles[0]
        coverImage.setImageURI(Uri.parse(article.media))
        titleView.text = article.title
    }

    private fun setupToolbar(content: FeaturedArticleContent) {
        // The tab layout gets the pager and indicator views from this module's layout, then builds
        // its tabs from the last issue and the content.
        tabLayout.pager = findViewById(R.id.featured_pager)
        tabLayout.tabIndicators = findViewById(R.id.featured_article_pager_tab_indicator)
        tabLayout.populateTabs(mData?.lastIssueModel, content, mActivity)
    }

    private fun setupReadArticle(content: FeaturedArticleContent) {
        val readArticleListener = View.OnClickListener {
            // mData is read at click time, so an issue passed to updateLastIssue after populate
            // decides between the broadcast and the paywall.
            val data = mData
            val state = data?.lastIssueModel?.state
            if (data != null && state != null && state.isAvailable()) {
                broadcastWebTemplatePrefs(content)
            } else {
                // Also taken when the data or the issue state is missing.
                mData?.navigator?.showPaywall(mActivity, PPIssue(mData?.lastIssueModel))
            }
        }
        // Both the text link and the button share the same listener.
        findViewById<PPTextView>(R.id.featured_article_read).setOnClickListener(readArticleListener)
        findViewById<Button>(R.id.read_complete_article).setOnClickListener(readArticleListener)

    }

    private fun broadcastWebTemplatePrefs(content: FeaturedArticleContent) {
        // Broadcast only inside this app, through LocalBroadcastManager.
        val intent = content.buildArticleIntent("web_template_prefs", mData?.config)
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    /**
     * When mData is null, only the tab layout is updated; the issue id check in populate is not
     * run again.
     */
    fun updateLastIssue(lastIssue: IssueModel) {
        mData?.let {
            mData = FeaturedArticlesData(
                lastIssue,
                it.featuredArticleContentList,
                it.config,
                it.navigator
            )
        }
        tabLayout.updateIssue(lastIssue)
    }

    data class FeaturedArticlesData(
        val lastIssueModel: IssueModel,
        val featuredArticleContentList: FeaturedArticleContentList,
        val config: AppConfiguration,
        val navigator: IssueActions
    )
}
