/*
 * Builds the view holders and per-item callbacks for the archive list from the collaborators that
 * ArchiveIssueSelectionFragmentTablet passes in. createItem turns each archived item into an
 * IssueModel through the mapper and wraps it in an IssueOpenPresenter bound to the fragment's
 * current activity.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.paperlitsp.presentation.view.adapter.SPArchivedViewHolder;
import com.ralsavia.paperlitsp.issueaction.IssueOpenPresenter;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.PPArchivedIssue;
import com.ralsavia.reader.selection.model.ArchivedIssueSelectable;
import com.ralsavia.reader.selection.manager.SelectionViewCallbacks;

public class ArchiveItemFactory {

    /**
     * Kept only to reach the activity at the moment an item is created.
     */
    private ArchiveIssueSelectionFragmentTablet archiveFragment;

    private com.ralsavia.paperlitsp.presentation.mapper.IssueActionCallbacks archivePresenter;

    private IssueActions issueRepository;

    private ConfigurationView configuration;

    private LayoutMetrics viewProvider;

    private com.ralsavia.paperlitsp.presentation.presenters.IssueActions presenter;

    ArchiveItemFactory(ArchiveIssueSelectionFragmentTablet fragment, com.ralsavia.paperlitsp.presentation.mapper.IssueActionCallbacks presenter, LayoutMetrics viewProvider,
                       IssueActions issueRepository, ConfigurationView configuration, com.ralsavia.paperlitsp.presentation.presenters.IssueActions issuePresenter) {
        this.archiveFragment = fragment;
        this.archivePresenter = presenter;
        this.viewProvider = viewProvider;
        this.issueRepository = issueRepository;
        this.configuration = configuration;
        this.presenter = issuePresenter;
    }

    /**
     * Each holder receives the shared configuration, mapper and layout metrics.
     */
    public SPArchivedViewHolder createViewHolder(View view) {
        return new SPArchivedViewHolder(configuration, view, archivePresenter, viewProvider);
    }

    /**
     * Builds a new issue model on every call, passing null as the mapper's third argument. The
     * activity is read at call time, so it is null if the fragment is detached then.
     */
    public SelectionViewCallbacks createItem(ArchivedIssueSelectable favorite) {

        PPArchivedIssue archive = favorite.getItem();
        IssueModel archivedIssueModel = archivePresenter.buildIssue(archive.getPublicationName(), archive, null);

        return new IssueOpenPresenter(archiveFragment.getActivity(), archivedIssueModel,
                issueRepository, presenter);
    }
}
