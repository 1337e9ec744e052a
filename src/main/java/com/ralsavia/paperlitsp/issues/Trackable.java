/*
 * Lets a loader expose its held timestamp, start a background sync, and be told to request a
 * refresh.
 */
package com.ralsavia.paperlitsp.issues;

interface Trackable {

    String getTimestamp();

    void startSync();

    void notifyRefreshRequired();

}
