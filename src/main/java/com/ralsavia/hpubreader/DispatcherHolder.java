/*
 * Keeps one process-wide ReaderDispatcher in a static field and forwards each inject call to it.
 * Reader components such as ReaderActivity can then hand themselves over for injection without
 * holding a dispatcher reference. setDispatcher must run before any inject method; until then the
 * field is null and every forward throws a NullPointerException.
 */
package com.ralsavia.hpubreader;

import com.ralsavia.hpubreader.common.ui.activity.ReaderActivity;
import com.ralsavia.hpubreader.reader.fragments.HpubController;
import com.ralsavia.hpubreader.hpub.view.activity.HpubModalActivity;
import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebView;
import com.ralsavia.hpubreader.hpub.view.component.HpubWebViewClient;

public class DispatcherHolder {

    /**
     * Shared by all callers; a later setDispatcher call replaces it for every injection that
     * follows.
     */
    private static ReaderDispatcher dispatcher;

    public static void setDispatcher(ReaderDispatcher dispatcher) {
        DispatcherHolder.dispatcher = dispatcher;
    }

    public static void injectReaderActivity(ReaderActivity activity) {
        dispatcher.injectReaderActivity(activity);
    }

    public static void injectIssueFragment(HpubController issueFragment) {
        dispatcher.injectIssueFragment(issueFragment);
    }

    public static void injectHpubWebViewClient(HpubWebViewClient hpubWebViewClient) {
        dispatcher.injectHpubWebViewClient(hpubWebViewClient);
    }

    public static void injectModalActivity(HpubModalActivity modalActivity) {
        dispatcher.injectModalActivity(modalActivity);
    }

    public static void injectWebView(HpubSinglePageWebView hpubSinglePageWebView) {
        dispatcher.injectWebView(hpubSinglePageWebView);
    }
}
