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

    public static void setReaderComponent(SPApplication application, RalsaviaAppState readerComponent) {
        application.readerComponent = readerComponent;
    }

    public static void setFileLoader(SPApplication application, ResourceCache fileLoader) {
        application.fileLoader = fileLoader;
    }

    public static void setIssueModelStore(SPApplication application, FavoriteStore issueModelStore) {
        application.issueModelStore = issueModelStore;
    }

    public static void setModelDownloadStore(SPApplication application, HighlightStore modelDownloadStore) {
        application.modelDownloadStore = modelDownloadStore;
    }

    public static void setModelSyncStore(SPApplication application, NotesStore modelSyncStore) {
        application.modelSyncStore = modelSyncStore;
    }

    public static void setReaderSettings(SPApplication application, IssueArchive readerSettings) {
        application.readerSettings = readerSettings;
    }

    public static void setNetworkSettings(SPApplication application, NotificationHelper networkSettings) {
        application.networkSettings = networkSettings;
    }

    public static void setConfiguration(SPApplication application, AppConfiguration configuration) {
        application.configuration = configuration;
    }

    public static void setIssueRepository(SPApplication application, IssueTask issueRepository) {
        application.issueRepository = issueRepository;
    }

    public static void setFileManager(SPApplication application, IssueActionListener fileManager) {
        application.fileManager = fileManager;
    }

    public static void setImageLoader(SPApplication application, ImageLoader imageLoader) {
        application.imageLoader = imageLoader;
    }

    public static void setAuthSession(SPApplication application, AuthInfo authSession) {
        application.authSession = authSession;
    }

    public static void setReaderEvents(SPApplication application, AnalyticsTracker readerEvents) {
        application.readerEvents = readerEvents;
    }

    public static void setDomainEvents(SPApplication application, FontProvider domainEvents) {
        application.domainEvents = domainEvents;
    }

    public static void setOfflineStore(SPApplication application, PushNotificationManager offlineStore) {
        application.offlineStore = offlineStore;
    }

}
