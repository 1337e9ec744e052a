/*
 * Immutable holder of the product types to query and the user id, read by the
 * TransactionRegistrationTask constructor; the array is stored and returned as given.
 */
package com.ralsavia.billing.inapp;

public final class ProductQueryParams {
    private final String[] productTypes;
    private final String userId;

    public final String[] getProductTypes() {
        return this.productTypes;
    }

    public final String getUserId() {
        return this.userId;
    }

    public ProductQueryParams(String[] productTypes, String userId) {
        this.productTypes = productTypes;
        this.userId = userId;
    }
}
