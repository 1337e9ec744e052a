/*
 * Shows a single publication's issue list as a fragment stacked on the activity, and lets the back
 * icon or the back key remove it with a slide-out animation. When the view is created, it builds a
 * PurchaseTransactionReceiver with this fragment as its issue lookup and registers it for a
 * purchase-completed local broadcast. onDestroyView unregisters that receiver again. When a
 * downloadable issue is handed in, the fragment finds its row in the inherited issue list,
 * refreshes the adapter and opens the issue. newInstance stores the publication id, template
 * number 6 and the resolved tab title in the arguments.
 */
package com.ralsavia.paperlitsp.presentation.view.component

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralsavia.paperlitcore.configuration.ThemeResourceResolver
import com.ralsavia.paperlitsp.R
import com.ralsavia.paperlitsp.presentation.presenters.PurchaseTransactionReceiver
import androidx.recyclerview.widget.RecyclerView
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment
import com.ralsavia.paperlitsp.presentation.view.fragment.TabbedFragment
import com.ralsavia.reader.model.IssueModel

class LastIssuesFragment : MainPublicationIssueSelectionFragment(), PurchaseTransactionReceiver.IssueLookup {
    private var presenter3: PurchaseTransactionReceiver? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = super.onCreateView(inflater, container, savedInstanceState)

        root?.apply {
            findViewById<ImageView>(R.id.template6_last_issues_back_icon)?.setOnClickListener { closeFragment() }
            // The root only receives key events while it holds focus, so it is made focusable in
            // touch mode and asks for focus before the key listener is attached.
            isFocusableInTouchMode = true
            requestFocus()
            setOnKeyListener { _, keyCode, _ ->
                return@setOnKeyListener if (keyCode == KeyEvent.KEYCODE_BACK) {
                    closeFragment()
                    true
                } else {
                    false
                }
            }
            findViewById<ImageView>(R.id.search_btn)?.setOnClickListener { navigator.showSearch(activity) }
        }
        val broadcastManager = activity?.let { LocalBroadcastManager.getInstance(it) }
        // A new receiver is created each time the view is created, and it is paired with the
        // unregistration in onDestroyView.
        presenter3 = PurchaseTransactionReceiver(this@LastIssuesFragment, appConfiguration, billingService)
        presenter3?.let { receiver ->
            broadcastManager?.registerReceiver(receiver, IntentFilter("PaywallTransactionUpdatedReceiver.purchasedCompleted"))
        }
        return root
    }

    protected fun closeFragment() {
        activity
            ?.supportFragmentManager
            ?.beginTransaction()
            ?.apply {
                // An enter animation of 0 means none; only the removal slides out to the right.
                setCustomAnimations(0, R.anim.slide_out_to_right)
                remove(this@LastIssuesFragment)
                commit()
            }

    }

    override fun onDestroyView() {
        super.onDestroyView()
        activity?.apply {
            LocalBroadcastManager.getInstance(this)
                .apply {
                    presenter3?.apply {
                        unregisterReceiver(this)
                    }
                }
        }
    }

    override fun handleDownloadable(activity: FragmentActivity?, downloadable: IssueModel?) {
        // A null issue does nothing, and so does an issue with no matching row.
        if (downloadable == null) return
        // Only the first row matching both the publication id and the issue id is handled, because
        // the loop breaks after it.
        for (i in issues.indices) {
            val issue = issues[i]
            if (!issue.matchesIds(downloadable.publication, downloadable.id))
                continue

            issues[i] = issue
            (issueAdapter as RecyclerView.Adapter<*>).notifyDataSetChanged()
            // The issue opens at index 0.
            navigator.openIssueAt(activity, downloadable, 0)
            break
        }
    }

    /**
     * Returns the first issue matching both ids, or null; the receiver uses this through
     * IssueLookup.
     */
    override fun findIssue(publicationId: String?, issueId: String?): IssueModel? =
        issues.find { it.matchesIds(publicationId, issueId) }


    companion object {
        /**
         * Template 6 is selected and the fragment is flagged as mono-publication.
         */
        fun newInstance(context: Context, publicationId: String?): LastIssuesFragment =
            LastIssuesFragment().apply {
                arguments = Bundle().apply {
                    putString("MainPublicationIssueSelectionFragment.publicationId", publicationId)
                    putInt("TemplatedFragment.selectedTemplate", 6)
                    val resolver = ThemeResourceResolver()
                    val labelId = resolver.mainPublicationLabel(context)
                    val tabTitle = context.getString(labelId)
                    putString(TabbedFragment.tabTitleKey, tabTitle)
                    putInt("TabbedFragment.tabResourceId", resolver.resolveKey(labelId))
                    putBoolean("IssueDetailsFragment.isMonoPublication", true)
                }
            }
    }
}
