/*
 * Fetches the next page of an issue's bundles for an IssuePresenter, reading the page id from the
 * presenter and reporting every outcome back to it.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.BundleResponse;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;

import java.io.IOException;

class IssueFetcher implements ResultCallback {

    private final IssuePresenter presenter;
    private final RalsaviaApi api;

    public IssueFetcher(IssuePresenter issuePresenter, RalsaviaApi ralsaviaSPApi) {
        presenter = issuePresenter;
        api = ralsaviaSPApi;
    }

    @Override
    public void onResult(boolean isForced) {
        try {

            String currentId = presenter.getCurrentId();
            // A null current id means no further page is known, so the presenter reports empty and
            // no API call is made.
            if (currentId == null) {
                presenter.notifyEmpty();
            } else {
                // Calls getCurrentId again rather than using the local currentId; both read the
                // same presenter field.
                BundleResponse issue = api.fetchBundles(presenter.getCurrentId(), isForced);
                presenter.onIssueFetched(issue);
            }

        } catch (IOException | ApiException e) {
            // A failed fetch becomes an error message that returns the exception's message.
            ErrorMessageSource errorMessage = new ErrorMessageSource() {
                @Override
                public String getMessage() {
                    return e.getMessage();
                }
            };
            presenter.notifyError(errorMessage);
        }
    }

}
