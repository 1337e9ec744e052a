package com.ralsavia.backend;

/** What an earlier install of the app on a device left on the server, made by a test's own call. */
public final class EarlierInstall {

    private EarlierInstall() {
    }

    /** The device redeemed a coupon; returns the transaction's id. */
    public static String redeemedCoupon(Store store, String couponCode, String deviceId) {
        return store.redeem(couponCode, deviceId, null).id;
    }
}
