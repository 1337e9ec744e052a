package com.ralsavia.billing.model;

/**
 * A store product whose purchase has been requested.
 */
public final class ProductModel {

    private final String storeProductId;
    private final String title;
    private final String productType;

    /**
     * @param storeProductId Play Store product id
     * @param title label of the product
     * @param productType "inapp" or "subs"
     */
    public ProductModel(String storeProductId, String title, String productType) {
        this.storeProductId = storeProductId;
        this.title = title;
        this.productType = productType;
    }

    public final String getStoreProductId() {
        return this.storeProductId;
    }

    public final String getTitle() {
        return this.title;
    }

    public final String getProductType() {
        return this.productType;
    }

    public final boolean isSubscription() {
        return "subs".equals(this.productType);
    }

    @Override
    public String toString() {
        return "ProductModel(storeProductId=" + this.storeProductId + ", title=" + this.title + ", productType=" + this.productType + ")";
    }
}
