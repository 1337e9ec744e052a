/*
 * Runs login, logout and post-login issue opening for a login screen, with server calls on the
 * background executor and every view update on the main-thread runner. Login wraps the provider's
 * response together with its type and calls the account API. It then saves a tracking id to
 * preferences, shows a success label, starts an in-app and SSO billing restore and records the
 * account status; on failure it reports the reason and shows the content again. Logout calls the
 * API, resets the shared account instance, clears the saved id and starts a reset-and-restore. The
 * view may be absent at any time, so each UI step checks it and messages fall back to a toast.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;
import com.ralsavia.billing.services.BillingBinder;
import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ThemeResourceResolver;
import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.domain.PurchasedTransactionList;
import com.ralsavia.paperlitcore.domain.UserAccount;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.issues.IssueStateUpdater;
import com.ralsavia.paperlitsp.issues.PurchaseIssueUpdater;
import com.ralsavia.paperlitsp.presentation.mapper.IssueFetcher;
import com.ralsavia.paperlitsp.presentation.presenters.billing.BillingViewBridge;
import com.ralsavia.paperlitsp.presentation.view.FragmentView;
import com.ralsavia.paperlitsp.presentation.view.component.MessageBanner;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.analytics.AnalyticsTracker;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.CurrentPagePersistenceHelper;
import com.ralsavia.readers.BaseReaderActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginPresenter implements PresenterLifecycle {

    private final RalsaviaApi api;
    private final AppConfiguration configuration;
    /**
     * Receives the account status after a login and after a successful logout reset.
     */
    private final AnalyticsTracker sessionStore;
    @Nullable
    private final IssueFetcher issueModelFactory;
    @Nullable
    private final TransactionCache purchaseSource;

    /**
     * Null while no fragment is attached; UI helpers then skip their work or fall back to a toast.
     */
    @Nullable
    private FragmentView view;
    private final MessageBanner messenger;

    private final IssueStateUpdater downloadManager;
    private final Context context;
    /**
     * Held only between connection and disconnection of the bind started after login.
     */
    @Nullable
    private BillingSPService billingService;
    private final TaskExecutor backgroundThread;
    private final TaskRunner mainThread;
    private final IssueActions readerSettings;


    public LoginPresenter(Context context, RalsaviaApi api, TaskExecutor taskExecutor, TaskRunner taskRunner,
                          AppConfiguration configuration, IssueActions readerSettings,
                          IssueFetcher issueModelFactory, TransactionCache purchaseSource,
                          AnalyticsTracker sessionStore, MessageBanner messenger) {
        super();
        this.context = context;
        this.api = api;
        this.configuration = configuration;
        this.readerSettings = readerSettings;
        this.mainThread = taskRunner;
        this.backgroundThread = taskExecutor;
        this.issueModelFactory = issueModelFactory;
        this.purchaseSource = purchaseSource;
        this.sessionStore = sessionStore;
        this.messenger = messenger;
        // Taken from the shared updater instance rather than injected.
        this.downloadManager = IssueStateUpdater.getInstance();
    }

    //region LoginPresenter Implementation

    @Override
    public void onAttach(@Nullable Context context) {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDetach() {

    }

    public void setView(@Nullable FragmentView view) {
        this.view = view;
    }

    //endregion

    //region public methods

    public void login(String loginType, @NonNull JSONObject loginJSON) {
        loginWithCredentials(buildLoginRequest(loginType, loginJSON));
    }

    @NonNull
    private JSONObject buildLoginRequest(String loginType, @NonNull JSONObject loginResponse) {
        // Builds {"credentials": <response>, "loginType": <type>}; a null loginType leaves the key
        // out, because JSONObject.put with a null value removes the mapping.
        JSONObject loginRequest = new JSONObject();
        try {
            loginRequest.put("credentials", loginResponse);
            loginRequest.put("loginType", loginType);
        } catch (JSONException ignore) {
            ignore.printStackTrace();
        }
        return loginRequest;
    }

    public void hideContent() {
        hideFragmentContent();
    }

    public void logout() {
        // Progress is shown first; displayMessage hides it again once a result is reported.
        showProgress();
        backgroundThread.execute(this::requestLogout);
    }

    public void loginWithCredentials(final JSONObject appLogin) {
        showProgress();
        backgroundThread.execute(() -> requestLogin(appLogin));
    }

    //endregion

    //region internal methods

    private void requestLogout() {
        api.appAccountLogout(context, new RalsaviaApi.DomainCallback() {
            @Override
            public void onResult(@Nullable AppAccountList accountList) {
                // Success does not report yet; the reset in verifyPurchase decides the final
                // message.
                scheduleVerify();
            }

            @Override
            public void onFailure(@Nullable String reason) {
                // A failed logout passes solved=false, so the fragment content is not shown again.
                reportResult(reason, false);
            }
        });
    }

    private void hideFragmentContent() {
        if(view != null)
            view.hideFragmentContent();
    }

    private void requestLogin(@NonNull JSONObject loginRequest) {
        try {
            api.appAccountLogin(context, loginRequest, new RalsaviaApi.DomainCallback() {
                @Override
                public void onResult(@Nullable AppAccountList data) {
                    // Order on success: save the tracking id, queue the success label, start the
                    // billing restore, then record the status; this callback reports no result.
                    saveUserId(data);

                    showMessageResource();

                    bindBillingService(context);

                    sessionStore.trackAccountStatus(data);
                }

                @Override
                public void onFailure(@Nullable String reason) {
                    // solved=true shows the fragment content again along with the reason.
                    reportResult(reason,true);
                }
            });
        } catch (Exception e) {
            // Exceptions thrown directly by the login call are reported with the generic text
            // "Error".
            e.printStackTrace();
            reportResult("Error", true);
        }
    }

    private void showMessageResource() {
        ThemeResourceResolver resources = new ThemeResourceResolver();
        // The label comes from the theme resources; an empty string means no message is shown.
        @StringRes int messageRes = resources.successLoginLabel(context);
        final String message = context.getString(messageRes);
        if(!StringUtils.isEmpty(message)) {
            mainThread.enqueue(()-> showMessage(message));
        }
    }

    private void showMessage(String message) {
        // Shown against whatever activity is current when the main-thread task runs.
        messenger.show(PPApplication.getCurrentActivity(), message);
    }

    private void saveUserId(AppAccountList accountList) {
        // Stores the account's tracking id under sso_user_id in the analytics preferences; apply
        // writes asynchronously.
        UserAccount appAccount = accountList.getAccount();
        SharedPreferences.Editor editor = preferences();
        editor.putString("sso_user_id", appAccount.getLoginUserTrackingId());
        editor.apply();
    }

    private void clearUserId() {
        SharedPreferences.Editor editor = preferences();
        editor.remove("sso_user_id");
        editor.apply();
    }

    @NonNull
    private SharedPreferences.Editor preferences() {
        // Each call opens a fresh editor on the private PPAnalytics.preferences file, so callers
        // must apply their own edits.
        return context.getSharedPreferences("PPAnalytics.preferences", Context.MODE_PRIVATE).edit();
    }

    private void showProgress() {
        if (mainThread == null) return;
        mainThread.enqueue(this::displayProgress);
    }

    /**
     * Shows the content first with no message, then tries to open the issue only when the view's
     * activity is a reader showing an issue. An issue whose computed purchase state is
     * DOWNLOADABLE is opened at its saved page. With billing enabled the issue's state is
     * refreshed, and finally an openable state opens it online at the saved page.
     */
    public void downloadIssue() {
        reportResult(null, true);

        // hasActivity is true only for a BaseReaderActivity that holds an issue, which is what the
        // cast below relies on.
        if(hasActivity()) {
            //get reader activity and issue model
            BaseReaderActivity readerActivity = (BaseReaderActivity)view.getActivity();
            final IssueModel issue = createIssueModel(readerActivity);
            //check and open issue for downloading
            if(isDownloadable(issue)) {
                int savedPage = getIssueIndex(issue);
                readerSettings.openIssueAt(readerActivity, issue, savedPage);
            }
            if(configuration.isBillingEnabled()) {
                // The single issue is passed with an empty second list.
                List<IssueModel> issues = new ArrayList<IssueModel>(1){{add(issue);}};
                downloadManager.updateIssues(issues, new ArrayList<IssueModel>(0));
            }
            //open issue if its state allows it
            if(issue.getState().isOpenable()) {
                // Reached only when the state is openable, read after the purchase check and any
                // billing update above have run.
                int savedPage = getIssueIndex(issue);
                // Marked online before opening.
                issue.setOffline(false);
                readerSettings.openIssueAt(readerActivity, issue, savedPage);
            }
        }
    }

    private IssueModel createIssueModel(BaseReaderActivity readerActivity) {
        PPIssue ppIssue = readerActivity.getIssue();
        IssueModel model = issueModelFactory.toIssueModel(ppIssue);
        // The summary is overwritten with the reader issue's category.
        model.setSummary(ppIssue.getCategory());
        return model;
    }

    /**
     * Runs the purchase updater on a one-item list against cached transactions, then reads back
     * the state it left on that model; only DOWNLOADABLE counts.
     */
    private boolean isDownloadable(@NonNull IssueModel issue) {
        //check and determine if issue is purchased and downloadable
        List<IssueModel> issuesPurchaseStateUpdater = new ArrayList<>(1);
        issuesPurchaseStateUpdater.add(issue);
        PurchaseIssueUpdater purchaseUpdater =
                new PurchaseIssueUpdater(configuration, new PurchasedTransactionList(purchaseSource.getTransactions()));
        purchaseUpdater.updateIssues(issuesPurchaseStateUpdater, new ArrayList<IssueModel>());
        return issuesPurchaseStateUpdater.get(0).getState().equals(IssueStatus.DOWNLOADABLE);
    }

    private int getIssueIndex(IssueModel issue) {
        return new CurrentPagePersistenceHelper().getSavedPageNumber(issue.getId(), issue.getPublication());
    }

    private boolean hasActivity() {
        if(view == null) {
            return false;
        }
        FragmentActivity activity = view.getActivity();
        // Requires both a reader activity and a loaded issue.
        return activity instanceof BaseReaderActivity && ((BaseReaderActivity)activity).getIssue() != null;
    }

    /**
     * Runs once after a successful login and starts an in-app plus SSO restore in "auto" mode. It
     * reports through a BillingViewBridge on this presenter and unbinds as soon as the call has
     * been made.
     */
    private void bindBillingService(@NonNull final Context context) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                LoginPresenter.this.billingService = ((BillingBinder) service).getService();
                billingService.restoreInappAndSso("auto", new BillingViewBridge(LoginPresenter.this));
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                LoginPresenter.this.billingService = null;
            }
        };

        BillingSPService.bind(context, connection);
    }

    /**
     * Queues displayMessage on the main thread; message may be null for no text, and solved
     * decides whether the fragment content is shown again.
     */
    public void reportResult(final String message, final boolean solved) {
        if (mainThread == null) return;
        mainThread.enqueue(() -> displayMessage(message, solved));
    }

    //endregion

    //region browser and UI helpers


    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {

    }

    /**
     * Both URL entry points send the same local broadcast; neither starts a browser directly.
     */
    public void openUrl(Context context, String url) {
        broadcastBrowserUrl(context, url);
    }

    public void openUrlInBrowser(@NonNull Context context, @NonNull String url) {
        broadcastBrowserUrl(context, url);
    }

    private void broadcastBrowserUrl(@NonNull Context context, @NonNull String url) {
        // The receiver is matched by this action string; the url extra carries the address and
        // ppbt is always "header".
        Intent intent = new Intent("com.ralsavia.reader.receiver.BrowserUrlBroadcastReceiver");
        intent.putExtra("url", url);
        intent.putExtra("ppbt", "header");
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    public void showSnackbar(@Nullable View view, @NonNull String text) {
        if(view != null) {
            Snackbar.make(view, text, Snackbar.LENGTH_LONG).show();
        }
    }

    private void scheduleVerify() {
        backgroundThread.execute(this::verifyPurchase);
    }

    /**
     * Runs after a successful server logout and resets the shared account instance. On success it
     * removes the saved tracking id, starts a reset-and-restore, tracks the status and reports
     * with no message. A false reset or any exception reports "Error"; both paths use
     * solved=false.
     */
    private void verifyPurchase() {
        try {
            AppAccountList appAccount = AppAccountList.getInstance(context);
            if(appAccount.reset()) {
                clearUserId();

                bindBillingForAuto(context);
                sessionStore.trackAccountStatus(appAccount);

                // Success, update UI
                reportResult(null, false);
            } else {
                reportResult("Error", false);
            }
        } catch (Exception e) {
            e.printStackTrace();
            reportResult("Error", false);
        }
    }

    /**
     * Binds the billing service and hands it a bridge to this presenter in "auto" mode.
     * @param context
     */
    private void bindBillingForAuto(@NonNull final Context context) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName className, IBinder service) {
                BillingSPService billingService = ((BillingBinder) service).getService();
                billingService.resetAndRestoreAll(new BillingViewBridge(LoginPresenter.this), "auto");
                context.unbindService(this);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        };

        BillingSPService.bind(context, connection);
    }

    public void updateProgress(final int current, final int last) {
        if (mainThread == null) return;
        // Values are forwarded unchanged to the view's notice, so 3 and 10 become showNotice(3,
        // 10).
        mainThread.enqueue(() -> setProgress(current, last));
    }

    //endregion

    private boolean hasView() {
        return view != null;
    }
    private void setProgress(int current, int last) {
        if (!hasView()) return;
        view.showNotice(current, last);
    }
    private void displayProgress() {
        if (!hasView()) return;
        view.showLoading();
    }


    private void displayMessage(String message, boolean solved) {
        // With no view the message becomes a short toast, and an empty message shows nothing.
        if (!hasView()) {
            if(!StringUtils.isEmpty(message)) {
                Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
            }
            return;
        }
        if (view == null) return;
        // Loading is hidden before the message is shown, even when the message is null.
        view.hideLoading();
        this.view.showMessage(message);

        if (solved) {
            this.view.showFragmentContent();
        }
    }
}
