package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

/**
 * Represents the configuration for the Account API section.
 */

class AccountConfiguration2 extends JsonDataObject<AccountConfiguration2> {

    String getAppAccountUrl() {
        return hasKey("appAccountUrl") ? getString2("appAccountUrl") : null;
    }

    public String getTransactionsUrl() {
        return getString2("transactionsUrl");
    }

}
