package com.ralsavia.billing.inapp

import android.util.Log
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetailsParams
import com.ralsavia.billing.Price
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * This class is responsible of fetching the price of some product from the app store.
 *
 * @property billingClient The reference to the BillingClient instance associated with
 *           inapp billing.
 * @property requestData The data of the request. It should contain the id and the type of the
 *           product to query for.
 * @property busy Boolean set while a pricing response is handled, left set when no price was found.
 *
 * @constructor Get a new instance of the class.
 */
class GooglePriceRequest (
    private val billingClient: BillingClient?,
    private val requestData: GooglePriceRequestParams) {

    private var busy = false

    /**
     * Set the state of this instance as busy/not busy.
     */
    fun setBusy(value: Boolean) {
        busy = value
    }

    /**
     * Tell whether this instance is busy or not.
     * @return True if the last pricing response did not provide a price.
     */
    fun isBusy(): Boolean {
        return busy
    }

    /**
     * Execute the request of pricing.
     */
    fun execute() {

        val scope = CoroutineScope(Dispatchers.Main)

        scope.launch {
            fetchPrice()
        }

    }


    private fun fetchPrice() {

        val price = Price()

        try {
            val params = SkuDetailsParams.newBuilder()
            params.setSkusList(listOf(requestData.productId))
            params.setType(requestData.resolveProductType())

            // With a null billingClient nothing is queried and no callback is ever notified.
            billingClient?.querySkuDetailsAsync(params.build()
            ) { result, details ->

                busy = true

                // Response code 0 is the billing library's OK code. Only one product id was
                // requested, so only the first entry is read. Any other outcome leaves busy set
                // and the price empty.
                if (result.responseCode == 0 && !details.isNullOrEmpty()) {

                    val skuDetails = details[0]

                    if (skuDetails != null) {
                        price.code = skuDetails.priceCurrencyCode
                        price.value = skuDetails.price

                        busy = false
                    }
                }

                // Every callback gets the same outcome: onPriceLoaded when a price was filled in,
                // otherwise onFailure.
                requestData.callbacks?.apply {

                    forEach { callback ->

                        if (!busy) {
                            callback.onPriceLoaded(requestData.productId, price)
                        } else {
                            callback.onFailure()
                        }

                    }

                }

            }

        } catch (e: Exception) {
            // Only exceptions thrown while building the params or starting the query land here.
            // They are logged, and no callback is notified.
            Log.w("Readerkit",
                "BillingSPService.getProductPrice - an exception occurs during price retrieving: ", e)
        }
    }

}
