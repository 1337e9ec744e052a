/*
 * Profile screen for the signed-in account: it shows the stored user's picture, name, email and
 * logout text, offers a logout button, and lists active subscriptions. onCreateView injects
 * dependencies, binds the views, attaches the subscription presenter with this fragment as its
 * panel, and passes the billing service to it once the billing manager delivers one. The panel
 * methods that do work here fill, show or hide the subscriptions list. Most other panel methods
 * are empty. The presenter is detached again in onDestroy.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralsavia.billing.Price;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.BillingSPServiceManager;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.domain.Product;
import com.ralsavia.paperlitcore.domain.UserAccount;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.internal.utils.imageloader.ImageLoader;
import com.ralsavia.paperlitsp.presentation.presenters.AppAccountChecker;
import com.ralsavia.paperlitsp.presentation.presenters.LoginPresenter;
import com.ralsavia.paperlitsp.presentation.subscription.SubscriptionPresenter;
import com.ralsavia.paperlitsp.presentation.view.SubscriptionsPanel;
import com.ralsavia.reader.util.HttpClient;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;
import com.ralsavia.reader.view.PPTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class SSOProfileFragment extends SSOBaseFragment implements SubscriptionsPanel {

    /**
     * Width and height requested from the image loader for the square profile picture.
     */
    private static final int THUMB_SIZE = 300;

    ImageLoader imageLoader;
    AppConfiguration configuration;
    BitmapDrawableLoader utilities;
    SubscriptionPresenter billingPresenter;

    @BindView(R.id.profile_thumb)
    CircleImageView profileThumb;
    @BindView(R.id.profile_thumb_placeholder)
    ImageView profileThumbPlaceholder;
    @BindView(R.id.profile_name)
    PPTextView profileName;
    @BindView(R.id.profile_email)
    PPTextView profileEmail;
    @BindView(R.id.profile_description_logout)
    PPTextView profileDescriptionLogout;
    @BindView(R.id.profile_logout)
    Button profileLogout;
    @BindView(R.id.fragment_issue_paywall_subscriptions_layout)
    LinearLayout subscriptionsLayout;

    /**
     * The session checker and result handler go to the base class through setDependencies. The
     * handler is what the logout button later calls. Retaining the instance keeps this fragment
     * and its fields across configuration changes.
     */
    public static SSOProfileFragment newInstance(AppAccountChecker sessionState, LoginPresenter resultHandler) {
        SSOProfileFragment fragment = new SSOProfileFragment();
        fragment.setDependencies(sessionState, resultHandler);
        fragment.setRetainInstance(true);
        return fragment;
    }

    public SSOProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Dagger injection
        ComponentInjector.inject(this);

        View root = inflater.inflate(R.layout.fragment_sso_profile, container, false);
        // Binding must happen before showPlaceholderLogo and before any panel callback touches the
        // bound views.
        ButterKnife.bind(this, root);

        Context ctx = getContext();
        // Without a context, the presenter is never attached and no billing manager is created, so
        // no subscriptions load, but the placeholder logo is still shown.
        if (ctx != null) {

            billingPresenter.attachView(this);

            BillingSPServiceManager mgr = new BillingSPServiceManager(ctx);
            // Subscriptions load only when this listener fires with a billing service, which it
            // forwards to the presenter.
            mgr.addListener(this::handleBillingService);
        }

        showPlaceholderLogo();
        return root;
    }

    private void handleBillingService(BillingSPService billingService) {
        billingPresenter.loadSubscriptions(billingService);
    }

    private void showPlaceholderLogo() {
        // Loads the named drawable through the injected loader and shows it in the placeholder
        // view until a real profile picture arrives.
        BitmapDrawable placeholder = utilities.load("newsstand-header-logo", -1);
        profileThumbPlaceholder.setImageDrawable(placeholder);
    }

    @Override
    protected void loadProfile() {
        // Nothing is shown when no account is stored.
        AppAccountList mgr = AppAccountList.getInstance(getContext());
        UserAccount account = mgr.getAccount();
        if (account != null) {
            // The picture arrives through a callback. The placeholder is hidden only when a
            // non-null bitmap comes back, so a failed load leaves the placeholder visible. Both
            // views are null-checked before use.
            imageLoader.loadIntoTarget(account.getPictureUrl(), THUMB_SIZE, THUMB_SIZE, new ImageLoader.BitmapTarget() {
                @Override
                public void setImageBitmap(Bitmap bitmap) {
                    if (bitmap != null) {
                        if (profileThumbPlaceholder != null)
                            profileThumbPlaceholder.setVisibility(View.GONE);
                        if (profileThumb != null)
                            profileThumb.setImageBitmap(bitmap);
                    }
                }
            });
            // First and last name joined by a single space, for example "Ada" and "Lovelace" give
            // "Ada Lovelace".
            profileName.setText(account.getName() + " " + account.getLastName());
            profileEmail.setText(account.getEmail());
            // The logout description is looked up in the app configuration by the account's type.
            profileDescriptionLogout.setText(configuration.getAppAccountFormValue(account.getType()));
        }
    }

    @OnClick(R.id.profile_logout)
    public void onProfileLogoutButtonPressed() {
        Context ctx = getContext();
        HttpClient connectivityChecker = new HttpClient();
        // Logout is attempted only when a network is available. Otherwise a long toast explains
        // why, and the session is left as it is.
        if (connectivityChecker.isNetworkAvailable(ctx)) {
            resultHandler.logout();
        } else {
            Toast.makeText(ctx, R.string.sp_err_logout_no_conn,
                    Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaching the presenter here stops it from calling back into this destroyed fragment.
        billingPresenter.onDetach();
    }

    @Override
    public void clearActiveSubscriptions() {
        // Removes every subscription row. It is skipped when the layout is not bound.
        clearViews(subscriptionsLayout);
    }

    @Override
    public void addActiveSubscription(String description, String expiration) {
        // Each call appends one row, so rows appear in the order the calls are made.
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The parent is passed only for layout parameters. Because attachToRoot is false, the row
        // is added explicitly at the end of the method.
        View subscriptionView = inflater.inflate(R.layout.active_subscription_view, subscriptionsLayout,
                false);
        subscriptionView
                .setBackgroundColor(getResources().getColor(R.color.primary_background_color_1));

        TextView subscription = (TextView) subscriptionView.findViewById(R.id.active_subscription_view_label);
        subscription.setTextColor(getResources().getColor(R.color.primary_tint_color_1));
        subscription.setText(description);

        TextView subscriptionExpiration = (TextView) subscriptionView.findViewById(R.id.active_subscription_expiration_view_label);
        // A null or empty expiration hides the expiration label with GONE, so the row takes no
        // space for it.
        if (!StringUtils.isEmpty(expiration)) {
            subscriptionExpiration.setTextColor(getResources().getColor(R.color.primary_tint_color_1));
            subscriptionExpiration.setText(expiration);
            subscriptionExpiration.setVisibility(View.VISIBLE);
        } else {
            subscriptionExpiration.setVisibility(View.GONE);
        }

        subscriptionsLayout.addView(subscriptionView);
    }

    //
    // SubscriptionView Methods
    //

    @Override
    public void addPurchasableSubscription(Product product, Price price, View.OnClickListener listener) {
        // not used
    }

    public void showNotice(int p0, int p1) {
        // not used
    }

    @Override
    public void showMessage(String msg) {
        // not used
    }

    @Override
    public boolean isDisplayed() {
        return false;
    }

    @Override
    public void hidePurchasableSubscriptionsHeader() {
        // not used
    }

    @Override
    public void hideEmptyState() {
        // not used
    }

    @Override
    public void showPurchasableSubscriptionsHeader() {
        // not used
    }

    public void hideError() {
        // not used
    }

    @Override
    public void showProgress() {
        // not used
    }

    public void hideLoading() {
        // not used
    }

    @Override
    public void showActiveSubscriptionsHeader() {
        // The active-subscriptions header request simply makes the whole subscriptions list
        // visible.
        showSubscriptionsLayout();
    }

    @Override
    public void setVisibility(int visible) {
        // not used in this context
    }

    @Override
    public void clearPurchasableSubscriptions() {
        // not used in this context
    }

    @Override
    public void showNoActiveSubscriptions() {
        // With no active subscriptions, the list is set to GONE rather than left empty.
        hideSubscriptionsLayout();
    }

    /**
     * Null-safe helper, so visibility changes do nothing when the view is not bound.
     */
    private void setViewVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    private void clearViews(LinearLayout layout) {
        if (layout != null) {
            layout.removeAllViews();
        }
    }

    @Override
    public void showContent() {
        // not used in this context
    }

    private void hideSubscriptionsLayout() {
        setViewVisibility(subscriptionsLayout, View.GONE);
    }

    private void showSubscriptionsLayout() {
        setViewVisibility(subscriptionsLayout, View.VISIBLE);
    }

}
