package com.ralsavia.hpubreader;

import com.ralsavia.hpubreader.common.ui.activity.ReaderActivity;
import com.ralsavia.hpubreader.reader.fragments.HpubController;
import com.ralsavia.hpubreader.hpub.view.activity.HpubModalActivity;
import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebView;
import com.ralsavia.hpubreader.hpub.view.component.HpubWebViewClient;

public class DispatcherHolder {

    private static ReaderDispatcher dispatcher;

    public static void setDispatcher(ReaderDispatcher dispatcher) {
        DispatcherHolder.dispatcher = dispatcher;
    }

    public static void dispatchReaderActivity(ReaderActivity activity) {
        dispatcher.dispatchReaderActivity(activity);
    }

    public static void dispatchIssueFragment(HpubController issueFragment) {
        dispatcher.dispatchIssueFragment(issueFragment);
    }

    public static void dispatchWebViewClient(HpubWebViewClient hpubWebViewClient) {
        dispatcher.dispatchWebViewClient(hpubWebViewClient);
    }

    public static void dispatchModalActivity(HpubModalActivity modalActivity) {
        dispatcher.dispatchModalActivity(modalActivity);
    }

    public static void dispatchWebView(HpubSinglePageWebView hpubSinglePageWebView) {
        dispatcher.dispatchWebView(hpubSinglePageWebView);
    }
}
