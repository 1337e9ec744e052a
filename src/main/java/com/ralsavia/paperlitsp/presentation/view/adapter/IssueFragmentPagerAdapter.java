/*
 * Supplies the tabs of the issue selection screen as TabbedFragments kept in an ordered list.
 * updateIssues rebuilds that list: a selection fragment comes first, then a list fragment and a
 * grid fragment when layoutMetrics allows them for the display mode. The pager reads tabs by
 * position, and the stored issue is bound to each fragment handed out. instantiateItem adds
 * fragments to the child FragmentManager under tags taken from each tab's resource id.
 * layoutMetrics must be set before updateIssues or getTabIconName run.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.content.Context;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.presentation.presenters.home.HomeContract;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchiveIssueSelectionFragmentTablet;
import com.ralsavia.paperlitsp.presentation.view.fragment.ArchivePanelFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.MainPublicationIssueSelectionFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.NewstandTabbedContainerFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.TabbedFragment;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.util.logging.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * Pager adapter for the issues selection fragment
 */
public class IssueFragmentPagerAdapter extends FragmentPagerAdapter {

    private final FragmentManager fragmentManager;
    private List<TabbedFragment> fragments = new ArrayList<>();
    /**
     * Template read once from the container fragment; every fragment added later uses this value.
     */
    private int displayMode;
    Context context;
    LayoutMetrics layoutMetrics;
    private int selectedPosition;
    private IssueModel issueModel;
    private final HomeContract fragmentDelegate;

    public IssueFragmentPagerAdapter(NewstandTabbedContainerFragment fragment, HomeContract delegate) {
        super(fragment.getChildFragmentManager());
        ComponentInjector.inject(this);

        fragmentManager = fragment.getChildFragmentManager();
        context = fragment.getContext();
        displayMode = fragment.getSelectedTemplate();
        fragmentDelegate = delegate;
    }

    public void updateIssues(PublicationList publications, String folderId) {
        refreshFragments(publications.getIds(), folderId);
    }

    private void refreshFragments(List<String> publicationIds, String folderId) {
        // This call order sets the tab order: selection, then list, then grid.
        addIssueSelectionFragment(context, displayMode, publicationIds, folderId);
        addListFragment(context, displayMode, publicationIds);
        addGridFragment(context, displayMode, publicationIds);
    }

    private void addIssueSelectionFragment(Context context, int displayMode, List<String> publicationIds, String folderId) {
        // The list is cleared only here. With an empty id list the old tabs stay, and the list and
        // grid steps append to them.
        if (publicationIds.size() > 0) {
            fragments.clear();
            Logger.debug("Adding new MainPublicationsIssueSelectionFragment");
            addPublicationSelectionFragment(context, displayMode, publicationIds, folderId);
        }
    }

    private boolean hasSinglePublication(List<String> publicationIds) {
        return publicationIds.size() <= 1;
    }

    private void addPublicationSelectionFragment(Context context, int displayMode, List<String> publicationIds, String folderId) {
        // The given folder is used only when it is non-null and layoutMetrics.isIntValueO accepts
        // the display mode. Otherwise the first publication id is used, e.g. folder null with ids
        // [a, b] starts at a.
        String initialFolder = folderId == null || !layoutMetrics.isIntValueO(displayMode) ? publicationIds.get(0) : folderId;
        // An existing selection fragment is reused, so the folder and single-publication flag
        // computed here apply only when a new one is created.
        MainPublicationIssueSelectionFragment fragment = findExistingSelectionFragment();
        if (fragment == null) {
            fragment = MainPublicationIssueSelectionFragment
                    .newInstance(context, initialFolder, displayMode, hasSinglePublication(publicationIds));
        }
        fragments.add(fragment);
    }

    private MainPublicationIssueSelectionFragment findExistingSelectionFragment() {
        List<Fragment> currentFragments = fragmentManager.getFragments();
        if (!currentFragments.isEmpty()) {
            for (int i = 0; i < currentFragments.size(); i++) {
                Fragment fragment = currentFragments.get(i);
                if (fragment instanceof MainPublicationIssueSelectionFragment) {
                    return (MainPublicationIssueSelectionFragment) fragment;
                }
            }
        }
        return null;
    }

