package com.ralsavia.billing.services;

import androidx.annotation.Nullable;

/**
 * A simple callback for purchase related tasks.
 */
public interface PurchaseCallback {
    void onSuccess();
    void onProgress(int percent, int totalItems);
    void onError(@Nullable String message);
}
