/*
 * Declares one visit overload for each type that can receive injected fields, each a default that
 * does nothing. An implementer overrides only the overloads for the types it fills, and the rest
 * stay no-ops. The overload is chosen at compile time from the argument's static type, so a
 * FeaturedArticleWebViewClient passed through a FragmentWebViewClient reference reaches the
 * FragmentWebViewClient overload, not its own.
 */
package com.ralsavia.reader.visitor;

import com.ralsavia.paperlitcore.NewsstandWebInterface;
import com.ralsavia.paperlitcore.ui.web.ContentWebViewClient;
import com.ralsavia.reader.activity.HomeWebViewActivity;
import com.ralsavia.reader.activity.PPGalleryActivity;
import com.ralsavia.reader.activity.PPImageGalleryActivity;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.model.archive.IssueArchive;
import com.ralsavia.reader.model.task.IssueLoadTask;
import com.ralsavia.reader.panel.article.FeaturedArticleWebViewClient;
import com.ralsavia.reader.receiver.UrlPpbtBroadcastReceiver;
import com.ralsavia.reader.util.CoverUrlProvider;
import com.ralsavia.reader.util.pageload.IssueDownloader;
import com.ralsavia.reader.view.ComponentView;
import com.ralsavia.reader.view.PPAdView;
import com.ralsavia.reader.view.PPWebView;
import com.ralsavia.reader.webview.ActivityWebViewClient;
import com.ralsavia.reader.webview.FragmentWebViewClient;
import com.ralsavia.readers.BaseReaderActivity;

/**
 * Fills the injected fields of the reader's objects that ask for them through the
 * {@link com.ralsavia.reader.util.ServiceLocator} (the app component implements it). A type
 * the component has nothing to inject into is left as it is.
 */
public interface ComponentVisitor {

    default void visit(BaseReaderActivity activity) {
    }

    default void visit(PPConfiguration configuration) {
    }

    default void visit(PPInterstitialAdActivity activity) {
    }

    default void visit(IssueArchive archive) {
    }

    default void visit(IssueDownloader downloader) {
    }

    default void visit(PPFolioVideoPlayerActivity activity) {
    }

    default void visit(PPGalleryActivity activity) {
    }

    default void visit(PPImageGalleryActivity activity) {
    }

    default void visit(PPAdView view) {
    }

    default void visit(ComponentView view) {
    }

    default void visit(UrlPpbtBroadcastReceiver receiver) {
    }

    default void visit(HomeWebViewActivity activity) {
    }

    default void visit(FragmentWebViewClient client) {
    }

    /**
     * FeaturedArticleWebViewClient extends FragmentWebViewClient, so a caller holding the subclass
     * type reaches this overload instead of the one above. An implementer that must fill both sets
     * of fields overrides both overloads or has one call the other.
     */
    default void visit(FeaturedArticleWebViewClient client) {
    }

    default void visit(ActivityWebViewClient client) {
    }

    default void visit(IssueLoadTask task) {
    }

    default void visit(ContentWebViewClient client) {
    }

    default void visit(CoverUrlProvider provider) {
    }

    default void visit(PPWebView view) {
    }

    default void visit(NewsstandWebInterface webInterface) {
    }
}
