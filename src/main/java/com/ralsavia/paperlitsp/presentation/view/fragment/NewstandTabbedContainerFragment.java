/*
 * Hosts a tabbed ViewPager of issue pages plus a publication-selection control, and builds them
 * when a publication list arrives through onPaymentResult. onPaymentResult comes from the
 * PaymentCallback interface and is also replayed from saved state in onActivityCreated. It builds
 * the pager adapter, wires the optional SlidingTabLayout, pushes the current issue into the
 * adapter and shows or hides the inline publications panel. Two local broadcast receivers,
 * registered only between onResume and onPause, update the selected secondary publication id and
 * the current issue. The selection UI can be a popover, a full-screen overlay, a toolbar overlay
 * or an inline panel, and all of them share one PublicationSelectionFragment found by a single
 * tag.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.viewpager.widget.ViewPager;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.liveconfig.ViewTarget;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.presenters.home.HomeContract;
import com.ralsavia.paperlitsp.presentation.view.PaymentCallback;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.paperlitsp.presentation.view.activity.HostActivityCallbacks;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.IssueFragmentPagerAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.LayoutHelper;
import com.ralsavia.paperlitsp.presentation.view.component.PublicationPopover;
import com.ralsavia.paperlitsp.presentation.view.component.SlidingTabLayout;
import com.ralsavia.paperlitsp.presentation.view.component.SwipeLockViewPager;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;

/**
 * Receives page-change callbacks from the tab strip, lifecycle callbacks from the selection
 * popover, and publication lists through PaymentCallback.
 */
