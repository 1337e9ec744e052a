/*
 * Static helpers that write an AppConfiguration and an IssueRepository directly into an
 * IssueViewHolder's fields, so code outside that class can supply them.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import com.ralsavia.paperlitcore.callbacks.IssueRepository;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;

public final class IssueViewHolderFieldSetter {

    public static void setAppConfiguration(final IssueViewHolder object, final AppConfiguration argument) {
        object.appConfiguration = argument;
    }

    public static void setDataStore(final IssueViewHolder object, final IssueRepository argument) {
        object.dataStore = argument;
    }
}
