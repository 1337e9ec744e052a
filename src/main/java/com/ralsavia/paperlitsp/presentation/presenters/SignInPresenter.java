/*
 * Runs session checks, logins and logouts through a TaskExecutor and reports results on an
 * attached ActivityView. checkLogin and login share one TransactionCallback. Its methods re-post
 * their work on the TaskRunner before touching the view, and drop it when the view has been
 * detached. checkLogin also tells the app through a local broadcast that a login has started.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitsp.presentation.view.ActivityView;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.concurrent.executor.TaskRunner;
import com.ralsavia.reader.listener.LogoutListener;
import com.ralsavia.reader.util.logging.Logger;

public class SignInPresenter implements PresenterLifecycle {

    private final TaskExecutor executor;

    private final TaskRunner runner;

    private ActivityView view;

    private RalsaviaApi api;

    /**
     * Shared by checkSession and requestSubscription, so a session check and a login report the
     * same way: errors as a message, completion as a fixed title.
     */
    private RalsaviaApi.TransactionCallback callback = new RalsaviaApi.TransactionCallback() {
        @Override
        public void onItem(ErrorMessageSource error) {
            runner.enqueue(() -> showItemError(error));
        }

        @Override
        public void onComplete() {
            runner.enqueue(this::showSessionStarted);
        }

        private void showItemError(ErrorMessageSource error) {
            if (view == null) {
                return;
            }
            view.showMessage(error.getMessage());
        }

        private void showSessionStarted() {
            if (view == null) {
                return;
            }
            view.showTitle("Custom session started");
        }
    };

    /**
     * The Context argument is not kept.
     */
    public SignInPresenter(Context context,
                           RalsaviaApi api,
                           TaskExecutor executor,
                           TaskRunner runner) {
        this.api = api;
        this.executor = executor;
        this.runner = runner;
    }

    @Override
    public void onAttach(Context context) {

    }

    @Override
    public void onDetach() {
        view = null;
    }

    @Override
    public void onPause() {
    }

    public void attachView(final ActivityView view) {
        this.view = view;
    }

    public void checkLogin() {
        // The check goes to the executor first. The broadcast follows at once without waiting for
        // the result, and it needs an attached view for its host activity.
        queueRequest(callback);

        Logger.debug("PP login: login check intent sent");
        LocalBroadcastManager.getInstance(view.getHostActivity())
                .sendBroadcast(new Intent("SPSignInActivity.loginStarted"));
    }

    private void performLogin(String username,
                              String password,
                              String customData) {
        api.requestSubscription(username, password, customData, callback);
    }

    public void login(String username,
                      String password,
                      String customData) {
        // Credentials are passed as given to requestSubscription, run through the executor.
        executor.execute(() -> performLogin(username, password, customData));
    }

    public void logout(LogoutListener listener) {
        executeLogout(listener);
    }

    private void executeLogout(LogoutListener listener) {
        executor.execute(() -> performLogout(listener));
    }

    /**
     * onLogoutSuccess is called directly after revokeSession returns, on the executor rather than
     * through the runner, so the listener must handle that thread itself.
     */
    private void performLogout(LogoutListener listener) {
        api.revokeSession();
        listener.onLogoutSuccess();
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void sendRequest(RalsaviaApi.TransactionCallback callback) {
        api.checkSession(callback);
    }

    /**
     * Public so a caller can run a session check with its own callback instead of the shared one.
     */
    public void queueRequest(RalsaviaApi.TransactionCallback callback) {
        executor.execute(() -> sendRequest(callback));
    }
}
