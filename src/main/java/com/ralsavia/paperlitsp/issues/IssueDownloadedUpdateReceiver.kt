/*
 * Handles a received intent by reading the downloaded PPArchivedIssue from its extras and handing
 * it to the listener as a one-element list of IssueModel, on the main thread.
 */
package com.ralsavia.paperlitsp.issues

import android.content.Context
import android.content.Intent
import com.ralsavia.billing.services.TransactionCache
import com.ralsavia.paperlitcore.configuration.AppConfiguration
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.model.PPArchivedIssue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class IssueDownloadedUpdateReceiver(
    private val issueDownloadUpdateInterface: IssueDownloadUpdateListener,
    configuration: AppConfiguration,
    purchasedTransactions: TransactionCache,
) : PurchaseReceiverBase(
    issueDownloadUpdateInterface,
    configuration,
    purchasedTransactions
) {
    override fun onReceive(context: Context?, intent: Intent) {
        val bundle = intent.extras
        // Intents with no extras, or with no parcelable under that key, are ignored without
        // notifying the listener.
        if (bundle != null) {
            val issue = bundle.getParcelable<PPArchivedIssue>("PPArchivedIssue.intent.key")
            if (issue != null) {
                updateIssuesStatusAndStoreTransactionsIdAsync(issue)
            }
        }
    }

    private fun updateIssuesStatusAndStoreTransactionsIdAsync(issue: PPArchivedIssue) {
        // A new scope on Dispatchers.Main is created for each intent, so the listener callback
        // runs on the main thread after onReceive has returned.
        CoroutineScope(Dispatchers.Main).launch {
            val issues = arrayListOf(IssueModel(issue))
            issueDownloadUpdateInterface.onIssuesUpdated(issues)
        }
    }

    interface IssueDownloadUpdateListener : PurchaseReceiverBase.IssuesSource {
        fun onIssuesUpdated(issues: List<IssueModel>)
    }
}
