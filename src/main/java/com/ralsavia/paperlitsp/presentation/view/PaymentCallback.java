package com.ralsavia.paperlitsp.presentation.view;

import com.ralsavia.paperlitsp.model.PaymentInfo;

public interface PaymentCallback {
    void onPaymentResult(PaymentInfo paymentInfo, String str);

    void showMessage(String str);
}
