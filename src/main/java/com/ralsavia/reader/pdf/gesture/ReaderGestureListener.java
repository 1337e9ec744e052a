/*
 * Gives the reader its tap, double-tap and fling responses through GestureDetector callbacks. A
 * single tap records the active page, then opens the annotation link under the tap or refreshes
 * the view. A double tap toggles between zoom 1 and the maximum zoom. A fling changes page only
 * when the view is neither zoomed nor pinching. The analytics and link handler fields must be set,
 * through GestureListenerSetters or the injection done in the constructor, before link taps or
 * video taps use them.
 */
package com.ralsavia.reader.pdf.gesture;

import android.graphics.PointF;
import android.net.Uri;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.RalsaviaAppState;
import com.ralsavia.reader.ReaderActivityHost;
import com.ralsavia.reader.activity.PPInterstitialAdActivity;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.navigation.LinkHandler;
import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.model.issue.PPAnnotation;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.navigation.ReaderNavigator;
import com.ralsavia.reader.pdf.PPReaderView;
import com.ralsavia.reader.pdf.PageView;
import com.ralsavia.reader.pdf.PdfInjectorHolder;
import com.ralsavia.reader.pdf.annotations.AnnotationLinkHandler;
import com.ralsavia.reader.util.RalsaviaUtilities;

public class ReaderGestureListener extends GestureDetector.SimpleOnGestureListener {
	private final PPReaderView readerView;
	AnalyticsTracker analytics;
	LinkHandler linkListener;

	public ReaderGestureListener(PPReaderView aView) {
		super();
		readerView = aView;
		PdfInjectorHolder.injectAnnotationsHelper(this);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// The context must implement ReaderActivityHost. The default onDown result is returned.
		ReaderNavigator settings = ((ReaderActivityHost) readerView.getContext()).getReaderNavigator();

		if (settings != null)
			settings.hideActionBar();

		return super.onDown(e);
	}

	@Override
	public boolean onSingleTapConfirmed(MotionEvent aEvent) {
		PointF tap = new PointF(aEvent.getX(), aEvent.getY());
		Log.v("ReaderApp", "PPReaderView.handleSingleTap - tap: " + tap);

		// The tapped page number is stored in app state before the annotation is checked, so it is
		// recorded even when no link is hit.
		PageView pageView = readerView.findPageAt(readerView, tap);
		int page = readerView.getPageNumberAtPoint(pageView);

		RalsaviaAppState.getInstance().putValue("androidCurrentActivePage", page);

		PPAnnotation annotation = readerView.getAnnotationAt(tap, pageView);
		if (annotation != null && !StringUtils.isEmpty(annotation.getUrl())) {
			openIssueLink(annotation);
		} else {
			readerView.refreshUnlessActionBarShowing();
		}
		return true;
	}

	/**
	 * Opens a link inside an issue, like audio or video files
	 */
	private void openIssueLink(PPAnnotation annotation) {
		PPIssue issue = readerView.getIssue();

		// Featured issues only show the unavailable dialog and open no link.
		if (issue.isFeatured()) {
			readerView.showFeatureNotAvailableDialog();
		} else {
			Log.v("ReaderApp", "PPGallery.handleSingleTap - touched " + annotation.toString());

			String url = annotation.getUrl();
			String mediaType = annotation.getMediaType();
			// Audio links get the PPAUDIO: prefix before parsing, so the prefix is part of the URL
			// handled below and of the tracked URL.
			if (mediaType != null && (mediaType.contains("audio"))) {
				url = "PPAUDIO:" + url;
			}

			Uri uri = Uri.parse(url);
			String shortName = uri.getQuery();
			String strippedUrl;
			// The short name comes from the query, or from the fragment if the query is empty, and
			// the URL is stripped of that same part. For example, a/b?c gives the short name c,
			// with the query removed.
			if (StringUtils.isEmpty(shortName)) {
				shortName = uri.getFragment();
				strippedUrl = RalsaviaUtilities.stripFragment(url);
			} else {
				strippedUrl = RalsaviaUtilities.stripQuery(url);
			}

			AnnotationLinkHandler linkHandler = new AnnotationLinkHandler(analytics);
			if (RalsaviaUtilities.isSupportedArchive(strippedUrl)) {
				linkHandler.openDownloadedArticle(readerView.getContext(), strippedUrl, shortName);
			} else {
				linkHandler.handleAnnotationLink((FragmentActivity) readerView.getContext(), linkListener, annotation, url, issue);
			}

			// Only video, gallery and onlinevideo types are tracked, and only after the link is
			// opened. This needs analytics to be non-null.
			if (mediaType != null && (mediaType.contains("video")
					|| mediaType.contains("gallery")
					|| mediaType.contains("onlinevideo"))) {
				analytics.trackEvent("multimedia", url);
			}
			if (RalsaviaUtilities.isNitfUrl(url))
				readerView.trackArticleUrl(url);
		}
	}

	@Override
	public boolean onDoubleTap(MotionEvent e) {
		PointF doubleTapPoint = new PointF(e.getX(), e.getY());

		float newZoom = 1.0f;
		int duration = 200;

		// Exact float equality means that only an unzoomed view goes to maximum zoom, over 500.
		// Any other zoom level returns to 1 over 200.
		if (readerView.getZoom() == 1) {
			newZoom = readerView.getMaxZoom();
			duration = 500;
		}
		readerView.zoomAt(newZoom, doubleTapPoint, true, duration);

		return true;
	}

	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		return true;
	}

	@Override
	public boolean onFling(MotionEvent aE1, MotionEvent aE2, float vx, float vy) {
		// Returning false leaves the fling unconsumed while zoomed or pinching.
		if (readerView.isZoomed() || readerView.isPinchingStarted()) {
			Log.v("ReaderApp", "PPReadingView.onFling - vx: " + vx + ", vy: " + vy + " - scale: " + readerView.getZoom()
			+ ", no fling while pinching or zooming");
			return false;
		} else {
			int pageBefore = readerView.getPageNumber();
			if (pageBefore < 0) {
				return true;
			}

			int pageAfter = pageBefore;
			// The page turns only for a speed above 300 and a horizontal travel under width / 1.5,
			// which is 720 for a width of 1080. Double-sided layouts step 2, except from page 2,
			// and a positive vx steps backward. For example, double-sided page 4 with vx -500 goes
			// to page 6.
			if (Math.abs(vx) > 300 && Math.abs(aE2.getX() - aE1.getX()) < (readerView.getWidth() / 1.5)) {
				int step = 1;
				if (readerView.isDoubleSided() && pageBefore != 2)
					step = 2;
				if (vx > 0)
					step = -step;
				pageAfter = pageBefore + step;
			}
			Log.v("ReaderApp", "PPReadingView.onFling - vx: " + vx + ", vy: " + vy + ", page before: " + pageBefore
					+ ", after: " + pageAfter);
			// goToPage and the interstitial attempt run even when the page is unchanged.
			// requestInterstitial is told whether the move was forward.
			readerView.goToPage(pageAfter, true);
			PPInterstitialAdActivity.tryShowInterstitial(readerView.getContext(), false);

			if (PPConfiguration.getInstance().getBooleanOrDefault("advertising-interstitial-fullpage-enable-pdf",
					"true")) {
				readerView.requestInterstitial((pageBefore < pageAfter));
			}

			return true;
		}
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return true;
	}
}
