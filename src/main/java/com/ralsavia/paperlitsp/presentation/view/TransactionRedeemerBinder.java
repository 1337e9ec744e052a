/*
 * Injection helper that sets the broadcast manager field of a TransactionRedeemer, which redeem
 * and stop then use.
 */
package com.ralsavia.paperlitsp.presentation.view;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public final class TransactionRedeemerBinder {
    public static void injectBroadcastManager(TransactionRedeemer transactionRedeemer, LocalBroadcastManager localBroadcastManager) {
        transactionRedeemer.localBroadcastManager = localBroadcastManager;
    }
}
