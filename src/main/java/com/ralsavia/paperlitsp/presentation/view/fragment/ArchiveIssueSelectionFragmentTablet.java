/*
 * Shows the archived issues of a list of publications as a tablet tab page. It hosts an
 * ArchiveFragment as a child and hands it an ArchiveItemFactory built from the injected
 * collaborators. newInstance packs the publication list, tab title and tab resource id into the
 * arguments; onCreate injects the fields and then reads those arguments. When the arguments flag
 * the archive as on top, the fragment shows its own toolbar and removes itself on the back arrow
 * or the Back key. The presenter is attached on resume, paused on pause, and detached and released
 * on destroy.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.view.menu.ActionMenuItem;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.res.ResourcesCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.lifecycle.ViewModelProviders;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.presenters.ArchivePresenter;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.paperlitsp.presentation.view.activity.HostActivityCallbacks;
import com.ralsavia.paperlitsp.presentation.view.component.CustomToolbar;
import com.ralsavia.paperlitsp.presentation.view.viewmodel.IssueListViewModel;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.configuration.ThemeResourceResolver;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.selection.model.ArchivedIssueSelectable;
import com.ralsavia.reader.util.ViewUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Serves as its own listener for toolbar menu clicks and for item changes reported by the child
 * ArchiveFragment.
 */
public class ArchiveIssueSelectionFragmentTablet extends TabbedFragment implements MenuItem.OnMenuItemClickListener, Toolbar.OnMenuItemClickListener, ArchiveFragment.ItemsChangedListener {

    /**
     * Set by onLoadData and cleared by onRefresh; onItemsChanged forwards issue info to the
     * presenter only while it is true.
     */
    private boolean isPanelActive;

    /**
     * This field and the next three are read by initDependencies right after
     * ComponentInjector.inject runs in onCreate, so they must be set by then.
     */
    ArchivePresenter presenter;

    IssueActions navigator;

    com.ralsavia.paperlitsp.presentation.mapper.IssueActionCallbacks issueModelFactory;

    LayoutMetrics viewProvider;

    ConfigurationView configurationView;

    private ArchiveFragment archiveFragment;

    /**
     * Read from the arguments in initDependencies and passed to ArchiveFragment.newInstance when
     * the child is first added.
     */
    private ArrayList<String> publications;

    /**
     * Given to the child fragment as its callbacks in attachArchiveFragment, and cleared in
     * onDestroy.
     */
    private ArchiveItemFactory itemFactory;

    private IssueListViewModel viewModel;

    /**
     * Copies the list into an ArrayList because Bundle.putStringArrayList needs one. The tab title
     * is the string resource that ThemeResourceResolver.archiveLabel picks for the context, and
     * the tab resource id is that same resource passed through resolveKey.
     */
    public static ArchiveIssueSelectionFragmentTablet newInstance(Context context, List<String> list) {
        ArchiveIssueSelectionFragmentTablet fragment = new ArchiveIssueSelectionFragmentTablet();
        Bundle args = new Bundle();
        ArrayList<String> pubs = new ArrayList<String>(list);
        args.putStringArrayList(ArchiveIssueSelectionFragmentTablet.PUBLICATION_LIST, pubs);
        ThemeResourceResolver resolver = new ThemeResourceResolver();
        int archivedTitleResource = resolver.archiveLabel(context);
        String tabTitle = context.getResources().getString(archivedTitleResource);
        args.putString(TabbedFragment.tabTitleKey, tabTitle);
        // Stored under a literal key that getTabResourceId reads back with the identical string.
        args.putInt("TabbedFragment.tabResourceId", resolver.resolveKey(archivedTitleResource));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Injection must come first, because initDependencies immediately uses the injected
        // presenter and helpers.
        ComponentInjector.inject(this);
        initDependencies();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sp_panel_archive, container, false);

