package com.ralsavia.paperlitsp.issues2;

import com.ralsavia.reader.model.IssueModel;

public interface IssueCallback {
    void onIssue(IssueModel model);
}
