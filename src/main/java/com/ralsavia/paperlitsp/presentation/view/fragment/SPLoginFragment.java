/*
 * Sign-in form that drives a SignInPresenter taken from its host and reports the outcome through
 * local broadcasts. On each resume it attaches itself as the presenter's view and asks it to check
 * for an open session. A button tap or the keyboard Done action starts a login. The presenter's
 * callbacks (showTitle, showMessage, showLoading, hideLoading) become started, success or fail
 * broadcasts. The loginRequested flag limits error toasts to logins started from this form.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.RalsaviaUtils;
import com.ralsavia.paperlitsp.presentation.presenters.SignInPresenter;
import com.ralsavia.paperlitsp.presentation.view.ActivityView;

/**
 * App viewer sign-in form. A session already open is checked first; the outcome is broadcast
 * to the hosting activity ("SPSigninActivity.loginSuccess" or "SPSignInActivity.loginFail").
 */
public class SPLoginFragment extends Fragment implements ActivityView {

    /**
     * The host that owns the sign-in presenter.
     */
    public interface PresenterProvider {
        /**
         * Called on every resume and every login rather than cached.
         */
        SignInPresenter getPresenter();
    }

    private PresenterProvider presenterProvider;
    private EditText usernameEditText;
    private EditText passwordEditText;
    /**
     * True from a user-started login until the next success or failure callback. A failure
     * reported by the resume-time session check leaves it false, so no toast appears.
     */
    private boolean loginRequested;

    public static SPLoginFragment newInstance() {
        return new SPLoginFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement PresenterProvider; any other context makes this cast throw
        // ClassCastException.
        presenterProvider = (PresenterProvider) context;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sp_login_fragment, container, false);
        usernameEditText = root.findViewById(R.id.sp_login_username);
        passwordEditText = root.findViewById(R.id.sp_login_password);
        root.findViewById(R.id.sp_login_button).setOnClickListener(v -> login());
        // Done on the password keyboard submits like the button. Returning false for other actions
        // leaves them to the default handling.
        passwordEditText.setOnEditorActionListener((view, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                login();
                return true;
            }
            return false;
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        SignInPresenter presenter = presenterProvider.getPresenter();
        presenter.attachView(this);
        // Runs on each resume, so returning to the form checks the session again and may broadcast
        // success without a new login.
        presenter.checkLogin();
    }

    @Override
    public void onDetach() {
        // login() and onResume need the provider again, which the next onAttach supplies.
        presenterProvider = null;
        super.onDetach();
    }

    private void login() {
        // The username is trimmed; the password is kept as typed, spaces included.
        String username = usernameEditText.getText().toString().trim();
        String password = passwordEditText.getText().toString();
        // Blank fields end the call with no broadcast, no presenter call and no message; a
        // username of "  " trims to "" and is ignored.
        if (StringUtils.isEmpty(username) || StringUtils.isEmpty(password)) {
            return;
        }
        // Set before the presenter call, so a failure reported for this attempt shows its toast.
        loginRequested = true;
        broadcast("SPSignInActivity.loginStarted");
        presenterProvider.getPresenter().login(username, password, RalsaviaUtils.getCompanyName(getContext()));
    }

    private void broadcast(String action) {
        Context context = getContext();
        // getContext() is null once the fragment is detached, and the broadcast is then dropped.
        if (context != null) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(action));
        }
    }

    @Override
    public Activity getHostActivity() {
        return getActivity();
    }

    /**
     * Called when the session has started.
     */
    @Override
    public void showTitle(String title) {
        loginRequested = false;
        broadcast("SPSigninActivity.loginSuccess");
    }

    @Override
    public void showMessage(String msg) {
        broadcast("SPSignInActivity.loginFail");
        // The fail broadcast goes out in every case. The toast needs a user-started login, an
        // attached context and a non-empty message.
        if (loginRequested && getContext() != null && !StringUtils.isEmpty(msg)) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
        }
        loginRequested = false;
    }

    @Override
    public void showLoading() {
        broadcast("SPSignInActivity.loginStarted");
    }

    @Override
    public void hideLoading() {
        broadcast("SPSignInActivity.loginFail");
    }

    @Override
    public void showNotice(int titleRes, int messageRes) {
        // The title resource is not used. The message text goes through showMessage, so a notice
        // also broadcasts a failure.
        showMessage(getString(messageRes));
    }
}
