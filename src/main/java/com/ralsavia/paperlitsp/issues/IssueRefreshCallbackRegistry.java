package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitcore.domain.PublicationList;

public interface IssueRefreshCallbackRegistry extends Interactor {

	interface Callback {
		void onSuccess(PublicationList issues);
		void onRefresh(PublicationList issues);
		void onError(ErrorMessageSource message);
	};
	
	/**
	 * Sets the callback that receives the events and executes the interactor.
	 */
	void setCallback(Callback callback);
}
