package com.ralsavia.paperlitsp.presentation.view.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralsavia.reader.model.IssueModel;

/**
 * {@link ViewModel} class for holding the information of an {@link IssueModel}.
 */
public class IssueListViewModel extends ViewModel {
    private MutableLiveData<IssueModel> issue = new MutableLiveData<>();

    /**
     * Gets the issue object stored in this LiveData object.
     *
     * @return the issue related to this ViewModel
     */
    public MutableLiveData<IssueModel> getIssue() {
        return issue;
    }

    /**
     * Sets the new issue.
     *
     * @param newIssue the new issue info
     */
    public void setIssue(IssueModel newIssue) {
        issue.setValue(newIssue);
    }
}
