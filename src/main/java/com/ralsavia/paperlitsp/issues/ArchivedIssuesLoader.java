/*
 * Declares a request for one archived issue in a store, identified by issue, product and file
 * keys, with a force flag and a success-or-error callback.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;

public interface ArchivedIssuesLoader extends Interactor {



    void request(String store, String issueKey, String productKey, String fileKey, Callback callback, boolean force);



    interface Callback {

        void onSuccess();

        void onError(ErrorMessageSource errorMessage);

    }

}
