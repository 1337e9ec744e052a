/*
 * Opens a feed screen for a command path. On an IO coroutine it reads the feed id from the path,
 * fetches that feed through the injected API, and then switches to the main dispatcher to
 * navigate. The dependencies are injected in the init block, so they are set before execute runs.
 */
package com.ralsavia.paperlitsp.internal.command

import androidx.fragment.app.FragmentActivity
import com.ralsavia.paperlitcore.api.RalsaviaApi
import com.ralsavia.paperlitcore.configuration.AppConfiguration
import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector
import com.ralsavia.reader.navigation.IssueActions
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class OpenRalsaviaFeedCommand(
		activity : FragmentActivity?,
		action : String?
) : BaseCommand(activity, action) {
	@Inject lateinit var navigator: IssueActions
	@Inject lateinit var configuration: AppConfiguration
	@Inject lateinit var api: RalsaviaApi

	init {
		ComponentInjector.inject(this)
	}

	override fun execute() {
		CoroutineScope(Dispatchers.IO).launch {
			val feedId = getFeedId()
			val feeds : RalsaviaFeeds? = api.fetchFeeds(feedId)

			// navigation has to happen on the main thread
			CoroutineScope(Dispatchers.Main).launch {
				// A null fetch result ends the command with no navigation.
				if (feeds != null) {
					navigator.showFeeds(activity, Integer.valueOf(feedId), feeds)
				}
			}
		}
	}

	private fun getFeedId(): String {
		val line : List<String> = pathSegments
		// Index 1 is the second path segment, so a path with fewer than two segments throws here;
		// the segment must also be numeric, because showFeeds receives it through Integer.valueOf.
		return line[1]
	}
}