    private void addListFragment(Context context, int displayMode, List<String> publicationIds) {
        if (layoutMetrics.isItemHiddenT(displayMode)) {
            ArchiveIssueSelectionFragmentTablet fragment = ArchiveIssueSelectionFragmentTablet.newInstance(context, publicationIds);
            fragments.add(fragment);
        }
    }

    private void addGridFragment(Context context, int displayMode, List<String> publicationIds) {
        if (layoutMetrics.isItemHiddenV(displayMode)) {
            ArchivePanelFragment fragment = ArchivePanelFragment.newInstance(context, publicationIds, displayMode);
            fragments.add(fragment);
        }
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        // A position past the end returns null rather than throwing.
        if (fragments.size() < position + 1) return null;
        TabbedFragment fragment = fragments.get(position);
        // Binding on each fetch means fragments handed out after setIssue also receive the issue.
        if (issueModel != null) {
            fragment.bindIssue(issueModel);
        }

        return fragment;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return fragments.get(position).getPageTitle();
    }

    public String getTabIconName(int position) {
        return fragments.get(position).getTabIconName(layoutMetrics, displayMode);
    }

    @Override
    public long getItemId(int position) {
        // Also the source of the tag in instantiateItem, so each tab needs its own resource id to
        // get its own fragment tag.
        return fragments.get(position).getTabResourceId();
    }

    public long getTabResourceId(int position) {
        return fragments.get(position).getTabResourceId();
    }

    /**
     * @param activeFragment the currently active fragment
     */
    public void setActiveFragment(TabbedFragment activeFragment) {
        // Compares by identity: the matching fragment records its index and loads data, and every
        // other non-null fragment is refreshed.
        for (int i = 0; i < fragments.size(); i++) {
            TabbedFragment fragment = fragments.get(i);
            if (fragment != null) {
                if (fragment == activeFragment) {
                    selectedPosition = i;
                    fragment.onLoadData();
                } else {
                    fragment.onRefresh();
                }
            }
        }
    }

    public void setIssue(IssueModel issueModel) {
        this.issueModel = issueModel;
        // A null issue is stored, which stops getItem from binding, but existing fragments keep
        // what they were bound to.
        if (issueModel != null) {
            for (int i = 0; i < fragments.size(); i++) {
                TabbedFragment fragment = fragments.get(i);
                if (fragment != null) {
                    fragment.bindIssue(issueModel);
                }
            }
        }
    }

    public void clear() {
        // After this, updateIssues and getTabIconName need layoutMetrics set again.
        layoutMetrics = null;
        fragments.clear();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Replaces FragmentPagerAdapter's own attach step: the fragment is added directly with
        // commitNow under a tag built from getItemId.
        Fragment fragment = getItem(position);
        try {
            ((TabbedFragment) fragment).setPresenter(fragmentDelegate);
            String tag = String.valueOf(getItemId(position));
            // An unknown tag means add. With a known tag where R.bool.is_phone is false, an added
            // fragment has its state saved and passed into a replace, and otherwise it is added.
            // On phones a known tag leaves the fragment untouched.
            if (findFragmentByTag(tag) == null) {
                fragmentManager.beginTransaction().add(container.getId(), fragment, tag).commitNow();
            } else if (context != null && !context.getResources().getBoolean(R.bool.is_phone)) {
                if (fragment.isAdded()) {
                    fragment.setInitialSavedState(fragmentManager.saveFragmentInstanceState(fragment));
                    fragmentManager.beginTransaction().replace(container.getId(), fragment, tag).commitNow();
                } else {
                    fragmentManager.beginTransaction().add(container.getId(), fragment, tag).commitNow();
                }
            }
        } catch (IllegalStateException e) {
            // An IllegalStateException from the transactions is printed and swallowed; the
            // fragment is returned either way.
            e.printStackTrace();
        }

        return fragment;
    }

    private Fragment findFragmentByTag(String tag) {
        return fragmentManager.findFragmentByTag(tag);
    }
}
