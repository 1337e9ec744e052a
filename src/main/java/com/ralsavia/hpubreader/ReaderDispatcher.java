package com.ralsavia.hpubreader;

import com.ralsavia.hpubreader.common.ui.activity.ReaderActivity;
import com.ralsavia.hpubreader.reader.fragments.HpubController;
import com.ralsavia.hpubreader.hpub.view.activity.HpubModalActivity;
import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebView;
import com.ralsavia.hpubreader.hpub.view.component.HpubWebViewClient;

public interface ReaderDispatcher {

    void dispatchReaderActivity(ReaderActivity activity);

    void dispatchIssueFragment(HpubController issueFragment);

    void dispatchWebViewClient(HpubWebViewClient hpubWebViewClient);

    void dispatchModalActivity(HpubModalActivity modalActivity);

    void dispatchWebView(HpubSinglePageWebView hpubSinglePageWebView);
}
