/*
 * A button that shows either a status label for an issue or, for issues on sale, the price fetched
 * from a bound billing service. Pricing runs from setIssueData or showIssue through loadPrice to
 * requestPrice. That method asks an already connected BillingSPService directly, or binds one
 * first and asks again in onServiceConnected. The reply arrives in onPriceLoaded or onFailure,
 * which set the text and notify the current listener. While attached, the view registers one of
 * two local broadcast receivers, chosen by the billing-enabled flag, to refresh after purchases;
 * detaching clears the issue, unbinds the service and unregisters the receiver.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.res.TypedArray;
import android.os.IBinder;
import android.util.AttributeSet;

import androidx.annotation.CallSuper;
import androidx.annotation.StringRes;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.Price;
import com.ralsavia.billing.inapp.PriceCallback;
import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.data.repository.PublicationRepository;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.issues.ArchivedIssuesSource;
import com.ralsavia.paperlitsp.issues.IssueStateUpdater;
import com.ralsavia.paperlitsp.issues.IssuesChangedReceiver;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.util.logging.Logger;
import com.ralsavia.reader.view.PPButton;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

/**
 * A PPButton that shows the selling price of an Issue
 */
public class ProductPriceTextView extends PPButton implements ServiceConnection, PriceCallback, IssuePriceListener {
    @Inject
    AppConfiguration configuration;
    @Inject
    LocalBroadcastManager broadcastManager;
    @Inject
    PublicationRepository publicationRepository;
    @Inject
    IssueStateUpdater issueStateUpdater;
    @Inject
    IssueActions navigator;

    /**
     * Null until onServiceConnected supplies a service; requestPrice uses this to decide between
     * asking for the price at once and binding first.
     */
    protected BillingSPService billingService;
    protected IssueModel issue;
    /**
     * Gets price and status callbacks; init and release reset it to this view, whose callbacks do
     * nothing, so it is non-null once init has run outside edit mode.
     */
    protected IssuePriceListener listener;
    protected Price price;
    /**
     * When false, loadPrice shows the generic buy label and never contacts billing.
     */
    protected boolean pricesEnabled;
    /**
     * Holds "subs" or "inapp", and is sent with every price request.
     */
    private String productType;
    private IssuesChangedReceiver firebaseReceiver;

    public ProductPriceTextView(final Context context, final AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public ProductPriceTextView(final Context context, final AttributeSet attrs, final int defStyle) {
        super(context, attrs, defStyle);
        init(context, attrs);
    }

    /**
     * Injection must come before loadAllCapsAttr, which reads configuration.
     */
    protected void init(final Context context, final AttributeSet attrs) {
        if (!isInEditMode()) {
            ComponentInjector.inject(this);

            productType = readProductType(context, attrs);
            listener = this;
        }
        pricesEnabled = loadAllCapsAttr(context, attrs);
    }

    private boolean loadAllCapsAttr(final Context context, final AttributeSet attrs) {
        final boolean isDisclosure;
        final TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.IssuePriceTextView, 0, 0);
        try {
            // The first attribute of the styleable marks a disclosure button and defaults to
            // false. For example, a disclosure button in an app whose configuration hides issue
            // prices gets false and shows only the buy label.
            isDisclosure = typedArray.getBoolean(0, false);

        } finally {
            typedArray.recycle();
        }
        //show price is no disclosure button OR newsstand is hidden for this app
        return !isDisclosure || configuration.isIssuePriceShown();
    }

