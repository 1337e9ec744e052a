/*
 * Loads an issue's table of contents through an IssueFileInteractor and passes the mapped page
 * links to an attached SearchResultsView. A caller attaches the view and then sets the issue ID,
 * which starts loading. The interactor reports back through one shared callback, which either maps
 * and shows the links or shows an error message. onDetach clears the view, so results that arrive
 * later are dropped.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import android.content.Context;

import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitsp.issues.IssueFileInteractor;
import com.ralsavia.paperlitsp.model.PageLink;
import com.ralsavia.reader.model.issue.TableOfContents;

import java.util.List;

/**
 * Presents the contents of an issue file.
 */
public class IssueContentsPresenter implements PresenterLifecycle {

    private final IssueFileInteractor contentsRepository;
    /**
     * This field is not final, and showContents skips rendering while it is null.
     */
    private com.ralsavia.paperlitsp.presentation.mapper.TableOfContentsMapper contentsMapper;

    private com.ralsavia.paperlitsp.presentation.view.SearchResultsView view;

    /**
     * loadContents reads this ID and passes it to the interactor unchanged; it stays null until
     * setIssueId runs.
     */
    private String issueId;

    IssueContentsPresenter(IssueFileInteractor contentsRepository,
                           com.ralsavia.paperlitsp.presentation.mapper.TableOfContentsMapper contentsMapper) {
        this.contentsRepository = contentsRepository;
        this.contentsMapper = contentsMapper;
    }

    @Override
    public void onAttach(Context context) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDetach() {
        // Both show methods check for a null view, so callbacks that arrive after detach do
        // nothing.
        this.view = null;
    }

    /**
     * Attaches the view implementation to the presenter so that its inner logic can access it.
     *
     * @param view the SearchResultsView interface.
     */
    public void attachView(com.ralsavia.paperlitsp.presentation.view.SearchResultsView view) {
        this.view = view;
    }

    /**
     * Sets the issue ID and loads the contents.
     * @param issueId the ID of the issue.
     */
    public void setIssueId(String issueId) {
        this.issueId = issueId;
        // Loading starts at once, so attach the view first, or a result delivered before
        // attachment is discarded.
        refresh();
    }

    /**
     * Refresh the table of contents.
     */
    private void refresh() {
        loadContents();
    }

    /**
     * Loads the table of contents.
     */
    private void loadContents() {
        contentsRepository.loadIssueFile(this.issueId, contentsListener);
    }

    /**
     * A single listener is reused for every load request.
     */
    private IssueFileInteractor.Callback contentsListener = new IssueFileInteractor.Callback() {
        @Override
        public void onSuccess(TableOfContents tableOfContents) {
            showContents(tableOfContents);
        }

        @Override
        public void onError(ErrorMessageSource errorMessageSource) {
            showError(errorMessageSource);
        }
    };

    private void showContents(TableOfContents tableOfContents) {
        if (contentsMapper != null && view != null) {
            List<PageLink> pageLinks = contentsMapper.map(tableOfContents);
            // When the mapper returns null, nothing is shown and the loading indicator stays
            // visible.
            if (pageLinks != null) {
                view.showSearchResults(pageLinks);
                view.hideLoading();
            }
        }
    }

    private void showError(ErrorMessageSource errorMessageSource) {
        if (view != null) {
            view.showMessage(errorMessageSource.getMessage());
        }
    }

}
