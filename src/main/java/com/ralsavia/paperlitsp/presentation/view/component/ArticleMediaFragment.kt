/*
 * Shows one media item of a featured article (image, title and description) and reacts to taps on
 * it. Arguments set through putArguments are read back in onCreate to pick the item, using the
 * subclass's content type and the stored index. onCreateView fills the subclass's layout from that
 * item. onClick checks the passed issue's state and either broadcasts a media intent or opens
 * subscriptions. putArguments must be called before the fragment is created, because onCreate
 * reads the bundle it sets.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralsavia.paperlitcore.configuration.AppConfiguration
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContent
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentItem
import com.ralsavia.paperlitsp.R
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector
import com.ralsavia.reader.navigation.IssueActions
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.view.PPTextView
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

abstract class ArticleMediaFragment : Fragment(), View.OnClickListener {

    /**
     * Set in onCreate from the arguments and used again in onClick to build the media intent.
     */
    private var articleContent: FeaturedArticleContent? = null
    protected var item: FeaturedArticleContentItem? = null
        private set
    /**
     * Bundle.getInt gives 0 for a missing key, so this is null only when the fragment has no
     * arguments at all.
     */
    private var mediaIndex: Int? = null
    /**
     * Built together with the fragment, so the injected navigator and configuration exist before
     * any click.
     */
    private val dependencies = Dependencies()

    @LayoutRes
    abstract fun getLayoutResId(): Int
    abstract fun getImageUrl(): String
    abstract fun getContentType(): FeaturedArticleContentItem.ItemType

    /**
     * Replaces any earlier arguments, under the keys that onCreate and onClick read back.
     */
    fun putArguments(
        articleContent: FeaturedArticleContent,
        mediaIndex: Int,
        homeParamsJson: String,
        issueModel: IssueModel
    ) {
        Bundle().apply {
            putParcelable("featuredArticleContent", articleContent)
            putInt("mediaIndex", mediaIndex)
            putString("homeUi", homeParamsJson)
            putParcelable("paperlitsp.issuemodel", issueModel)
        }.also {
            arguments = it
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        articleContent = arguments?.getParcelable("featuredArticleContent")
        mediaIndex = arguments?.getInt("mediaIndex")

        // Items are grouped by type, so each subclass only sees the items of its own type; item
        // stays null when the content, the type or the arguments are missing.
        val items = articleContent?.itemsByType?.get(getContentType())
        item = mediaIndex?.let { index -> items?.get(index) }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Not attached here, because the fragment's container attaches the returned view itself.
        val v = inflater.inflate(getLayoutResId(), container, false).apply {
            val thumb = findViewById<CachedApiUrlImageView>(R.id.evidence_article_thumb)
            CoroutineScope(Dispatchers.Main).launch {
                thumb.setImageURI(
                    Uri.parse(
                        getImageUrl()
                    )
                )
            }
            findViewById<PPTextView>(R.id.featured_article_title).text = item?.title
            findViewById<PPTextView>(R.id.evidence_article_desc).text = item?.description
            // The listener is set on the root view, so a tap anywhere on the card reaches onClick.
            setOnClickListener(this@ArticleMediaFragment)
        }

        return v
    }

    /**
     * Nothing happens unless the arguments carry an issue model with a state.
     */
    override fun onClick(view: View) {
        arguments?.getParcelable<IssueModel>("paperlitsp.issuemodel")?.let {
            it.state?.let { state ->
                if (state.isAvailable()) {
                    // Builds the intent from the same content, type and index that onCreate used
                    // to choose item; it is sent only when an intent comes back and the fragment
                    // is still attached to an activity.
                    articleContent?.buildMediaIntent(
                        "web_template_prefs", dependencies.configuration, getContentType(), mediaIndex!!
                    )?.apply {
                        activity?.applicationContext?.let {
                            LocalBroadcastManager.getInstance(it).sendBroadcast(this)
                        }
                    }
                } else {
                    dependencies.navigator.showSubscriptions(activity)
                }
            }
        }
    }

    companion object

    /**
     * Injection runs in init, so both lateinit fields are filled as soon as an instance exists.
     */
    class Dependencies {
        @Inject
        lateinit var navigator: IssueActions

        @Inject
        lateinit var configuration: AppConfiguration

        init {
            ComponentInjector.inject(this)
        }
    }
}
