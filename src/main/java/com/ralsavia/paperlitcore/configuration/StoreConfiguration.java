package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

public final class StoreConfiguration extends JsonDataObject<StoreConfiguration> {
    public final String getShouldShowModalUrl() {
        return getString2("shouldShowModalUrl");
    }

    public final String getModalDismissUrl() {
        return getString2("modalDismissUrl");
    }

    public final String getSetupUrl() {
        return getString2("setupUrl");
    }

    public final String getUploadStoreTransactionsUrl() {
        return getString2("uploadStoreTransactionsUrl");
    }
}
