/*
 * Builds the backend request for registering store transactions in one of two shapes, chosen by
 * the constructor. A new purchase carries its product, price and one order id and token. A restore
 * carries lists of order ids and tokens plus a user id. Fields a shape leaves null are left out of
 * the JSON that toJson builds, so registrationType and the keys present tell the shapes apart.
 */
package com.ralsavia.billing.registration;

import com.android.billingclient.api.Purchase;
import com.ralsavia.billing.Price;
import com.ralsavia.billing.model.ProductModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The store data of one or more transactions, sent to the backend to register them:
 * a new purchase (with its product and price) or the purchases found on a restore.
 */
public final class TransactionRegistrationRequestData {

    private final RegistrationType requestType;
    private final String storeProductId;
    private final String productType;
    private final Price price;
    private final String registrationId;
    private final List<String> orderIds;
    private final List<String> purchaseTokens;
    private final String userId;

    /**
     * A purchase just completed on the store.
     */
    public TransactionRegistrationRequestData(Purchase purchase, ProductModel product, Price price) {
        // "subs" gives SUBSCRIPTION_PURCHASE; any other product type, null included, gives
        // SINGLE_PURCHASE.
        this.requestType = product.isSubscription() ? RegistrationType.SUBSCRIPTION_PURCHASE : RegistrationType.SINGLE_PURCHASE;
        this.storeProductId = product.getStoreProductId();
        this.productType = product.getProductType();
        this.price = price;
        // The order id is used both as the registration id and as the only entry of orderIds
        // below.
        this.registrationId = purchase.getOrderId();
        // One-element lists let a purchase serialize with the same orderIds and purchaseTokens
        // arrays as a restore.
        this.orderIds = new ArrayList<>(1);
        this.orderIds.add(purchase.getOrderId());
        this.purchaseTokens = new ArrayList<>(1);
        this.purchaseTokens.add(purchase.getPurchaseToken());
        this.userId = null;
    }

    /**
     * The purchases owned on the store, registered again on a restore.
     */
    public TransactionRegistrationRequestData(List<String> orderIds, List<String> purchaseTokens, String userId) {
        this.requestType = RegistrationType.RESTORE;
        this.storeProductId = null;
        this.productType = null;
        this.price = null;
        this.registrationId = null;
        // The lists are stored as given, not copied, so later changes by the caller show in the
        // getters and in toJson.
        this.orderIds = orderIds;
        this.purchaseTokens = purchaseTokens;
        this.userId = userId;
    }

    public final RegistrationType getRequestType() {
        return this.requestType;
    }

    public final String getStoreProductId() {
        return this.storeProductId;
    }

    public final String getProductType() {
        return this.productType;
    }

    public final Price getPrice() {
        return this.price;
    }

    public final String getRegistrationId() {
        return this.registrationId;
    }

    public final List<String> getOrderIds() {
        return this.orderIds;
    }

    public final List<String> getPurchaseTokens() {
        return this.purchaseTokens;
    }

    public final String getUserId() {
        return this.userId;
    }

    /**
     * The request body for the registration call.
     */
    public final JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("platform", "android");
        json.put("registrationType", requestType.name());
        json.put("orderIds", new JSONArray(orderIds));
        json.put("purchaseTokens", new JSONArray(purchaseTokens));
        // productType is written only together with storeProductId, so a restore has neither key.
        // Example: buying a "subs" product gives SUBSCRIPTION_PURCHASE with both arrays,
        // storeProductId, productType, currency and price. A restore gives RESTORE with the two
        // arrays and, when set, userId.
        if (storeProductId != null) {
            json.put("storeProductId", storeProductId);
            json.put("productType", productType);
        }
        if (price != null) {
            json.put("currency", price.getCode());
            json.put("price", price.getValue());
        }
        if (userId != null) {
            json.put("userId", userId);
        }
        return json;
    }

    /**
     * These are sent by name in toJson, so renaming a constant changes the registrationType value
     * the backend receives.
     */
    public enum RegistrationType {
        SINGLE_PURCHASE,
        SUBSCRIPTION_PURCHASE,
        RESTORE
    }
}
