/*
 * Contract for fetching billing info and a modal, reported through a callback. Unlike the other
 * interactors here, the callback is given through its own setter rather than as an argument to the
 * start call.
 */
package com.ralsavia.paperlitsp.issues;

import com.ralsavia.paperlitcore.domain.BillingInfo;
import com.ralsavia.paperlitcore.domain.Modal;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;

public interface SubscriptionInteractor extends Interactor {
	interface Callback {
		void onSuccess(BillingInfo billingInfo, Modal modal);
		void onError(ErrorMessageSource errorSource);
	}

	void setCallback(Callback callback);

	void execute();
}
