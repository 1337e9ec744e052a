/*
 * Contract for loading the product list for a given Android context, with the outcome reported
 * through a callback.
 */
package com.ralsavia.paperlitsp.issues;

import android.content.Context;

import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;

import java.util.List;

public interface ProductListInteractor extends Interactor {
	void loadProducts(Callback callback, Context context);

	interface Callback {
		void onSuccess(List<Product> products);

		void onError(ErrorMessageSource errorBundle);
	}
}
