/*
 * Home section that hosts one child feed fragment for one channel. The channel id comes from the
 * arguments at view creation, is saved and restored with instance state, and is handed to the
 * child that loadContent adds under a fixed tag. A later setChannelId goes to the child if one
 * exists, and is otherwise kept for the child created next.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.ralsavia.paperlitsp.R
import com.ralsavia.paperlitsp.presentation.view.fragment.FeedFragment
import com.ralsavia.reader.util.logging.Logger

internal class NativeHomeFeedFragment : SectionFragment() {
    /**
     * Stays 0 when neither arguments nor saved state supply an id.
     */
    private var channelId = 0

    public override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt(KEY_CHANNEL_ID, channelId)
        super.onSaveInstanceState(outState)
    }

    public override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let {
            // onViewStateRestored runs after onCreateView, so a saved id wins over the arguments.
            channelId = it.getInt(KEY_CHANNEL_ID, 0)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.native_home_feeds, container, false)

        arguments?.let {
            // Arguments are read on each view creation, replacing any id stored earlier through
            // setChannelId.
            channelId = arguments?.getInt(KEY_CHANNEL_ID, 0)!!
        }

        return view
    }

    override fun loadContent() {
        Logger.debug("NativeHomeFeedFragment.initialize()")
        addFeedFragment()
    }

    private fun addFeedFragment() {
        // The tag lookup keeps repeated loadContent calls from creating a second feed fragment,
        // and an existing child is left as it is.
        findChildFragment(FEED_FRAGMENT) ?:
        run {
            val feedFragment = FeedFragment.newInstance(channelId, "") as FeedFragment
            replaceChildFragment(R.id.feed_fragment_container, feedFragment, FEED_FRAGMENT)
        }
    }

    fun setChannelId(channelId: Int) {
        (findChildFragment(FEED_FRAGMENT) as FeedFragment?)?.let {
            // When a child exists, only the child is updated. The field keeps its old value, and
            // that old value is what onSaveInstanceState writes.
            it.updateChannel(channelId, "")
        } ?: run {
            this.channelId = channelId
        }
    }

    companion object {
        private const val KEY_CHANNEL_ID = "NativeHomeFeedFragment.channelId"
        private const val FEED_FRAGMENT = "FeedFragment.FragmentContainer"
    }

}
