/*
 * Paywall settings. parse stores the JSON and builds a nested strings object from the "strings"
 * value, and the title and description getters read through that object. getPaywallTypes maps the
 * base class's item strings to PaywallType values using fixed keys.
 * shouldShowSubscriptionsExpirationDate reads an optional flag whose default is true. The string
 * getters need parse to have run, because strings is null before that.
 */
package com.ralsavia.paperlitcore.configuration;

import java.util.ArrayList;

import com.ralsavia.reader.util.JsonDataObject;

public class PaywallConfiguration extends JsonDataObject {

    public enum PaywallType {
        LOGIN, REGISTRATION, SUBSCRIPTIONS, BUY;

        /**
         * Maps one of four fixed keys to its type and returns null for any other key. A null key
         * makes the string switch throw NullPointerException.
         */
        public static PaywallType fromKey(String key) {
            switch (key) {
                case "sp_paywall_login":
                    return LOGIN;
                case "sp_paywall_registration":
                    return REGISTRATION;
                case "sp_paywall_subscription":
                    return SUBSCRIPTIONS;
                case "sp_paywall_buy":
                    return BUY;
                default:
                    return null;
            }
        }
    }

    private PaywallStrings strings;

    @Override
    public JsonDataObject setData(String data) {
        return parse(data);
    }

    public PaywallConfiguration parse(String data) {
        PaywallConfiguration paywall = (PaywallConfiguration) super.setData(data);
        // Built after the base stores the data, because it reads the "strings" value from it.
        strings = new PaywallStrings().setData(paywall.getString("strings"));

        return paywall;
    }

    boolean shouldShowSubscriptionsExpirationDate() {
        if (hasKey("showsSubscriptionsExpirationDate")) {
            try {
                // A non-Boolean value fails the cast and falls through to the default true; a
                // missing key also gives true.
                return (Boolean) getValue("showsSubscriptionsExpirationDate");
            } catch (ClassCastException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private class PaywallStrings extends JsonDataObject<PaywallStrings> {
        private String loginTitleKey = "loginTitle";
        private String loginDescriptionKey = "loginDescription";
        private String registrationTitleKey = "registrationTitle";
        private String registrationDescriptionKey = "registrationDescription";

        public String getLoginTitle() {
            return strings.getString(loginTitleKey);
        }

        public String getLoginDescription() {
            return strings.getString(loginDescriptionKey);
        }

        public String getRegistrationTitle() {
            return strings.getString(registrationTitleKey);
        }

        public String getRegistrationDescription() {
            return strings.getString(registrationDescriptionKey);
        }
    }

    /**
     * Returns null, not an empty list, when the base has no item strings. Unknown keys are
     * dropped, so ["sp_paywall_login","other"] gives [LOGIN].
     */
    public ArrayList<PaywallType> getPaywallTypes() {
        ArrayList<PaywallType> paywallTypes = null;
        String[] paywallTypeKeys = getItemsStrings();
        if (paywallTypeKeys != null) {
            // Sized for every key, although unrecognized keys are skipped.
            paywallTypes = new ArrayList<>(paywallTypeKeys.length);
            for (String key : paywallTypeKeys) {
                PaywallType type = PaywallType.fromKey(key);
                if (type != null) {
                    paywallTypes.add(type);
                }
            }
        }

        return paywallTypes;
    }

    public String getLoginTitle() {
        return strings.getLoginTitle();
    }

    public String getLoginDescription() {
        return strings.getLoginDescription();
    }

    public String getRegistrationTitle() {
        return strings.getRegistrationTitle();
    }

    public String getRegistrationDescription() {
        return strings.getRegistrationDescription();
    }
}
