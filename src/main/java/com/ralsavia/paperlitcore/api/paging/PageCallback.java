package com.ralsavia.paperlitcore.api.paging;

import com.ralsavia.paperlitcore.api.ApiException;
import com.ralsavia.reader.util.JsonDataObject;

import java.io.IOException;

/**
 * Callback interface required to utilize a {@link PaginatedApiCaller}.
 *
 * @param <ApiCallResultType> the type of object holding the page content.
 */
public interface PageCallback<ApiCallResultType extends JsonDataObject> {
    /**
     * Fetches a remote page based on the index specified by parameter.
     *
     * @param pageIndex the page index number.
     * @return a {@link ApiCallResultType} containing the page items.
     * @throws IOException the page fetch process threw an exception.
     */
    ApiCallResultType fetchPage(int pageIndex) throws IOException, ApiException;

    /**
     * Called upon a new page being fetched.
     *
     * @param page         the {@link ApiCallResultType} containing the page items.
     * @param pageIndex    the fetched page index number.
     * @param pageTotal    the total amount of pages to be fetched.
     * @param itemsPerPage the amount of items in the page.
     */
    void onPageLoaded(ApiCallResultType page, int pageIndex, int pageTotal, int itemsPerPage);

    /**
     * Called upon having fetched the last available page, indicating
     * that the {@link PaginatedApiCaller} has finished its tasks.
     */
    void onEmpty();

    /**
     * Called upon an {@link Exception} having occurred.
     *
     * @param e the occurred {@link Exception}.
     */
    void onError(Exception e);
}