public class NewstandTabbedContainerFragment extends TemplatedFragment
        implements ViewPager.OnPageChangeListener, PublicationPopover.PopoverListener, PaymentCallback {

    /**
     * Live configuration source: views registered through setConfigurationItem, setView and
     * setTextView are released through hideView when the view or popover goes away. It is nulled
     * in onDestroy.
     */
    @Inject
    ConfigurationView settings;

    /**
     * Brings in the publication-selected and issue-details broadcasts, and sends out the
     * loading-error broadcast.
     */
    @Inject
    LocalBroadcastManager localBroadcastManager;

    @Inject
    AppConfiguration configuration;

    @Inject
    LayoutHelper layoutHelper;

    @Inject
    LayoutMetrics presentationHelper;

    /**
     * Passed to the pager adapter in setupViewPager. It is detached and nulled in onDestroy.
     */
    @Inject
    HomeContract presenter;

    /**
     * Absent from some template layouts, in which case the binding leaves it null.
     */
    @Nullable
    @BindView(R.id.fragment_tabbed_container_tab_layout)
    SlidingTabLayout slidingTabLayout;

    /**
     * Required: binding fails if the inflated template layout has no view with this id.
     */
    @BindView(R.id.fragment_tabbed_container_pager)
    SwipeLockViewPager viewPager;

    @Nullable
    @BindView(R.id.fragment_tabbed_container_publication_selection_button)
    PPButton publicationSelectionButton;

    @BindView(R.id.fragment_tabbed_container_publication_selection_button_container)
    @Nullable
    FrameLayout publicationSelectionButtonContainer;

    @Nullable
    @BindView(R.id.fragment_tabbed_container_tab_bottom_divider)
    View slidingTabBottomDivider;

    @Nullable
    @BindView(R.id.fragment_tabbed_container_label_container)
    View labelContainer;

    @BindView(R.id.native_home_activity_tabbed)
    @Nullable
    FrameLayout nativeHomeActivityTabbed;

    /**
     * Container for the inline PublicationSelectionFragment. It is shown or hidden by
     * updatePublicationsVisibility and selectPublicationsPage.
     */
    @Nullable
    @BindView(R.id.fragment_publications)
    FrameLayout publicationsFragment;

    /**
     * Latest issue, taken from the issue-details broadcast or from saved state. refreshIssue
     * pushes it into the adapter.
     */
    private IssueModel issueModel;

    /**
     * Created at most once per view in setupViewPager, then cleared and nulled in onDestroyView,
     * so a recreated view gets a new adapter bound to its new pager.
     */
    private IssueFragmentPagerAdapter tabAdapter;
    /**
     * Set by onPaymentResult or rebuilt from saved state. Its size decides whether the selection
     * button and inline panel appear (more than one entry) and how tall the popover is.
     */
    private PublicationList publicationList;
    /**
     * Non-null only after the popover path has run. The publication-selected broadcast dismisses
     * it.
     */
    private PublicationPopover publicationPopover;
    /**
     * Cover URI string of the current issue. It is passed to a newly created
     * PublicationSelectionFragment.
     */
    private String issueKey;

    /**
     * Page restored from saved state and applied to the pager and tab strip during setup. Page
     * changes do not update it; onSaveInstanceState reads the live page from the pager instead.
     */
    private int pagerPosition = 0;
    /**
     * Id of the chosen secondary publication. It is handed to the adapter and to the selection
     * fragment.
     */
    private String secondaryPublicationId;
    private Unbinder unbinder;


    /**
     * Stores the template index in the fragment arguments, which Android keeps across fragment
     * recreation.
     */
    public static NewstandTabbedContainerFragment newInstance(int selectedTemplate) {

        NewstandTabbedContainerFragment fragment = new NewstandTabbedContainerFragment();
        Bundle args = new Bundle();
        args.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Needs both an issue and an adapter. It is called when either arrives (the broadcast supplies
     * the issue, onPaymentResult builds the adapter), so whichever comes second applies the issue.
     */
    private void refreshIssue() {
        if ((issueModel != null) && (tabAdapter != null)) {
            tabAdapter.setIssue(issueModel);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection must happen before onCreateView, which already uses presentationHelper and
        // settings.
        ComponentInjector.inject(this);
        // Restores the issue, pager position and secondary id here. The publication list is
        // restored later, in onActivityCreated.
        if (savedInstanceState != null) {
            issueModel = savedInstanceState.getParcelable("paperlitsp.issuemodel");
            pagerPosition = savedInstanceState.getInt("TabbedContainerFragment.currentViewPagerItem");
            secondaryPublicationId = savedInstanceState.getString("TabbedContainerFragment.selectedSecondaryPublicationId");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(
                presentationHelper.getIntValueG(getSelectedTemplate()),
                container,
                false);

        // Fills the @BindView fields. The returned unbinder is released in onDestroyView.
        unbinder = ButterKnife.bind(this, view);

        // Must run after binding, because it reads the bound labelContainer and
        // nativeHomeActivityTabbed fields.
        applyLabelStyle();

        if (publicationSelectionButton != null) {
            // Index 2 of getCompoundDrawables is the right-hand drawable. It is tinted with the
            // resource color before any live value arrives.
            Drawable drawable = publicationSelectionButton.getCompoundDrawables()[2];
            drawable.setColorFilter(ViewUtils.getColor(getContext(), R.color.primary_tint_color_2), PorterDuff.Mode.SRC_IN);

            // When live configuration supplies this key, the value is parsed as a color (black if
            // parsing fails) and applied to both the button text and its right-hand drawable.
            settings.setConfigurationItem(R.string.key_primary_tint_color_2, new ViewTarget(publicationSelectionButton) {
                @Override
                public void setData(final Object value) {
                    int colorInt = RalsaviaUtilities.getColorIntOrDefault(value.toString(), Color.BLACK);
                    publicationSelectionButton.setTextColor(colorInt);
                    Drawable drawable = publicationSelectionButton.getCompoundDrawables()[2];
                    drawable.setColorFilter(colorInt, PorterDuff.Mode.SRC_IN);
                }
            });

            // Parses the color the same way, but tints the button background instead.
            settings.setConfigurationItem(R.string.key_primary_background_color_2, new ViewTarget(publicationSelectionButton) {
                @Override
                public void setData(final Object value) {
                    int colorInt = RalsaviaUtilities.getColorIntOrDefault(value.toString(), Color.BLACK);
                    Drawable drawable = publicationSelectionButton.getBackground();
                    drawable.setColorFilter(colorInt, PorterDuff.Mode.SRC_IN);
                }
            });
        }

        // Keeps up to three pages on each side of the current one alive, so nearby tabs are not
        // recreated when the user switches to them.
        viewPager.setOffscreenPageLimit(3);

        boolean lockViewPagerToPagingEnabled = presentationHelper.isItemSelectedO(getSelectedTemplate());
        viewPager.setLockPagesEnabled(lockViewPagerToPagingEnabled);

        // Applies only a restored non-zero position, since zero is the pager default. The adapter
        // is attached later in setupViewPager, which sets the position again.
        if (pagerPosition != 0) {
            viewPager.setCurrentItem(pagerPosition);
        }

        return view;
    }

    /**
     * Prefers labelContainer, falls back to nativeHomeActivityTabbed, and does nothing if the
     * layout has neither. The chosen view gets the template's label style through
     * settings.setView.
     */
    private void applyLabelStyle() {
        View labelContainerView = (labelContainer == null)
                ? ((nativeHomeActivityTabbed == null) ? null : nativeHomeActivityTabbed)
                : labelContainer;

        if (labelContainerView != null) {
            int templateLabelStyle = presentationHelper.getContextValue(getSelectedTemplate(), getContext());
            settings.setView(templateLabelStyle, labelContainerView);
        }
    }

    @Override
    public void onDestroyView() {
        // Releases live-config styling for the root and the optional views before unbinding, while
        // the fields still point at views.
        settings.hideView(getView());
        // Clearing the adapter here means the next onPaymentResult builds a fresh one for the new
        // pager.
        if (tabAdapter != null) {
            tabAdapter.clear();
            tabAdapter = null;
        }

        if (labelContainer != null) {
            settings.hideView(labelContainer);
        }

        settings.hideView(publicationSelectionButton);

        if (slidingTabBottomDivider != null) {
            settings.hideView(slidingTabBottomDivider);
        }

        if (slidingTabLayout != null) {
            settings.hideView(slidingTabLayout);
            slidingTabLayout.clearTabViews();
            // Detaching the listener stops page callbacks from reaching this fragment once its
            // views are gone.
            slidingTabLayout.setOnPageChangeListener(null);
            slidingTabLayout = null;
        }
        publicationList = null;
        publicationPopover = null;

        // Must come after the hideView calls, because unbind nulls every bound field.
        unbinder.unbind();
        super.onDestroyView();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // On recreation, rebuilds the publication list from the bundle and replays it through
        // onPaymentResult. Because the rebuilt list is never null, even an empty saved list takes
        // the setup branch there.
        if (savedInstanceState != null) {
            restoreSelectedTemplate(savedInstanceState);
            onPaymentResult(publicationList, secondaryPublicationId);
        }
        // Runs on every activity creation, whether fresh or restored.
        initialize();
    }

    /**
     * Shows banners, then sets up the bottom-bar overlay, then registers with the presenter. It is
     * protected, so a subclass may override it.
     */
    protected void initialize() {

        setupActivityComponents();

        setupNativeOverlay();

        presenter.addListener(this);
    }

    /**
     * Runs only when the template enables the overlay for this context. The cast throws
     * ClassCastException if the host activity is not a PPNativeHomeActivity.
     */
    private void setupNativeOverlay() {
        if (presentationHelper.isContextEnabled(getSelectedTemplate(), getContext())) {
            presentationHelper.createBottomBar(getActivity(), getSelectedTemplate())
                    .setup(((PPNativeHomeActivity) getActivity()), configuration, settings, getSelectedTemplate());
        }
    }

    private void setupActivityComponents() {
        if (presentationHelper.isIntValueX(getSelectedTemplate())) {
            presentationHelper.createBannersContainer(getActivity(), getSelectedTemplate()).showBanners(configuration);
        }
    }

    /**
     * Rebuilds publicationList from the saved bundle: it reuses or creates the list, clears it,
     * then copies in the saved models. A missing entry leaves the list empty but non-null.
     */
    private void restoreSelectedTemplate(Bundle savedInstanceState) {
        if (publicationList == null) {
            publicationList = new PublicationList();
        } else {
            publicationList.clear();
        }

        ArrayList<PublicationModel> models = savedInstanceState.getParcelableArrayList("TabbedContainerFragment.publicationList");
        if (models != null) {
            publicationList.addAll(models);
        }
    }

    /**
     * Registers the receivers here and unregisters them in onPause, so broadcasts sent while the
     * fragment is paused are not seen.
     */
    @Override
    public void onResume() {
        super.onResume();
        presenter.onAttach(getContext());
        localBroadcastManager.registerReceiver(publicationSelectedReceiver, new IntentFilter("PublicationSelectionFragment.publicationSelectedAction"));
        localBroadcastManager.registerReceiver(issueDetailsReceiver, new IntentFilter("IssueDetailsFragment.updateDetailInfo"));
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
        localBroadcastManager.unregisterReceiver(publicationSelectedReceiver);
        localBroadcastManager.unregisterReceiver(issueDetailsReceiver);
    }

    /**
     * onDestroyView has already run by this point, so presenter and settings can be cleared here
     * without affecting the view teardown that uses them.
     */
    @Override
    public void onDestroy() {
        if (presenter != null) {
            presenter.onDetach();
            presenter = null;
        }

        settings = null;
        super.onDestroy();
    }

    /**
     * Always jumps to page index 1. For templates where isItemHiddenQ holds, it also hides the
     * inline publications panel.
     */
    public void selectPublicationsPage() {
        viewPager.setCurrentItem(1);
        if (presentationHelper.isItemHiddenQ(getSelectedTemplate())) {
            hidePublicationsFragment();
        }
    }

    /**
     * Expects publicationList to be set. For example, a list of one publication returns false and
     * a list of two returns true.
     */
    private boolean hasMultiplePublications() {
        return (publicationList.size() > 1);
    }

    /**
     * Also invalidates the options menu so the activity rebuilds it. Both happen only when the
     * layout has the panel.
     */
    private void hidePublicationsFragment() {
        if (publicationsFragment != null) {
            publicationsFragment.setVisibility(View.GONE);
            getActivity().supportInvalidateOptionsMenu();
        }
    }

    private void showPublicationsFragment() {
        if (publicationsFragment != null) {
            publicationsFragment.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        /* ViewPager.OnPageChangeListener - Unused */
    }

    /**
     * Called both by the tab strip and directly from setupViewPager. It marks the page fragment
     * active, gives a HostActivityCallbacks host that page's toolbar menu, and updates the
     * selection button. The cast expects every adapter item to be a TabbedFragment.
     */
    @Override
    public void onPageSelected(int position) {
        // Returns early before setupViewPager has created the adapter, or after onDestroyView has
        // cleared it.
        if (tabAdapter == null) { return; }

        TabbedFragment fragment = (TabbedFragment) tabAdapter.getItem(position);
        if (fragment == null) { return; }

        tabAdapter.setActiveFragment(fragment);

        if (getActivity() instanceof HostActivityCallbacks) {
            ((HostActivityCallbacks) getActivity()).onViewModeChanged(fragment.getToolbarMenu());
        }

        updateSelectionButtonVisibility(fragment);
    }

    private void updateSelectionButtonVisibility(TabbedFragment fragment) {
        if (publicationSelectionButtonContainer != null) {
            int visibilityState = selectionButtonVisibility(fragment);
            publicationSelectionButtonContainer.setVisibility(visibilityState);
        }
    }

    /**
     * All three checks must pass. For example, a tablet with two publications on a page where
     * canOpenIssue is false gets GONE.
     */
    private int selectionButtonVisibility(TabbedFragment fragment) {
        boolean shouldShow = isTabletLayout()
                && canOpenIssue(fragment)
                && hasMultiplePublicationsForButton();
        return shouldShow ? View.VISIBLE : View.GONE;
    }

    private boolean canOpenIssue(TabbedFragment fragment) {
        return presentationHelper.isFragmentActive(getActivity(), getSelectedTemplate(), fragment);
    }

    private boolean hasMultiplePublicationsForButton() {
        return publicationList.size() > 1;
    }

    /**
     * Treated as tablet only when the helper returns 2 for this context and template; any other
     * value counts as not tablet.
     */
    private boolean isTabletLayout() {
        int screenSizeValue = presentationHelper.getContextResValue(getContext(), getSelectedTemplate());
        return (screenSizeValue == 2);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        /* ViewPager.OnPageChangeListener - Unused */
    }

    @Optional
    @OnClick(R.id.fragment_tabbed_container_publication_selection_button)
    public void openPublicationSelectionView() {
        // The phone flag from resources and the template together choose the presentation: 0 is a
        // popover, 1 is full screen, 2 is an overlay that keeps the toolbar. Any other value does
        // nothing.
        boolean isPhone = getResources().getBoolean(R.bool.is_phone);
        int selectionViewType = presentationHelper.getBooleanValue(isPhone, getSelectedTemplate());

        switch (selectionViewType) {
            case 0:
                showSelectionPopover();
                break;
            case 1:
                showSelectionFullscreen();
                break;
            case 2:
                showSelectionWithToolbar();
                break;
        }
    }

    /**
     * Added to the back stack so Back closes the overlay. The exit animation of 0 means the
     * slide-in has no matching exit animation.
     */
    private void showSelectionFullscreen() {
        PublicationSelectionFragment selectionFragment = prepareSelectionFragment();

        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom, 0)
                .replace(R.id.native_home_activity_fullscreen_overlay_content,
                        selectionFragment,
                        "PublicationSelectionFragment.publicationSelectionView")
                .addToBackStack("PublicationSelectionFragment.publicationSelectionView")
                .commit();
    }

    /**
     * Same as the full-screen path, but uses the overlay container that keeps the toolbar visible.
     */
    private void showSelectionWithToolbar() {
        PublicationSelectionFragment selectionFragment = prepareSelectionFragment();

        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(R.anim.slide_in_from_bottom, 0)
                .replace(R.id.native_home_activity_overlay_content_with_toolbar,
                        selectionFragment,
                        "PublicationSelectionFragment.publicationSelectionView")
                .addToBackStack("PublicationSelectionFragment.publicationSelectionView")
                .commit();
    }

    /**
     * Sizes the popover for at most three rows plus 70, and the sum goes through dpToPx. For
     * example, five publications with a row dimension of 60 give 3*60+70 = 250. The width is fixed
     * at 200 dp.
     */
    private void showSelectionPopover() {
        int publisherCount = (publicationList.size() < 3) ? publicationList.size() : 3;
        int popoverHeight = (publisherCount * (int) getResources().getDimension(R.dimen.row_publication_height)) + 70;

        ViewGroup backView = (ViewGroup) getActivity().findViewById(android.R.id.content);
        publicationPopover = new PublicationPopover(getActivity(), R.layout.publication_selection_layout);
        int fullHeight = RalsaviaUtilities.dpToPx(getActivity(), popoverHeight);
        int fullWidth = RalsaviaUtilities.dpToPx(getActivity(), 200);

        publicationPopover.setContentSizeForViewInPopover(new Point(fullWidth, fullHeight));
        publicationPopover.setDelegate(this);
        publicationPopover.setShadowBackgroundColor(ViewUtils.getColor(getContext(), R.color.translucent_black_background_30_percent));

        // Takes the anchor rectangle from the template and shows the popover over the activity's
        // content root.
        Rect fromRect = presentationHelper.getRectValueB(getActivity(), getSelectedTemplate());

        publicationPopover.showFromRect(backView, fromRect, 15, true);

        //Add the fragment to popover
        PublicationSelectionFragment selectionFragment = getSelectionFragment();
        // Must run after showFromRect so the popover's container view exists and its id can be
        // looked up. This transaction is not added to the back stack; removeSelectionFragment
        // undoes it when the popover is dismissed.
        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(publicationPopover.findViewById(R.id.publication_selection_fragment).getId(),
                        selectionFragment,
                        "PublicationSelectionFragment.publicationSelectionView")
                .commit();
    }

    /**
     * Reuses the fragment registered under the shared tag, so every presentation path works on one
     * instance. Otherwise it creates a new one for the current template and issueKey.
     */
    private PublicationSelectionFragment getSelectionFragment() {
        PublicationSelectionFragment selectionFragment = findSelectionFragment();

        if (selectionFragment == null) {
            selectionFragment = PublicationSelectionFragment.newInstance(getSelectedTemplate(), issueKey);
        }
        return selectionFragment;
    }

    /**
     * Returns null when the fragment is detached from its activity, or when no fragment carries
     * the tag.
     */
    private PublicationSelectionFragment findSelectionFragment() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            return (PublicationSelectionFragment) activity.getSupportFragmentManager()
                    .findFragmentByTag("PublicationSelectionFragment.publicationSelectionView");
        } else {
            return null;
        }
    }

    /**
     * Styles the popover title and background from live configuration before display.
     * popoverViewWillDismiss releases the title styling.
     */
    @Override
    public void popoverViewWillShow(PublicationPopover popover) {
        PPTextView popoverTitle = popover.findViewById(R.id.publication_selection_popover_title);
        settings.setTextView(R.string.key_primary_tint_color_3, popoverTitle);

        settings.setConfigurationItem(R.string.key_primary_background_color_3, new ViewTarget(publicationPopover) {
            @Override
            public void setData(final Object value) {
                int colorInt = RalsaviaUtilities.getColorIntOrDefault(value.toString(),
                        Color.BLACK);
                publicationPopover.setPopoverBackgroundColor(colorInt);
            }
        });
    }

    @Override
    public void popoverViewDidShow(final PublicationPopover popover) {
    }

    @Override
    public void popoverViewWillDismiss(final PublicationPopover popover) {
        PPTextView popoverTitle = popover.findViewById(R.id.publication_selection_popover_title);
        settings.hideView(popoverTitle);
    }

    /**
     * After dismissal, releases the popover styling and removes the shared selection fragment.
     */
    @Override
    public void popoverViewDidDismiss(final PublicationPopover popover) {
        settings.hideView(publicationPopover);
        removeSelectionFragment();
    }

    /**
     * Uses commitAllowingStateLoss, so the removal still goes through if the activity has already
     * saved its state.
     */
    private void removeSelectionFragment() {
        PublicationSelectionFragment fragment = getSelectionFragment();
        FragmentManager fm = getActivity().getSupportFragmentManager();

        if (fragment != null) {
            fm.beginTransaction()
                    .remove(fragment)
                    .commitAllowingStateLoss();
        }
    }

    /**
     * With a non-null list, stores the list and secondary id, builds the pager and tabs, styles
     * them, applies the current issue and updates the inline panel. The order matters because
     * refreshIssue needs the adapter. The home message is shown whether or not the list was null.
     */
    @Override
    public void onPaymentResult(PublicationList allPublications, String secondaryPublicationId) {
        if (allPublications != null) {
            publicationList = allPublications;
            this.secondaryPublicationId = secondaryPublicationId;
            setupViewPager();
            styleSlidingTabs();
            refreshIssue();
            updatePublicationsVisibility();
        }
        String errorText = getTag();
        showHomeMessage(errorText);
    }

    /**
     * Creates and fills the adapter only once per view. Later calls keep the existing adapter and
     * its publications, and only re-wire the tab strip and reselect pagerPosition.
     */
    private void setupViewPager() {
        if (tabAdapter == null) {
            tabAdapter = new IssueFragmentPagerAdapter(this, presenter);
            tabAdapter.updateIssues(publicationList, secondaryPublicationId);
            viewPager.setAdapter(tabAdapter);
        }
        if (slidingTabLayout != null) {
            int itemId = presentationHelper.getIntValueP(getSelectedTemplate());
            // -1 skips setting custom tab layout ids, leaving the tab strip with its own.
            if (itemId != -1) {
                int tabLayoutId = R.id.sliding_tab_view_text_view;
                slidingTabLayout.setTabLayoutIds(itemId, tabLayoutId);
            }
            slidingTabLayout.setSelectedTemplate(getSelectedTemplate());
            slidingTabLayout.setCurrentTab(pagerPosition);
            slidingTabLayout.setViewPager(viewPager, true);
            slidingTabLayout.setOnPageChangeListener(this);
        }
        // Called directly so the initial page is marked active and the button visibility is set,
        // whether or not the pager fires a page change.
        onPageSelected(pagerPosition);
        viewPager.setCurrentItem(pagerPosition);
    }

    /**
     * Acts only for templates where isItemHiddenQ holds: more than one publication fills and shows
     * the inline panel, while one or none hides it.
     */
    private void updatePublicationsVisibility() {
        if (presentationHelper.isItemHiddenQ(getSelectedTemplate())) {
            if (hasMultiplePublications()) {
                showPublicationsInFragment();
                showPublicationsFragment();
            } else {
                hidePublicationsFragment();
            }
        }
    }

    private void showPublicationsInFragment() {
        PublicationSelectionFragment selectionFragment = prepareSelectionFragment();

        getActivity().getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.fragment_publications,
                        selectionFragment,
                        "PublicationSelectionFragment.publicationSelectionView")
                .commit();
    }

    /**
     * Gets the shared fragment and pushes the current list and secondary id into it. The
     * full-screen, toolbar and inline paths use it; the popover path does not.
     */
    private PublicationSelectionFragment prepareSelectionFragment() {
        PublicationSelectionFragment selectionFragment = getSelectionFragment();
        selectionFragment.setPublications(publicationList, secondaryPublicationId);
        return selectionFragment;
    }

    /**
     * Skipped when there is no context. The indicator gets the accent color, the bottom border and
     * dividers become transparent, and the helper styles the divider view.
     */
    private void styleSlidingTabs() {
        Context context = getContext();
        if (context == null) { return; }

        int tabTitleColor = ViewUtils.getColor(context, R.color.accent_background_color_1);

        if (slidingTabLayout != null) {
            slidingTabLayout.setSelectedIndicatorColors(tabTitleColor);
            slidingTabLayout.setBottomBorderColor(Color.TRANSPARENT);

            if (slidingTabBottomDivider != null) {
                presentationHelper.getViewValueA(getSelectedTemplate(), settings,
                        getContext(), slidingTabBottomDivider);
            }
            slidingTabLayout.setDividerColors(ViewUtils.getColor(context,
                    android.R.color.transparent));
        }
    }

    /**
     * Shows the error as a long toast, sends a loading-error broadcast, then shows the home
     * message with the fragment's tag.
     */
    @Override
    public void showMessage(String errorText) {
        showLongToast(errorText);
        localBroadcastManager.sendBroadcast(new Intent("SPApplication.loadingError"));
        showHomeMessage(getTag());
    }

    /**
     * Saves the four values that onCreate and onActivityCreated restore. The pager item is read
     * from the pager itself, not from pagerPosition.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable("paperlitsp.issuemodel", issueModel);
        outState.putParcelableArrayList("TabbedContainerFragment.publicationList", publicationList);
        outState.putString("TabbedContainerFragment.selectedSecondaryPublicationId", secondaryPublicationId);
        outState.putInt("TabbedContainerFragment.currentViewPagerItem", getCurrentPagerItem());
    }

    /**
     * Falls back to 0 once unbind has nulled viewPager.
     */
    private int getCurrentPagerItem() {
        return (viewPager != null) ? viewPager.getCurrentItem() : 0;
    }

    /**
     * Closes any open popover, then records the chosen publication's id. A broadcast without a
     * model only closes the popover, and the pager is not rebuilt here.
     */
    private BroadcastReceiver publicationSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (publicationPopover != null) {
                publicationPopover.dismiss(true);
            }

            PublicationModel publicationModel = intent.getParcelableExtra("publicationModel");
            if (publicationModel != null) {
                secondaryPublicationId = publicationModel.getId();
            }
        }
    };

    /**
     * Stores the issue, takes issueKey from its cover URI, and applies the issue to the adapter if
     * one exists. A broadcast without an issue is ignored.
     */
    private BroadcastReceiver issueDetailsReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            IssueModel issue = intent.getParcelableExtra("paperlitsp.issuemodel");
            if (issue != null) {
                issueModel = issue;
                issueKey = issue.getCoverUri().toString();
                refreshIssue();
            }
        }
    };
}
