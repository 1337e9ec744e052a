package com.ralsavia.billing.inapp

import android.app.Activity
import android.content.Intent
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesUpdatedListener
import com.ralsavia.billing.Price
import com.ralsavia.billing.model.ProductModel
import com.ralsavia.billing.registration.RegistrationCallback
import com.ralsavia.billing.registration.TransactionRegistrationRequestData
import com.ralsavia.billing.services.BillingSPService
import com.ralsavia.billing.services.TransactionResult
import com.ralsavia.reader.util.logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * This class is responsible of managing the in-app billing. It communicates with Google Play billing system.
 *
 * @property products List of products whose purchase has been requested.
 * @property productTypes List of the product types: in-app products (inapp) and subscriptions (subs).
 * @property service The reference to the billing service.
 * @property billingClient The reference to the BillingClient instance associated with inapp billing.
 * @property inAppReceiptRegister The reference to the dispatcher that register the purchases data.
 * @property pendingAction The action to do with the billing client when it finish the needed initialization.
 *
 * @constructor Get a new instance of the class.
 */
class InAppBillingCore(private var service: BillingSPService?,
                       private val inAppReceiptRegister: RegistrationDispatcher) :
    PriceCache(),
    PurchasesUpdatedListener {

    private val products = ArrayList<ProductModel>()
    /**
     * These strings match the billing library's in-app and subscription SKU types. queryPurchases
     * covers both.
     */
    private val productTypes = arrayOf("inapp", "subs")
    private var billingClient: BillingClient? = null
    private var productLoader: TransactionResultHandler? = null

    private var pendingAction: Runnable? = null

    companion object

    /**
     * Initialize the transaction registration.
     */
    fun connect() {
        productLoader = TransactionResultHandler(service)
        connectBillingClient(null)
    }

    /**
     * Connect the billing client.
     *
     * @param callbacks Callbacks notified of a failure if the billing service disconnects.
     */
    private fun connectBillingClient(callbacks: ArrayList<PriceCallback>?) {

        // The service is passed to the builder as the context. When it is null, billingClient
        // becomes null and no connection is started.
        billingClient = service?.let {

            BillingClient.newBuilder(it)
                .setListener(this)
                .enablePendingPurchases()
                .build()
        }

        billingClient?.startConnection(object : BillingClientStateListener {

            override fun onBillingSetupFinished(billingResult: BillingResult) {

                // Only a successful setup runs the pending action. Other results leave it in place
                // and notify no callback.
                if (billingResult.responseCode == 0) {

                    // The billing client is ready.
                    pendingAction?.run()

                }

            }

            override fun onBillingServiceDisconnected() {
                // These are the callbacks given when this connection was started. From connect()
                // they are null, so nothing is notified.
                notifyFailure(callbacks)
            }

        })

        Logger.debug("BillingService.onServiceConnected - billing service connected")
    }

    /**
     *  Make resources unavailable again.
     *  Call this when BillingService will no longer be used.
     */
    fun disconnect() {

        // billingClient stays non-null, so later queryStore calls will not reconnect. With service
        // cleared, fetchPrices and the service calls do nothing.
        billingClient?.endConnection()

        service = null
    }


    /**
     * Notify of purchases updates, in this case:
     * if the purchase has been completed, the purchase
     * result data is sent to the server to be registered and
     * verified.
     *
     * @param billingResult The addressee result of the transaction with
     *        playstore.
     * @param purchases The list of user purchases.
     */
    override fun onPurchasesUpdated(billingResult: BillingResult,
                                    purchases: List<Purchase>?) {

        if (billingResult.responseCode == 0
            && purchases != null) {

            // The verification start is broadcast once per update, even when no purchase ends up
            // registered.
            service?.run {

                broadcastVerificationStart()

                purchases.forEach { purchase ->

                    if (purchase != null
                        && purchase.purchaseState == 1
                        && !purchase.isAcknowledged) {

                        // A purchase state of 1 means purchased. Already acknowledged purchases
                        // are skipped. So is any purchase whose product was never passed to
                        // purchaseProduct.
                        findProduct(purchase)?.also {
                            registerPurchase(purchase, it)
                        }
                    }

                }

            }

        }

    }

    /**
     * Notify the billing service that it was unable to retrieve the pricing of
     * a product.
     *
     * @param callbacks Holds a reference to all the callbacks of billing service.
     */
    private fun notifyFailure(callbacks: ArrayList<PriceCallback>?) {

        callbacks?.run {

            forEach {
                it.onFailure()
            }

        }

    }

    /**
     * Ask to store the product pricing of a product.
     *
     * @param productId The id of the product to query for.
     * @param productType The type of the product to query for.
     * @param callbacks Holds a reference to all the callbacks used by billing service.
     */
    override fun queryStore(productId: String?, productType: String?, callbacks: ArrayList<PriceCallback>) {

        val request = GooglePriceRequestParams(productId, productType)
        request.callbacks = callbacks

        if (billingClient == null) {

            // The fetch waits until setup succeeds, and the runnable clears itself so it runs
            // once. Only one pending action is held, so a second call before setup replaces the
            // first.
            pendingAction = Runnable {
                fetchPrices(request)
                pendingAction = null
            }

            connectBillingClient(callbacks)

        } else {
            fetchPrices(request)
        }

    }

    /**
     * Fetch the pricing of a product.
     *
     * @param request The data related to the product.
     */
    private fun fetchPrices(request: GooglePriceRequestParams) {

        // If either reference is missing, the request is dropped and its callbacks are never
        // notified.
        if (billingClient != null && service != null) {

            val instance = GooglePriceRequest(billingClient, request)
            instance.execute()

        }

    }

    /**
     * Trigger the process of purchasing a product.
     *
     * @param productModel Contains the product data.
     */
    fun purchaseProduct(productModel: ProductModel) {
        // findProduct scans this list in insertion order, so the earliest matching model wins.
        products.add(productModel)

        val request = GooglePurchaseRequest(
            productModel.storeProductId, productModel.productType)

        val runnable = PlayPurchaseRequest(billingClient, service, request)
        runnable.run()
    }

    /**
     * Look for a product that match with purchase.
     *
     * @param purchase The purchase data used to search the product.
     * @return Return the model of a product.
     */
    private fun findProduct(purchase: Purchase): ProductModel? {

        if (products.isNotEmpty()) {

            for (product in products) {

                if (product.storeProductId in purchase.skus) {
                    return product
                }

            }

        }

        return null
    }

    /**
     * Register a purchase, after retrieving the price of its product.
     *
     * @param purchase The model of the purchase data packaged for registration.
     * @param productModel The data of the product to register.
     */
    private fun registerPurchase(purchase: Purchase, productModel: ProductModel) {

        val handler = object : PriceCallback {

            override fun onPriceLoaded(productId: String?, price: Price?) {

                // Registration still goes ahead without a price, using an empty Price instead.
                val data = TransactionRegistrationRequestData(
                    purchase, productModel, price ?: Price("", "")
                )

                inAppReceiptRegister.register(data, object : RegistrationCallback {

                    override fun onRegistrationCompleted(result: TransactionResult) {

                        // The purchase is acknowledged only after the server reports success. The
                        // service hears the result either way.
                        if (result.isSuccessful) {
                            acknowledgePurchase(purchase)
                        }

                        service?.handlePurchaseResult(result)
                    }

                })

            }

            // A pricing failure stops here: the purchase is neither registered nor acknowledged by
            // this path.
            override fun onFailure() {
                service?.reportRegistrationError()
            }

        }

        requestPrice(
            productModel.storeProductId, productModel.productType, handler
        )

    }


    /**
     * Acknowledge a registered purchase to the store.
     *
     * @param purchase The purchase to acknowledge.
     */
    private fun acknowledgePurchase(purchase: Purchase) {
        val scope = CoroutineScope(Dispatchers.IO)

        scope.launch {

            val params = AcknowledgePurchaseParams.newBuilder()
                .setPurchaseToken(purchase.purchaseToken)

            // The acknowledge result is not inspected. Without a billing client nothing is sent.
            billingClient?.let { billingClient ->

                billingClient.acknowledgePurchase(params.build()) { }
            }

        }

    }

    /**
     * Get list of previously purchased products for an user.
     * @param registerActions The label associated with the register process.
     */
    fun queryPurchases(registerActions: String) {
        launchQuery(productTypes, registerActions)
    }

    /**
     * Request the retrieval of previously purchased products for
     * an user. The query data will be sent to the server in order
     * to be validated.
     *
     * @param registerActions The label associated with the register process.
     * @param productType List of product types to look for transactions.
     */
    private fun launchQuery(productType: Array<String>, registerActions: String) {

        val params = ProductQueryParams(productType, registerActions)
        val runnable = TransactionRegistrationTask(billingClient, inAppReceiptRegister,
            productLoader, params)

        runnable.run()

    }



    /* No-op methods */

    fun bindActivity(activity: Activity) {

    }

    fun handlePurchaseIntent(purchaseIntent: Intent) {

    }

    fun isPurchaseRequestCode(requestCode: Int): Boolean {
        return (requestCode == 1408)
    }



}
