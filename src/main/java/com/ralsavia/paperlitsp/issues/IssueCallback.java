/*
 * Callback that receives one IssueModel through onIssue.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.reader.model.IssueModel;

public interface IssueCallback {
    void onIssue(IssueModel model);
}
