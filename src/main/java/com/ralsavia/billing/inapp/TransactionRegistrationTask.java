/*
 * Registers owned Play purchases with the backend, one product type at a time. run() walks the
 * configured types. For each type it reads the BillingClient's purchases, bundles every order id
 * and purchase token into one registration request and passes it to RegistrationDispatcher. Two
 * maps track progress per type: the list of pending requests, and a flag set once the type has
 * been dispatched. Each registration answer removes its request and forwards the result, together
 * with whether the type is complete, to TransactionResultHandler. A null query result or an empty
 * purchase list is reported as a failure instead.
 */
package com.ralsavia.billing.inapp;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.ralsavia.billing.registration.TransactionRegistrationRequestData;
import com.ralsavia.billing.services.TransactionResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class TransactionRegistrationTask implements Runnable {

    private final BillingClient billingClient;
    private final RegistrationDispatcher registrar;
    private final TransactionResultHandler resultHandler;
    private final String userId;
    private final String[] productTypes;

    /**
     * Pending requests per product type; a list is emptied when the registration answer for it
     * arrives.
     */
    private final HashMap<String, ArrayList<TransactionRegistrationRequestData>> registeredTransactions = new HashMap<>();

    /**
     * Per-type flag: false while the type is being dispatched, true once processType has returned.
     */
    private final HashMap<String, Boolean> completionFlags = new HashMap<>(2);

    public TransactionRegistrationTask(
            BillingClient mBillingClient,
            RegistrationDispatcher mRegistrar,
            TransactionResultHandler mResultHandler,
            ProductQueryParams mCredentials) {

        this.billingClient = mBillingClient;
        this.registrar = mRegistrar;
        this.resultHandler = mResultHandler;
        this.userId = mCredentials.getUserId();
        this.productTypes = mCredentials.getProductTypes();
    }

    @Override
    public void run() {
        for (String productType : productTypes) {
            // Marks the type as in progress before its purchases are queried.
            completionFlags.put(productType, false);
            processType(productType);
        }
    }

    private void processType(String productType) {
        ArrayList<TransactionRegistrationRequestData> requests = new ArrayList<>();
        registeredTransactions.put(productType, requests);

        // Queries and dispatches; the registration answer arrives later through the dispatcher's
        // callback.
        registerType(productType, requests);

        // Set after dispatch, so completion depends on both this flag and an empty pending list.
        completionFlags.put(productType, true);
    }

    private void registerType(String productType, ArrayList<TransactionRegistrationRequestData> requests) {
        // queryPurchases returns this type's purchases synchronously from the BillingClient.
        Purchase.PurchasesResult purchaseResult = billingClient.queryPurchases(productType);

        if (purchaseResult != null) {
            TransactionRegistrationRequestData reqData = buildRegistrationData(purchaseResult);

            if (reqData != null) {
                requests.add(reqData);
                // At most one request is created per type, and it holds every purchase of that
                // type.
                sendRegistration(productType, requests, reqData);
            } else {
                reportFailure(productType);
            }
        } else {
            reportFailure(productType);
        }
    }

    private void sendRegistration(String productType, ArrayList<TransactionRegistrationRequestData> requests, TransactionRegistrationRequestData data) {
        // The lambda captures the list and the data so that the answer removes exactly this
        // request.
        registrar.register(data, (result) -> onRegistered(requests, data, productType, result));
    }

    private void onRegistered(ArrayList requests, TransactionRegistrationRequestData data, String productType, TransactionResult result) {
        // Each type's list holds only this request, so removing it empties the list.
        requests.remove(data);
        finishType(productType, result);
    }

    private void finishType(String productType, TransactionResult result) {
        boolean complete = isRegistrationComplete(productType);
        resultHandler.onRegistrationResult(productType, complete, result);
    }

    private void reportFailure(String productType) {
        resultHandler.onRegistrationFailed(productType);
    }

    /**
     * Builds one request from all purchases, with order ids and tokens at matching indices; for
     * example, two purchases give two two-element lists. Returns null for a null or empty list.
     */
    private TransactionRegistrationRequestData buildRegistrationData(Purchase.PurchasesResult purchaseResult) {
        List<Purchase> purchases = purchaseResult.getPurchasesList();

        if (purchases != null && !purchases.isEmpty()) {
            ArrayList<String> orderIds = new ArrayList<>(purchases.size());
            ArrayList<String> purchaseTokens = new ArrayList<>(purchases.size());

            for (Purchase p : purchases) {
                orderIds.add(p.getOrderId());
                purchaseTokens.add(p.getPurchaseToken());
            }

            return new TransactionRegistrationRequestData(orderIds, purchaseTokens, userId);
        } else {
            return null;
        }
    }

    private boolean isRegistrationComplete(String productType) {
        // True only when the type's pending list exists and is empty and its flag is true; an
        // unknown type gives false.
        return hasNoRegisteredItems(productType) && isCompletionFlagSet(productType);
    }

    private boolean hasNoRegisteredItems(String productType) {
        ArrayList<TransactionRegistrationRequestData> requests = registeredTransactions.get(productType);
        return requests != null && requests.isEmpty();
    }

    private boolean isCompletionFlagSet(String productType) {
        Boolean flag =  completionFlags.get(productType);
        return flag != null && flag;
    }

}
