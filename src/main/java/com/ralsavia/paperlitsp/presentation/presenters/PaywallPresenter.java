/*
 * Builds the sections of a paywall dialog from the configured paywall types and connects their
 * buttons to the billing purchase flow, registration, login and subscriptions. The factory and
 * injector fill in subscriptionPresenter, navigator and appAccountChecker after construction.
 * attachView must then run before onAttach or refresh, since both use the view and the
 * billingHelper it creates. onAttach registers local broadcast receivers and onDetach removes
 * them. bindBillingService starts an asynchronous connection, and the billing service is only
 * usable after onServiceConnected has stored it. Each section gets this presenter as its opening
 * listener, so opening one section collapses the others.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.text.TextUtils;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.Price;
import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.BillingSPServiceManager;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.configuration.LoginConfiguration;
import com.ralsavia.paperlitcore.configuration.PaywallConfiguration.PaywallType;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.presentation.subscription.SubscriptionPresenter;
import com.ralsavia.paperlitsp.presentation.view.CollapsibleSectionView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePriceListener;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.paperlitsp.presentation.view.fragment.BillingActivityResultReceiver;
import com.ralsavia.paperlitsp.presentation.view.paywall.LoginElementView;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallDialog;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallFinishListener;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallModel;
import com.ralsavia.paperlitsp.presentation.view.paywall.PaywallPurchaseReceiver;
import com.ralsavia.paperlitsp.presentation.view.paywall.RegistrationElementView;
import com.ralsavia.paperlitsp.presentation.view.paywall.SectionContainer;
import com.ralsavia.paperlitsp.presentation.view.paywall.SinglePurchaseView;
import com.ralsavia.paperlitsp.presentation.view.paywall.SubscriptionsView;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.navigation.IssueActions;

import java.util.ArrayList;
import java.util.List;

public class PaywallPresenter implements ServiceConnection, PresenterLifecycle, SectionContainer, PaywallFinishListener {

    /**
     * Created on the first registration and kept afterwards, so later registrations reuse the same
     * receiver and the model it was built with.
     */
    private PaywallPurchaseReceiver purchaseReceiver;

    /**
     * Set to null by unbindBillingService, which is why most paths check it before use.
     */
    private PaywallDialog view;

    /**
     * Injected after construction. onAttach, onPause and onDetach forward to it, so it must be set
     * before any of them runs.
     */
    SubscriptionPresenter subscriptionPresenter;

    LoginPresenter navigator;
    AppAccountChecker appAccountChecker;

    private AppConfiguration configuration;
    /**
     * Set in onServiceConnected and cleared in onServiceDisconnected. purchaseInApp and
     * onActivityResult use it without a check, so they require a live connection.
     */
    private BillingSPService billingService;
    private BillingActivityResultReceiver resultReceiver;
    private AnalyticsTracker readerLauncher;
    private IssueActions sessionHandler;
    private ConfigurationView paywallConfig;
    /**
     * Created by attachView; it stays null until then, which onDetach guards against.
     */
    private BillingSPServiceManager billingHelper;

    /**
     * Unregisters itself on its first broadcast, so it re-shows the dialog only once per
     * registration. A later verification start has no effect until onAttach registers it again.
     */
    private BroadcastReceiver closeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            view.show();
        }
    };;

    /**
     * Takes only four dependencies. The other three arrive through field injection, and the view
     * arrives through attachView.
     */
    public PaywallPresenter(AppConfiguration configuration,
                            ConfigurationView paywallConfig,
                            AnalyticsTracker readerLauncher,
                            IssueActions sessionHandler) {

        this.configuration = configuration;
        this.paywallConfig = paywallConfig;
        this.readerLauncher = readerLauncher;
        this.sessionHandler = sessionHandler;
    }

    /**
     * A new BillingSPServiceManager is built on every call, bound to this view's context.
     */
    public void attachView(PaywallDialog view) {
        this.view = view;

        // for subscriptions
        this.billingHelper = new BillingSPServiceManager(view.getContext());
    }

    @Override
    public void onAttach(Context context) {
        // 1. start subscription controller
        subscriptionPresenter.onAttach(context);
        registerReceivers();
    }

    @Override
    public void onPause() {
        subscriptionPresenter.onPause();
    }

    /**
     * billingHelper is null when attachView never ran, hence the guard.
     */
    @Override
    public void onDetach() {
        // 1. cancel subscription controller
        subscriptionPresenter.onDetach();

        if (billingHelper != null) {
            billingHelper.unbind();
        }

        unregisterReceivers();
    }

    /**
     * Does nothing without a view or context. In particular, after unbindBillingService the
     * receivers are no longer unregistered here.
     */
    private void unregisterReceivers() {
        if (view != null && view.getContext() != null) {
            LocalBroadcastManager lcm = LocalBroadcastManager.getInstance(view.getContext());
            lcm.unregisterReceiver(closeReceiver);
            lcm.unregisterReceiver(purchaseReceiver);
            lcm.unregisterReceiver(resultReceiver);
        }
    }

    // region View

    public void refresh() {
        showOptions();
    }

    // endregion

    // region Billing Broadcast Receivers

    private void registerReceivers() {
        // Skipped when there is no view or context. In that case no purchase or verification
        // broadcasts reach this presenter.
        if (this.view != null) {
            Context ctx = this.view.getContext();

            if (ctx != null) {
                LocalBroadcastManager lbm = LocalBroadcastManager.getInstance(ctx);
                registerPurchaseVerification(lbm);
                registerPurchaseReceiver(lbm);
            }
        }
    }

    // listens to start of purchase verification
    private void registerPurchaseVerification(LocalBroadcastManager lbm) {
        // The action string must match exactly what the billing service broadcasts, or the dialog
        // is never re-shown.
        IntentFilter filter = new IntentFilter("BillingSPService.purchaseVerificationStart");

        lbm.registerReceiver(closeReceiver, filter);
    }

    private void registerPurchaseReceiver(LocalBroadcastManager lbm) {
        if (purchaseReceiver == null) {
            purchaseReceiver = new PaywallPurchaseReceiver(this, view.getModel(), readerLauncher);
        }

        IntentFilter purchase = new IntentFilter("BillingService.Purchase");

        // purchase events
        lbm.registerReceiver(purchaseReceiver, purchase);
    }

    // endregion

    // region UI setup of sections

    private void showOptions() {
        // A null or empty list adds no sections, but updateCollapsible still runs on whatever
        // sections the view already holds.
        ArrayList<PaywallType> options = configuration.getPaywallTypes();

        // populate
        if (options != null && !options.isEmpty()) {
            for (PaywallType type : options) {
                applyPaywallType(type);
            }
        }

        // set expanded/collapsed
        updateCollapsible();
    }

    /**
     * Example: with one section, that section is made non-collapsible; with three, only the first
     * is expanded and the rest keep their state.
     */
    private void updateCollapsible() {
        // need this to know whether to expand or disable collapse
        ArrayList<CollapsibleSectionView> views = view.getViews();
        if (views.isEmpty()) {
            return;
        }

        int count = views.size();
        CollapsibleSectionView first = views.get(0);

        if (count == 1) {
            first.setCollapsible(false);
        } else {
            first.expand();
        }
    }

    private void applyPaywallType(PaywallType type) {
        switch (type) {
            case BUY:
                showSingleIssuePurchase();
                break;
            case SUBSCRIPTIONS:
                showSubscriptions();
                break;
            case REGISTRATION:
                showRegistration();
                break;
            case LOGIN:
                showLogin();
                break;

            default:
                break;
        }
        // Runs after each type, so sections added by earlier types are wired again and every
        // section ends up with this presenter as its listener.
        setOpeningListeners();
    }

    private void setOpeningListeners() {
        ArrayList<CollapsibleSectionView> views = view.getViews();
        // wire up
        for(int i = 0; i < views.size(); i++) {
            views.get(i).setOpeningListener(this);
        }
    }

    // Collapse views that are not the caller
    private void collapseOthers(CollapsibleSectionView caller) {
        ArrayList<CollapsibleSectionView> views = view.getViews();

        // check size
        int count = views.size();
        // With zero or one section there is nothing to collapse.
        if (count <= 1) {
            return;
        }

        // collapse
        for(CollapsibleSectionView view : views) {
            // Compared by identity, so only the exact caller instance stays open.
            if (view != caller) {
                view.collapse();
            }
        }
    }

    // endregion

    // region Single Issue Purchase

    // check whether to show product.
    private void showSingleIssuePurchase() {
        // Without a view, a model with legal text, a context and a product id other than 1, no
        // single-issue section is added.
        if (!canPurchase()) {
            return;
        }

        final PaywallModel model = view.getModel();

        final SinglePurchaseView purchaseView = new SinglePurchaseView(view.getContext());
        // Only onPriceUpdated and onError do anything. Both track a "singleissue" product view,
        // but only a price update reveals the price button.
        IssuePriceListener priceListener = new IssuePriceListener() {
            @Override
            public void onForSale(ProductPriceTextView priceView) {
                // do nothing
            }

            @Override
            public void onForSaleLogin(ProductPriceTextView priceView) {
                // do nothing
            }

            @Override
            public void onArchived(ProductPriceTextView priceView) {
                // do nothing
            }

            @Override
            public void onDownloadable(ProductPriceTextView priceView) {
                // do nothing
            }

            @Override
            public void onConsumable(ProductPriceTextView priceView) {
                // do nothing
            }

            @Override
            public void onPriceUpdated() {
                purchaseView.showPriceButton();
                // track
                readerLauncher.trackProductView(
                        model.getLegalText(), model.getDescription(), "singleissue", model.getPrivacyUrl()
                );
            }

            @Override
            public void onError() {
                // track
                readerLauncher.trackProductView(
                        model.getLegalText(), model.getDescription(), "singleissue", model.getPrivacyUrl()
                );
            }
        };

        // The click handler casts the clicked view to ProductPriceTextView, so the view bound here
        // must pass that type back on click.
        purchaseView.bind(model, v -> onPriceClicked(v), priceListener);
        view.addView(purchaseView);
    }

    private void onPriceClicked(View clicked) {
        Price price = ((ProductPriceTextView)clicked).getPrice();
        onPriceSelected(price);
    }

    private boolean canPurchase() {
        // guards
        if (view == null) {
            return false;
        }

        PaywallModel model = view.getModel();
        if (model == null || StringUtils.isEmpty(model.getLegalText()) ||
                view.getContext() == null || view.getProductId() == 1) {

            return false;
        }

        return true;
    }

    private void onPriceSelected(Price price) {
        purchaseInApp(price);
    }

    /**
     * Does nothing when the model or price is null. Otherwise the activity is set before
     * startPurchase, because the purchase flow runs from that activity.
     */
    private void purchaseInApp(Price price) {
        PaywallModel model = view.getModel();

        if (model == null || price == null) {
            return;
        }

        // set the activity used for the purchase flow
        billingService.setActivity(view.getActivity());
        billingService.startPurchase(model.getLegalText(), model.getHint(), "inapp");

        // track
        readerLauncher.trackProductAdd(
                model.getLegalText(), model.getDescription(), "inapp", price.getCode(), price.getValue(), model.getPrivacyUrl()
        );
    }

    // endregion

    // region Subscription

    private void showSubscriptions() {
        // Without a view, no subscription section is added, and nothing is handed to
        // subscriptionPresenter or billingHelper.
        if (view == null) {
            return;
        }

        // set the attributes for subscription UI

        final PaywallModel model = view.getModel();
        SubscriptionsView subscriptions = new SubscriptionsView(view.getContext());
        subscriptions.bind(view.getModel(), paywallConfig);
        // Added hidden. The section appears only if something later changes its visibility.
        subscriptions.setVisibility(View.GONE);

        subscriptionPresenter.attachView(subscriptions);
        subscriptionPresenter.setFilter(model.getPrimaryButtonLabel(), model.getTermsUrl());

        // need this to load subscriptions
        billingHelper.addListener(service -> onServiceReady(service));

        view.addView(subscriptions);
    }

    private void onServiceReady(BillingSPService service) {
        this.subscriptionPresenter.loadSubscriptions(service);
    }

    // endregion

    // region Feature: Registration

    // only show if fallback enable, user is anonymous and feed not selected
    private void showRegistration() {
        // Uses only the first billing product's account form. An empty product list or a missing
        // form adds nothing.
        if (canShowOptions()) {
            List<String> feeds = configuration.getBillingProducts();
            if (!feeds.isEmpty()) {
                showLinkFor(feeds.get(0));
            }
        }
    }

    private void showLinkFor(String id) {
        LoginConfiguration record = configuration.getAppAccountForm(id);
        if (record != null) {
            showRegistrationElement(record);
        }
    }

    private void showRegistrationElement(LoginConfiguration data) {
        String url = data.getRegisterUrl();
        // A null or empty register URL, or a missing context, means no registration element is
        // added.
        if (!TextUtils.isEmpty(url)) {
            Context ctx = view.getContext();
            if (ctx != null) {
                RegistrationElementView reg = new RegistrationElementView(ctx);
                reg.setupRegistration(configuration, v -> openLink(ctx, url, v), paywallConfig);

                view.addView(reg);
            }
        }
    }

    /**
     * The dialog is dismissed first, so the registration page opens without the paywall left on
     * top.
     */
    private void openLink(Context ctx, String url, View view) {
        // 1. close popup
        this.view.dismiss();
        // 2. open the registration page
        navigator.openUrl(ctx, url);
    }

    // endregion

    // region Feature: Login

    // just show if fallback enabled and user not logged in and feed not selected
    private void showLogin() {
        // Uses the same condition as registration, so login and registration both appear or both
        // hide under that condition.
        if (canShowOptions()) {
            LoginElementView loginView = new LoginElementView(view.getContext());
            loginView.setupLogin(configuration.getPaywallLoginTitle(),
                    configuration.getPaywallLoginDescription(),
                    v -> onLoginClicked(v),
                    paywallConfig);
            view.addView(loginView);
        }
    }

    private void onLoginClicked(View view) {
        // Dismisses first, then still reads the activity from this.view, which must not have been
        // nulled by then.
        this.view.dismiss();
        sessionHandler.showSsoLogin(this.view.getActivity());
    }

    // endregion

    // region Common validation for userless

    // common to registration/login
    private boolean canShowOptions() {
        // All four must hold. Example: fallback enabled, logged out and product id 5 gives true;
        // the same with product id 1 gives false.
        return view != null && configuration.isBillingFallbackEnabled() && !appAccountChecker.isLoggedIn() &&
            view.getProductId() != 1;
    }

    // endregion

    // region Purchase Service

    public void bindBillingService(Context ctx) {
        // Returns before the connection exists; the service becomes usable only in
        // onServiceConnected.
        BillingSPService.bind(ctx, this);
    }

    /**
     * Unbinds through the view's activity, then clears the view so the later service callbacks
     * skip all view work.
     */
    public void unbindBillingService() {
        Activity activity = view.getActivity();
        if (activity != null) {
            activity.unbindService(this);
        }
        view = null;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // cast the binder to get the billing service instance
        BillingBinder binder = (BillingBinder) service;
        billingService = binder.getService();

        if (view != null) {
            Context ctx = view.getContext();
            if (ctx != null) {
                // A new result receiver is registered on every connection, using the service just
                // obtained.
                resultReceiver = new BillingActivityResultReceiver(billingService);
                LocalBroadcastManager.getInstance(ctx).registerReceiver(
                        resultReceiver,
                        new IntentFilter("PPReaderActivity.Result.Intent"));
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        // Cleared first, so any later purchase attempt fails until the service reconnects.
        billingService = null;

        if (view != null) {
            Context ctx = view.getContext();
            if (ctx != null) {
                LocalBroadcastManager.getInstance(ctx).unregisterReceiver(resultReceiver);
            }
        }
    }

    /**
     * Forwards the activity result to the billing service, which must already be connected.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        billingService.handleActivityResult(requestCode, resultCode, data);
    }

    // Paywall finish impl
    @Override
    public void onFinished() {
        // Does nothing when the view has already been released. Otherwise the dialog is hidden and
        // then dismissed even if its state has been saved.
        if (view != null) {
            view.hide();
            view.dismissAllowingStateLoss();
        }
    }

    @Override
    public void addSection(CollapsibleSectionView view) {
        collapseOthers(view);
    }

    // endregion

}
