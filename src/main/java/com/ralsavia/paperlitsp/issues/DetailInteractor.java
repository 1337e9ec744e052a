/*
 * Contract for loading an issue's search results by issue id and sort mode, with the outcome
 * reported through a callback.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.domain.SearchResults;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;

public interface DetailInteractor extends Interactor {
	interface Callback {
		void onSuccess(SearchResults results);
		void onError(ErrorMessageSource errorSource);
	}

    void loadDetail(Callback callback, int issueId, String sortModeValue);
}
