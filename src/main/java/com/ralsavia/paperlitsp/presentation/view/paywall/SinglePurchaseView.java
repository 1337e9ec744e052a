/*
 * Shows the single-issue purchase section of the paywall as a collapsible section whose body is
 * the single-purchase layout. bind must be called before use. It runs injection, sets up the
 * section with the live configuration and stores the model. It then fills the cover image, the
 * name and description texts and the price button, tinting each through the configuration using
 * theme colours. The model is read by every fill step and the configuration by every tint step,
 * with no null checks. showPriceButton can later make the button visible.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.view.CollapsibleSectionView;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePriceListener;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.paperlitsp.theme.ThemeColorMap;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.view.PPTextView;

import kotlin.jvm.internal.DefaultConstructorMarker;

public final class SinglePurchaseView extends CollapsibleSectionView {

    /**
     * Public with accessors so it can be set from outside; nothing in this class reads it.
     */
    public AnalyticsTracker analytics;

    public final AnalyticsTracker getAnalytics() {
        AnalyticsTracker analyticsTracker = this.analytics;
        return analyticsTracker;
    }

    public final void setAnalytics(AnalyticsTracker analyticsTracker) {
        this.analytics = analyticsTracker;
    }

    /**
     * Applies theme colours to child views; it must be non-null by the time bind reaches setup,
     * because every tint step calls it unchecked.
     */
    public ConfigurationView liveConfigurationListener;

    public final ConfigurationView getLiveConfigurationListener() {
        ConfigurationView configurationView = this.liveConfigurationListener;
        return configurationView;
    }

    public final void setLiveConfigurationListener(ConfigurationView configurationView) {
        this.liveConfigurationListener = configurationView;
    }

    /**
     * Set in bind and read by each fill step, which fail if it is null.
     */
    public PaywallModel model;

    public final PaywallModel getModel() {
        PaywallModel paywallModel = this.model;
        return paywallModel;
    }

    public final void setModel(PaywallModel paywallModel) {
        this.model = paywallModel;
    }

    public SinglePurchaseView(Context context) {
        // The mask 6 sets bits 2 and 4, so the attribute set becomes null and the style attribute
        // becomes 0.
        this(context, null, 0, 6, null);
    }

    public SinglePurchaseView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
    }

    // Replaces the arguments whose bits are set in the mask with their defaults.
    public SinglePurchaseView(Context context, AttributeSet attributeSet, int defStyleAttr, int mask, DefaultConstructorMarker marker) {
        this(context, (mask & 2) != 0 ? (AttributeSet) null : attributeSet, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Override // com.ralsavia.paperlitsp.presentation.view.CollapsibleSectionView
    public int getContentLayoutId() {
        return R.layout.paywall_element_single_purchase;
    }

    @Override // com.ralsavia.paperlitsp.presentation.view.CollapsibleSectionView
    public int getTitleId() {
        return R.string.sp_buy;
    }

    public final void bind(PaywallModel paywallModel, View.OnClickListener onClickListener, IssuePriceListener issuePriceListener) {
        // Injection runs before the listener field is read on the next line, so whatever it leaves
        // there is what setup and every tint step use.
        ComponentInjector.inject(this);
        ConfigurationView configurationView = this.liveConfigurationListener;
        super.setup(configurationView);
        // Stored before the fill steps below, because each of them reads it.
        this.model = paywallModel;
        applyTint();
        inflateContent();
        toggle();
        bindActionButton(onClickListener, issuePriceListener);
    }

    private final void applyTint() {
        View findViewById = findViewById(R.id.fragment_issue_paywall_issue_cover);
        CachedApiUrlImageView cachedApiUrlImageView = (CachedApiUrlImageView) findViewById;
        PaywallModel paywallModel = this.model;
        // The model's title is parsed as the URI of the cover image.
        cachedApiUrlImageView.setImageURI(Uri.parse(paywallModel.getTitle()));
    }

    private final void inflateContent() {
        View findViewById = findViewById(R.id.fragment_issue_paywall_issue_name);
        PPTextView pPTextView = (PPTextView) findViewById;
        PaywallModel paywallModel = this.model;
        pPTextView.setText(paywallModel.getDescription());
        ThemeColorMap themeColorMap = new ThemeColorMap();
        ConfigurationView configurationView = this.liveConfigurationListener;
        // The name text is tinted with accent tint 1, mapped through ThemeColorMap to a theme
        // value.
        configurationView.setTextView(themeColorMap.getMappedValue(R.color.accent_tint_color_1), pPTextView);
    }

    private final void toggle() {
        View findViewById = findViewById(R.id.fragment_issue_paywall_issue_description);
        PPTextView pPTextView = (PPTextView) findViewById;
        PaywallModel paywallModel = this.model;
        // The model's footer becomes the description text, tinted the same way as the name.
        pPTextView.setText(paywallModel.getFooter());
        ThemeColorMap themeColorMap = new ThemeColorMap();
        ConfigurationView configurationView = this.liveConfigurationListener;
        configurationView.setTextView(themeColorMap.getMappedValue(R.color.accent_tint_color_1), pPTextView);
    }

    private final void bindActionButton(View.OnClickListener onClickListener, IssuePriceListener issuePriceListener) {
        View findViewById = findViewById(R.id.fragment_issue_paywall_action_button);
        ProductPriceTextView productPriceTextView = (ProductPriceTextView) findViewById;
        PaywallModel paywallModel = this.model;
        // With null or empty legal text the button gets no issue data and no click listener, but
        // it is still tinted below.
        if (!TextUtils.isEmpty(paywallModel.getLegalText())) {
            PaywallModel paywallModel2 = this.model;
            int style = paywallModel2.getStyle();
            PaywallModel paywallModel3 = this.model;
            // The model's style number and legal text are handed to the button together with the
            // listener that receives the issue price.
            productPriceTextView.setIssueData(style, paywallModel3.getLegalText(), issuePriceListener);
            productPriceTextView.setOnClickListener(onClickListener);
        }
        ThemeColorMap themeColorMap = new ThemeColorMap();
        ConfigurationView configurationView = this.liveConfigurationListener;
        configurationView.setTextView(themeColorMap.getMappedValue(R.color.accent_tint_color_1), productPriceTextView);
        ConfigurationView configurationView2 = this.liveConfigurationListener;
        // The same map supplies accent background 1, so the button gets both text and background
        // colours from the theme.
        configurationView2.setView(themeColorMap.getMappedValue(R.color.accent_background_color_1), productPriceTextView);
    }

    public final void showPriceButton() {
        // Only changes visibility; the button's data and click listener come from
        // bindActionButton.
        View findViewById = findViewById(R.id.fragment_issue_paywall_action_button);
        ((ProductPriceTextView) findViewById).setVisibility(View.VISIBLE);
    }
}
