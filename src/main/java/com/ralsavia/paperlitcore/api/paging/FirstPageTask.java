package com.ralsavia.paperlitcore.api.paging;

import com.ralsavia.paperlitcore.api.PaginatedApiCaller;
import com.ralsavia.reader.util.JsonDataObject;

import java.util.ArrayList;

/**
 * {@link PageTask} subtype assigned to the first page fetch task.
 */
public class FirstPageTask<ApiCallResultType extends JsonDataObject> extends PageTask<ApiCallResultType> {

    public FirstPageTask(PaginatedApiCaller<ApiCallResultType> call, PageCallback<ApiCallResultType> callback) {
        // The third argument is an item offset (subsequent pages pass startIndex * itemsPerPage),
        // so the first page starts at item 0.
        super(call, callback, 0);
    }

    /**
     * Handles the response received, and triggers the fetch of the next
     * pages required to complete the response.
     * It does so based on the value of the 'totalItems', 'itemsPerPage'
     * and 'itemsCount' keys in the response, and will not fetch
     * further pages if all items are in a single page.
     *
     * @param pageResult {@link ApiCallResultType} returned by the API
     */
    @Override
    public void handleResult(ApiCallResultType pageResult) {
        // A missing or null value fails here on unboxing, and a non-Integer value fails on the
        // cast.
        final int totalItems = (Integer) pageResult.getValue("totalItems");
        final int itemsInPage = (Integer) pageResult.getValue("itemsPerPage");
        final int itemsInResult = (Integer) pageResult.getValue("itemsCount");
        // Everything fits in one page, including a total of 0 with a count of 0, so no further
        // tasks are created.
        if (itemsInResult == totalItems) {
            call.setTotalCount(1);
            call.onResult(pageResult, pageIndex);
        } else {
            // avoid integers rounding issue, force non-std rounding to ceil
            int pagesCount = (totalItems / itemsInPage) + (totalItems % itemsInPage == 0 ? 0 : 1);
            // For example, 45 items at 20 per page give 2 + 1 = 3 pages. An itemsPerPage of 0
            // throws ArithmeticException in the line above.
            call.setTotalCount(pagesCount);
            call.onResult(pageResult, pageIndex);
            enqueueRemainingPages(pagesCount, itemsInPage);
        }
    }

    /**
     * Enqueues an amount of additional page fetching tasks to be executed
     * in parallel, based on the pool size, and delegates the enqueuing of
     * other pending calls.
     *
     * @param pages        the amount of pages to be fetched.
     * @param itemsPerPage the amount of items contained in each page.
     */
    private void enqueueRemainingPages(int pages, int itemsPerPage) {
        int poolSize = call.getMaxPoolSize();
        // The pending list is set before any subsequent task is executed. With 10 pages and a pool
        // of 4, pages 1-4 run now and pages 5-9 wait.
        enqueuePagesFrom(pages, itemsPerPage, poolSize + 1);
        int startIndex = 1;
        // Page 0 is already handled, so at most poolSize tasks start here, and never past the last
        // page.
        while (startIndex < pages && startIndex <= poolSize) {
            final PageTask<ApiCallResultType> nextPageTask =
                    new SubsequentPageTask<>(call, callback, startIndex * itemsPerPage);
            startIndex++;
            call.execute(nextPageTask);
        }
    }

    /**
     * Enqueues all the remaining pages to be fetched.
     * These pages have not been scheduled to be executed
     * if they exceed the available pool size.
     */
    private void enqueuePagesFrom(int pages, int itemsPerPage, int startIndex) {
        int remainingPages = pages - startIndex;
        // With nothing beyond the pool, setPendingCalls is not called at all.
        if (remainingPages > 0) {
            final ArrayList<PageTask> nextCalls = new ArrayList<>(remainingPages);
            while (startIndex < pages) {
                final PageTask<ApiCallResultType> nextPageTask =
                        new SubsequentPageTask<>(call, callback, startIndex * itemsPerPage);
                nextCalls.add(nextPageTask);
                startIndex++;
            }
            call.setPendingCalls(nextCalls);
        }
    }
}
