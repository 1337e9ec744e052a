/*
 * Receives a payment outcome as a publication list plus text, or a message to show.
 */
package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitsp.model.PublicationList;

public interface PaymentCallback {
    void onPaymentResult(PublicationList paymentInfo, String str);

    void showMessage(String str);
}
