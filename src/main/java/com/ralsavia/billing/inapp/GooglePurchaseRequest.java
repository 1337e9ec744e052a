/*
 * Immutable value holding a store product id and product type for a purchase request. The type
 * goes up to ProductRequestParams so that resolveProductType can normalise it, and a copy is kept
 * here for equality, hashing and the string form.
 */
package com.ralsavia.billing.inapp;

import java.util.Objects;

public final class GooglePurchaseRequest extends ProductRequestParams {

    private final String productId;
    /**
     * Raw, unresolved type: a request typed "foo" and one typed "inapp" resolve to the same type
     * but are not equal.
     */
    private final String productType3;

    public final String getProductId() { return this.productId; }

    /**
     * Constructor for Play Purchase request
     * @param productId Play Store product id
     * @param productType "inapp" or "subs"
     */
    public GooglePurchaseRequest(String productId, String productType) {
        super(productType);
        this.productId = productId;
        this.productType3 = productType;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof GooglePurchaseRequest) {
                GooglePurchaseRequest request = (GooglePurchaseRequest) other;
                return Objects.equals(this.productId, request.productId) && Objects.equals(this.productType3, request.productType3);
            } else {
                return false;
            }
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        // Combines the two fields as the productId hash times 31 plus the type hash, using 0 for a
        // null field, which matches the fields that equals compares.
        return ((this.productId != null ? this.productId.hashCode() : 0) * 31) + (this.productType3 != null?
                this.productType3.hashCode() : 0);
    }

    @Override
    public String toString() {
        return "GooglePurchaseRequestParams(productId=" + this.productId + ", productType=" + this.productType3 + ")";
    }
}