        // Toolbar and back-key handling apply only when the arguments flag this panel as shown on
        // top; otherwise the inflated layout is returned unchanged.
        if (isArchiveOnTop()) {
            setupToolbar(view);
            listenForBackKey(view);
        }
        return view;
    }

    /**
     * Returns false when there are no arguments or when the flag is absent.
     */
    private boolean isArchiveOnTop() {
        Bundle args = getArguments();
        if (args != null) {
            return args.getBoolean("ArchiveIsOnTop", false);
        }
        return false;
    }

    private void setupToolbar(View view) {
        CustomToolbar toolbar = view.findViewById(R.id.archive_toolbar);
        toolbar.setVisibility(View.VISIBLE);

        toolbar.setToolbarTitle(getString(R.string.sp_archive));
        toolbar.setNavigationIcon(ResourcesCompat.getDrawable(getResources(), R.drawable.back_arrow, getContext().getTheme()));

        ArrayList<MenuItem> list = new ArrayList<>();
        // A single options item, with an empty title and a dots icon, is built by hand;
        // onMenuItemClick recognises it by R.id.archive_options.
        final ActionMenuItem item = new ActionMenuItem(getContext(), Menu.NONE, R.id.archive_options, Menu.NONE, Menu.NONE, "");
        item.setIcon(ViewUtils.getDrawable(getContext(), R.drawable.dots));
        list.add(item);
        toolbar.setActivityAndMenu(getActivity(), list, null);

        toolbar.setNavigationOnClickListener(v -> onNavigationClicked(v));
    }

    private void onNavigationClicked(View v) {
        dismissArchive();
    }

    /**
     * Removes this fragment from the activity's fragment manager and does nothing once the
     * fragment has no activity. commitAllowingStateLoss lets the removal proceed even after the
     * activity has saved its state.
     */
    private void dismissArchive() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            FragmentManager fm = activity.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            // Zero means no enter animation; only the exit slides out to the right.
            ft.setCustomAnimations(0, R.anim.slide_out_to_right);
            ft.remove(this).commitAllowingStateLoss();
        }
    }

    private void listenForBackKey(View view) {
        // The root view must be focusable and hold focus, or its OnKeyListener gets no key events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        view.setOnKeyListener((v, keyCode, keyEvent) -> onBackKey(v,keyCode,keyEvent));
    }

    /**
     * Any Back key event dismisses the panel and is consumed; other keys return false so they keep
     * propagating.
     */
    private boolean onBackKey(View v, int keyCode, KeyEvent keyEvent) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissArchive();
            return true;
        }
        return false;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        attachArchiveFragment(getChildFragmentManager());
    }

    /**
     * Reuses the child ArchiveFragment found by tag, as after recreation, and adds a new one only
     * when none is found, so the child is not added twice. The listener and callbacks are set in
     * both cases, so a restored child also reports to this instance and uses the current item
     * factory.
     */
    private void attachArchiveFragment(FragmentManager fragmentManager) {
        FragmentTransaction transaction;
        archiveFragment = (ArchiveFragment) fragmentManager.findFragmentByTag(FRAGMENT_TAG);
        if (archiveFragment == null) {
            //the fragment has not been added yet
            archiveFragment = ArchiveFragment.newInstance(publications);
            transaction = fragmentManager.beginTransaction();
            transaction.add(R.id.sp_native_panel_archive, archiveFragment, FRAGMENT_TAG).commit();
        }
        archiveFragment.setListener(this);
        archiveFragment.setCallbacks(itemFactory);

        View view = getView();
        if (view != null) {
            // Applies the configuration 100 ms after the view is created, through the view's
            // message queue on the UI thread.
            view.postDelayed(() -> populateView(view), 100);
        }
    }

    private void populateView(View view) {
        viewProvider.applyConfigToView(configurationView, view, getActivity());
    }

    @Override
    public void onDestroyView() {
        // Hides the configured view first. The child is removed with commitAllowingStateLoss so
        // that teardown does not fail once state has been saved.
        configurationView.hideView(getView());

        if (archiveFragment != null) {
            FragmentManager fragmentManager = getChildFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.remove(archiveFragment).commitAllowingStateLoss();
        }

        super.onDestroyView();
    }

    private static final String PUBLICATION_LIST = "ArchiveIssueSelectionFragmentTablet.publicationList";
    private static final String FRAGMENT_TAG = "ArchiveIssueSelectionFragmentTablet.ArchiveFragment";

    @Override
    public void onResume() {
        super.onResume();

        // Paired with onPause below: the presenter is attached to the context on every resume.
        presenter.onAttach(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();

        presenter.onPause();
    }

    @Override
    public String getPageTitle() {
        // Returns the title stored by newInstance.
        return getArguments().getString(TabbedFragment.tabTitleKey);
    }

    @Override
    public void onLoadData() {
        isPanelActive = true;
    }

    @Override
    public void onRefresh() {
        isPanelActive = false;
    }

    @Override
    public void bindIssue(IssueModel issueModel) {

        // Ignored until the child fragment has been attached in onViewCreated.
        if (archiveFragment != null) {
            archiveFragment.updateIssue(issueModel.getPublication(), issueModel.getId());
        }
    }

    @Override
    public long getTabResourceId() {
        return getArguments().getInt("TabbedFragment.tabResourceId");
    }

    @Override
    public HostActivityCallbacks.ViewMode getToolbarMenu() {
        return HostActivityCallbacks.ViewMode.ARCHIVE;
    }

    @Override
    public String getTabIconName(LayoutMetrics layoutMetrics, int displayMode) {
        return layoutMetrics.getStringValueG(displayMode);
    }

    /**
     * Needs the injected fields and the arguments that newInstance sets. The view model is scoped
     * to this fragment, and the presenter is attached to it once per onCreate.
     */
    private void initDependencies() {
        publications = getArguments().getStringArrayList(ArchiveIssueSelectionFragmentTablet.PUBLICATION_LIST);

        itemFactory = new ArchiveItemFactory(this, issueModelFactory, viewProvider,
                navigator, configurationView, presenter);

        viewModel = ViewModelProviders.of(this).get(IssueListViewModel.class);
        presenter.attachView(viewModel);
    }

    @Override
    public void onItemsChanged(List<ArchivedIssueSelectable> archiveIssues) {
        // Uses only the first archived item; a null or empty list does nothing. For example, with
        // three issues only index 0 becomes the IssueModel, and it is sent only while the panel is
        // active.
        if (archiveIssues != null && archiveIssues.size() > 0) {
            PPArchivedIssue archive = archiveIssues.get(0).getItem();
            IssueModel issueModel = issueModelFactory.buildIssue(archive.getPublicationName(), archive, null);
            if (isPanelActive) {
                presenter.updateIssueInfo(issueModel);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Detaches the presenter and drops the presenter and item factory, so onResume and onPause
        // must not run after this.
        presenter.onDetach();
        presenter = null;
        itemFactory = null;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        // Returns true only when the options item is clicked and the child fragment exists;
        // otherwise it returns false so that other handlers can take the click.
        if (item.getItemId() == R.id.archive_options) {
            if (archiveFragment != null) {
                archiveFragment.showOptions();
                return true;
            }
        }
        return false;
    }
}
