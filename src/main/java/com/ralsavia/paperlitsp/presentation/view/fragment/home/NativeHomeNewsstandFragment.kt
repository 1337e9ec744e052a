/*
 * Runs the native home newsstand screen. It inflates a layout shaped by the selected template,
 * hosts an issue-detail child fragment and a tabbed child fragment, and keeps a blurred cover
 * background in step with the chosen issue. onCreateView injects dependencies and reads the
 * template. onViewStateRestored restores saved state, wires the background and the template
 * switcher, then refreshes details, and loadContent adds or revisits the children. While resumed,
 * detail broadcasts update the cover URI. Size callbacks can switch template, which rebuilds both
 * children and broadcasts the new choice.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment.home

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.widget.ImageSwitcher
import android.widget.ViewAnimator

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.ralsavia.paperlitcore.configuration.ConfigurationView
import com.ralsavia.paperlitsp.R
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity
import com.ralsavia.paperlitsp.presentation.view.activity.ReaderActivity
import com.ralsavia.paperlitsp.presentation.view.component.BlurredImageViewFactory
import com.ralsavia.paperlitsp.presentation.view.fragment.IssueDetailsFragment
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment
import com.ralsavia.paperlitsp.presentation.view.fragment.TemplatedFragment
import com.ralsavia.paperlitsp.presentation.view.fragment.WebBasedHomeFragment
import com.ralsavia.reader.model.IssueModel

internal class NativeHomeNewsstandFragment : SectionFragment(), LayoutMetrics.SizeListener {
    private var blurredBackground: ImageSwitcher? = null
    lateinit var liveConfigurationListener: ConfigurationView
    private var templateSwitcher: ViewAnimator? = null
    /**
     * Holds the cover URI of the current issue as a string. It is parsed back into a Uri for the
     * background and survives instance-state saves.
     */
    private var publicationId: String? = null
    /**
     * The template index passed to every templateManager lookup. It stays 0 when no arguments or
     * saved state supply one.
     */
    private var selectedTemplate = 0
    lateinit var templateManager: LayoutMetrics

    private val broadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            val issueModel = intent.getParcelableExtra<IssueModel?>("paperlitsp.issuemodel")
            if (issueModel != null) {
                publicationId = issueModel.coverUri.toString()
                refreshDetails()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.let {
            // The receiver is only registered between onResume and onPause, so detail updates sent
            // while paused are not received.
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(broadcastReceiver, IntentFilter("IssueDetailsFragment.updateDetailInfo"))
        }
    }

    override fun onPause() {
        activity?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(broadcastReceiver)
        }
        super.onPause()
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        ComponentInjector.inject(this)
        arguments?.let {
            // A missing key falls back to 0.
            selectedTemplate = arguments?.getInt("TemplatedFragment.selectedTemplate", 0)!!
        }
        val view = inflater.inflate(R.layout.native_home_newsstand, container, false)
        templateManager.applyViewStateC(selectedTemplate, liveConfigurationListener, view, context)
        return view
    }

    override fun loadContent() {
        loadDetailFragment()
        loadTabbedFragment()
    }

    public override fun onSaveInstanceState(outState: Bundle) {
        outState.putInt("TemplatedFragment.selectedTemplate", selectedTemplate)
        outState.putString("PPNativeHomeActivity.publicationId", publicationId)
        super.onSaveInstanceState(outState)
    }

    public override fun onViewStateRestored(savedInstanceState: Bundle?) {
        super.onViewStateRestored(savedInstanceState)
        savedInstanceState?.let {
            // A saved value overrides the argument value. getInt without a default yields 0 if the
            // key is absent.
            selectedTemplate = it.getInt("TemplatedFragment.selectedTemplate")
            publicationId = it.getString("PPNativeHomeActivity.publicationId")
        }
        // This is done here and not in onCreateView because it needs the fragment's view, which is
        // only available after onCreateView returns. The background must be set up before
        // refreshDetails writes to it.
        setupBlurredBackground()
        setupTemplateSwitcher()
        refreshDetails()
    }

    private fun setupBlurredBackground() {
        blurredBackground = view?.findViewById(R.id.native_home_issue_details_blurred_background)
        blurredBackground?.let {
            it.setFactory(BlurredImageViewFactory(activity))
        }
    }

    private fun setupTemplateSwitcher() {
        templateSwitcher = view?.findViewById(R.id.native_home_activity_template_switcher)
        var animIn = AnimationUtils.loadAnimation(activity, android.R.anim.fade_in)
        templateSwitcher?.inAnimation = animIn
        var animOut = AnimationUtils.loadAnimation(activity, android.R.anim.fade_out)
        templateSwitcher?.outAnimation = animOut
        // Maps the template to the id of the child view to show in the switcher.
        val template = templateManager.getIntValueB(selectedTemplate)
        displayTemplate(view, template)
    }

    private fun displayTemplate(view: View?, id: Int) {
        templateSwitcher?.let {
            // If the id is not a direct child, indexOfChild gives -1, which ViewAnimator wraps to
            // its last child.
            it.displayedChild = it.indexOfChild(view?.findViewById(id))
        }
    }

    private fun loadDetailFragment() {
        if (templateManager.isIntValueY(selectedTemplate)) {
            // An existing tagged child is navigated to rather than replaced, so its state is kept.
            // Templates without a detail area get no detail fragment.
            if (findChildFragment(DETAIL_FRAGMENT) == null) addDetailFragment(selectedTemplate) else navigateTo(DETAIL_FRAGMENT)
        }
    }

    private fun loadTabbedFragment() {
        if (findChildFragment(TABBED_FRAGMENT) == null) addTabbedFragment(selectedTemplate) else navigateTo(TABBED_FRAGMENT)
    }

    private fun addDetailFragment(template: Int) {
        val detailFragment = IssueDetailsFragment.newInstance(template)
        replaceChildFragment(templateManager.getIntValueJ(template), detailFragment, DETAIL_FRAGMENT)
    }

    private fun addTabbedFragment(template: Int) {
        // Template 6 gets the web-based home. The cast is there so both branches share the
        // TemplatedFragment type.
        val tabbedFragment =
            if (template != 6) NewstandTabbedContainerFragment.newInstance(template)
            else WebBasedHomeFragment.FACTORY.newInstance(template) as TemplatedFragment

        // getIntValueC gives the container id for the tabbed area of this template.
        replaceChildFragment(templateManager.getIntValueC(template), tabbedFragment, TABBED_FRAGMENT)
    }

    private fun refreshDetails() {
        // Returns early when the fragment is detached, since the activity cast below would fail.
        activity ?: return
        // With a detail layout, the background only changes once a cover URI is known. Otherwise
        // the background is cleared and the activity's menu helper styles it for the template.
        if (hasDetailLayout()) {
            if (!TextUtils.isEmpty(publicationId)) {
                setBlurredBackground()
                (activity as PPNativeHomeActivity?)?.onDetailInfoUpdated()
            }
        } else {
            clearBlurredBackground()
            (activity as PPNativeHomeActivity?)?.menuHelper?.applyViewStateC(selectedTemplate, liveConfigurationListener, blurredBackground, activity)
        }
    }

    private fun clearBlurredBackground() {
        blurredBackground?.setImageDrawable(null)
    }

    private fun setBlurredBackground() {
        blurredBackground?.setImageURI(Uri.parse(publicationId))
    }

    private fun hasDetailLayout(): Boolean {
        // Kotlin's and does not short-circuit, so both lookups always run.
        return templateManager.isIntValueY(selectedTemplate) and templateManager.isIntValueZ(selectedTemplate)
    }

    fun openPublicationSelection() {
        findChildFragment(TABBED_FRAGMENT)?.let {
            (it as NewstandTabbedContainerFragment).openPublicationSelectionView()
            (activity as PPNativeHomeActivity).onPublicationSelectionShown()
        }
    }

    fun closePublicationSelection() {
        findChildFragment(TABBED_FRAGMENT)?.let {
            (it as NewstandTabbedContainerFragment).selectPublicationsPage()
        }
    }

    private fun removeAllFragments() {
        removeFragment(DETAIL_FRAGMENT)
        removeFragment(TABBED_FRAGMENT)
    }

    // Removes the fragment and adds it again for the current template
    private fun removeFragment(id: String) {
        findChildFragment(id)?.let {
            removeChildFragment(it)
        }
        when (id) {
            // The detail fragment is only re-added when the new template supports it. Switching to
            // a template without one leaves it removed.
            DETAIL_FRAGMENT -> if (templateManager.isIntValueY(selectedTemplate)) {
                addDetailFragment(selectedTemplate)
            }

            TABBED_FRAGMENT -> addTabbedFragment(selectedTemplate)
        }
    }

    override fun onSizeChanged(template: Int, id: Int) {
        (activity as PPNativeHomeActivity).setCurrentPublicationId(template)
        // The activity's publication id is updated on every call, but the layout only switches
        // when the template actually changes.
        if (selectedTemplate != template) {
            displayTemplate(view, id)
            selectTemplate(template)
        }
    }

    private fun selectTemplate(template: Int) {
        if (selectedTemplate != template && activity != null) {
            selectedTemplate = template
            // selectedTemplate is assigned first because re-adding the children reads it. Going
            // from template 0 to 3, both children are rebuilt with 3.
            removeAllFragments()
            val intent = Intent("PPNativeHomeActivity.templateSelection")
            intent.putExtra("TemplatedFragment.selectedTemplate", template)
            // Announces the new template under the same key that is used for arguments and saved
            // state.
            LocalBroadcastManager.getInstance(requireActivity()).sendBroadcast(intent)
        }
    }

    companion object {
        /**
         * Tags used to find, replace and remove the two child fragments.
         */
        private const val DETAIL_FRAGMENT = "NativeHomeNewsstandFragment.detailFragment"
        private const val TABBED_FRAGMENT = "NativeHomeNewsstandFragment.tabbedContainerFragment"
    }
}
