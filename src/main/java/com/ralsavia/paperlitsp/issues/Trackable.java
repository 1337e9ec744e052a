package com.ralsavia.paperlitsp.issues;

interface Trackable {

    String getIssueId();

    void startSync();

    void notifyRefreshRequired();

}
