/*
 * Runs the startup step. setListener installs authCallback on SubscriptionInteractor. On success,
 * the presenter signs into Firebase with the billing token when one is present. If the returned
 * modal is showing, it broadcasts a request to open its web content and waits for the
 * WebDialogFragment dismissal broadcast; otherwise it reports completion straight away. On
 * dismissal it runs authService with the modal id, then notifies the listener.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.AuthResult;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.ralsavia.paperlitcore.domain.BillingInfo;
import com.ralsavia.paperlitcore.domain.Modal;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.issues.ContextTask;
import com.ralsavia.paperlitsp.issues.SubscriptionInteractor;
import com.ralsavia.reader.util.logging.Logger;

public class StartupPresenter implements PresenterLifecycle {

    private Context context;
    private final SubscriptionInteractor startupRepository;
    private final ContextTask authService;
    /**
     * Fetched once in the constructor and reused for both sign-in and getCurrentUser.
     */
    private FirebaseAuth firebaseAuth;

    private BillingInfo startupData;
    private Modal webContent;

    private StartupListener listener;
    private FirebaseUser currentUser;

    public StartupPresenter(Context context, SubscriptionInteractor startupRepository,
                            ContextTask authService) {
        this.context = context;
        this.startupRepository = startupRepository;
        this.authService = authService;
        firebaseAuth = FirebaseAuth.getInstance();
    }

    /**
     * The listener must be set before results arrive, because handleStartup and
     * onWebContentDismissed call it without a null check; setting it also installs the interactor
     * callback.
     */
    public void setListener(StartupListener listener) {
        this.listener = listener;
        subscribe();
    }

    @Override
    public void onPause() {
        // Do nothing
    }

    private void subscribe() {
        startupRepository.setCallback(authCallback);
    }

    @Override
    public void onAttach(Context context) {
    }

    @Override
    public void onDetach() {
        // The interactor is executed here, in onDetach, and its results come back through
        // authCallback.
        startupRepository.execute();
        LocalBroadcastManager.getInstance(context).unregisterReceiver(webDialogReceiver);
    }

    private void handleStartup(BillingInfo data, Modal content) {
        startupData = data;
        webContent = content;

        String token = data.getBillingToken();
        // Sign-in is started but not awaited, so startup completion is reported regardless of its
        // outcome.
        if (!StringUtils.isEmpty(token)) {
            firebaseAuth.signInWithCustomToken(token)
                    .addOnCompleteListener(authTask -> handleSignIn(authTask));
        }

        if (shouldOpenWebContent(content)) {
            openWebContent(content);
        } else {
            listener.onStartupComplete();
        }
    }

    private void handleError(ErrorMessageSource errorMessageSource) {
    }

    private void handleSignIn(Task<AuthResult> authTask) {
        if (authTask.isSuccessful()) {
            // Only a successful sign-in stores the user; a failure is just logged.
            currentUser = firebaseAuth.getCurrentUser();
        } else {
            Logger.debug("StartupPresenter signInWithCustomToken: failure");
        }
    }

    private SubscriptionInteractor.Callback authCallback = new SubscriptionInteractor.Callback() {
        @Override
        public void onSuccess(BillingInfo data, Modal content) {
            handleStartup(data, content);
        }

        @Override
        public void onError(ErrorMessageSource errorMessageSource) {
            handleError(errorMessageSource);
        }
    };

    private void openWebContent(Modal content) {
        Intent intent = new Intent("PPNativeHomeActivity.openWebContent");
        intent.putExtra("PPNativeHomeActivity.webContentUrl", content.getViewUrl());
        // A forced modal disables both the close button and the back button; a non-forced one
        // enables the close button and leaves back enabled.
        boolean disableClose = content.isForced();
        intent.putExtra("PPNativeHomeActivity.webContentCloseButtonEnabled", !disableClose);
        intent.putExtra("PPNativeHomeActivity.webContentDisableBackButton", disableClose);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);

        // The dismissal receiver is registered only after the open request has been broadcast.
        LocalBroadcastManager.getInstance(context).registerReceiver(
                webDialogReceiver,
                new IntentFilter("WebDialogFragment.onDismiss")
        );
    }

    private BroadcastReceiver webDialogReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver unregisters itself, so only the first dismissal completes startup.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            onWebContentDismissed();
        }
    };

    private boolean shouldOpenWebContent(Modal content) {
        return content.isShowing();
    }

    private void onWebContentDismissed() {
        // webContent was stored by handleStartup before openWebContent ran, so its modal id is
        // available here.
        authService.execute(context, webContent.getModalId());
        listener.onStartupComplete();
    }

    /**
     * Listener for the StartupPresenter.
     */
    public interface StartupListener {
        /**
         * When the startup phase is complete, this method will be called.
         */
        void onStartupComplete();
    }
}
