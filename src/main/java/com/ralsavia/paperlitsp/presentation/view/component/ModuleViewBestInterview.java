/*
 * Shows a module with a single horizontal row of interview issues, hidden unless at least one
 * issue remains after the first is removed and the featured-article extraction over the rest is
 * non-empty. setIssues copies the incoming list into a BestInterviewData. populate and setIssues
 * both run hasData, which trims that shared list in place. The recycler adapter, its later updates
 * and the full-list dialog all read the same trimmed list. Clicking the header container or the
 * read-all label opens it in a BestInterviewListFragment.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.issues.FeaturedArticleLinker;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Template 6 module view for Best interview module
 */
final public class ModuleViewBestInterview extends ModuleView<ModuleViewBestInterview.BestInterviewData> {

    public ModuleViewBestInterview(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModuleViewBestInterview(Context context, AttributeSet attrs, int defStyle) {
        super(R.layout.template6_best_interview, context, attrs, defStyle);
    }

    @Override
    protected ModuleType getModuleType() {
        return ModuleType.BEST_INTERVIEW_MODULE;
    }

    @Override
    protected void populate() {
        if (!hasData()) {
            hide();
            return;
        }

        setupRecycler();
        setupClickListeners();
        show();
    }

    /**
     * The checks short-circuit left to right, so the first issue is dropped only when data exists,
     * and the featured check runs only when issues remain. Each call removes one more issue from
     * the stored list.
     */
    private boolean hasData() {
        return
                getMData() != null
                        && dropFirstIssueAndCheck() // removes the first issue from the data
                        && hasFilteredIssues();     // at least one featured article among the issues
    }

    /**
     * With three issues the first is removed and two remain, so this returns true. With one issue
     * the list becomes empty, this returns false and the module hides.
     */
    private boolean dropFirstIssueAndCheck() {
        BestInterviewData data = getMData();
        if (data != null && data.getIssues() != null && !data.getIssues().isEmpty()) {
            data.getIssues().remove(0);
        }
        data = getMData();
        return data != null && data.getIssues() != null && !data.getIssues().isEmpty();
    }

    /**
     * True when the linker extracts at least one featured article from the issues left after the
     * first was dropped.
     */
    private boolean hasFilteredIssues() {
        FeaturedArticleLinker articleLinker = new FeaturedArticleLinker();
        BestInterviewData data = getMData();
        //noinspection ConstantConditions
        Collection<?> filterList = articleLinker.extractFeaturedArticles(data != null ? data.getIssues() : null);
        return !filterList.isEmpty();
    }

    private void setupRecycler() {
        Context context = getContext();

        // A span count of 1 with horizontal orientation lays the items out in one scrolling row.
        GridLayoutManager llm = new GridLayoutManager(context, 1);
        llm.setOrientation(RecyclerView.HORIZONTAL);

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_best_interviews);
        recyclerView.setLayoutManager(llm);

        FragmentActivity activity = getMActivity();
        BestInterviewData data = getMData();
        //noinspection ConstantConditions
        recyclerView.setAdapter(new BestInterviewsAdapter(activity, data != null ? data.getIssues() : null));
    }

    private void setupClickListeners() {
        LinearLayout slidingPanel = (LinearLayout) findViewById(R.id.best_interview_header_container);
        // The header container and the read-all label open the same full interview list.
        slidingPanel.setOnClickListener(view -> showInterviewList());

        PPTextView lastIssueLabel = (PPTextView) findViewById(R.id.best_interview_read_all);
        lastIssueLabel.setOnClickListener(view -> showInterviewList());
    }

    private void showInterviewList() {
        FragmentActivity activity = getMActivity();
        if (null != activity) {
            FragmentManager fm = activity.getSupportFragmentManager();

            if (null != fm) {
                BestInterviewListFragment bestInterviewListFragment = new BestInterviewListFragment();
                Bundle bundle = new Bundle();
                // The issues are copied into an ArrayList because putParcelableArrayList takes
                // that type. The fragment receives them as its arguments under this key.
                ArrayList<IssueModel> issueList = new ArrayList<>();
                BestInterviewData data = getMData();
                //noinspection ConstantConditions
                issueList.addAll(data != null ? data.getIssues() : null);
                bundle.putParcelableArrayList("paperlitsp.issuemodel.list", issueList);
                bestInterviewListFragment.setArguments(bundle);
                bestInterviewListFragment.show(fm);
            }
        }
    }

    public final void setIssues(final List<IssueModel> issueList) {
        if (issueList == null) {
            hide();
            return;
        }

        // Copying keeps the caller's list unchanged when hasData removes the first element from
        // the stored one.
        final ArrayList<IssueModel> issueModels = new ArrayList<>();
        issueModels.addAll(issueList);

        setMData(new BestInterviewData(issueModels));

        if (!hasData()) {
            hide();
            return;
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recycler_view_best_interviews);
        BestInterviewsAdapter adapter = (BestInterviewsAdapter) recyclerView.getAdapter();
        // Only an adapter already attached by setupRecycler is refreshed. When there is none yet,
        // only the stored data changes.
        if (adapter != null) {
            BestInterviewData data = getMData();
            //noinspection ConstantConditions
            adapter.updateIssues(data != null ? data.getIssues() : null);
        }
    }

    /**
     * {@link ModuleView} BestInterview data model
     */
    final public static class BestInterviewData {

        /**
         * The list is held by reference, not copied, so removals made through getIssues change
         * this model's list.
         */
        private final List<IssueModel> issues;

        public BestInterviewData(List<IssueModel> issueModelList) {
            issues = issueModelList;
        }

        public final List<IssueModel> getIssues() {
            return issues;
        }

    }
}
