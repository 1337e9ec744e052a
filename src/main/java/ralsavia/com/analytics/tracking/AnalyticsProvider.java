/*
 * Forwards the app's analytics calls to the application's Accengage A4S instance, turning each
 * call into exactly one A4S trackEvent with a name and a single text value.
 */
package ralsavia.com.analytics.tracking;

import android.app.Application;

import androidx.fragment.app.FragmentActivity;

import com.ad4screen.sdk.A4S;

/**
 * Analytics Library wrapper for the Accengage SDK: events and screen views go to A4S.
 */
public class AnalyticsProvider extends AnalyticsListener {

    private final A4S a4s;

    public AnalyticsProvider(Application application) {
        // A4S.get is called once here, so every call below goes to the instance tied to the
        // Application passed in.
        this.a4s = A4S.get(application);
    }

    @Override
    public void trackEvent(String name, String value) {
        a4s.trackEvent(name, value);
    }

    @Override
    public void trackScreenView(String view, FragmentActivity activitySource) {
        // A screen view is sent as an ordinary event named screenView that carries the view name;
        // activitySource is not used.
        a4s.trackEvent("screenView", view);
    }

    @Override
    public void trackPurchaseConfirm(String productId, String productTitle, String productType, String price,
                                     String currency, String transactionId, String filename) {
        // Only the product id reaches A4S; the title, type, price, currency, transaction id and
        // filename are dropped.
        a4s.trackEvent("purchase", productId);
    }

    @Override
    public void trackSubscriptionConfirm(String productId, String productTitle, String productType, String price,
                                         String currency, String transactionId) {
        // As with purchases, only the product id is sent, under the event name subscription.
        a4s.trackEvent("subscription", productId);
    }
}
