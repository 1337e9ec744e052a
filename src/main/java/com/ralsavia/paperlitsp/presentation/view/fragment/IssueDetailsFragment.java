/*
 * Shows the details of one issue: cover, titles, description, price, and the action, preview and
 * table-of-contents buttons. It keeps those views in step with local broadcasts. The issue comes
 * in only through restoreSelectedTemplate, which reads it from a bundle and fills every view;
 * onSaveInstanceState writes it back under the same key. Receivers are registered in onCreateView
 * and unregistered in onDestroyView. Which set is used depends on
 * featureConfig.isBillingEnabled(), while detailInfoReceiver is paired with onResume and onPause.
 * State changes flow through setIssueState, refreshIssueState and updateActionState, and the
 * priceListener callbacks then relabel the buttons.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.RalsaviaUtils;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.internal.utils.PurchaseChecker;
import com.ralsavia.paperlitsp.issues.ArchivedIssuesSource;
import com.ralsavia.paperlitsp.issues.IssueStateUpdater;
import com.ralsavia.paperlitsp.issues.IssuesChangedReceiver;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePriceListener;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.readers.model.TocView;

import java.util.ArrayList;
import java.util.List;

/**
 * The non-bound helper fields are filled by ComponentInjector.inject in onCreate, and every later
 * lifecycle method dereferences them.
 */
public class IssueDetailsFragment extends TemplatedFragment {

	/**
	 * Bundle key for the preview flag; written in onSaveInstanceState and read back in
	 * restoreSelectedTemplate.
	 */
	private static final String ISSUE_PREVIEW_AVAILABLE_KEY = "IssueDetailsFragment.issuePreviewAvailable";
	/**
	 * Local broadcast action that openTocReceiver listens for.
	 */
	private static final String OPEN_TABLE_OF_CONTENTS = "IssueDetailFragment.openTableOfContents";
	/**
	 * Action for detailInfoReceiver, which is registered only between onResume and onPause for
	 * templates where isIntValueY holds.
	 */
	private static final String UPDATE_DETAIL_INFO_ACTION = "IssueDetailsFragment.updateDetailInfo";

	/**
	 * ButterKnife sets the bound fields in onCreateView. Any of them may be null when the
	 * template's layout lacks that id, which is why the update methods check each view before use.
	 */
	@BindView(R.id.fragment_issue_details_cover_image)
	CachedApiUrlImageView coverImageView;

	@BindView(R.id.fragment_issue_details_issue_description)
	PPTextView issueDescriptionTextView;

	@BindView(R.id.fragment_issue_details_issue_name)
	PPTextView issueNameTextView;

	@BindView(R.id.fragment_issue_details_publication_name)
	PPTextView publicationNameTextView;

	@BindView(R.id.fragment_issue_details_issue_action_button)
	PPButton actionButtonView;

	@BindView(R.id.fragment_issue_details_issue_price_button)
	ProductPriceTextView actionPriceButtonView;

	@BindView(R.id.fragment_issue_details_issue_price)
	ProductPriceTextView issuePriceView;

	@BindView(R.id.fragment_issue_details_issue_preview_button)
	IssuePreviewTextView previewButtonView;

	@BindView(R.id.fragment_issue_details_issue_toc_button)
	ImageView tocButtonView;

	/**
	 * Template lookups keyed by getSelectedTemplate(): the layout resource, the colors and the
	 * per-template flags used below.
	 */
	LayoutMetrics layoutHelper;

	ConfigurationView themeHelper;

	IssueRepository issueRepository;

	AppConfiguration settings;

	LocalBroadcastManager localBroadcastManager;

	/**
	 * Each of onCreate, onCreateView and onDestroyView branches on isBillingEnabled() to pick the
	 * receiver set, so all three rely on it giving the same answer.
	 */
	AppConfiguration featureConfig;

	TransactionCache billingManager;

	IssueStateUpdater issueStateUpdater;

	TocView tableOfContentsLauncher;

	/**
	 * Set when the views are bound and released in onDestroyView.
	 */
	private Unbinder unbinder;
	private BroadcastReceiver billingReceiver;
	private BroadcastReceiver purchaseReceiver;

	/* The broadcast receiver for new issue downloads through archive */
	private BroadcastReceiver newIssueReceiver;

