package com.ralsavia.billing;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.ralsavia.billing.inapp.BillingManager;
import com.ralsavia.billing.inapp.InAppBillingCore;
import com.ralsavia.billing.inapp.PriceCache;
import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionCache;

import java.lang.reflect.Field;
import java.util.Collections;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;

/**
 * What Google Play would answer, handed to the app by a test. Under Robolectric there is no Play
 * service: the real billing client finds the store unavailable and answers nothing. A test that
 * needs the store to have answered hands the app's own listeners what the store would send: a
 * product's price into the app's price cache, a completed purchase (a {@link Purchase} built from
 * its JSON) to the app's {@code PurchasesUpdatedListener}.
 */
public final class PlayStore {

    private PlayStore() {
    }

    /** The app's billing service, as a screen that binds it gets it. */
    public static BillingSPService service() {
        // A one-slot array lets the anonymous connection hand the service back.
        BillingSPService[] bound = new BillingSPService[1];
        BillingSPService.bind(RuntimeEnvironment.getApplication(), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                bound[0] = ((BillingBinder) binder).getService();
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        });
        // onServiceConnected only runs once the main looper is idled; without this, null is
        // returned.
        shadowOf(Looper.getMainLooper()).idle();
        return bound[0];
    }

    /** The store answers the price of a product, as its SkuDetails would (currency code and price). */
    @SuppressWarnings("unchecked")
    public static void answersPrice(String storeProductId, String currencyCode, String price) {
        // Fills the cache the billing core reads prices from, in place of a SkuDetails query.
        PriceCache.getPrices(listener(service())).put(storeProductId, new Price(currencyCode, price));
    }

    /** The store completes the purchase of a product: the app's listener gets the purchase. */
    public static void completesPurchase(String storeProductId, String orderId) {
        try {
            JSONObject json = new JSONObject()
                    .put("orderId", orderId)
                    .put("packageName", RuntimeEnvironment.getApplication().getPackageName())
                    .put("productId", storeProductId)
                    .put("purchaseTime", System.currentTimeMillis())
                    .put("purchaseState", 0)
                    .put("purchaseToken", "token-" + orderId)
                    .put("acknowledged", false);
            Purchase purchase = new Purchase(json.toString(), "signature-" + orderId);
            BillingResult ok = BillingResult.newBuilder().setResponseCode(BillingClient.BillingResponseCode.OK).build();
            listener(service()).onPurchasesUpdated(ok, Collections.singletonList(purchase));
        } catch (Exception e) {
            // Any JSON or reflection failure fails the test.
            throw new AssertionError(e);
        }
    }

    /** Gives the device its ANDROID_ID (the app derives its device id from it), so that a test's purchases stay its own. */
    public static void deviceId(String androidId) {
        // The app derives "A-" + UUID.nameUUIDFromBytes(ANDROID_ID bytes), which the tests rebuild
        // to check the backend.
        android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                android.provider.Settings.Secure.ANDROID_ID, androidId);
    }

    /** The app's process-wide transaction cache. */
    public static TransactionCache cache() {
        return TransactionCache.getInstance(FileTransactionStore.getInstance(RuntimeEnvironment.getApplication()));
    }

    /** The app's PurchasesUpdatedListener: the billing core its service's manager holds. */
    static InAppBillingCore listener(BillingSPService service) {
        // Reads private fields by name, so renaming either field makes every caller fail with an
        // AssertionError.
        BillingManager manager = field(service, "billingManager");
        return field(manager, "purchaseHelper");
    }

    @SuppressWarnings("unchecked")
    private static <T> T field(Object owner, String name) {
        try {
            // getDeclaredField looks only at the object's own class, not its superclasses.
            Field field = owner.getClass().getDeclaredField(name);
            field.setAccessible(true);
            return (T) field.get(owner);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }
}
