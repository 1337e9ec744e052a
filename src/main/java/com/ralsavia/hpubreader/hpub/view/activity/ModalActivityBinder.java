/*
 * Injects an AssetResolver into a HpubModalActivity by assigning its requestProvider field
 * directly.
 */
package com.ralsavia.hpubreader.hpub.view.activity;

import com.ralsavia.reader.util.AssetResolver;

public final class ModalActivityBinder {
    public static void setRequestProvider(final HpubModalActivity activity, final AssetResolver requestProvider) {
        // Overwrites any earlier value; a null argument is stored as is.
        activity.requestProvider = requestProvider;
    }
}
