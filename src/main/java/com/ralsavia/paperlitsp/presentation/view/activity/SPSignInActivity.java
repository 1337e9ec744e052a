/*
 * Hosts a sign-in flow that first shows a login fragment, then an app list fragment. It finishes
 * with the selected app's extras plus the stored auth token. Fragments drive the flow through
 * local broadcasts. While the activity is resumed, it listens for six actions that switch
 * fragments, fade a loading overlay in or out, or finish the activity. Activity results are
 * re-broadcast so that fragments can receive them. The presenter is exposed to the login fragment
 * through getPresenter and is detached in onDestroy.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.ralsavia.paperlitcore.domain.AuthInfo;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.presenters.SignInPresenter;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPAppListFragment;
import com.ralsavia.paperlitsp.presentation.view.fragment.SPLoginFragment;
import com.ralsavia.reader.util.logging.Logger;

public class SPSignInActivity extends BaseActivity implements SPLoginFragment.PresenterProvider {

    /**
     * Key under which finishWithResult puts the auth token in the result intent.
     */
    public static final String authTokenExtra = "SPSignInActivity.authToken";

    /**
     * Package-private and never set in the code shown here; onDestroy only clears it. The logout
     * receiver calls it without a null check.
     */
    SignInPresenter signInPresenter;

    /**
     * Full-screen loading overlay that is faded in while login or app loading runs. Its clicks go
     * to the empty onSpinnerClicked handler.
     */
    @BindView(R.id.sign_in_activity_loading_spinner)
    FrameLayout loadingSpinner;

    private LocalBroadcastManager broadcastManager;
    /**
     * Fires on the login-success action. Note that onResume registers this action with the
     * lowercase "Signin" spelling, unlike the other five, so senders must match it exactly.
     */
    private BroadcastReceiver loginSuccessReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("BroadcastReceiver called: SPSigninActivity.loginSuccess");
            showAppListFragment();
        }
    };
    private BroadcastReceiver applicationSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("BroadcastReceiver called: SPSignInActivity.applicationSelected");
            // Treats the selection broadcast's extras as the result payload for the calling
            // activity.
            finishWithResult(intent.getExtras());
        }
    };
    private BroadcastReceiver logoutReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("BroadcastReceiver called: SPSignInActivity.logout");
            // Logout is delegated to the presenter. The switch back to the login fragment happens
            // only in the callback the presenter invokes.
            signInPresenter.logout(() -> onLogout());
        }

        private void onLogout() {
            showLoginFragment();
        }
    };
    private BroadcastReceiver loginStartedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("BroadcastReceiver called: SPSignInActivity.loginStarted");
            Logger.debug("Login started intent received");
            // Login start fades the overlay in. The app-list-loaded and login-fail receivers fade
            // it out again.
            animateSpinner(View.VISIBLE);
        }
    };
    private BroadcastReceiver appListLoadedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("BroadcastReceiver called: SPSignInActivity.appListLoaded");
            animateSpinner(View.GONE);
        }
    };
    private BroadcastReceiver loginFailReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Logger.debug("BroadcastReceiver called: SPSignInActivity.loginFail");
            animateSpinner(View.GONE);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sign_in_activity_layout);

        // Injection runs before ButterKnife binds the views.
        ComponentInjector.inject(this);

        ButterKnife.bind(this);

        broadcastManager = LocalBroadcastManager.getInstance(this);

        // The is_phone resource flag locks phone layouts to portrait. Other devices keep their
        // default orientation.
        if (getResources().getBoolean(R.bool.is_phone)) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Runs on every create. After recreation, showLoginFragment finds the existing fragment by
        // its tag instead of building a new one.
        showLoginFragment();
    }

    @Override
    protected void onPrepareContent(Bundle savedInstanceState) {
        // Not used here
    }

    @Override
    protected void onConfigurationUpdated(Bundle savedInstanceState) {
        // Not used here
    }

    /**
     * Having any click listener on the overlay keeps taps from reaching the views beneath it while
     * the spinner is shown.
     */
    @OnClick(R.id.sign_in_activity_loading_spinner)
    public void onSpinnerClicked() {
        // Consumes clicks on the spinner overlay
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Receivers are registered in onResume and unregistered in onPause, so broadcasts sent
        // while the activity is paused are not delivered. Each receiver added here must also be
        // removed there.
        broadcastManager.registerReceiver(loginSuccessReceiver, new IntentFilter("SPSigninActivity.loginSuccess"));
        broadcastManager.registerReceiver(loginFailReceiver, new IntentFilter("SPSignInActivity.loginFail"));
        broadcastManager.registerReceiver(loginStartedReceiver, new IntentFilter("SPSignInActivity.loginStarted"));
        broadcastManager.registerReceiver(appListLoadedReceiver, new IntentFilter("SPSignInActivity.appListLoaded"));
        broadcastManager.registerReceiver(applicationSelectedReceiver, new IntentFilter("SPSignInActivity.applicationSelected"));
        broadcastManager.registerReceiver(logoutReceiver, new IntentFilter("SPSignInActivity.logout"));
    }

    @Override
    protected void onPause() {
        super.onPause();

        broadcastManager.unregisterReceiver(loginSuccessReceiver);
        broadcastManager.unregisterReceiver(loginFailReceiver);
        broadcastManager.unregisterReceiver(loginStartedReceiver);
        broadcastManager.unregisterReceiver(applicationSelectedReceiver);
        broadcastManager.unregisterReceiver(appListLoadedReceiver);
        broadcastManager.unregisterReceiver(logoutReceiver);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Passes the result to fragments listening for the activityResult action.
        broadcastActivityResult(requestCode, resultCode, data);
    }

    private void broadcastActivityResult(int requestCode, int resultCode, Intent data) {
        // The broadcast always carries the request and result codes. The extras of data are copied
        // in only when data and its extras are both non-null, so a result with no data gives just
        // the two codes.
        Intent intent = new Intent("SPSignInActivity.activityResult");
        intent.putExtra("SPSignInActivity.requestCode", requestCode);
        intent.putExtra("SPSignInActivity.resultCode", resultCode);
        if (data != null && data.getExtras() != null) {
            intent.putExtras(data.getExtras());
        }
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
    }

    private void showLoginFragment() {
        // Looks up the fragment by its tag first, so the same instance is reused rather than a
        // duplicate being created.
        Fragment fragment = findFragment("SPSigninActivity.loginFragment");
        if (fragment == null)
            fragment = SPLoginFragment.newInstance();

        showFragment(R.id.sign_in_activity_layout_container, fragment, "SPSigninActivity.loginFragment");
    }

    private void showAppListFragment() {
        Fragment fragment = findFragment("SPSigninActivity.appListFragment");
        if (fragment == null)
            fragment = SPAppListFragment.newInstance();

        showFragment(R.id.sign_in_activity_layout_container, fragment, "SPSigninActivity.appListFragment");
    }

    private void finishWithResult(Bundle data) {
        Intent intent = new Intent();
        intent.putExtras(data);
        // The token is read from AuthInfo when the activity finishes, not when login succeeds.
        intent.putExtra(authTokenExtra, AuthInfo.getInstance(this).getAuthToken());
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * The status chooses fade-in or fade-out. The 50 ms duration and zero start offset override
     * whatever the animation resource sets.
     */
    private void animateSpinner(int status) {
        int animation = spinnerAnimationFor(status);
        Animation.AnimationListener listener = createSpinnerListener(status);

        Animation anim = AnimationUtils.loadAnimation(SPSignInActivity.this, animation);

        anim.setAnimationListener(listener);

        anim.setStartOffset(0);
        anim.setDuration(50);

        loadingSpinner.startAnimation(anim);
    }

    /**
     * GONE and INVISIBLE map to fade_out, and every other value maps to fade_in. For example,
     * VISIBLE gives fade_in.
     */
    private int spinnerAnimationFor(int visibility) {
        switch (visibility) {
            case View.GONE:
            case View.INVISIBLE:
                return R.anim.fade_out;
            default:
                return R.anim.fade_in;
        }
    }

    private Animation.AnimationListener createSpinnerListener(final int visibility) {
        return new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // The overlay is shown at the start so the fade-in is visible. It is hidden only
                // at the end so the fade-out can play first. Any non-VISIBLE status ends in GONE.
                if (visibility == View.VISIBLE)
                    loadingSpinner.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (visibility != View.VISIBLE)
                    loadingSpinner.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        };
    }

    @Override
    public SignInPresenter getPresenter() {
        return signInPresenter;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a presenter that was never set. Nulling it afterwards drops the
        // reference once the activity is destroyed.
        if (signInPresenter != null) signInPresenter.onDetach();
        signInPresenter = null;
    }
}
