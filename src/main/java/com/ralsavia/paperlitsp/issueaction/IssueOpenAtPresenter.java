package com.ralsavia.paperlitsp.issueaction;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.model.IssueModel;

/**
 * Event presenter for the open at action on an issue.
 *
 */
public class IssueOpenAtPresenter extends IssuePresenterBase {


    /**
     * Holds -1 only until the constructor runs. After that it holds the caller's index plus one.
     */
    private int index = -1;

    /**
     * @param activity the related activity
     * @param model    the issue
     * @param readerActions the reader actions
     * @param index    the index in an issue type to be opened
     */
    public IssueOpenAtPresenter(FragmentActivity activity, IssueModel model, IssueActions readerActions,
    int index, com.ralsavia.paperlitsp.presentation.presenters.IssueActions presenterActions) {
        super(activity, model, readerActions, presenterActions);
        // The index is stored one higher than given: an index of 0 reaches openIssueAt as 1.
        this.index = index + 1;
    }

    @Override
    public void onCoverClicked(View view) {
        openIssueAt();
    }

    @Override
    public void onPriceClicked(View view) {
        openIssueAt();
    }

    @Override
    public void onActionButtonClicked(View view) {
        openIssueAt();
    }

    @Override
    public void onTocButtonClicked(View view) {
        // presenterActions may be null in this presenter. The TOC click then does nothing.
        if (presenterActions != null) {
            presenterActions.showTableOfContents(activity, model);
        }
    }

    @Override
    public void onItemClicked(View view) {
        openIssueAt();
    }

    /**
     * Cover, price, action-button and item clicks all open the issue at the stored index. With no
     * presenterActions they are ignored.
     */
    private void openIssueAt() {
        if (presenterActions != null) {
            presenterActions.openIssueAt(activity, model, index);
        }
    }

    /**
     * The options button has no effect for the open-at action.
     */
    @Override
    public void onOptionsButtonClicked(View view) {

    }

}
