package com.ralsavia.paperlitcore.api.paging;

import com.ralsavia.paperlitcore.api.PaginatedApiCaller;
import com.ralsavia.reader.util.JsonDataObject;

/**
 * {@link PageTask} subtype assigned to all page fetch tasks
 * after that of the first page.
 */
public class SubsequentPageTask<ApiCallResultType extends JsonDataObject> extends PageTask<ApiCallResultType> {

    SubsequentPageTask(PaginatedApiCaller<ApiCallResultType> call, PageCallback<ApiCallResultType> callback, int pageIndex) {
        super(call, callback, pageIndex);
    }

    @Override
    void handleResult(ApiCallResultType pageResult) {
        call.onResult(pageResult, pageIndex);
    }
}
