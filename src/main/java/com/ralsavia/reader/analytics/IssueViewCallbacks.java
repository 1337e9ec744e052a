package com.ralsavia.reader.analytics;

/**
 * Told by the {@link AnalyticsTracker} when the user reaches a milestone (an issue downloaded,
 * a purchase, a screen viewed, a login), for example to tag the user for push messages.
 */
public interface IssueViewCallbacks {

    /** An issue was opened after its download. */
    void onRefresh();

    /** A single issue was bought. */
    void onStop();

    /** A subscription was bought. */
    void onDestroy();

    /** The user logged in or out. */
    void setReady(boolean isReady);

    /** The feed ("channel") screen was viewed. */
    void onPause();

    /** The newsstand screen was viewed. */
    void onResume();

    /** A web content screen was viewed. */
    void onReady();
}
