/*
 * Builds a magazine home screen from four module views (logged user, featured article, last
 * issues, best interview) that are fed from one publication's issue list. onPaymentResult asks the
 * presenter for the first publication's issues, and showIssues stores them in the shared issues
 * list. loadArchive and applyArchive then merge local archive and purchase state into that list,
 * and initModules fetches featured articles and loads every module. Each module reports back
 * through onLoadingFinished, and the progress bar gives way to the content once none are pending.
 * Broadcast receivers, registered only while billing is disabled, merge later issue changes into
 * the same list and refresh the modules.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment

import android.content.IntentFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.ralsavia.billing.services.TransactionCache
import com.ralsavia.paperlitcore.api.RalsaviaApi
import com.ralsavia.paperlitcore.configuration.AppConfiguration
import com.ralsavia.paperlitcore.configuration.FeaturedArticleContentList
import com.ralsavia.paperlitcore.domain.AppAccountList
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList
import com.ralsavia.paperlitsp.R
import com.ralsavia.paperlitsp.data.repository.PublicationRepository
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector
import com.ralsavia.paperlitsp.issues.FeaturedArticleLinker
import com.ralsavia.paperlitsp.issues.IssueDownloadedUpdateReceiver
import com.ralsavia.paperlitsp.issues.IssueDownloadedUpdateReceiver.IssueDownloadUpdateListener
import com.ralsavia.paperlitsp.issues.PurchaseIssueUpdater
import com.ralsavia.paperlitsp.issues.TransactionResultReceiver
import com.ralsavia.paperlitsp.model.PublicationList
import com.ralsavia.paperlitsp.presentation.presenters.IssuePresenter
import com.ralsavia.paperlitsp.presentation.presenters.PurchaseTransactionReceiver
import com.ralsavia.paperlitsp.presentation.presenters.home.HomeContract
import com.ralsavia.paperlitsp.presentation.view.IssueListView
import com.ralsavia.paperlitsp.presentation.view.PaymentCallback
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import com.ralsavia.paperlitsp.presentation.view.component.ModuleView
import com.ralsavia.paperlitsp.presentation.view.component.ModuleView.ModuleType
import com.ralsavia.paperlitsp.presentation.view.component.ModuleViewBestInterview
import com.ralsavia.paperlitsp.presentation.view.component.ModuleViewFeaturedArticle
import com.ralsavia.paperlitsp.presentation.view.component.ModuleViewLastIssues
import com.ralsavia.paperlitsp.presentation.view.component.ModuleViewLoggedUser
import com.ralsavia.paperlitsp.presentation.view.viewmodel.IssueListViewModel
import com.ralsavia.reader.navigation.IssueActions
import com.ralsavia.reader.model.IssueModel
import com.ralsavia.reader.model.PPArchivedIssue
import com.ralsavia.reader.model.archive.ArchiveLoadListener
import com.ralsavia.reader.model.archive.LocalIssuesArchive
import com.ralsavia.reader.util.logging.Logger
import com.ralsavia.reader.concurrent.executor.TaskExecutor
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The fragment implements the receiver and presenter callback interfaces itself, so every update
 * path ends up acting on the same issues list held here.
 */
