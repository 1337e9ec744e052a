/*
 * Receives products from IssueRepository.fetchSubscriptions; failures arrive through the inherited
 * onError.
 */
package com.ralsavia.paperlitcore.callbacks;

import com.ralsavia.paperlitcore.domain.Product;

import java.util.ArrayList;

public interface VariantsCallback extends IssueRepository.UserCallback {
    public void onProductsLoaded(ArrayList<Product> products);
}
