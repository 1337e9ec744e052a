/*
 * Value object for a price request, keyed on product id and product type. Equality, hashing and
 * the string form all use only those two fields, so two requests for the same product and type
 * compare equal whatever callbacks they carry.
 */
package com.ralsavia.billing.inapp;

import java.util.ArrayList;
import java.util.Objects;

public final class GooglePriceRequestParams extends ProductRequestParams {

    private final String productId;

    /**
     * Holds a copy of the type given to the superclass so that equals, hashCode and toString can
     * read it here.
     */
    private final String productType2;

    public final String getProductId() { return this.productId; }

    public GooglePriceRequestParams(String productId, String productType) {
        super(productType);
        this.productId = productId;
        this.productType2 = productType;
    }

    /**
     * Not part of equality, and null until setCallbacks is called.
     */
    private ArrayList<PriceCallback> callbacks;

    public final ArrayList<PriceCallback> getCallbacks() { return this.callbacks; }

    public final void setCallbacks(ArrayList<PriceCallback> callbacks) { this.callbacks = callbacks; }


    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        } else if (!(other instanceof GooglePriceRequestParams)) {
            return false;
        } else {
            GooglePriceRequestParams request = (GooglePriceRequestParams) other;
            return Objects.equals(this.productId, request.productId) && Objects.equals(this.productType2, request.productType2);
        }
    }

    @Override
    public int hashCode() {
        String value = this.productId;
        int idHash = value != null ? value.hashCode() : 0;
        value = this.productType2;
        int typeHash = value != null ? value.hashCode() : 0;
        // For example, idHash 2 and typeHash 5 give 67; large values wrap on int overflow.
        return (idHash * 31 + typeHash);
    }

    @Override
    public String toString() {
        StringBuilder builder = (new StringBuilder()).append("GooglePriceRequestParams(productId=").append(this.productId).append(", productType=");
        return builder.append(this.productType2).append(')').toString();
    }
}
