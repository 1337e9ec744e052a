/*
 * Assigns the package-private link handler and analytics tracker of a ReaderGestureListener from
 * outside the instance, with no checks.
 */
package com.ralsavia.reader.pdf.gesture;

import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.navigation.LinkHandler;

public final class GestureListenerSetters {

	public static void setLinkListener(ReaderGestureListener gestureListener, LinkHandler linkHandler) {
		gestureListener.linkListener = linkHandler;
	}

	public static void setAnalytics(ReaderGestureListener gestureListener, AnalyticsTracker analyticsTracker) {
		gestureListener.analytics = analyticsTracker;
	}
}
