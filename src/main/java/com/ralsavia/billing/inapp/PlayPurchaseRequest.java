/*
 * Starts a Play purchase for one product. run() asks the BillingClient for details of the single
 * product id, and when the asynchronous answer arrives it launches the billing flow on the
 * service's activity. A failed launch, or an exception thrown while building or sending the query,
 * makes the service show its verification error. A failed query or an empty detail list ends
 * silently.
 */
package com.ralsavia.billing.inapp;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.reader.util.logging.Logger;

import java.util.ArrayList;
import java.util.List;

public class PlayPurchaseRequest implements Runnable {

    private final BillingClient billingClient;
    private final BillingSPService service;
    private final GooglePurchaseRequest params;

    public PlayPurchaseRequest(BillingClient mBillingClient, BillingSPService billingService, GooglePurchaseRequest pRequestParams) {
        this.billingClient = mBillingClient;
        this.service = billingService;
        this.params = pRequestParams;
    }

    @Override
    public void run() {
        try {
            List<String> productIdList = new ArrayList<>();
            productIdList.add(params.getProductId());

            SkuDetailsParams.Builder paramsBuilder = SkuDetailsParams.newBuilder();

            paramsBuilder
                    .setSkusList(productIdList)
                    .setType(params.resolveProductType());

            // The callback runs later, outside this try block, so an exception thrown inside it is
            // not handled by the catch below.
            billingClient.querySkuDetailsAsync(paramsBuilder.build(), (result, skuDetailsList) -> {

                    // Process the result.

                    if (result.getResponseCode() == 0) {
                        if (skuDetailsList != null && !skuDetailsList.isEmpty()) {
                            // Only the first detail is used, since the query list holds a single
                            // product id.
                            SkuDetails skuDetail = (SkuDetails) skuDetailsList.get(0);
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetail).build();

                            int responseCode = billingClient.launchBillingFlow(service.getActivity(), flowParams).getResponseCode();

                            if (responseCode != 0) {
                                // if responseCode not ok then show a generic error
                                service.showVerificationError();
                            }
                        }
                    }
            });
        } catch (Exception e) {
            Logger.warn("PPPlayPurchaseRequest.execute - exception starting purchase request: " + e.getMessage());
            service.showVerificationError();
        }

    }

}
