package com.ralsavia.backend;

/** What an earlier install of the app on a device left on the server, made by a test's own call. */
public final class EarlierInstall {

    private EarlierInstall() {
    }

    /** The device redeemed a coupon; returns the transaction's id. */
    public static String redeemedCoupon(Store store, String couponCode, String deviceId) {
        // The coupon is redeemed directly on the store, without the app.
        return store.redeem(couponCode, deviceId, null).id;
    }

    /** The account bought a product on another of its devices; returns the transaction's id. */
    public static String accountBought(Store store, String ralsaviaId, String storeProductId, String orderId) {
        // This device id differs from a test device's "A-" + UUID id, so the purchase counts for
        // the account, not the device.
        return store.register(Json.object("orderIds", java.util.List.of(orderId), "storeProductId", storeProductId,
                "ralsaviaId", ralsaviaId), "A-another-device-of-" + ralsaviaId).get(0).id;
    }
}
