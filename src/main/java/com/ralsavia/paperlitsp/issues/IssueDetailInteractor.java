/*
 * Declares fetch for a publication id and issue id, answering through DetailCallback with either a
 * PurchaseList or an ErrorMessageSource.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitcore.domain.PurchaseList;

public interface IssueDetailInteractor extends Interactor {

    public interface DetailCallback {
        void onSuccess(PurchaseList publicationEntitlements);
        void onError(ErrorMessageSource message);
    }

    void fetch(String publicationId, String issueId, DetailCallback callback);
}
