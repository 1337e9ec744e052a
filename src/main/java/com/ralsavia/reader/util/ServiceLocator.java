/*
 * Routes components to a single, process-wide ComponentVisitor. Each static visit overload passes
 * its argument straight to the visitor's visit method that matches the argument's declared type,
 * chosen at compile time. setVisitor must run before any visit, because a null visitor makes every
 * visit call throw NullPointerException. A later setVisitor replaces the visitor for all callers.
 */
package com.ralsavia.reader.util;

import com.ralsavia.paperlitcore.NewsstandWebInterface;
import com.ralsavia.paperlitcore.ui.web.ContentWebViewClient;
import com.ralsavia.readers.BaseReaderActivity;
import com.ralsavia.reader.activity.HomeWebViewActivity;
import com.ralsavia.reader.activity.PPGalleryActivity;
import com.ralsavia.reader.activity.PPImageGalleryActivity;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.activity.folioreader.PPFolioVideoPlayerActivity;
import com.ralsavia.reader.panel.article.FeaturedArticleWebViewClient;
import com.ralsavia.reader.webview.ActivityWebViewClient;
import com.ralsavia.reader.webview.FragmentWebViewClient;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.model.archive.IssueArchive;
import com.ralsavia.reader.model.task.IssueLoadTask;
import com.ralsavia.reader.receiver.UrlPpbtBroadcastReceiver;
import com.ralsavia.reader.util.pageload.IssueDownloader;
import com.ralsavia.reader.view.ComponentView;
import com.ralsavia.reader.view.PPAdView;
import com.ralsavia.reader.view.PPWebView;
import com.ralsavia.reader.visitor.ComponentVisitor;

/**
 * Static visitings processor
 * 
 *
 */
public class ServiceLocator {
	
	/**
	 * Static, so one visitor serves the whole process until it is replaced.
	 */
	private static ComponentVisitor visitor;
	
	/**
	 * Like every overload here, this adds no checks and returns nothing; it only forwards.
	 */
	public static void visit(final BaseReaderActivity aComp) {
		visitor.visit(aComp);
	}
	
	public static void visit(final PPConfiguration aComp) {
		visitor.visit(aComp);
	}

	/**
	 * Passing null is not rejected and puts the locator back into the state where visit calls
	 * throw.
	 */
	public static void setVisitor(final ComponentVisitor aVisitor) {
		visitor = aVisitor;
	}
	
	public static void visit(final PPInterstitialAdActivity aComp) {
		visitor.visit(aComp);
	}
	
	public static void visit(final IssueArchive aComp) {
		visitor.visit(aComp);
	}
	
	public static void visit(final IssueDownloader aComp) {
		visitor.visit(aComp);
	}
	
	public static void visit(final PPFolioVideoPlayerActivity aComp) {
		visitor.visit(aComp);
	}
	
	public static void visit(final PPGalleryActivity aComp) {
		visitor.visit(aComp);
	}
	
	public static void visit(final PPImageGalleryActivity aComp) {
		visitor.visit(aComp);
	}
	
	public static void visit(final PPAdView aComp) {
		visitor.visit(aComp);
	}
	
	public static void visit(final ComponentView aComp) {
		visitor.visit(aComp);
	}
	
	public static void visit(final UrlPpbtBroadcastReceiver aComp) {
		visitor.visit(aComp);
	}
	
	public static void visit(final HomeWebViewActivity aComp) {
		visitor.visit(aComp);
	}
	
	public static void visit(final FragmentWebViewClient aComp) {
		visitor.visit(aComp);
	}
	
	public static void visit(final FeaturedArticleWebViewClient aComp) {
		visitor.visit(aComp);
	}
	
	public static void visit(final ActivityWebViewClient aComp) {
		visitor.visit(aComp);
	}
	
	public static void visit(final IssueLoadTask aComp) {
		visitor.visit(aComp);
	}
	
	public static void visit(final ContentWebViewClient aComp) {
		visitor.visit(aComp);
	}
	
	public static void visit(final CoverUrlProvider aComp) {
		visitor.visit(aComp);
	}
	
	public static void visit(final PPWebView aComp) {
		visitor.visit(aComp);
	}
	
	/**
	 * Adding a component type needs a new overload here, and ComponentVisitor must accept that
	 * type too, or the forwarding call will not compile.
	 */
	public static void visit(final NewsstandWebInterface aComp) {
		visitor.visit(aComp);
	}
}
