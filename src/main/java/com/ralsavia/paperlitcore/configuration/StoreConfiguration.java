/*
 * Final, read-only view over a store JSON section giving four URLs: show-modal check, modal
 * dismissal, setup, and store-transaction upload.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

public final class StoreConfiguration extends JsonDataObject<StoreConfiguration> {
    public final String getShouldShowModalUrl() {
        return getString("shouldShowModalUrl");
    }

    public final String getModalDismissUrl() {
        return getString("modalDismissUrl");
    }

    public final String getSetupUrl() {
        return getString("setupUrl");
    }

    public final String getUploadStoreTransactionsUrl() {
        return getString("uploadStoreTransactionsUrl");
    }
}
