/*
 * Top-level application configuration. During parse it builds a typed sub-configuration for each
 * known section key present in the JSON and leaves the field null for any absent section. Most
 * getters delegate directly to those sub-objects, so callers should only use them when the
 * matching section exists. The server-side processing and freepass accessors check for null and
 * fall back to false, "" or null. The register and restore transaction URLs are read directly from
 * the top-level JSON.
 */
package com.ralsavia.paperlitcore.configuration;

import java.util.List;

import com.ralsavia.reader.util.JsonDataObject;

public class ApplicationConfiguration extends JsonDataObject {

    /**
     * Each section field below stays null unless its key was present when parse ran.
     */
    private DeviceConfiguration device;
    private SubscriptionConfiguration inAppPurchase;
    private RedeemConfiguration coupons;
    private AccountConfiguration appAccount;
    private DatabaseConfiguration serverSideProcessing;
    private RedeemSettings freepass;

    @Override
    public JsonDataObject setData(String data) {
        return parse(data);
    }

    public ApplicationConfiguration parse(String data) {
        ApplicationConfiguration application = (ApplicationConfiguration) super.setData(data);

        // hasKey guards each section, so a missing key leaves the field null instead of parsing an
        // absent value.
        if (hasKey("device")) {
            device = new DeviceConfiguration().setData(getString("device"));
        }

        if (hasKey("inappPurchase")) {
            inAppPurchase = new SubscriptionConfiguration().setData(getString("inappPurchase"));
        }

        if (hasKey("appAccountLogin")) {
            // Calls parse directly; AccountConfiguration.setData delegates to parse, so the result
            // is the same.
            appAccount = new AccountConfiguration().parse(getString("appAccountLogin"));
        }

        if (hasKey("coupons")) {
            coupons = new RedeemConfiguration().setData(getString("coupons"));
        }

        if (hasKey("serverSideProcessing")) {
            serverSideProcessing = new DatabaseConfiguration().setData(getString("serverSideProcessing"));
        }

        if (hasKey("freepass")) {
            freepass = new RedeemSettings().setData(getString("freepass"));
        }

        return application;
    }

    public String getInAppPurchaseIdentifier() {
        return inAppPurchase.getVerifyReceiptUrl();
    }

    public boolean isInAppPurchaseEnabled() {
        return inAppPurchase.isEnabled();
    }

    /**
     * Requires an appAccountLogin section; without one appAccount is null and this call throws
     * NullPointerException.
     */
    public boolean isAppAccountLoginEnabled() {
        return appAccount.isEnabled();
    }

    public String getRegisterTransactionUrl() {
        return getString("registerTransactionUrl");
    }

    public String getRestoreTransactionUrl() {
        return getString("restoreTransactionUrl");
    }

    public String getInAppPurchaseSyncUrl() {
        return inAppPurchase.getSubscriptionsUrl();
    }

    public String getAppAccountLoginUrl() {
        return appAccount.getLoginUrl();
    }

    public String getAppAccountLogoutUrl() {
        return appAccount.getLogoutUrl();
    }

    /**
     * Returns null when the section parsed no form of that type.
     */
    public LoginConfiguration getAppAccountForm(String formName) {
        return appAccount.getForm(formName);
    }

    public String getAppAccountSyncUrl() {
        return appAccount.getSyncUrl();
    }

    public String getDeviceAppAccountUrl() {
        return device.getAppAccountUrl();
    }

    public String getDeviceName() {
        return device.getTransactionsUrl();
    }

    public String getAppAccountTransactionsUrl() {
        return appAccount.getTransactionsUrl();
    }

    public String getCouponsUrl() {
        return coupons.getRedeemUrl();
    }

    public boolean isCouponsEnabled() {
        return coupons.isEnabled();
    }

    public List<String> getEnabledTypes() {
        return appAccount.getEnabledTypes();
    }

    /**
     * Yields "" when no form with that name was parsed.
     */
    public String getAppAccountFormValue(String formName) {
        return appAccount.getFormValue(formName);
    }

    public String getInAppPurchaseStoreKey() {
        return inAppPurchase.getRegisterConsumptionsUrl();
    }

    public String getServerSideProcessingUrl() {
        return serverSideProcessing.getDatabaseUrl();
    }

    public boolean isServerSideProcessingEnabled() {
        return serverSideProcessing != null ? serverSideProcessing.isEnabled() : false;
    }

    public String getServerSideProcessingProcessUrl() {
        // Returns "" when processing is disabled or processUrl is absent. The enabled check also
        // covers a null serverSideProcessing, so the dereference after it only runs on a parsed
        // section.
        return isServerSideProcessingEnabled() && serverSideProcessing.hasKey("processUrl") ? serverSideProcessing.getString("processUrl") : "";
    }

    public boolean isFreepassEnabled() {
        // False when the JSON had no freepass section.
        return freepass != null && freepass.isEnabled();
    }

    public String getFreepassUrl() {
        // Gives null rather than "" when freepass is absent, unlike
        // getServerSideProcessingProcessUrl.
        return freepass != null ? freepass.getRedeemUrl() : null;
    }
}
