/*
 * Checks a request, stores its arguments and callback in fields, and hands itself to a background
 * executor, whose run sends one message through the API client. The outcome goes to the stored
 * callback through a second runner: onSuccess when the call returns, onError carrying the
 * exception's message when it throws an IOException or ApiException. Each request overwrites the
 * fields, so a request made while an earlier one is still queued changes what that earlier run
 * sends.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;

import java.io.IOException;

public class ArchivedIssuesTask implements ArchivedIssuesLoader {


    private final TaskExecutor dispatcher;
    private final TaskRunner mainThreadExecutor;
    private final RalsaviaApi apiClient;
    private String issueKey;
    private String publicationId;
    private String sectionKey;
    private String ownerKey;
    private boolean forceRefresh;
    /**
     * Gets onSuccess or onError for each run that ends normally or with an IOException or
     * ApiException, always posted through the main-thread runner.
     */
    private Callback callback;


    public ArchivedIssuesTask(TaskExecutor dispatcher,
                      TaskRunner mainThreadExecutor,
                      RalsaviaApi apiClient) {
        this.dispatcher = dispatcher;
        this.mainThreadExecutor = mainThreadExecutor;
        this.apiClient = apiClient;
    }

    @Override
    public void request(String publicationId, String issueKey, String productKey, String fileKey, Callback callback, boolean force) {

        // Every string argument must be non-empty by StringUtils.isEmpty and the callback
        // non-null; otherwise it throws before any field changes, so a rejected request leaves the
        // previous request's values in place.
        if (callback == null || StringUtils.isEmpty(publicationId) || StringUtils.isEmpty(issueKey) ||
                StringUtils.isEmpty(productKey) ||
                StringUtils.isEmpty(fileKey)) {
            throw new IllegalArgumentException("Interactor callback cannot be null. request parameters cannot be empty");
        }

        this.issueKey = publicationId;
        this.publicationId = issueKey;
        this.sectionKey = productKey;
        this.ownerKey = fileKey;
        this.callback = callback;
        this.forceRefresh = force;
        // Hands this task to the dispatcher, and the run there reads the fields just set.
        dispatcher.execute(this);

    }

    @Override
    public void run() {
        try {
            apiClient.sendSupportMessage(issueKey, publicationId, sectionKey, ownerKey, forceRefresh);
            notifySuccess();
        } catch (IOException | ApiException e) {
            // The message is read from the caught exception each time getMessage is called.
            ErrorMessageSource errorMessage = new ErrorMessageSource() {
                @Override
                public String getMessage() {
                    return e.getMessage();
                }
            };
            notifyError(errorMessage);
        }
    }

    private void notifySuccess() {

        // Posting to the main-thread runner delivers the result on that runner rather than on the
        // worker that made the API call.
        mainThreadExecutor.enqueue(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess();
            }
        });
    }

    private void notifyError(final ErrorMessageSource errorMessage) {

        mainThreadExecutor.enqueue(new Runnable() {
            @Override
            public void run() {
                callback.onError(errorMessage);
            }
        });
    }


}
