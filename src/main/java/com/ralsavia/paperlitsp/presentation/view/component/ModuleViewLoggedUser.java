/*
 * Shows the issue held in SsoData as a module for a logged-in user: header texts, cover,
 * table-of-contents button, read, subscribe or buy buttons and an optional free pass link. Data
 * arrives through setIssueData, which stores an SsoData and refreshes the cover and buttons;
 * populate runs every setup step once the data holds an issue. When the issue is not readable, a
 * BillingSPServiceManager is created with this view as its bind listener; onBind asks for the
 * price and shows the buy button, and onPriceLoaded or onFailure then calls show(). Every click
 * goes through the navigator, except the free pass, which sends a local broadcast.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.Price;
import com.ralsavia.billing.inapp.PriceCallback;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.BillingSPServiceManager;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.view.ColoredImageView;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.receiver.OpenBrowserLocalParams;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

import java.text.SimpleDateFormat;
import java.util.Objects;
import java.util.TimeZone;

import kotlin.jvm.internal.DefaultConstructorMarker;

/**
 * A module which contains options for a logged-in user.
 * Customization is based on the configuration.
 */
public final class ModuleViewLoggedUser extends ModuleView<ModuleViewLoggedUser.SsoData>
        implements PriceCallback, BillingSPServiceManager.BindListener {

    /**
     * Created in setupOnIssueNotReadable when an activity is present, and replaced on each such
     * call; it stays null while only readable issues have been shown.
     */
    private BillingSPServiceManager billingService;

    /**
     * Every click handler reads this without a null check, so it must be set before any button or
     * cover is tapped.
     */
    public IssueActions navigator;

    private final CachedApiUrlImageView coverImage;
    private final ImageView previewIcon;
    private final PPTextView lastIssueText;
    private final PPTextView titleText;
    private final PPTextView subtitleText;
    private final LinearLayout tocButton;
    private final ColoredImageView tocIcon;
    private final PPTextView tocText;
    private final LinearLayout freePassLayout;
    private final LinearLayout freePassButton;
    private final ColoredImageView freePassIcon;
    private final PPTextView freePassText;
    /**
     * Appended as the pptitle query parameter in openUrl.
     */
    private final String freePassTitle = "Freepass";
    private final PPButton readButton;
    private final PPButton subscribeButton;
    private final ProductPriceTextView buyButton;

    public ModuleViewLoggedUser(Context context,
                                AttributeSet attrs,
                                int defStyleAttr,
                                int mask,
                                DefaultConstructorMarker marker) {
        // Constructor with default arguments: mask bit 2 replaces attrs with null and bit 4
        // replaces defStyleAttr with 0. For example, mask 4 with defStyleAttr 7 keeps attrs and
        // uses style 0.
        this(context, (mask & 2) != 0 ? null : attrs, (mask & 4) != 0 ? 0 : defStyleAttr);
    }

    @Override protected ModuleType getModuleType() {
        return ModuleType.SSO_MODULE;
    }

    /**
     * @return the Navigator component for ppissue
     */
    public final IssueActions getNavigator() {
        return navigator;
    }

    /**
     * @param ppissueNavigator the Navigator component
     */
    public final void setNavigator(IssueActions ppissueNavigator) {
        navigator = ppissueNavigator;
    }

    /**
     * @param context the context
     * @param attrs   attrs
     */
    public ModuleViewLoggedUser(Context context, AttributeSet attrs) {
        // Mask 4 makes the three-argument constructor receive defStyleAttr 0 while attrs is kept.
        this(context, attrs, 0, 4, null);
    }

    /**
     * @param context      the context
     * @param attrs        attrs
     * @param defStyleAttr the style
     */
    public ModuleViewLoggedUser(Context context, AttributeSet attrs, int defStyleAttr) {
        // The superclass is given the layout id, and every findViewById below depends on that
        // layout having been inflated by then.
        super(R.layout.template6_logged_user, context, attrs, defStyleAttr);
        coverImage = (CachedApiUrlImageView) findViewById(R.id.sso_cover);
        previewIcon = (ImageView) findViewById(R.id.preview_icon);
        lastIssueText = (PPTextView) findViewById(R.id.last_issue);
        titleText = (PPTextView) findViewById(R.id.title);
        subtitleText = (PPTextView) findViewById(R.id.subtitle);
        tocButton = (LinearLayout) findViewById(R.id.ll_btn_toc);
        tocIcon = (ColoredImageView) findViewById(R.id.icon_toc);
        tocText = (PPTextView) findViewById(R.id.textview_toc);
        freePassLayout = findViewById(R.id.ll_freepass);
        freePassButton = findViewById(R.id.ll_btn_freepass);
        freePassIcon = findViewById(R.id.icon_freepass);
        freePassText = findViewById(R.id.textview_freepass);
        readButton = (PPButton) findViewById(R.id.btn_read);
        subscribeButton = (PPButton) findViewById(R.id.btn_subscribe);
        buyButton = (ProductPriceTextView) findViewById(R.id.btn_buy);
        // Injection runs last, after all views are bound.
        ComponentInjector.inject(this);
    }

    /**
     * Maps the {@link SsoData}'s {@link IssueModel} fields to the UI.
     */
    @Override protected void populate() {
        // Does nothing when there is no data or no issue. Otherwise it sets up the titles, the
        // cover, the table of contents, the buttons and the free pass, in that order.
        SsoData data = getMData();
        IssueModel issue = data != null ? data.getLastIssue() : null;
        if (issue != null) {
            setupTitles(issue);
            setupCover(issue);
            setupToc(issue);
            setupBuyButtons(issue);
            setupFreePass();
        }
    }

    private final void setupTitles(IssueModel issue) {
        FragmentActivity mActivity = getMActivity();
        // Without an attached activity the app name is null, and the last-issue header text is set
        // to null as well.
        String appName = mActivity != null ? mActivity.getString(R.string.app_name) : null;

        FragmentActivity activity = getMActivity();
        lastIssueText.setText(activity != null ? activity.getString(R.string.last_issue_title, appName)
                : null);
        titleText.setText(issue.getTitle());

        SimpleDateFormat dateFormat = new SimpleDateFormat("MMMM yyyy");

        // The month and year are formatted in UTC, so the shown month does not shift with the
        // device time zone for instants near a month boundary.
        dateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
        String dateString = dateFormat.format(issue.getPublishDate());
        // The subtitle and the month-year label are joined by " - " followed by a line break.
        String subtitle = issue.getSubtitle() + " - \n" + dateString;
        subtitleText.setText(subtitle);
    }

    private final void setupCover(IssueModel issue) {
        IssueStatus lastIssueStatus = issue.getState();
        // A readable issue, or one without variants, gets the plain cover with no preview icon.
        // Only an unreadable issue that has variants gets the preview icon and a tap that opens
        // the preview.
        if (lastIssueStatus.isAvailable() || !issue.hasVariants()) {
            coverImage.setImageUriWithOpacity(issue.getCoverUri(), 0);
            previewIcon.setVisibility(View.GONE);
            // Clearing the listener matters because setupCover runs from both populate and
            // setIssueData, so a preview listener set for an earlier issue would otherwise remain.
            coverImage.setOnClickListener(null);
            return;
        }
        previewIcon.setVisibility(View.VISIBLE);
        coverImage.setImageUriWithOpacity(issue.getCoverUri(), 63);
        coverImage.setOnClickListener(new OnClickListener() {
            @Override public final void onClick(View view) {
                getNavigator().openIssuePreview(issue, getMActivity());
            }
        });
    }

    private final void setupToc(IssueModel issue) {
        // All three views of the TOC button open the table of contents, so a tap anywhere on it
        // works.
        if (!StringUtils.isEmpty(issue.getGalleryUrl())) {
            tocButton.setOnClickListener(new OnClickListener() {
                @Override public final void onClick(View view) {
                    openIssueInReader(issue);
                }
            });
            tocText.setOnClickListener(new OnClickListener() {
                @Override public final void onClick(View view) {
                    openIssueInReader(issue);
                }
            });
            tocIcon.setOnClickListener(new OnClickListener() {
                @Override public final void onClick(View view) {
                    openIssueInReader(issue);
                }
            });
            return;
        }
        // Hidden when there is no gallery URL; no path in this class makes it visible again.
        tocButton.setVisibility(View.GONE);
    }

    /**
     * Sets the issue and configuration data.
     * @param lastIssue the issue
     * @param configuration the configuration
     */
    public final void setIssueData(IssueModel lastIssue, AppConfiguration configuration) {
        // Only the buttons and the cover are refreshed here; titles, TOC and free pass wait for
        // populate.
        setMData(new SsoData(lastIssue, configuration));
        setupBuyButtons(lastIssue);
        setupCover(lastIssue);
    }

    private final void setupBuyButtons(IssueModel lastIssue) {
        IssueStatus lastIssueStatus = lastIssue.getState();
        if (lastIssueStatus.isAvailable()) {
            setupOnIssueReadable(lastIssue);
        } else {
            setupOnIssueNotReadable(lastIssue);
        }
    }

    private final void setupOnIssueReadable(final IssueModel issue) {
        IssueStatus issueStatus = issue.getState();
        // The button label comes from the issue state.
        readButton.setText(issueStatus.getActionLabel());
        readButton.setVisibility(View.VISIBLE);
        readButton.setOnClickListener(new OnClickListener() {
            @Override public final void onClick(View view) {
                // Opens the reader at page 0.
                getNavigator().openIssueAt(getMActivity(), issue, 0);
            }
        });
        subscribeButton.setVisibility(View.GONE);
        buyButton.setVisibility(View.GONE);
        // The module is shown at once for a readable issue; for an unreadable one, show() waits
        // for the price callback.
        show();
    }

    private final void setupOnIssueNotReadable(IssueModel lastIssue) {
        readButton.setVisibility(View.GONE);
        subscribeButton.setVisibility(View.VISIBLE);
        subscribeButton.setOnClickListener(new OnClickListener() {
            @Override public final void onClick(View view) {
                getNavigator().showSubscriptions(getMActivity());
            }
        });
        // Without an activity no billing manager is made, so neither callback runs and show() is
        // never reached on this path.
        FragmentActivity mActivity = getMActivity();
        if (mActivity != null) {
            BillingSPServiceManager manager = new BillingSPServiceManager(mActivity);
            billingService = manager;
            if (manager != null) {
                // Registering this view leads to onBind once the billing service connects.
                manager.addListener(this);
            }
        }
    }

    private final void setupFreePass() {
        SsoData mData = getMData();
        AppConfiguration configuration = mData != null ? mData.getConfiguration() : null;
        // The free pass row is made visible only when the feed is active and the feed label is
        // non-empty; otherwise its visibility is left as it is.
        if (configuration != null && configuration.isFeedActive()) {
            String feedLabel = configuration.getFeedLabel();
            if (feedLabel != null && feedLabel.length() > 0) {
                freePassLayout.setVisibility(View.VISIBLE);
                // The feed label itself is captured as the redeem URL passed to openUrl.
                final String freePassRedeemUrl = configuration.getFeedLabel();
                freePassButton.setOnClickListener(new OnClickListener() {
                    @Override public final void onClick(View view) {
                        openUrl(freePassRedeemUrl);
                    }
                });
                freePassIcon.setOnClickListener(new OnClickListener() {
                    @Override public final void onClick(View view) {
                        openUrl(freePassRedeemUrl);
                    }
                });
                freePassText.setOnClickListener(new OnClickListener() {
                    @Override public final void onClick(View view) {
                        openUrl(freePassRedeemUrl);
                    }
                });
            }
        }
    }

    private final void openUrl(String url) {
        // The parameter is appended with "&", so a URL that already has a query, such as "…?id=1",
        // becomes "…?id=1&pptitle=Freepass".
        String fullUrl = url + "&pptitle=" + freePassTitle;
        Intent intent = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
        intent.putExtra("url", fullUrl);
        intent.putExtra("ppbt", "header");
        intent.putExtra("BrowserUrlBroadcastReceiver.localData",
                (Parcelable) new OpenBrowserLocalParams("web_template_prefs", "generic"));
        // The local broadcast reaches only receivers registered in this process for that action.
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(intent);
    }

    private final void openIssueInReader(IssueModel issue) {
        // Reads the field directly; the same navigator as getNavigator().
        navigator.showTableOfContents(getMActivity(), issue);
    }

    /**
     * Asks for the in-app price of the issue label with this view as callback, and shows the buy
     * button right away; its text is filled in by onPriceLoaded. A tap wraps the issue in a
     * PPIssue for the paywall.
     */
    @Override public void onBind(BillingSPService billingService) {
        SsoData mData = getMData();
        final IssueModel issue = mData != null ? mData.getLastIssue() : null;
        if (issue != null) {
            billingService.requestPrice(issue.getLabel(), "inapp", this);
            buyButton.setVisibility(View.VISIBLE);
            buyButton.setOnClickListener(new OnClickListener() {
                @Override public final void onClick(View view) {
                    getNavigator().showPaywall(getMActivity(), new PPIssue(issue));
                }
            });
        }
    }

    /**
     * This callback executed when price for specific label was loaded.
     *
     * @param label product label
     * @param price product price
     */
    @Override public void onPriceLoaded(String label, Price price) {
        // A null price passes null as the format argument instead of a currency code.
        buyButton.setText(getContext().getString(R.string.buy_single_copy_for,
                price != null ? price.getCode() : null));
        show();
    }

    /**
     * Called when loading the price failed.
     */
    @Override public void onFailure() {
        // The module is still shown when the price fails, with the buy button keeping its text
        // from before.
        show();
    }

    /**
     * Model for the logged user SSO module.
     */
    public static final class SsoData {

        private final IssueModel lastIssue;
        private final AppConfiguration configuration;

        /**
         * Model for the logged user SSO module.
         * @param lastIssue     the IssueModel
         * @param configuration the issue configuration
         */
        public SsoData(IssueModel lastIssue, AppConfiguration configuration) {
            this.lastIssue = lastIssue;
            this.configuration = configuration;
        }

        /**
         * @return the IssueModel
         */
        public final IssueModel getLastIssue() {
            return lastIssue;
        }

        /**
         * @return the issue configuration
         */
        public final AppConfiguration getConfiguration() {
            return configuration;
        }

        /** Equals.
         * @param other the object to be compared
         * @return true if equals
         */
        @Override
        public boolean equals(Object other) {
            return this == other
                    || ((other instanceof SsoData)
                    && Objects.equals(lastIssue, ((SsoData) other).lastIssue)
                    && Objects.equals(configuration, ((SsoData) other).configuration));
        }

        /** Gets the hashCode.
         * @return the hashCode
         */
        @Override
        public int hashCode() {
            IssueModel issue = lastIssue;
            // The hash is 31 times the issue hash plus the configuration hash, with null counting
            // as 0. An issue hash of 2 and a configuration hash of 5 give 67.
            int result = (issue != null ? issue.hashCode() : 0) * 31;
            AppConfiguration config = configuration;
            return result + (config != null ? config.hashCode() : 0);
        }

        /** Returns the SsoData as a String.
         * @return the SsoData as a String
         */
        @Override
        public String toString() {
            return "SSOData(lastIssue=" + lastIssue + ", configuration=" + configuration + ")";
        }
    }
}
