package com.ralsavia.paperlitcore.api.paging;

import com.ralsavia.paperlitcore.api.PaginatedApiCaller;
import com.ralsavia.reader.util.JsonDataObject;

/**
 * Internal class representing a unit of work of a {@link PaginatedApiCaller}.
 * Fetches a single page of API results using the given {@link #pageIndex} and
 * injected {@link #callback} instance, and hands it to the caller.
 *
 * @param <ApiCallResultType> the type of object holding the page content.
 */
public abstract class PageTask<ApiCallResultType extends JsonDataObject> implements Runnable {

    final PageCallback<ApiCallResultType> callback;
    final PaginatedApiCaller<ApiCallResultType> call;
    final int pageIndex;

    PageTask(PaginatedApiCaller<ApiCallResultType> call,
             PageCallback<ApiCallResultType> callback,
             int pageIndex) {
        this.call = call;
        this.callback = callback;
        this.pageIndex = pageIndex;
    }

    @Override
    public void run() {
        try {
            final ApiCallResultType pageResult = callback.fetchPage(pageIndex);
            if (pageResult == null) {
                handleEmpty();
            } else {
                call.incrementCompleted();
                handleResult(pageResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
            this.call.onError(e);
        }
    }

    private void handleEmpty() {
        call.cancel();
    }

    abstract void handleResult(ApiCallResultType pageResult);
}
