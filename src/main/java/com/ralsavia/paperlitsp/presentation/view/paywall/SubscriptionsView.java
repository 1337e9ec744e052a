/*
 * Shows the subscriptions section of the paywall and implements SubscriptionsPanel, whose caller
 * drives it by adding rows, showing or hiding containers and clearing them. bind must run first.
 * It sets up the section, stores the model, caches the three LinearLayout containers and keeps the
 * configuration used to tint the description and policy texts. Purchasable and active rows are
 * SubscriptionItemView instances built on demand, added to their container and collected in one
 * list. Container access is null-guarded, so calls made before bind leave the containers alone.
 * Views looked up by id are not guarded.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsavia.billing.Price;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.configuration.ThemeResourceResolver;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.Ribbon;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.CollapsibleSectionView;
import com.ralsavia.paperlitsp.presentation.view.SubscriptionsPanel;
import com.ralsavia.paperlitsp.theme.ThemeColorMap;
import com.ralsavia.reader.view.PPTextView;

import java.util.ArrayList;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SubscriptionsView extends CollapsibleSectionView implements SubscriptionsPanel {
    /**
     * Wraps the subscription lists and the policy text; toggle hides it as a whole.
     */
    private LinearLayout subscriptionsAndPolicyLayout;
    private LinearLayout purchasableSubscriptionsLayout;
    private LinearLayout activeSubscriptionsLayout;
    /**
     * May be null: bindTints then skips each tint step, and new rows receive the null as is.
     */
    private ConfigurationView liveConfigurationListener;
    private PaywallModel model;

    /**
     * Holds every row built by either add method, in creation order.
     */
    private final ArrayList<SubscriptionItemView> subscriptionViews = new ArrayList<>();

    public SubscriptionsView(Context context) {
        this(context, null, 0, 6, null);
    }

    public SubscriptionsView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    // Replaces the arguments whose bits are set in the mask with their defaults.
    public SubscriptionsView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    public final void bind(PaywallModel paywallModel, ConfigurationView configurationView) {
        super.setup(configurationView);
        this.model = paywallModel;
        // Cached once here; every later container call goes through these fields.
        subscriptionsAndPolicyLayout = (LinearLayout) findViewById(R.id.subscriptions_and_policy_layout);
        purchasableSubscriptionsLayout = (LinearLayout) findViewById(R.id.purchasable_subscriptions);
        activeSubscriptionsLayout = (LinearLayout) findViewById(R.id.active_subscriptions);
        liveConfigurationListener = configurationView;
        bindDescriptionText();
        bindTints();
    }

    private final void bindDescriptionText() {
        // The paywall label resource id from the theme is used directly as the description text.
        int paywallLabel = new ThemeResourceResolver().paywallLabel(getContext());
        ((PPTextView) findViewById(R.id.description)).setText(paywallLabel);
    }

    private final void bindTints() {
        PPTextView pPTextView = (PPTextView) findViewById(R.id.description);
        ConfigurationView configurationView = this.liveConfigurationListener;
        if (configurationView != null) {
            ThemeColorMap themeColorMap = new ThemeColorMap();
            configurationView.setTextView(themeColorMap.getMappedValue(R.color.primary_tint_color_1), pPTextView);
        }
        ThemeResourceResolver themeResourceResolver = new ThemeResourceResolver();
        int paywallLabel = themeResourceResolver.paywallLabel(getContext());
        // The same label id is turned into a key, which is then applied as the description's hint.
        int resolveKey = themeResourceResolver.resolveKey(paywallLabel);
        ConfigurationView configurationView2 = this.liveConfigurationListener;
        if (configurationView2 != null) {
            configurationView2.setTextHint(resolveKey, pPTextView);
        }
        // The policy text gets primary tint 1, the same colour as the description.
        PPTextView pPTextView2 = (PPTextView) findViewById(R.id.policy_google);
        ConfigurationView configurationView3 = this.liveConfigurationListener;
        if (configurationView3 != null) {
            ThemeColorMap themeColorMap2 = new ThemeColorMap();
            configurationView3.setTextView(themeColorMap2.getMappedValue(R.color.primary_tint_color_1), pPTextView2);
        }
    }

    public View getView() {
        return this;
    }

    /**
     * Empty state: the label is shown and the whole subscriptions-and-policy block is hidden;
     * hideEmptyState reverses only the label.
     */
    public void toggle() {
        View findViewById = findViewById(R.id.no_subscription_view_label);
        ((PPTextView) findViewById).setVisibility(View.VISIBLE);
        LinearLayout linearLayout = this.subscriptionsAndPolicyLayout;
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void addPurchasableSubscription(Product product, Price price, View.OnClickListener onClickListener) {
        Context context = getContext();
        if (context != null) {
            // The product's title is passed to the row as its code and its description as its
            // name.
            String productCode = product.getTitle();
            String productName = product.getDescription();
            // The ribbon is passed only when best offer is enabled; otherwise the row gets null.
            Ribbon ribbon = product.isBestOfferEnabled() ? product.getBestOffer() : null;
            Context context2 = getContext();
            SubscriptionItemView subscriptionView = new SubscriptionItemView(context2, null, 0);
            subscriptionView.bind(productCode, productName, price, ribbon, onClickListener, liveConfigurationListener);
            LinearLayout linearLayout = this.purchasableSubscriptionsLayout;
            if (linearLayout != null) {
                linearLayout.addView(subscriptionView);
            }


            // Added to the list even when the container is null, so the list can hold rows that
            // are not on screen.
            subscriptionViews.add(subscriptionView);
        }
    }

    @Override
    public void showContent() {
        setVisibility(View.VISIBLE);
    }

    @Override
    public void showPurchasableSubscriptionsHeader() {
        LinearLayout linearLayout = this.purchasableSubscriptionsLayout;
        if (linearLayout != null) {
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hidePurchasableSubscriptionsHeader() {
        LinearLayout linearLayout = this.purchasableSubscriptionsLayout;
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void hideEmptyState() {
        PPTextView pPTextView = (PPTextView) findViewById(R.id.no_subscription_view_label);
        // Hides only the label; a block hidden by toggle stays hidden.
        pPTextView.setVisibility(View.GONE);
    }

    public void onCountChanged(int current, int total) {
    }

    @Override
    public void clearPurchasableSubscriptions() {
        LinearLayout linearLayout = this.purchasableSubscriptionsLayout;
        if (linearLayout != null) {
            linearLayout.removeAllViews();
        }
    }

    @Override
    public void showMessage(String message) {
    }

    @Override
    public void addActiveSubscription(String title, String message) {
        Context context = getContext();
        if (context != null) {
            Context context2 = getContext();
            SubscriptionItemView item = new SubscriptionItemView(context2, null, 0);
            // Active rows get only a title and a message, with no price, ribbon or click listener.
            item.bind(title, message, null, null, null, liveConfigurationListener);
            LinearLayout linearLayout = this.activeSubscriptionsLayout;
            if (linearLayout != null) {
                linearLayout.addView(item);
            }
            subscriptionViews.add(item);
        }
    }

    @Override
    public void showProgress() {
    }

    public void onDetached() {
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.paywall_element_subscriptions;
    }

    @Override
    public boolean isDisplayed() {
        // Always reports the section as displayed, whatever its visibility.
        return true;
    }

    @Override
    public int getTitleId() {
        return R.string.sp_subscriptions;
    }

    @Override
    public void showActiveSubscriptionsHeader() {
        LinearLayout linearLayout = this.activeSubscriptionsLayout;
        if (linearLayout != null) {
            linearLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void showNoActiveSubscriptions() {
        // Hides the active container together with its rows; showActiveSubscriptionsHeader shows
        // it again.
        LinearLayout linearLayout = this.activeSubscriptionsLayout;
        if (linearLayout != null) {
            linearLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void clearActiveSubscriptions() {
        LinearLayout linearLayout = this.activeSubscriptionsLayout;
        if (linearLayout != null) {
            linearLayout.removeAllViews();
        }
    }
}