class  MagazineFlowFragment : Fragment(), IssueDownloadUpdateListener, TransactionResultReceiver.ChangedIssuesListener,
    PurchaseTransactionReceiver.IssueLookup, ModuleView.OnLoadingListener, IssueListView, PaymentCallback {

    companion object {
        fun newInstance(): MagazineFlowFragment = MagazineFlowFragment()
    }

    /**
     * These lateinit fields are filled by ComponentInjector.inject in onCreate. Any read before
     * that throws UninitializedPropertyAccessException.
     */
    @Inject lateinit var api : RalsaviaApi
    @Inject lateinit var publicationRepository: PublicationRepository
    @Inject lateinit var domainService: AppAccountList
    @Inject lateinit var configuration : AppConfiguration
    @Inject lateinit var purchasedTransactions: TransactionCache
    @Inject lateinit var taskExecutor : TaskExecutor
    @Inject lateinit var publicationIssueListPresenter: IssuePresenter
    @Inject lateinit var navigator: IssueActions
    /**
     * Stays null until onActivityCreated. Until then, loadArchive does nothing.
     */
    private var archiveLoader : LocalIssuesArchive? = null
    /**
     * Taken from the host activity, so the host must be a PPNativeHomeActivity or the cast throws.
     */
    private var homePresenter: HomeContract? = null

    private var publications: PublicationList? = null
    private var viewModel : IssueListViewModel? = null

    private var progressBar: ProgressBar? = null
    private var contentContainer: ViewGroup? = null

    private var ssoModule: ModuleViewLoggedUser? = null
    private var featuredArticleModule: ModuleViewFeaturedArticle? = null
    private var lastIssuesModule: ModuleViewLastIssues? = null
    private var bestInterviewModule: ModuleViewBestInterview? = null

    private var transactionUpdatedReceiver: TransactionResultReceiver? = null
    private var issueDownloadedReceiver: IssueDownloadedUpdateReceiver? = null
    private var issuePurchaseReceiver: PurchaseTransactionReceiver? = null

    /**
     * Starts empty, is replaced by showIssues, and is then mutated in place by merges and linking.
     * Module setup reads it through firstOrNull, so an empty list skips the modules that need a
     * latest issue.
     */
    private var issues: MutableList<IssueModel> = ArrayList()

    /**
     * Each module type is removed as its view reports finished. Removing a type twice is harmless
     * because remove returns false. If any module never reports, the progress bar stays visible.
     */
    private val pendingModules = arrayListOf(
        ModuleType.SSO_MODULE,
        ModuleType.FEATURED_ARTICLE_MODULE,
        ModuleType.LAST_ISSUE_MODULE,
        ModuleType.BEST_INTERVIEW_MODULE
    )

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before onActivityCreated, which reads the injected configuration.
        ComponentInjector.inject(this)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The guard keeps the existing loader when this method runs again on the same fragment
        // instance.
        if ( archiveLoader == null ) {
            archiveLoader = LocalIssuesArchive(context)
        }
        if (homePresenter == null) {
            homePresenter = (activity as PPNativeHomeActivity).subscriptionManager
        }
        // Paired with removeListener in onDestroyView.
        homePresenter?.addListener(this)
        homePresenter?.attachActivity(activity as PPNativeHomeActivity)

        registerReceivers()
    }

    private fun registerReceivers() {
        // The manager is null when no activity is attached. In that case the receivers below are
        // still created but never registered.
        val manager = (activity?.let { LocalBroadcastManager.getInstance(it) })
        // Receivers are registered only when billing is disabled. onDestroyView checks the same
        // flag before unregistering.
        if (!configuration.isBillingEnabled) {
            // Register the listener for updated transactions
            transactionUpdatedReceiver = TransactionResultReceiver(this, configuration, purchasedTransactions)
            transactionUpdatedReceiver?.let {
                manager?.registerReceiver(it, IntentFilter("BillingService.transactionsUpdated"))
                Logger.debug("MagazineFlowFragment - Registered transactionUpdatedReceiver")
            }
            // Register the listener for issues that finished downloading
            issueDownloadedReceiver = IssueDownloadedUpdateReceiver(this, configuration, purchasedTransactions)
            issueDownloadedReceiver?.let {
                manager?.registerReceiver(it, IntentFilter("com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"))
                Logger.debug("MagazineFlowFragment - Registered issueDownloadedReceiver")
            }
            // Register the listener for issues purchased through the paywall
            issuePurchaseReceiver = PurchaseTransactionReceiver(this, configuration, purchasedTransactions)
            issuePurchaseReceiver?.let {
                manager?.registerReceiver(it, IntentFilter("PaywallTransactionUpdatedReceiver.purchasedCompleted"))
                Logger.debug("MagazineFlowFragment - Registered issuePurchaseReceiver")
            }
        }
    }

    /**
     * Each module gets this fragment as its loadingListener, which is what lets onLoadingFinished
     * track the pendingModules list.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        //Magazine Template 6
        val mRoot = inflater.inflate(R.layout.fragment_magazine_template6, container, false)

        progressBar = mRoot.findViewById<ProgressBar>(R.id.magazine_template_progress)
        contentContainer = mRoot.findViewById<ViewGroup>(R.id.magazine_template_content)
        ssoModule = mRoot.findViewById<ModuleViewLoggedUser>(R.id.module_sso)
        ssoModule?.loadingListener = this
        featuredArticleModule = mRoot.findViewById<ModuleViewFeaturedArticle>(R.id.module_featured_article)
        featuredArticleModule?.loadingListener = this
        lastIssuesModule = mRoot.findViewById<ModuleViewLastIssues>(R.id.module_last_issue)
        lastIssuesModule?.loadingListener = this
        bestInterviewModule = mRoot.findViewById<ModuleViewBestInterview>(R.id.module_best_interview)
        bestInterviewModule?.loadingListener = this

        return mRoot
    }

    /**
     * Launched on Main because it is called from the IO coroutine in initModules and touches a
     * view. With no issues, load is never called on the SSO module.
     */
    private fun initSSOModule() {

        CoroutineScope(Dispatchers.Main).launch {
            val latestIssue = issues.firstOrNull() ?: return@launch
            val data = ModuleViewLoggedUser.SsoData(latestIssue, configuration)
            ssoModule?.load(activity, data)
        }
    }

    /**
     * Touches the view directly, so initModules wraps this call in a Main launch.
     */
    private fun bindFeaturedArticle(featuredArticleContents : FeaturedArticleContentList) {
        val latestIssue = issues.firstOrNull() ?: return
        val data : ModuleViewFeaturedArticle.FeaturedArticlesData = ModuleViewFeaturedArticle.FeaturedArticlesData(
            latestIssue, featuredArticleContents, configuration, navigator
        )
        featuredArticleModule?.load(activity, data)
    }

    private fun initLastIssueModule() {

        CoroutineScope(Dispatchers.Main).launch {
            // The module gets its own list, so a later replacement of issues or an index write
            // into it does not change the list the module holds. The IssueModel objects themselves
            // are still shared.
            val latestIssues = ArrayList<IssueModel>()
            latestIssues.addAll(issues)
            val data = ModuleViewLastIssues.LastIssuesData(latestIssues)
            lastIssuesModule?.load(activity, data)
        }
    }

    private fun initBestInterviewModule() {

        CoroutineScope(Dispatchers.Main).launch {
            val latestIssues = ArrayList<IssueModel>()
            latestIssues.addAll(issues)
            val data = ModuleViewBestInterview.BestInterviewData(latestIssues)
            bestInterviewModule?.load(activity, data)
        }
    }

    /******************************************************************************************
     * Loading Issues List
     ******************************************************************************************/

    override fun onPaymentResult(publications: PublicationList?, paymentResult: String?) {

        // Drops results that arrive after the fragment is detached, when there is no host to
        // update.
        if ( isDetached ) {
            return
        }

        this.publications = publications

        // ViewModelProvider scoped to this fragment returns the same IssueListViewModel on
        // repeated payment results.
        viewModel = ViewModelProvider(this).get(IssueListViewModel::class.java)
        publicationIssueListPresenter.attachView(this, viewModel)

        // Only the first publication's id is loaded. Null publications pass a null id.
        publicationIssueListPresenter.loadPublication(publications?.get(0)?.id)

    }

    override fun showIssues(issues: MutableList<IssueModel>?) {
        // Merge Persisted Issue States.
        val archiveIssues = issues ?: return
        this.issues = archiveIssues
        CoroutineScope(Dispatchers.Main).launch {
            // The ids are copied into an ArrayList because loadArchive takes that type. Without
            // publications, the archive step and therefore module setup do not happen.
            val ids = publications?.ids?.let { ArrayList<String>().apply { this.addAll(it) } }
            if (ids != null) {
                loadArchive(ids)
            }
        }
    }

    override fun showIssuesEmpty() {
    }

    /**
     * Module setup continues only from this listener, when the archive loader delivers its result.
     */
    private fun loadArchive (uuids : ArrayList<String>) {
        //async work
        archiveLoader?.loadArchive(ArchiveLoadListener<ArrayList<PPArchivedIssue>> { archive ->
            applyArchive(archive)
        }, uuids)

    }

    /**
     * Converts the archived issues, builds an updater from the currently cached purchase
     * transactions, and passes it both the live issues and the archive models. After that it
     * starts module setup.
     */
    private fun applyArchive(archivedIssues: ArrayList<PPArchivedIssue>) {
        val issueModels = toIssueModels(archivedIssues)
        val purchases = purchasedTransactions.transactions
        val updater = PurchaseIssueUpdater(configuration, PurchasedTransactionList(purchases))
        updater.updateIssues(this.issues, issueModels)
        initModules()
    }

    private fun initModules() {
        // The featured-article fetch and linking run on the IO dispatcher. Each module load is
        // then re-dispatched to Main, either inside the init helpers or explicitly below.
        CoroutineScope(Dispatchers.IO).launch {
            val featuredArticleList = api.fetchFeaturedArticles(null)
            val linker = FeaturedArticleLinker()
            // Links featured contents into the current issues before any module reads them, so the
            // modules see the linked state.
            linker.attachFeaturedArticles(this@MagazineFlowFragment.issues,featuredArticleList.contents)
            initSSOModule()
            // bindFeaturedArticle has no coroutine of its own, unlike the other three init
            // helpers, so the dispatch to Main happens here.
            CoroutineScope(Dispatchers.Main).launch { bindFeaturedArticle(featuredArticleList) }
            initBestInterviewModule()
            initLastIssueModule()
        }
    }

    private fun updateModules() {
        // With no issues there is nothing to refresh, so none of the modules are touched.
        val latestIssue = issues.firstOrNull() ?: return

        // Each module gets its own Main launch. They run in launch order on the main thread and
        // all share the same latestIssue captured above.
        CoroutineScope(Dispatchers.Main).launch {
            ssoModule?.setIssueData(latestIssue, configuration)
        }

        CoroutineScope(Dispatchers.Main).launch {
            featuredArticleModule?.updateLastIssue(latestIssue)
        }

        CoroutineScope(Dispatchers.Main).launch {
            lastIssuesModule?.setIssues(issues)
        }

        CoroutineScope(Dispatchers.Main).launch {
            bestInterviewModule?.setIssues(issues)
        }
    }


    /**
     * Maps archive entries to issue models one for one, keeping their order.
     */
    private fun toIssueModels(archivedIssues: ArrayList<PPArchivedIssue>) : ArrayList<IssueModel> {
        val result = ArrayList<IssueModel>()
        for (archivedIssue in archivedIssues) {
            result.add(IssueModel(archivedIssue))
        }
        return result

    }

    /**
     * Called once per module view. For example, after SSO, featured and last-issue report, one
     * type remains and the spinner stays; the best-interview report empties the list and swaps in
     * the content.
     */
    override fun onLoadingFinished(moduleType: ModuleView.ModuleType) {
        pendingModules.remove(moduleType)
        if (pendingModules.isEmpty()) {
            progressBar?.setVisibility(View.GONE)
            contentContainer?.visibility = View.VISIBLE
        }
    }

    override fun appendIssues(issues: MutableList<IssueModel>?) {
    }

    override fun clearIssues() {

    }

    override fun showNotice(title: Int, message: Int) {
        // no-op
    }

    override fun showMessage(message: String?) {

    }

    override fun showLoading() {

    }

    override fun hideLoading() {

    }

    /**
     * Returns the live list rather than a copy, so callers see later merges.
     */
    override fun getAllIssues(): MutableList<IssueModel>? {
        return issues

    }

    /**
     * Invoked by the transaction receiver with issues whose state changed. They are merged into
     * the live list before the modules refresh.
     */
    override fun onIssuesChanged(changedIssues: MutableList<IssueModel>) {
        mergeIssueStates(changedIssues)
        updateModules()
    }

    /******************************************************************************************************
     * Override Methods defined in IssueDownloadUpdateListener, TransactionResultReceiver.ChangedIssuesListener,
     * PurchaseTransactionReceiver.IssueLookup
     ******************************************************************************************************/
    override fun onIssuesUpdated(downloadedIssue: List<IssueModel>) {
        // Same merge-and-refresh path for issues reported by the download receiver.
        mergeIssueStates(downloadedIssue)
        updateModules()
    }

    /**
     * Offers every updated issue to every held issue, and updateIfSameIssue decides whether each
     * pair matches. For 20 held issues and 3 updates, that is 60 calls. Updates for issues not
     * held are ignored.
     */
    private fun mergeIssueStates(updatedIssues: List<IssueModel>) {
        for (itr in issues) {
            for (updatedIssue in updatedIssues) {
                itr.updateIfSameIssue(updatedIssue)
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Detaches from the home presenter so it stops calling back into a fragment without views.
        homePresenter?.removeListener(this)
        // Unregister for broadcast
        val manager = (activity?.let { LocalBroadcastManager.getInstance(it) })
        // Mirrors the registration condition in registerReceivers.
        if (!configuration.isBillingEnabled) {
            issueDownloadedReceiver?.let {
                manager?.unregisterReceiver(it)
                Logger.debug("MagazineFlowFragment - Unregistered issueDownloadedReceiver")
            }
            transactionUpdatedReceiver?.let {
                manager?.unregisterReceiver(it)
                Logger.debug("MagazineFlowFragment - Unregistered transactionUpdatedReceiver")
            }
            issuePurchaseReceiver?.let {
                manager?.unregisterReceiver(it)
                Logger.debug("MagazineFlowFragment - Unregistered issuePurchaseReceiver")
            }

        }
    }

    /**
     * Looks for the held issue with the same publication and issue id, refreshes the modules, and
     * opens the passed issue at index 0. Only the first match is used. A null issue or no match
     * does nothing.
     */
    override fun handleDownloadable(activity: FragmentActivity?, issue: IssueModel?) {
        if (issue != null) {
            val size = issues.size
            for (i in 0 until size) {
                val tmp = issues[i]
                if (tmp.matchesIds(issue.publication, issue.id)) {
                    issues[i] = tmp
                    updateModules()
                    navigator.openIssueAt(activity, issue, 0)
                    return
                }
            }
        }
    }

    /**
     * A linear scan that returns the first held issue matching both ids, or null when none matches
     * or the list is empty.
     */
    override fun findIssue(publicationId: String?, issueId: String?): IssueModel? {
        for (model in issues) {
            if (model.matchesIds(publicationId, issueId)) {
                return model
            }
        }
        return null
    }
}
