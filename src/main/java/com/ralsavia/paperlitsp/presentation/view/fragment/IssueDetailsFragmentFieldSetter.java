/*
 * Static setters that fill an IssueDetailsFragment's dependencies from outside the fragment, one
 * field per method, each a plain assignment. Several setter names differ from the fields they
 * write, so a maintainer tracing a field back to where it is set should look here rather than
 * search by field name. Two setters accept the same AppConfiguration type but store it in separate
 * fields.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.issues.IssueStateUpdater;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.readers.model.TocView;

public final class IssueDetailsFragmentFieldSetter {
    public static void setThemeHelper(final IssueDetailsFragment instance, final ConfigurationView c) {
        instance.themeHelper = c;
    }

    public static void setIssueRepository(final IssueDetailsFragment instance, final IssueRepository d) {
        instance.issueRepository = d;
    }

    public static void setFeatureConfig(final IssueDetailsFragment instance, final AppConfiguration e) {
        instance.featureConfig = e;
    }

    /**
     * The TransactionCache is stored as billingManager, not under a billing service name.
     */
    public static void setBillingService(final IssueDetailsFragment instance, final TransactionCache f) {
        instance.billingManager = f;
    }

    /**
     * A LayoutMetrics instance goes into the field called layoutHelper.
     */
    public static void setLayoutHelper(final IssueDetailsFragment instance, final LayoutMetrics g) {
        instance.layoutHelper = g;
    }

    public static void setBroadcastManager(final IssueDetailsFragment instance, final LocalBroadcastManager h) {
        instance.localBroadcastManager = h;
    }

    /**
     * A TocView is stored as tableOfContentsLauncher.
     */
    public static void setTocView(final IssueDetailsFragment instance, final TocView i) {
        instance.tableOfContentsLauncher = i;
    }

    /**
     * Writes settings, a field separate from the featureConfig field set above, although both take
     * an AppConfiguration.
     */
    public static void setSettings(final IssueDetailsFragment instance, final AppConfiguration j) {
        instance.settings = j;
    }

    public static void setIssueStateUpdater(final IssueDetailsFragment instance, final IssueStateUpdater k) {
        instance.issueStateUpdater = k;
    }
}
