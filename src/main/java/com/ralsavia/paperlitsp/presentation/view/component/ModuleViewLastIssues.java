/*
 * Shows every issue after the first as a horizontally scrolling list and hides the module when
 * nothing follows the first issue. Data is kept through the base class's getMData/setMData.
 * populate builds the layout manager, adapter and click listeners from that data. setIssues
 * replaces the data and pushes the new tail to the adapter, but only if populate already attached
 * one. Tapping the header or the "read all" label opens a full-screen fragment for the first
 * issue's publication.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Template 6 module view for Last issues module
 */
final public class ModuleViewLastIssues extends ModuleView<ModuleViewLastIssues.LastIssuesData> {

    /**
     * Field initializers run after the superclass constructor returns, so this lookup only sees
     * views that constructor set up.
     */
    private final RecyclerView recyclerView = findViewById(R.id.recycler_view_last_issues);

    public ModuleViewLastIssues(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModuleViewLastIssues(Context context, AttributeSet attrs, int defStyle) {
        super(R.layout.template6_last_issues, context, attrs, defStyle);
    }

    @Override
    protected ModuleType getModuleType() {
        return ModuleType.LAST_ISSUE_MODULE;
    }

    /**
     * Returns null rather than an empty list, and both callers treat the two the same by hiding
     * the module.
     */
    private List<IssueModel> getSubIssuesList() {
        LastIssuesData data = getMData();
        //noinspection ConstantConditions
        List<IssueModel> issues = data != null ? data.getIssues() : null;

        if (issues == null || issues.isEmpty()) {
            return null;
        }

        // Skip the first issue
        List<IssueModel> subIssues = issues.subList(1, issues.size());
        // The check is false only when nothing follows the first issue. The whole tail is
        // returned, not capped: with 7 issues the tail has 6, its first 4 are non-empty, and all 6
        // are returned.
        if ((subIssues.size() > 5 ? subIssues.subList(0, 4) : subIssues).isEmpty()) {
            return null;
        }

        return subIssues;
    }

    @Override
    protected void populate() {
        final List<IssueModel> subIssues = getSubIssuesList();

        if (subIssues == null || subIssues.isEmpty()) {
            hide();
            return;
        }

        setupList(subIssues);
        setupClickListeners();
        show();
    }

    private void setupList(final List<IssueModel> subIssues) {
        // One span with horizontal orientation gives a single row that scrolls sideways.
        GridLayoutManager llm = new GridLayoutManager(getContext(), 1);
        llm.setOrientation(RecyclerView.HORIZONTAL);

        // Without an activity no layout manager or adapter is attached, so the list stays empty
        // while the module is still shown.
        final FragmentActivity activity = getMActivity();
        if (activity != null) {
            if (recyclerView != null) {
                recyclerView.setLayoutManager(llm);
            }
            if (recyclerView != null) {
                recyclerView.setAdapter(new ModuleViewLastIssuesAdapter(activity, subIssues));
            }
        }
    }

    public final void setIssues(final List<IssueModel> issueCollection) {
        if (issueCollection == null) {
            hide();
            return;
        }

        // Copying detaches the stored data from the caller's collection, and the tail sublist is a
        // view of this copy.
        final ArrayList<IssueModel> issueModels = new ArrayList<>();
        issueModels.addAll(issueCollection);

        setMData(new LastIssuesData(issueModels));
        List<IssueModel> subIssues = getSubIssuesList();

        if (subIssues == null || subIssues.isEmpty()) {
            hide();
            return;
        }

        //noinspection ConstantConditions
        ModuleViewLastIssuesAdapter moduleLastIssuesAdapter = recyclerView != null ? (ModuleViewLastIssuesAdapter) recyclerView.getAdapter() : null;
        if (moduleLastIssuesAdapter != null) {
            moduleLastIssuesAdapter.setIssues(subIssues);
        }

    }

    private void setupClickListeners() {
        LinearLayout slidingPanel = findViewById(R.id.last_issues_header_container);
        slidingPanel.setOnClickListener(view -> showLastIssuesFragment());

        PPTextView lastIssueLabel = findViewById(R.id.last_issues_read_all);
        lastIssueLabel.setOnClickListener(view -> showLastIssuesFragment());
    }

    private void showLastIssuesFragment() {
        FragmentActivity activity = getMActivity();
        if (null != activity) {
            FragmentManager childFragmentManager = activity.getSupportFragmentManager();

            if (null != childFragmentManager) {
                LastIssuesData data = getMData();
                List<IssueModel> issues;
                IssueModel firstIssue;
                String publication;
                // The publication comes from the first issue, which is the one left out of the
                // list. With no data, a null publication is passed on.
                if (data != null && (issues = data.getIssues()) != null && (firstIssue = issues.get(0)) != null) {
                    publication = firstIssue.getPublication();
                } else {
                    publication = null;
                }
                LastIssuesFragment lastIssuesFragment =
                        LastIssuesFragment.Companion.newInstance(getMActivity(), publication);

                // The fragment replaces whatever is in the full-screen overlay container. It
                // slides in from the right and has no exit animation.
                childFragmentManager
                        .beginTransaction()
                        .setCustomAnimations(R.anim.slide_in_from_right, 0)
                        .replace(R.id.native_home_activity_fullscreen_overlay_content, lastIssuesFragment, "")
                        .commit();
            }
        }
    }

    /**
     * {@link ModuleViewLastIssues} data model
     */
    static final public class LastIssuesData {

        private final List<IssueModel> issues;

        public LastIssuesData(List<IssueModel> issueList) {
            issues = issueList;
        }

        public final List<IssueModel> getIssues() {
            return issues;
        }

        @Override
        public boolean equals(Object obj) {
            // Two instances are equal when their issue lists are equal element by element, or both
            // null. This matches hashCode.
            return this == obj
                    || (obj instanceof LastIssuesData && Objects.equals(issues, ((LastIssuesData) obj).issues));
        }

        @Override
        public int hashCode() {
            return issues != null ? issues.hashCode() : 0;
        }

        @Override
        public String toString() {
            return "LastIssueData(issueCollection=" + issues + ")";
        }
    }
}