    private String readProductType(final Context context, final AttributeSet attrs) {
        final boolean isSubscription;
        final TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProductPriceTextViewType);
        try {
            // A value of 0 means subscription; when the attribute is absent the default of 1 gives
            // "inapp".
            isSubscription = typedArray.getInt(0, 1) == 0; //we are ok with directly accessing attr, it will be defined
        } finally {
            typedArray.recycle();
        }
        return isSubscription ? "subs" : "inapp";
    }

    /**
     * Reuses the existing issue model if there is one, storing the product id as its label, which
     * later price replies are matched against.
     */
    public void setIssueData(final int issueId, final String productId, final IssuePriceListener listener) {
        if (issue == null) {
            issue = new IssueModel();
        }
        issue.setNumber(issueId);
        issue.setLabel(productId);
        loadPrice(listener);
    }

    public void loadPrice(final IssuePriceListener listener) {
        if (!pricesEnabled) {
            setText(R.string.sp_buy);
            return;
        }

        // Nothing is requested while there is no issue or its label is empty, so the current text
        // stays.
        if (issue != null) {
            final String productId = issue.getLabel();
            if (!StringUtils.isEmpty(productId)) {
                requestPrice(listener, productId);
            }
        }
    }

    protected void requestPrice(final IssuePriceListener listener, final String productId) {
        // The listener and tag are stored before binding, because the request issued from
        // onServiceConnected reuses this listener and the issue's label.
        this.listener = listener;
        setTag(productId);
        if (billingService != null) {
            billingService.requestPrice(productId, productType, this);
        } else {
            bindBillingService(getContext());
        }
    }

    private void bindBillingService(final Context context) {
        // The connection callbacks come back to this view, which implements ServiceConnection.
        if (billingService == null) {
            BillingSPService.bind(context, this);
        }
    }


    @Override
    protected void onAttachedToWindow() {
        // In edit mode super is skipped as well, and no receiver is registered.
        if (isInEditMode()) {
            return;
        }

        super.onAttachedToWindow();

        ComponentInjector.inject(this);
        // unregisterReceiver picks which receiver to remove by this same flag.
        if (configuration.isBillingEnabled()) {
            // The receiver reaches the issue only through issueUpdateCallback, which exposes the
            // current issue and re-renders this view.
            firebaseReceiver = new IssuesChangedReceiver(issueUpdateCallback, issueStateUpdater);
            broadcastManager.registerReceiver(firebaseReceiver, new IntentFilter("FirebaseBillingReceiver.updateIntent"));
        } else {
            broadcastManager.registerReceiver(billingReceiver, new IntentFilter("BillingService.transactionsUpdated"));
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (isInEditMode()) {
            return;
        }
        release();
        super.onDetachedFromWindow();
    }

    /**
     * Clearing the issue makes late price replies and broadcasts do nothing, and resetting the
     * listener keeps them from reaching an outside listener.
     */
    protected void release() {
        issue = null;
        listener = this;
        unbindBillingService();
        unregisterReceiver();
    }

    private void unbindBillingService() {
        // The service is unbound only if one was connected, but the field is cleared in every case
        // so the next request binds again.
        if (billingService != null) {
            getContext().unbindService(this);
        }
        billingService = null;
    }

    private void unregisterReceiver() {

        if (configuration.isBillingEnabled()) {
            broadcastManager.unregisterReceiver(firebaseReceiver);
        } else {
            broadcastManager.unregisterReceiver(billingReceiver);
        }
    }

    @Override
    public void onPriceLoaded(final String productLabel, final Price price) {
        // A reply is shown only if it matches the current label and the issue is not free. For
        // example, if a request for "A" is followed by setIssueData with "B", the late reply for
        // "A" is dropped.
        if (price != null && issue != null) {
            final String id = issue.getLabel();
            if (id != null && id.equals(productLabel) && !issue.isFree()) {
                setText(price.getCode());
                listener.onPriceUpdated();
                Logger.debug("Setting price " + price + " for productId " + productLabel);
                this.price = price;
            }
        }
    }

    @Override
    public void onFailure() {
        if (issue != null) {
            Logger.debug("Error retrieving the product price for product id " + issue.getLabel());
        }
        // The buy label is shown as a fallback, and the listener is told through onError.
        setText(getContext().getString(R.string.sp_buy));
        listener.onError();
    }

    @Override
    public void onServiceConnected(final ComponentName name, final IBinder service) {
        // If the binder yields no service, binding is tried again; otherwise the pending price is
        // requested only if canPurchase accepts the current issue.
        billingService = ((BillingBinder) service).getService();
        if (billingService == null) {
            bindBillingService(getContext());
        } else {
            if (issue == null) {
                return;
            }
            final String productId = issue.getLabel();
            if (canPurchase(productId)) {
                billingService.requestPrice(productId, productType, this);
            }
        }
    }

    @Override
    public void onServiceDisconnected(final ComponentName name) {
        // Clearing the service makes the next requestPrice bind again.
        billingService = null;
    }

    // BEGIN region - IssuePriceListener methods

    @Override
    public void onForSale(final ProductPriceTextView productPriceTV) {
    }

    @Override
    public void onForSaleLogin(ProductPriceTextView productPriceTV) {
    }

    @Override
    public void onArchived(final ProductPriceTextView productPriceTV) {
    }

    @Override
    public void onDownloadable(final ProductPriceTextView productPriceTV) {
    }

    @Override
    public void onConsumable(final ProductPriceTextView productPriceTV) {
    }

    @Override
    public void onError() {
    }

    // END region - IssuePriceListener methods

    public void showIssue(final IssueModel issue, final IssuePriceListener listener) {
        // An empty label means updateForSale keeps the caller's listener and sets no text of its
        // own before loading the price.
        showIssueWithLabel(issue, listener, R.string.empty);
    }

    public void showIssueWithLabel(final IssueModel issue, final IssuePriceListener listener, @StringRes final int label) {
        // The issue replaces any earlier one and must be non-null, since both following steps read
        // its state.
        this.issue = issue;
        updateStatusText(listener, label);
        dispatchStatusAction(listener);
    }

    protected void updateStatusText(final IssuePriceListener listener, int label) {
        final String productId = issue.getLabel();
        final IssueStatus issueStatus = issue.getState();
        // The label argument counts only for FORSALE. ARCHIVED gets its label from
        // getLabelForArchivedIssue, and every other state uses its own label resource.
        switch (issueStatus) {
            case ARCHIVED:
                label = getLabelForArchivedIssue();
                setText(label);
                break;
            case FORSALE:
                updateForSale(listener, label, productId);
                break;
            default:
                setText(issueStatus.getLabelRes());
                break;
        }
        Logger.debug("Updating text for issueStatus: " + issueStatus + ". Issue is free: " + issue.isFree() + ". Text: " + getText());
    }

    @StringRes
    protected int getLabelForArchivedIssue() {
        return getIssueStatusForArchivedIssue().getLabelRes();
    }

    protected IssueStatus getIssueStatusForArchivedIssue() {
        IssueStatus status = IssueStatus.ARCHIVED;
        // An archived issue that is offline is shown as for sale, or as needing login when billing
        // is not ready and the fallback is enabled. For example, offline with billing not ready
        // and fallback on gives FORSSOLOGIN.
        if (issue.isOffline()) {
            status = IssueStatus.FORSALE;
            if (configuration != null && !configuration.isBillingReady() && configuration.isBillingFallbackEnabled()) {
                status = IssueStatus.FORSSOLOGIN;
            }
        }
        return status;
    }

    @SuppressWarnings({"unused"})
    protected void updateForSale(IssuePriceListener listener, @StringRes int label, String productId) {
        // A custom label is shown and the listener becomes this view, so price callbacks do not
        // reach the caller; a loaded price can still replace the label.
        if (label != R.string.empty) {
            setText(label);
            listener = this;
        }
        canPurchase(productId);

        loadPrice(listener);
    }

    protected void dispatchStatusAction(final IssuePriceListener listener) {
        // This uses the issue's raw state, so an offline archived issue still triggers onArchived,
        // and states not listed here trigger no callback.
        final IssueStatus issueStatus = issue.getState();
        if (issueStatus.equals(IssueStatus.FORSALE)) {
            listener.onForSale(this);
        } else if (issueStatus.equals(IssueStatus.FORSSOLOGIN)) {
            listener.onForSaleLogin(this);
        } else if (issueStatus.equals(IssueStatus.ARCHIVED)) {
            listener.onArchived(this);
        } else if (issueStatus.equals(IssueStatus.DOWNLOADABLE)) {
            listener.onDownloadable(this);
        } else if (issueStatus.equals(IssueStatus.CONSUMABLE)) {
            listener.onConsumable(this);
        }
    }

    protected boolean canPurchase(final String productId) {
        // Purchase needs an issue that is not free and has a non-empty product id.
        return issue != null && !issue.isFree() && !StringUtils.isEmpty(productId);
    }

    public String getProductType() {
        return productType;
    }

    @CallSuper
    @Override
    public void onPriceUpdated() {

    }

    protected IssueModel getIssueModel() {
        return issue;
    }

    public Price getPrice() {
        return price;
    }

    /**
     * Receives the purchased event
     */
    private BroadcastReceiver billingReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(final Context context, final Intent intent) {
            // Broadcasts that do not carry a true transaction result are ignored.
            if (!intent.getBooleanExtra("BillingService.transactionResult", false)) {
                return;
            }

            // The text changes only if there is a current issue, a connected service, and a
            // transaction recorded for the issue number.
            if ((issue != null) && (billingService != null) && billingService.hasTransactionOfType(issue.getNumber())) {
                Logger.debug("Received purchased onPublicationListUpdateRequired event for " + issue.getPublication() + "/" + issue.getId() + ";");
                // A button already showing the read label is left alone; otherwise it changes to
                // download and the listener is notified.
                if (!getText().equals(getContext().getString(R.string.sp_read))) {
                    setText(R.string.sp_download);
                    listener.onDownloadable(ProductPriceTextView.this);
                }
            }
        }
    };
    private ArchivedIssuesSource issueUpdateCallback = new ArchivedIssuesSource() {
        @Override
        public List<IssueModel> getIssues() {
            // The list has one element when an issue is shown and is empty after release.
            List<IssueModel> issues = new ArrayList<>();
            if (issue != null) {
                issues.add(issue);
            }
            return issues;
        }

        @Override
        public void refresh() {
            if (issue != null) {
                // The text is rebuilt using the issue's own state label, with this view as
                // listener; the outside listener is notified only when the issue becomes
                // downloadable.
                updateStatusText(ProductPriceTextView.this, issue.getState().getLabelRes());
                if (issue.getState().equals(IssueStatus.DOWNLOADABLE)) {
                    listener.onDownloadable(ProductPriceTextView.this);
                }
            }
        }
    };
}
