/*
 * Assigns SPApplication's package-private dependency fields from outside the object, with one
 * static setter for each of its fifteen injected fields, and holds no state of its own. Each
 * setter stores the argument as given with no null check, so passing null clears the field.
 * SPApplication reads these fields after initDependencies in onCreate, and later calls simply
 * overwrite them.
 */
package com.ralsavia.paperlitsp;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.AuthInfo;
import com.ralsavia.paperlitcore.support.FontProvider;
import com.ralsavia.paperlitsp.drawable.PushNotificationManager;
import com.ralsavia.paperlitsp.internal.utils.imageloader.ImageLoader;
import com.ralsavia.reader.RalsaviaAppState;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.model.archive.IssueArchive;
import com.ralsavia.reader.model.notes.storage.NotesStore;
import com.ralsavia.reader.model.favorite.storage.FavoriteStore;
import com.ralsavia.reader.model.issue.IssueTask;
import com.ralsavia.reader.model.pagerects.highlights.HighlightStore;
import com.ralsavia.reader.util.IssueActionListener;
import com.ralsavia.reader.util.NotificationHelper;
import com.ralsavia.reader.util.cache.ResourceCache;

public final class SPApplicationSetters {

    public static void setAppState(SPApplication application, RalsaviaAppState appState) {
        // appState receives the bundle id at the end of onCreate, so it must be set by then.
        application.appState = appState;
    }

    public static void setFileLoader(SPApplication application, ResourceCache fileLoader) {
        application.fileLoader = fileLoader;
    }

    public static void setFavoriteStore(SPApplication application, FavoriteStore favoriteStore) {
        application.favoriteStore = favoriteStore;
    }

    public static void setHighlightStore(SPApplication application, HighlightStore highlightStore) {
        application.highlightStore = highlightStore;
    }

    public static void setNotesStore(SPApplication application, NotesStore notesStore) {
        application.notesStore = notesStore;
    }

    public static void setIssueArchive(SPApplication application, IssueArchive issueArchive) {
        // The configuration callback in onCreate can replace this value with a remote archive
        // afterwards.
        application.issueArchive = issueArchive;
    }

    public static void setNotificationHelper(SPApplication application, NotificationHelper notificationHelper) {
        application.notificationHelper = notificationHelper;
    }

    public static void setConfiguration(SPApplication application, AppConfiguration configuration) {
        // Read by initAppCenter for the project id and by isDebug.
        application.configuration = configuration;
    }

    public static void setIssueRepository(SPApplication application, IssueTask issueRepository) {
        application.issueRepository = issueRepository;
    }

    public static void setIssueActionListener(SPApplication application, IssueActionListener issueActionListener) {
        application.issueActionListener = issueActionListener;
    }

    public static void setImageLoader(SPApplication application, ImageLoader imageLoader) {
        application.imageLoader = imageLoader;
    }

    public static void setAuthSession(SPApplication application, AuthInfo authSession) {
        // openImageConnection calls getAuthToken on this value for every image request.
        application.authSession = authSession;
    }

    public static void setAnalyticsTracker(SPApplication application, AnalyticsTracker analyticsTracker) {
        application.analyticsTracker = analyticsTracker;
    }

    public static void setFontProvider(SPApplication application, FontProvider fontProvider) {
        application.fontProvider = fontProvider;
    }

    public static void setPushNotificationManager(SPApplication application, PushNotificationManager pushNotificationManager) {
        // Its register method is called from initContentStore during onCreate.
        application.pushNotificationManager = pushNotificationManager;
    }

}
