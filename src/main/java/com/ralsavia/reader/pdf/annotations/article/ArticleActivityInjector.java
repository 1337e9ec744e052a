/*
 * Static setters write the configuration, analytics tracker and configuration view directly into
 * fields of the given ArticleAnnotationsActivity, without checks; a null instance makes each one
 * throw NullPointerException.
 */
package com.ralsavia.reader.pdf.annotations.article;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.reader.analytics.AnalyticsTracker;

public final class ArticleActivityInjector {

    public static void setConfiguration (ArticleAnnotationsActivity instance, AppConfiguration configuration ){
        instance.configuration = configuration;
    }

    public static void setAnalytics (ArticleAnnotationsActivity instance, AnalyticsTracker analytics){
        instance.analytics = analytics;
    }

    /**
     * Fills appConfig, a field separate from the configuration field that setConfiguration writes.
     */
    public static void setAppConfig(ArticleAnnotationsActivity instance, ConfigurationView appConfiguration){
        instance.appConfig = appConfiguration;
    }
}
