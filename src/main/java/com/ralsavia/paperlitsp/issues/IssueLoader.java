/*
 * Declares loading of an issue bundle, either a default one or one chosen by id. The callback
 * reports an empty result, a first load, an update or an error, or asks for a refresh.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.domain.BundleResponse;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;

public interface IssueLoader extends Interactor {


    void load(Callback callback);

    void reset();

    void loadIssue(Callback callback, String issueId, boolean issueDetails);

    void clearIssue();

    interface Callback   {

        void onEmpty();

        void onLoaded(BundleResponse issue);

        void onUpdated(BundleResponse issue);

        void onError(ErrorMessageSource errorMessage);

        void onRefreshRequired();

    }
}
