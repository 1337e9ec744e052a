/*
 * Declares one injection hook per reader component type. DispatcherHolder forwards to whichever
 * implementation was registered, and ReaderActivity triggers injectReaderActivity as the first
 * step after super.onCreate.
 */
package com.ralsavia.hpubreader;

import com.ralsavia.hpubreader.common.ui.activity.ReaderActivity;
import com.ralsavia.hpubreader.reader.fragments.HpubController;
import com.ralsavia.hpubreader.hpub.view.activity.HpubModalActivity;
import com.ralsavia.hpubreader.hpub.view.component.HpubSinglePageWebView;
import com.ralsavia.hpubreader.hpub.view.component.HpubWebViewClient;

public interface ReaderDispatcher {

    void injectReaderActivity(ReaderActivity activity);

    void injectIssueFragment(HpubController issueFragment);

    void injectHpubWebViewClient(HpubWebViewClient hpubWebViewClient);

    void injectModalActivity(HpubModalActivity modalActivity);

    void injectWebView(HpubSinglePageWebView hpubSinglePageWebView);
}
