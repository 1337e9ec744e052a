/*
 * Produces the parts of an issue list: view holders, the item count, per-item callbacks and a
 * layout manager, each chosen through LayoutMetrics by the tab resource id. createItem decodes a
 * favorite's unique id as a URI whose path segments give the publication, the issue id, a numeric
 * draft value and an optional layout name. From these it builds a downloadable IssueModel.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.net.Uri;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.paperlitsp.presentation.view.adapter.ElementViewHolder;
import com.ralsavia.paperlitsp.presentation.view.fragment.layout.LayoutManagerProvider;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.favorite.Favorite;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.selection.manager.SelectionViewCallbacks;

import java.util.List;

public class ArchiveListFactory {

    private final com.ralsavia.paperlitsp.data.repository.PublicationRepository adapterSource;
    private final ConfigurationView configuration;
    private final com.ralsavia.paperlitsp.presentation.mapper.IssueActionCallbacks issueModelFactory;
    private final FragmentActivity activity;
    private final IssueActions issueRepository;
    private final LayoutMetrics viewProvider;
    private final com.ralsavia.paperlitsp.presentation.presenters.IssueActions presenter;

    /**
     * Passed to every LayoutMetrics call, so the holders, count, items and layout manager all
     * follow the same tab.
     */
    private final int tabResourceId;

    ArchiveListFactory(ConfigurationView configuration, com.ralsavia.paperlitsp.data.repository.PublicationRepository adapterSource, int tabResourceId,
                       com.ralsavia.paperlitsp.presentation.mapper.IssueActionCallbacks issueModelFactory,
                       LayoutMetrics viewProvider,
                       FragmentActivity activity, IssueActions issueRepository,
                       com.ralsavia.paperlitsp.presentation.presenters.IssueActions presenter) {
        this.configuration = configuration;
        this.adapterSource = adapterSource;
        this.issueModelFactory = issueModelFactory;
        this.viewProvider = viewProvider;
        this.tabResourceId = tabResourceId;
        this.activity = activity;
        this.issueRepository = issueRepository;
        this.presenter = presenter;
    }

    public RecyclerView.ViewHolder createViewHolder(View view) {
        return new ElementViewHolder(adapterSource.getPublications(), configuration, tabResourceId, view, issueModelFactory, viewProvider);
    }

    /**
     * The count comes from the layout metrics for the tab, not from the favorites data.
     */
    public int getItemCount() {
        return viewProvider.getIntValueI(tabResourceId);
    }

    /**
     * Expects at least three path segments: fewer throw IndexOutOfBoundsException, and a
     * non-numeric third segment throws NumberFormatException. For example, /pub/42/1/grid gives
     * publication pub, id 42, draft 1 and layout grid.
     */
    public SelectionViewCallbacks createItem(RecyclerView.ViewHolder holder, Favorite favoriteModel) {

        Uri uri = Uri.parse(favoriteModel.getUniqueId());
        List<String> segments = uri.getPathSegments();

        String publication = segments.get(0);
        String id = segments.get(1);
        int issueDraft = Integer.parseInt(segments.get(2));
        // Exactly three segments mean no layout, stored as "none"; any segments after the fourth
        // are ignored.
        String layoutName = segments.size() == 3 ? "none" : segments.get(3);
        // The favorite's issue preview flag becomes the model's offline flag.
        boolean isOffline = favoriteModel.getIssuePreview();

        IssueModel issueModel = new IssueModel(publication, id);
        issueModel.setLayout(layoutName);
        issueModel.setOffline(isOffline);
        // The state is always set to DOWNLOADABLE here.
        issueModel.setState(IssueStatus.DOWNLOADABLE);

        return viewProvider.createIssueViewHolder(tabResourceId, activity, issueModel, issueRepository, issueDraft, presenter);
    }

    /**
     * Each getLayoutManager call creates a new layout manager for the tab; updateLayoutManager
     * does nothing.
     */
    public LayoutManagerProvider createLayoutManagerProvider() {
        return new LayoutManagerProvider() {
            @Override
            public RecyclerView.LayoutManager getLayoutManager() {
                return viewProvider.createLayoutManagerB(tabResourceId, activity);
            }

            @Override
            public void updateLayoutManager() {

            }
        };
    }
}
