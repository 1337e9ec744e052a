/*
 * Callbacks for an action on a PPIssue with its listener and context, for an issue becoming ready,
 * and for start and stop.
 */
package com.ralsavia.reader.util;

import android.content.Context;

import com.ralsavia.reader.model.issue.PPIssue;

public interface IssueActionListener {
    void onIssueAction(final ActivityDataListener objectListener, final PPIssue taskResult, final Context context);
    void onIssueReady(final PPIssue issue);
    void onStart();
    void onStop();
}