	/* The broadcast receiver for issue archived or deleted through archive */
	private BroadcastReceiver issueArchivedReceiver;

	/**
	 * Bundle last applied by restoreSelectedTemplate; onActivityCreated prefers it over the system
	 * bundle, so a view recreated on the same instance shows the issue again.
	 */
	private Bundle savedState;
	private boolean issuePreviewAvailable;
	private IssueModel issue;

	/**
	 * Last cover Uri handed to the cover view; onResume compares it with the issue's to decide
	 * whether to reload.
	 */
	private Uri coverUri;

	/** The receiver for updating the details info.*/
	private BroadcastReceiver detailInfoReceiver = new IssueDetailsReceiver(this);

	/** The listener for showing table of contents.*/
	private BroadcastReceiver openTocReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast is ignored unless the current template's isItemVisibleB flag is set.
			if (layoutHelper.isItemVisibleB(getSelectedTemplate())) {
				openTableOfContents();
			}
		}
	};

	private BroadcastReceiver publicationUpdatedReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Nothing to update until an issue has been restored.
			if (intent == null || issue == null) {
				return;
			}

			ArrayList<Publication> publicationList = intent.getParcelableArrayListExtra(
					"PublicationSelectionFragment.publicationUpdated.list");
			String publicationId = issue.getPublication();
			if (publicationList != null) {
				for (Publication publication : publicationList) {
					// Matches on publication id, and the first match's name becomes the issue
					// folder shown by updateTitles. Example: if the issue's publication is "p1"
					// and the list holds p2 then p1, p1's name is used and the loop stops there.
					if (publication != null && publication.getPublicationId().equals(publicationId)) {
						issue.setFolder(publication.getPublicationName());
						updateTitles();
						return;
					}
				}
			}
		}
	};

	/**
	 * Callbacks raised by ProductPriceTextView.showIssue. Each one sets the action button label
	 * for the price state it reports; the download and read cases also relabel the price button.
	 */
	private IssuePriceListener priceListener = new IssuePriceListener() {

		@Override
		public void onPriceUpdated() {
			showPrice();
			RalsaviaUtils.setTextResource(actionButtonView, R.string.sp_buy);
		}

		@Override
		public void onError() {
			hidePrice();
			RalsaviaUtils.setTextResource(actionButtonView, R.string.sp_buy);
		}

		@Override
		public void onForSale(ProductPriceTextView view) {
			RalsaviaUtils.setTextResource(actionButtonView, R.string.sp_buy);
		}

		@Override
		public void onForSaleLogin(ProductPriceTextView view) {
			RalsaviaUtils.setTextResource(actionButtonView, R.string.sp_login_button);
		}

		@Override
		public void onConsumable(ProductPriceTextView view) {
			RalsaviaUtils.setTextResource(actionButtonView, R.string.sp_download);
			RalsaviaUtils.setTextResource(actionPriceButtonView, R.string.sp_download);
		}

		@Override
		public void onArchived(ProductPriceTextView view) {
			// An archived issue shows no price, both buttons read as "read", and the preview
			// button is removed from the layout.
			hidePrice();
			RalsaviaUtils.setTextResource(actionButtonView, R.string.sp_read);
			RalsaviaUtils.setTextResource(actionPriceButtonView, R.string.sp_read);
			RalsaviaUtils.setViewVisibility(previewButtonView, View.GONE);
		}

		@Override
		public void onDownloadable(ProductPriceTextView view) {
			RalsaviaUtils.setTextResource(actionButtonView, R.string.sp_download);
			RalsaviaUtils.setTextResource(actionPriceButtonView, R.string.sp_download);
		}

		// INVISIBLE rather than GONE keeps the price view's space in the layout.
		private void hidePrice() {
			if (issuePriceView != null) {
				issuePriceView.setText("");
				issuePriceView.setVisibility(View.INVISIBLE);
			}
		}

		private void showPrice() {
			RalsaviaUtils.setViewVisibility(issuePriceView, View.VISIBLE);
		}
	};

	/**
	 * Feeds IssuesChangedReceiver in billing mode. It exposes the current issue as a one-element
	 * list unless there is none or it is archived, and refresh re-applies the current state so the
	 * views repaint.
	 */
	private ArchivedIssuesSource issueListProvider = new ArchivedIssuesSource() {
		@Override
		public List<IssueModel> getIssues() {
			List<IssueModel> list = new ArrayList<>();
			if (isIssueAvailable()) {
				list.add(issue);
			}
			return list;
		}

		@Override
		public void refresh() {
			if (issue != null) {
				setIssueState(issue.getState());
			}
		}
	};

	/**
	 * Stores the template id under the key TemplatedFragment reads. No issue is set here;
	 * restoreSelectedTemplate must supply one.
	 */
	public static IssueDetailsFragment newInstance(int selectedTemplate) {
		IssueDetailsFragment instance = new IssueDetailsFragment();
		Bundle args = new Bundle();
		args.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
		instance.setArguments(args);
		return instance;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Injection must run first, because the receivers built below take featureConfig, settings
		// and billingManager.
		ComponentInjector.inject(this);

		issueArchivedReceiver = new ArchivedDeletedIssueReceiver(this, featureConfig, billingManager);
		newIssueReceiver = new ArchivedIssueReceiver(this, featureConfig, billingManager);
		// With billing enabled, one IssuesChangedReceiver handles both purchase and
		// archive-request updates. Otherwise three receivers cover archive deletes, new downloads
		// and transaction updates. Only the set built here is registered later.
		if (featureConfig.isBillingEnabled()) {
			purchaseReceiver = new IssuesChangedReceiver(issueListProvider, issueStateUpdater);
		} else {
			billingReceiver = new PurchaseResultReceiver(this, settings, billingManager);
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// The layout resource is chosen per template, so which bound views exist varies.
		View view = inflater.inflate(layoutHelper.getIntValueF(getSelectedTemplate()), container, false);
		unbinder = ButterKnife.bind(this, view);

		if (featureConfig.isBillingEnabled()) {
			// The same receiver is registered for two actions;
			// LocalBroadcastManager.unregisterReceiver removes every filter of a receiver, so the
			// single unregister in onDestroyView covers both.
			localBroadcastManager.registerReceiver(purchaseReceiver, new IntentFilter(
					"FirebaseBillingReceiver.updateIntent"));
			localBroadcastManager.registerReceiver(purchaseReceiver, new IntentFilter(
					"SPArchiveRequestReceiver.updateIntent"));
		} else {
			localBroadcastManager.registerReceiver(issueArchivedReceiver, new IntentFilter(
					"com.ralsavia.archive.ISSUE_ARCHIVED_DELETED"));
			localBroadcastManager.registerReceiver(newIssueReceiver, new IntentFilter(
					"com.ralsavia.archive.NEW_ISSUE_DOWNLOADED"));
			localBroadcastManager.registerReceiver(billingReceiver, new IntentFilter(
					"BillingService.transactionsUpdated"));
		}

		localBroadcastManager.registerReceiver(openTocReceiver, new IntentFilter(
				IssueDetailsFragment.OPEN_TABLE_OF_CONTENTS));

		localBroadcastManager.registerReceiver(publicationUpdatedReceiver, new IntentFilter(
				"PublicationSelectionFragment.publicationUpdatedAction"));

		// Applies the template's text setup to the name views once they are bound.
		layoutHelper.getTextValue(getSelectedTemplate(), issueNameTextView, publicationNameTextView, themeHelper,
				getActivity());
		return view;
	}

	@Override
	public void onDestroyView() {
		// Views are hidden through themeHelper while the fields still reference them; unbind below
		// clears those fields.
		themeHelper.hideView(actionPriceButtonView);
		themeHelper.hideView(issueNameTextView);
		themeHelper.hideView(publicationNameTextView);
		themeHelper.hideView(actionButtonView);
		themeHelper.hideView(previewButtonView);
		themeHelper.hideView(issuePriceView);

		if (featureConfig.isBillingEnabled()) {
			localBroadcastManager.unregisterReceiver(purchaseReceiver);
		} else {
			localBroadcastManager.unregisterReceiver(issueArchivedReceiver);
			localBroadcastManager.unregisterReceiver(newIssueReceiver);
			localBroadcastManager.unregisterReceiver(billingReceiver);
		}
		localBroadcastManager.unregisterReceiver(openTocReceiver);
		localBroadcastManager.unregisterReceiver(publicationUpdatedReceiver);

		// After unbinding, the bound fields are null, which the update methods' null checks
		// handle.
		unbinder.unbind();

		super.onDestroyView();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// A bundle already applied to this instance wins over the one the system passes.
		if (savedState != null) {
			restoreSelectedTemplate(savedState);
		} else if (savedInstanceState != null) {
			restoreSelectedTemplate(savedInstanceState);
		}

		showHomeMessage(getTag());
	}

	@Override
	public void onResume() {
		super.onResume();

		// Reloads the cover when the issue holds a Uri object other than the one last applied.
		if (issue != null && issue.getCoverUri() != coverUri) {
			updateCoverImage();
		}

		if (layoutHelper.isIntValueY(getSelectedTemplate())) {

			// Unregistering first means a repeated onResume never leaves the receiver registered
			// twice, which would deliver each broadcast twice.
			localBroadcastManager.unregisterReceiver(detailInfoReceiver);

			localBroadcastManager.registerReceiver(detailInfoReceiver, new IntentFilter(UPDATE_DETAIL_INFO_ACTION));

		}
	}

	@Override
	public void onPause() {
		super.onPause();

		// Looked up from the application context here rather than using the injected field.
		LocalBroadcastManager localBroadcastManager = LocalBroadcastManager.getInstance(getActivity()
				.getApplicationContext());

		// Mirrors the condition used to register in onResume.
		if (layoutHelper.isIntValueY(getSelectedTemplate())) {
			localBroadcastManager.unregisterReceiver(detailInfoReceiver);
		}
	}

	/**
	 * Initializes the details data.
	 *
	 * @param savedInstanceState the bundle with data
	 */
	public void restoreSelectedTemplate(Bundle savedInstanceState) {
		// A null bundle, or one without an issue, leaves every field unchanged, savedState
		// included.
		if (savedInstanceState == null) {
			return;
		}
		IssueModel issue = savedInstanceState.getParcelable("paperlitsp.issuemodel");
		if (issue != null) {
			this.issue = issue;
			this.issuePreviewAvailable = savedInstanceState.getBoolean(ISSUE_PREVIEW_AVAILABLE_KEY, false);
			// The state is adjusted before the views are filled, so updatePriceViews tags and
			// shows the final state.
			updateDownloadableState();
			updateTitles();
			updateCoverImage();
			updateActionButton();
			updateTocVisibility();
			updateDescription();
			setupPreview();
			updatePriceViews();
			updateThemeColors();
			// Remembered only after a successful restore, for reuse in onActivityCreated.
			savedState = savedInstanceState;
		}
	}

	private void updateDownloadableState() {
		// A non-archived issue that the billing service holds a transaction for becomes
		// DOWNLOADABLE; an archived issue keeps its state.
		if (issue.getState() != IssueStatus.ARCHIVED && isPurchasable()) {
			issue.setState(IssueStatus.DOWNLOADABLE);
		}
	}

	/**
	 * Checks whether the billing service holds a transaction for the issue.
	 *
	 * @return {@code true} if the billing service reports a transaction for the issue number.
	 */
	private boolean isPurchasable() {
		// The cast assumes the host is PPNativeHomeActivity; any other host activity throws
		// ClassCastException.
		PPNativeHomeActivity activity = (PPNativeHomeActivity) getActivity();
		if (activity != null) {
			BillingSPService serviceProvider = activity.getBillingService();
			if (serviceProvider != null) {
				return serviceProvider.hasTransactionOfType(issue.getNumber());
			}
			return false;
		} else {
			return false;
		}
	}

	/**
	 * Updates the publication and subtitle.
	 */
	private void updateTitles() {
		if (publicationNameTextView != null) {

			// The publication name is shown only when the repository has more than one edition;
			// otherwise the view is removed from the layout.
			if (RalsaviaUtils.hasMultipleEditions(issueRepository)) {
				publicationNameTextView.setText(issue.getFolder());
			} else {
				publicationNameTextView.setVisibility(View.GONE);
			}
		}
		if (issueNameTextView != null) {
			issueNameTextView.setText(issue.getSubtitle());
		}
	}

	/**
	 * Updates the image.
	 */
	private void updateCoverImage() {
		if (coverImageView != null) {
			// Stored so onResume can detect a changed cover.
			coverUri = issue.getCoverUri();
			coverImageView.setImageURI(coverUri);
		}
	}

	/**
	 * Updates the action button.
	 */
	private void updateActionButton() {
		if (actionButtonView != null) {
			actionButtonView.setVisibility(View.VISIBLE);
			styleButton(actionButtonView);
		}
	}

	private void updateThemeColors() {
		// Accent backgrounds apply only when the template's isItemVisibleC flag is set; the price
		// text gets the secondary tint instead.
		if (layoutHelper.isItemVisibleC(getSelectedTemplate())) {
			themeHelper.setView(R.string.key_accent_background_color_1, actionButtonView);
			themeHelper.setView(R.string.key_accent_background_color_1, previewButtonView);
			themeHelper.setView(R.string.key_accent_background_color_1, actionPriceButtonView);

			themeHelper.setTextView(R.string.key_secondary_tint_color_1, issuePriceView);
		}

		if (publicationNameTextView != null) {
			publicationNameTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Updates the TOC visibility.
	 */
	private void updateTocVisibility() {
		if (tocButtonView != null) {
			// The same gallery-URL test guards openTableOfContents, so the button is visible only
			// when it can act.
			int visibility = (!StringUtils.isEmpty(issue.getGalleryUrl())) ? View.VISIBLE : View.GONE;
			tocButtonView.setVisibility(visibility);
		}
	}

	/**
	 * Updates the description.
	 */
	private void updateDescription() {
		if (issueDescriptionTextView != null) {
			String description = issue.getTitle();
			issueDescriptionTextView.setText(description);

			// Hides the description view when there is no title text.
			int visibility = StringUtils.isEmpty(description) ? View.GONE : View.VISIBLE;
			issueDescriptionTextView.setVisibility(visibility);
		}
	}

	/**
	 * Sets up the preview issue button.
	 */
	private void setupPreview() {
		if (previewButtonView != null) {
			previewButtonView.setActivity(getActivity());
			updatePreviewVisibility();
		}
	}

	/**
	 * Updates the price views.
	 */
	private void updatePriceViews() {
		if (issuePriceView != null) {
			// The state goes into the view's tag before showIssue; refreshIssueState later updates
			// the same tag.
			issuePriceView.setTag(issue.getState());
			issuePriceView.showIssue(issue, priceListener);
		}

		if (actionPriceButtonView != null) {
			actionPriceButtonView.setVisibility(View.VISIBLE);
			styleButton(actionPriceButtonView);
			// showIssue reports back through priceListener, whose callbacks may overwrite the
			// label set on the action button.
			actionPriceButtonView.showIssue(issue, priceListener);
		}
	}

	/**
	 * Styles the buttons.
	 *
	 * @param button the button to style
	 */
	private void styleButton(TextView button) {
		int mainTextColorIntValue = layoutHelper.getItemSizeG(getSelectedTemplate());
		button.setTextColor(ViewUtils.getColor(getContext(), mainTextColorIntValue));

		themeHelper.setTextView(R.string.key_accent_tint_color_1, button);

		// The cast requires the button background to be a GradientDrawable or null; any other
		// drawable throws ClassCastException.
		GradientDrawable background = (GradientDrawable) button.getBackground();
		if (background != null) {
			int backgroundColorIntValue = layoutHelper.getItemSizeF(getSelectedTemplate());
			background.setColor(ViewUtils.getColor(getContext(), backgroundColorIntValue));
		}
	}

	private boolean isPreviewAllowed() {
		// Preview needs both the configuration switch and at least the variants check on the issue
		// to pass.
		return settings.isIssuePreviewEnabled() && issue.hasVariants();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Saved under the same key restoreSelectedTemplate reads back.
		outState.putParcelable("paperlitsp.issuemodel", issue);
		outState.putBoolean(ISSUE_PREVIEW_AVAILABLE_KEY, issuePreviewAvailable);
		super.onSaveInstanceState(outState);
	}

	@Optional
	@OnClick({ R.id.fragment_issue_details_cover_image, R.id.fragment_issue_details_issue_action_button,
			R.id.fragment_issue_details_issue_price_button })
	public void startIssueButtonAction() {
		// Taps pass -1 as the orientation mode.
		performIssueAction(-1);
	}

	public void performIssueAction(int orientationMode) {
		if (issue == null) {
			return;
		}

		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}

		// Three paths depending on state: an actionable state opens the issue at the given
		// orientation, CONSUMABLE starts a purchase check, and any other state goes to openIssue.
		if (issue.getState().isActionable()) {
			issueActions.openIssueAt(activity, issue, orientationMode);
		} else if (issue.getState().equals(IssueStatus.CONSUMABLE)) {
			PurchaseChecker checker = new PurchaseChecker(getActivity(), issue);
			checker.startPurchaseCheck();

		} else {
			String title = issue.getTitle();
			int number = issue.getNumber();
			String description = issue.getDescription();
			String label = issue.getLabel();
			String date = RalsaviaUtilities.formatDateTime(issue.getPublishDate());
			String publicationName = issue.getPublication();
			String issueId = issue.getId();
			String edition = issue.getFolder();
			String subtitle = issue.getSubtitle();
			String coverUrl = issue.getCoverUri().toString();
			String bundleId = issue.getBundleId();
			issueActions.openIssue(activity, issue);
		}
	}

	@OnClick({ R.id.fragment_issue_details_issue_toc_button })
	@Optional
	public void openTableOfContents() {
		// Returns early with no issue or no gallery URL, matching when updateTocVisibility shows
		// the button.
		if (issue == null || StringUtils.isEmpty(issue.getGalleryUrl())) {
			return;
		}

		FragmentActivity activity = getActivity();
		if (activity == null || activity.isFinishing()) {
			return;
		}

		// The launcher is given the issue before it is shown.
		tableOfContentsLauncher.onIssueUpdated(true, issue);
		tableOfContentsLauncher.showAnimated(getActivity());
	}

	/**
	 * Updates the preview visibility.
	 */
	public void updatePreviewVisibility() {
		// Expects previewButtonView to be bound; setupPreview checks this, but other callers must
		// ensure it.
		if (isPreviewAllowed()) {
			previewButtonView.setIssue(issue);
		} else {
			previewButtonView.setVisibility(View.GONE);
		}
	}

	/**
	 * Returns the {@link PPButton} associated with the action.
	 *
	 * @return the action button view
	 */
	public PPButton getActionButtonView() {
		return actionButtonView;
	}

	/**
	 * Returns the price {@link ProductPriceTextView} associated with the action.
	 *
	 * @return the action price button view
	 */
	public ProductPriceTextView getActionPriceButtonView() {
		return actionPriceButtonView;
	}

	/**
	 * Sets the issue state.
	 *
	 * @param issueState the new issue state
	 */
	public void setIssueState(IssueStatus issueState) {
		// Requires a restored issue and changes the shared model that the receivers and
		// issueListProvider also read.
		issue.setState(issueState);
		refreshIssueState();
	}

	/**
	 * Refresh the issue state related views.
	 */
	public void refreshIssueState() {
		IssueStatus state = issue.getState();

		// Keeps the price view's tag in step with the new state, as updatePriceViews does.
		RalsaviaUtils.setViewTag(getIssuePriceView(), state);

		updateActionState();
		setupPreview();
	}

	/**
	 * Updates the action state.
	 */
	private void updateActionState() {
		// The label comes from the state's resource; the priceListener callbacks triggered by
		// showIssue below may replace it.
		int actionResourceId = issue.getState().getLabelResId();
		RalsaviaUtils.setTextResource(getActionButtonView(), actionResourceId);

		ProductPriceTextView priceButton = getActionPriceButtonView();
		if (priceButton != null) {
			priceButton.showIssue(issue, priceListener);
		}
	}

	/**
	 * Returns the {@link ProductPriceTextView} associated with the price.
	 *
	 * @return the issue price view
	 */
	public ProductPriceTextView getIssuePriceView() {
		return issuePriceView;
	}

	/**
	 * Returns the issue associated with this view.
	 *
	 * @return the issue
	 */
	public IssueModel getIssue() {
		return issue;
	}

	/**
	 * Indicates if {@link #issue} is set and not archived.
	 */
	private boolean isIssueAvailable() {
		// Used by issueListProvider to decide whether to expose the issue.
		return issue != null && !issue.getState().equals(IssueStatus.ARCHIVED);
	}
}
