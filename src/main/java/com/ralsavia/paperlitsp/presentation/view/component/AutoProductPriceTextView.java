/*
 * Drives a price/status button for one issue: init reads per-status text, drawable,
 * background-colour and text-colour attributes, and showIssue or showIssueWithLabel stores the
 * issue and dispatches on its state. Each state branch sets text, applies a CustomStyle and
 * installs a click listener that uses the bound activity, so bindActivityAndIssue should run
 * before the view is clicked. The for-sale branch shows a placeholder label, then asks for the
 * price with this view as callback. onPriceLoaded or onFailure then replace that text. Integer
 * fields use -1 to mean "not configured".
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.billing.Price;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.PurchaseChecker;
import com.ralsavia.paperlitsp.presentation.view.component.drawing.TypedArrayReader;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.util.logging.Logger;

import java.util.Objects;

public final class AutoProductPriceTextView extends ProductPriceTextView {

    private boolean hasCustomRefresh;
    private FragmentActivity activity;
    private Drawable saleBackground;
    private Drawable downloadableBackground;
    private Drawable loginBackground;
    private Drawable archivedBackground;
    private int priceFormatRes;


    private int saleBackgroundColor;
    private int saleTextColor;
    private int downloadableText;
    private int downloadableBackgroundColor;
    private int downloadableTextColor;
    private int loginText;
    private int loginBackgroundColor;
    private int loginTextColor;
    private int archivedText;
    private int archivedBackgroundColor;
    private int archivedTextColor;

    public AutoProductPriceTextView(final Context context, final AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoProductPriceTextView(
            final Context context,
            final AttributeSet attrs,
            final int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);

        // These -1 values are the "unset" markers tested by applyStyle and the text fallbacks in
        // the status helpers, and by onPriceLoaded for the price format.
        priceFormatRes = -1;
        saleBackgroundColor = -1;
        saleTextColor = -1;
        downloadableText = -1;
        downloadableBackgroundColor = -1;
        downloadableTextColor = -1;
        loginText = -1;
        loginBackgroundColor = -1;
        loginTextColor = -1;
        archivedText = -1;
        archivedBackgroundColor = -1;
        archivedTextColor = -1;
    }

    @Override
    protected void init(Context context, AttributeSet attrs) {
        super.init(context, attrs);

        // The TypedArray must be recycled once read, so every read happens inside the try and the
        // finally releases it even if a read throws.
        final TypedArray typedArray = getContext().obtainStyledAttributes(
                attrs,
                R.styleable.AutoProductPriceTextView
        );

        try {
            TypedArrayReader reader = new TypedArrayReader(typedArray);

            // Each index is a position in the AutoProductPriceTextView styleable and must follow
            // that attribute order; a mismatch silently loads the wrong resource or colour.
            priceFormatRes = reader.getResourceId(13);
            saleBackground = reader.getDrawable(4);
            saleBackgroundColor = reader.getColor(0);
            saleTextColor = reader.getColor(9);
            archivedText = reader.getResourceId(15);
            archivedBackground = reader.getDrawable(6);
            archivedBackgroundColor = reader.getColor(2);
            archivedTextColor = reader.getColor(11);
            downloadableText = reader.getResourceId(14);
            downloadableBackground = reader.getDrawable(5);
            downloadableBackgroundColor = reader.getColor(1);
            downloadableTextColor = reader.getColor(10);
            loginText = reader.getResourceId(16);
            loginBackground = reader.getDrawable(7);
            loginBackgroundColor = reader.getColor(3);
            loginTextColor = reader.getColor(12);
            // Defaults to false, so release keeps the superclass behaviour unless the attribute is
            // set.
            hasCustomRefresh = reader.getBoolean(8, false);
        } finally {
            typedArray.recycle();
        }
    }

    /**
     * Bind the calling activity used by the click actions.
     * Bind also the issue model.
     */
    public void bindActivityAndIssue(@NonNull final FragmentActivity activity, final IssueModel issueModel) {
        // The activity is stored before showIssue runs because the click listeners installed there
        // read this field when clicked.
        this.activity = activity;
        showIssue(issueModel, this);
    }

    /**
     * Show the product price.
     */
    @Override
    public void showIssue(
            @NonNull final IssueModel issueModel,
            @Nullable final IssuePriceListener listener
    ) {
        // R.string.empty acts as the "no label" marker; the for-sale branch swaps it for
        // R.string.sp_buy.
        this.showIssueWithLabel(issueModel, listener, R.string.empty);
    }

    /**
     * Show the product price.
     */
    @Override
    public void showIssueWithLabel(
            @NonNull final IssueModel issueModel,
            @Nullable final IssuePriceListener listener,
            @StringRes final int label
    ) {
        this.issue = issueModel;
        updateStatusText(listener, label);
    }

    @Override
    protected void updateStatusText(IssuePriceListener listener, @StringRes int label) {
        // The listener argument is not used here; issue must already be set by showIssueWithLabel,
        // or getState fails on null.
        IssueStatus status = issue.getState();
        applyStatus(status, label);
    }

    private void applyStatus(IssueStatus status, @StringRes int label) {
        // Any state without its own case just shows that state's text resource and leaves the
        // style and click listener unchanged.
        switch (status) {
            case ARCHIVED:
                setTextStyleAndListenerForArchived(label);
                break;

            case FORSSOLOGIN:
                applyLoginStyle();
                break;

            case FORSALE:
                setTextStyleAndListenerForSale(label);
                break;

            case DOWNLOADABLE:
                unregisterReceiver();
                break;

            default:
                setText(status.getTextRes());
                break;
        }
    }

    /**
     * A background drawable wins over a background colour. For example, with a null drawable and
     * colour -1 the current background stays, and a text colour of -1 keeps the current text
     * colour.
     */
    private void applyStyle(CustomStyle style) {
        if (style.getBackground() != null) {
            setBackground(style.getBackground());
        } else if (style.getBackgroundColor() != -1) {
            setBackgroundColor(style.getBackgroundColor());
        }

        if (style.getTextColor() != -1) {
            setTextColor(style.getTextColor());
        }
    }

    private void setTextStyleAndListenerForArchived(@StringRes int label) {
        // When the archived check yields another state, that state is passed back into applyStatus
        // with the same label, so the matching branch styles the view instead.
        if (getIssueStatusForArchivedIssue() == IssueStatus.ARCHIVED) {
            setText(archivedText == -1 ? IssueStatus.ARCHIVED.getTextRes() : archivedText);
            applyStyle(new CustomStyle(
                    archivedBackground,
                    archivedBackgroundColor,
                    archivedTextColor
            ));

            unbindBillingService();
        }
        // Else keep managing the issue
        else {
            IssueStatus status = getIssueStatusForArchivedIssue();
            applyStatus(status, label);
        }
    }

    private void unbindBillingService() {
        // Opens the issue through navigator.openIssueAt with the bound activity and position -1;
        // the same listener serves the archived and downloadable states.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                navigator.openIssueAt(AutoProductPriceTextView.this.activity, issue, -1);
            }
        });
    }

    private void unregisterReceiver() {
        // Falls back to the state's own text resource when no downloadable text attribute was
        // given.
        setText(downloadableText == -1 ? IssueStatus.DOWNLOADABLE.getTextRes() : downloadableText);
        applyStyle(new CustomStyle(
                downloadableBackground,
                downloadableBackgroundColor,
                downloadableTextColor
        ));

        unbindBillingService();
    }

    private void applyLoginStyle() {
        setText(loginText == -1 ? IssueStatus.FORSSOLOGIN.getTextRes() : loginText);
        applyStyle(new CustomStyle(
                loginBackground,
                loginBackgroundColor,
                loginTextColor
        ));

        // Clicking starts the SSO login flow on the bound activity, not the issue itself.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                navigator.showSsoLogin(AutoProductPriceTextView.this.activity);
            }
        });
    }

    private void setTextStyleAndListenerForSale(@StringRes int label) {
        // The issue label is passed as the product identifier, and onPriceLoaded matches against
        // it too.
        canPurchase(issue != null ? issue.getLabel() : null);

        // This text is only a placeholder until loadPrice reports back through onPriceLoaded or
        // onFailure.
        setText(label == R.string.empty ? R.string.sp_buy : label);
        applyStyle(new CustomStyle(
                saleBackground,
                saleBackgroundColor,
                saleTextColor
        ));

        loadPrice(this);
    }

    /**
     * A price was obtained. Update the issue view.
     */
    @Override
    public void onPriceLoaded(String productId, Price price) {
        // The productId check drops results for any other product. For example, if the view was
        // rebound from product "A" to "B", a late price for "A" is ignored. A null productId would
        // throw here.
        if (price != null && issue != null && issue.getLabel() != null && productId.equals(issue.getLabel())) {
            // Free issues keep the placeholder text, and the price field is not updated.
            if (!issue.isFree()) {
                // With a format resource, the Price object is its format argument; otherwise its
                // code is shown directly.
                CharSequence priceLoaded = priceFormatRes != -1 ? getResources().getString(priceFormatRes, price) : price.getCode();
                setText(priceLoaded);
                listener.onPriceUpdated();
                // The price is stored only after the text is shown and the listener notified.
                this.price = price;
            }
        }
    }

    /**
     * Update the issue view
     */
    @Override
    public void onFailure() {
        if (issue != null) {
            // Logged only when an issue exists, so the message always names a product id.
            Logger.debug("Error retrieving the product price for product id " + issue.getLabel());
        }

        // After a failed lookup the button shows the generic buy text instead of a price.
        setText(getContext().getString(R.string.sp_buy));
        listener.onError();
    }

    @Override
    public void onPriceUpdated() {
        // Once a price is shown, clicking opens the issue through navigator.openIssue with the
        // bound activity.
        setOnClickListener(v -> navigator.openIssue(activity, issue));
    }

    @Override
    public void onForSaleLogin(ProductPriceTextView priceTextView) {
        setOnClickListener(v -> navigator.openIssue(activity, issue));
    }

    @Override
    public void onArchived(ProductPriceTextView priceTextView) {
        setOnClickListener(v -> {
            // Reads the activity at click time, so a view clicked before binding does nothing.
            FragmentActivity activity = AutoProductPriceTextView.this.activity;
            if (activity != null) {
                navigator.openIssueAt(activity, issue, -1);
            }
        });
    }

    @Override
    public void onDownloadable(ProductPriceTextView priceTextView) {
        setOnClickListener(v -> {
            FragmentActivity activity = AutoProductPriceTextView.this.activity;
            if (activity != null) {
                navigator.openIssueAt(activity, issue, -1);
            }
        });
    }

    @Override
    public void onConsumable(ProductPriceTextView priceTextView) {
        setOnClickListener(v -> {
            // A new PurchaseChecker is built on every click, carrying the activity and issue
            // current at that moment.
            PurchaseChecker purchaseChecker = new PurchaseChecker(activity, issue);
            purchaseChecker.startPurchaseCheck();
        });
    }

    @Override
    protected void release() {
        // With the custom-refresh attribute set, the superclass release step is skipped entirely.
        if (!hasCustomRefresh) {
            super.release();
        }
    }


    /**
     * Immutable bundle of one state's background drawable, background colour and text colour,
     * passed to applyStyle.
     */
    private static final class CustomStyle {
        private final Drawable background;
        private final int backgroundColor;
        private final int textColor;

        public CustomStyle(Drawable background, int backgroundColor, int textColor) {
            this.background = background;
            this.backgroundColor = backgroundColor;
            this.textColor = textColor;
        }

        public Drawable getBackground() {
            return background;
        }

        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getTextColor() {
            return textColor;
        }

        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (!(o instanceof CustomStyle)) return false;

            CustomStyle that = (CustomStyle) o;

            // Equality needs the same drawable under Objects.equals plus equal colours; hashCode
            // mixes the same three fields with multiplier 31, so the two stay consistent.
            if (!Objects.equals(background, that.background)) return false;
            if (backgroundColor != that.backgroundColor) return false;
            return textColor == that.textColor;
        }

        @Override
        public int hashCode() {
            int result = background != null ? background.hashCode() : 0;
            result = 31 * result + backgroundColor;
            result = 31 * result + textColor;
            return result;
        }

        @Override
        public String toString() {
            return String.format("CustomStyle(backgroundToCheck=%s, backgroundColorToCheck=%s, textColorToCheck=%s)", this.background, this.backgroundColor, this.textColor);
        }
    }
}
