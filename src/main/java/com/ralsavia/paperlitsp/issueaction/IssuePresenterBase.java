/*
 * Holds the state that each issue click presenter shares: the host activity, the issue model and
 * two action sets, one from the reader navigation package and one from the presentation layer.
 * Subclasses implement the SelectionViewCallbacks click methods and call into these fields
 * directly.
 */
package com.ralsavia.paperlitsp.issueaction;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.selection.manager.SelectionViewCallbacks;

/**
 * Base class of the issue event presenters, implementing
 * {@link SelectionViewCallbacks}.
 *
 */
public abstract class IssuePresenterBase implements SelectionViewCallbacks  {
    protected IssueModel model;
    protected FragmentActivity activity;
    protected IssueActions readerActions;
    protected com.ralsavia.paperlitsp.presentation.presenters.IssueActions presenterActions;

    public IssuePresenterBase(FragmentActivity activity, IssueModel model, IssueActions readerActions,
                       com.ralsavia.paperlitsp.presentation.presenters.IssueActions presenterActions) {
        this.activity = activity;
        this.model = model;
        this.readerActions = readerActions;
        this.presenterActions = presenterActions;
    }

    /**
     * Reads the is_phone boolean resource, so the answer follows the device's resource qualifiers;
     * it needs a non-null activity.
     */
    protected boolean isPhone() {
        return activity.getResources().getBoolean(R.bool.is_phone);
    }

    /**
     * True only for the FORSALE state; every other status counts as not purchasable.
     */
    protected boolean isPurchasable() {
        return model.getState() == IssueStatus.FORSALE;
    }
}
