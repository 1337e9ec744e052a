/*
 * Shows a settings screen as a modal dialog with switches for push notifications and SD card
 * storage, plus links that open license and privacy pages in an embedded web view. onCreateView
 * binds the views, injects the dependencies, then runs each setup step and finally applies the
 * theme. The push switch is persisted in private shared preferences, while the SD card switch
 * mirrors the storage manager's permission check and runs enable or disable work in a background
 * task behind a loading dialog. When storage permissions are missing, a local broadcast receiver
 * waits for the permission result before the storage work is chosen.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebViewClient;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.device.DeviceIdManager;
import com.ralsavia.paperlitcore.storage.StorageManager;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.drawable.PushNotificationManager;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.ui.dialog.LoadingDialog;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;
import com.ralsavia.reader.view.PPWebView;

public class SettingsFragment extends ModalDialogFragment {

    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.loading_progress)
    View loader;
    @BindView(R.id.logo)
    ImageView logo;
    @BindView(R.id.logo_small)
    ImageView powerByLogo;
    @BindView(R.id.push_icon)
    ImageView pushIcon;
    @BindView(R.id.tv_push)
    TextView tvPush;
    @BindView(R.id.switch_push)
    Switch pushSwitch;
    @BindView(R.id.sdcard_icon)
    ImageView sdCardIcon;
    @BindView(R.id.tv_sdcard)
    TextView tvSdCard;
    @BindView(R.id.switch_sdcard)
    Switch sdCardSwitch;
    @BindView(R.id.libraries_icon)
    ImageView librariesIcon;
    @BindView(R.id.tv_libraries_info)
    TextView librariesInfo;
    @BindView(R.id.ll_privacy)
    LinearLayout privacyLayout;
    @BindView(R.id.privacy_icon)
    ImageView privacyIcon;
    @BindView(R.id.tv_privacy)
    TextView tvPrivacy;
    @BindView(R.id.settings_webview)
    PPWebView settingsWebView;
    @BindView(R.id.settings_container)
    RelativeLayout settingsContainer;
    @BindView(R.id.last_separator)
    View separator;
    @BindView(R.id.tv_version)
    TextView versionTextView;
    @BindView(R.id.device_id)
    TextView deviceIdTextView;

    @Inject
    BitmapDrawableLoader imageLoader;
    @Inject
    AppConfiguration configuration;
    @Inject
    ConfigurationView themeHelper;
    @Inject
    PushNotificationManager pushManager;
    @Inject
    StorageManager sdCardManager;
    @Inject
    LocalBroadcastManager localBroadcastManager;

    /**
     * Holds the receiver registered while a permission request is pending, so that both the
     * receiver itself and onDestroy can unregister it.
     */
    private BroadcastReceiver permissionReceiver;

    /**
     * Factory that returns a fresh instance with no arguments.
     */
    public static SettingsFragment getViews() {
        return new SettingsFragment();
    }

    /**
     * Back or dismiss first slides the web view away and returns to the settings list, and closes
     * the dialog only when no page is shown.
     */
    @Override
    protected void dismissDialog() {
        if (isWebViewVisible()) {
            closeWebView();
        } else {
            dismiss();
        }
    }

    /**
     * Becomes true only once the slide-in animation ends, because animateVisibility sets VISIBLE
     * in its end callback.
     */
    private boolean isWebViewVisible() {
        return settingsWebView.getVisibility() == View.VISIBLE;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_settings, container, false);
        // Views are bound before injection and setup because every setup step reads bound views.
        // Injection must also come before setup, which uses the image loader, configuration and
        // storage manager.
        ButterKnife.bind(this, v);
        ComponentInjector.inject(this);
        bindIconButton(close, R.color.primary_tint_color_1, (view) -> onCloseClicked(view));
        setupLogos();
        setupWebView();
        setupSettings();
        setupVersionAndDeviceId();
        // Theming runs last so that it applies on top of the tints and visibility set by the setup
        // steps.
        applyTheme(v);

        return v;
    }

    private void onCloseClicked(View view) {
        dismiss();
    }

    private void setupLogos() {
        setLogo(R.dimen.settings_logo_height, logo);
        setPoweredByLogo(R.dimen.settings_logo_small_height, powerByLogo);
    }

    private void setupWebView() {
        // JavaScript and DOM storage are enabled for the license and privacy pages. The plain
        // WebViewClient keeps link navigation inside this view.
        settingsWebView.getSettings().setJavaScriptEnabled(true);
        settingsWebView.getSettings().setDomStorageEnabled(true);
        settingsWebView.setWebViewClient(new WebViewClient());
    }

    private void setupSettings() {
        setupPushSetting();
        setupSdCardSetting();
        setupLibrariesInfo();
        setupPrivacy();
    }

    private void setupPushSetting() {
        tintIcon(pushIcon, R.color.primary_tint_color_1);
        // The listener is attached before setChecked, so if the stored value changes the switch
        // state, onPushToggled fires and reapplies that value to the push manager and the
        // preferences.
        pushSwitch.setOnCheckedChangeListener((view, checked) -> onPushToggled(view, checked));
        boolean isPushEnabled = getPreferenceBoolean("settings.preferences.push.enabled");
        pushSwitch.setChecked(isPushEnabled);
    }

    private void onPushToggled(CompoundButton view, boolean checked) {
        pushManager.setPushEnabled(checked);
        savePreferenceBoolean(checked, "settings.preferences.push.enabled");
    }

    /**
     * Returns true when the key has never been saved, so push counts as enabled until the user
     * turns it off. Returns false only if no preferences object is returned.
     */
    private boolean getPreferenceBoolean(String key) {
        SharedPreferences sp = getContext().getSharedPreferences("settings.preferences.key", Context.MODE_PRIVATE);
        if (sp != null) {
            return sp.getBoolean(key, true);
        } else {
            return false;
        }
    }

    /**
     * apply() writes asynchronously, so a read right after this call still sees the new value in
     * memory.
     */
    private void savePreferenceBoolean(boolean value, String key) {
        SharedPreferences sp = getContext().getSharedPreferences("settings.preferences.key", Context.MODE_PRIVATE);
        if (sp != null) {
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean(key, value);
            editor.apply();
        }
    }

    private void setupSdCardSetting() {
        tintIcon(sdCardIcon, R.color.primary_tint_color_1);
        boolean isEnabled = sdCardManager.hasStoragePermissions(getContext());
        // The initial state is set before the listener is attached, so opening the screen does not
        // trigger enable or disable work.
        sdCardSwitch.setChecked(isEnabled);
        sdCardSwitch.setOnCheckedChangeListener((view, checked) -> onSdCardToggled(view, checked));
    }

    /**
     * Turning the switch on without both permissions only asks for them, and the receiver then
     * chooses enable or disable from the result. Turning it off always runs the disable task.
     */
    private void onSdCardToggled(CompoundButton view, boolean checked) {
        if (checked) {
            if (!hasStoragePermission()) {
                // Wait for the permission result before enabling the SD card storage
                permissionReceiver = new PermissionResultReceiver();
                localBroadcastManager.registerReceiver(permissionReceiver,
                        new IntentFilter("ResideMenuActivity.REQUEST_PERMISSION_INTENT"));

                requestStoragePermission();
            } else {
                enableSdCardWithProgress();
            }
        } else {
            disableSdCardWithProgress();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Detaching the listener lets the switch resync with the current permission state, for
        // example after the user changes permissions outside the app, without starting storage
        // work.
        sdCardSwitch.setOnCheckedChangeListener(null);
        sdCardSwitch.setChecked(sdCardManager.hasStoragePermissions(getContext()));
        sdCardSwitch.setOnCheckedChangeListener((view, checked) -> onSdCardToggled(view, checked));
    }

    private void requestStoragePermission() {
        // The request is made through the current activity, so the result arrives there. The
        // receiver expects it to be forwarded as a local broadcast with request code 1234.
        ActivityCompat.requestPermissions(PPApplication.getCurrentActivity(),
                new String[]{
                        Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                1234);
    }

    /**
     * Both read and write access must be granted; either one alone counts as missing.
     */
    private boolean hasStoragePermission() {
        int writePermissionCheck = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.WRITE_EXTERNAL_STORAGE);

        int readPermissionCheck = ContextCompat.checkSelfPermission(getContext(),
                Manifest.permission.READ_EXTERNAL_STORAGE);

        return writePermissionCheck == PackageManager.PERMISSION_GRANTED
                && readPermissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    private void setupLibrariesInfo() {
        tintIcon(librariesIcon, R.color.primary_tint_color_1);
        View.OnClickListener clickListener = (view) -> onLibrariesClicked(view);
        librariesIcon.setOnClickListener(clickListener);
        librariesInfo.setOnClickListener(clickListener);
    }

    private void onLibrariesClicked(View view) {
        loadPage("https://static.example/licenses/licenses_android.html");
    }

    /**
     * The privacy row stays at its layout default visibility and gets no click handling unless the
     * configuration reports a policy.
     */
    private void setupPrivacy() {
        if (configuration.hasPrivacyPolicy()) {
            privacyLayout.setVisibility(View.VISIBLE);
            View.OnClickListener clickListener = (view) -> onPrivacyClicked(view);
            privacyLayout.setOnClickListener(clickListener);
            privacyIcon.setOnClickListener(clickListener);
            tintIcon(privacyIcon, R.color.primary_tint_color_1);
        }
    }

    private void onPrivacyClicked(View view) {
        String supportUrl = configuration.getPrivacyPolicyUrl();
        // Check if it is a pdf to use a pdf viewer
        loadPage(supportUrl.endsWith("pdf") ? "http://docs.google.com/gview?embedded=true&url=" + supportUrl : supportUrl);
    }

    private void loadPage(String url) {
        // The page starts loading while the settings list slides out left and the web view slides
        // in from the right.
        settingsWebView.loadUrl(url);
        animateVisibility(settingsContainer, R.anim.settings_slide_out_to_left, View.VISIBLE, View.INVISIBLE);
        animateVisibility(settingsWebView, R.anim.settings_slide_in_to_left, View.GONE, View.VISIBLE);
    }

    private void closeWebView() {
        // Loading a blank page stops the previous page and clears it, so reopening the view does
        // not briefly show old content.
        settingsWebView.loadUrl("about:blank");
        animateVisibility(settingsContainer, R.anim.settings_slide_in_to_right, View.INVISIBLE, View.VISIBLE);
        animateVisibility(settingsWebView, R.anim.settings_slide_out_to_right, View.VISIBLE, View.GONE);
    }

    /**
     * Sets the view's visibility to animStart when the animation begins and to animEnd when it
     * ends. Fill before and after keep the animated transform applied at both ends, so the view
     * does not jump back between the callbacks.
     */
    private void animateVisibility(View view, int animResId, int animStart, int animEnd) {
        Animation animation = AnimationUtils.loadAnimation(getContext(), animResId);
        animation.setFillEnabled(true);
        animation.setFillAfter(true);
        animation.setFillBefore(true);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(animStart);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(animEnd);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(animation);
    }

    private void setupVersionAndDeviceId() {
        // Formats the version name and the device id into their localized label strings.
        versionTextView.setText(getString(R.string.sp_app_version, RalsaviaUtilities.getVersionName(getContext())));
        deviceIdTextView.setText(getString(R.string.sp_device_id, DeviceIdManager.getInstance().getDeviceId()));
    }

    private void setLogo(int key, ImageView target) {
        // The dimension is truncated to whole pixels and passed as the width for the named
        // drawable.
        int width = (int) getResources().getDimension(key);
        Drawable drawable = imageLoader.load("newsstand-header-logo", width);
        target.setImageDrawable(drawable);
    }

    private void setPoweredByLogo(int key, ImageView target) {
        final int width = (int) getResources().getDimension(key);
        Drawable drawable = imageLoader.load("powered_by_logo", width);
        target.setImageDrawable(drawable);
    }

    private void applyTheme(View view) {
        // Without an injected theme helper, the views keep the colors from the layout and setup
        // tints.
        if (themeHelper == null)
            return;

        themeHelper.setView(R.string.key_primary_background_color_1, view);

        themeHelper.setTextView(R.string.key_primary_tint_color_1, tvPush);
        themeHelper.setImageView(R.string.key_primary_tint_color_1, pushIcon);
        themeHelper.setTextView(R.string.key_primary_tint_color_1, tvSdCard);
        themeHelper.setImageView(R.string.key_primary_tint_color_1, sdCardIcon);
        themeHelper.setTextView(R.string.key_primary_tint_color_1, librariesInfo);
        themeHelper.setImageView(R.string.key_primary_tint_color_1, librariesIcon);
        themeHelper.setTextView(R.string.key_primary_tint_color_1, tvPrivacy);
        themeHelper.setImageView(R.string.key_primary_tint_color_1, privacyIcon);

        themeHelper.setView(R.string.key_primary_tint_color_1, separator);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // This early return also skips unregistering the permission receiver.
        if (themeHelper == null)
            return;

        // Passes hideView the same views that applyTheme themed, except the separator.
        themeHelper.hideView(getView());

        themeHelper.hideView(tvPush);
        themeHelper.hideView(pushIcon);
        themeHelper.hideView(tvSdCard);
        themeHelper.hideView(sdCardIcon);
        themeHelper.hideView(librariesInfo);
        themeHelper.hideView(librariesIcon);
        themeHelper.hideView(tvPrivacy);
        themeHelper.hideView(privacyIcon);
        localBroadcastManager.unregisterReceiver(permissionReceiver);
    }


    /**
     * After the background work ends, the switch is set to on. setChecked fires the listener only
     * when the state actually changes.
     */
    private void enableSdCardWithProgress() {
        new WaitDialogTask(this::enableSdCardStorage,
                this::setSdCardSwitchOn).execute();
    }

    private void setSdCardSwitchOn() {
        sdCardSwitch.setChecked(true);
    }

    private void enableSdCardStorage() {
        sdCardManager.enableSdcard();
    }

    private void disableSdCardWithProgress() {
        new WaitDialogTask(this::disableSdCardStorage,
                this::setSdCardSwitchOff).execute();
    }

    private void setSdCardSwitchOff() {
        sdCardSwitch.setChecked(false);
    }

    private void disableSdCardStorage() {
        sdCardManager.disableSdcard();
    }

    /**
     * Runs on the UI thread once a WaitDialogTask has finished its work.
     */
    interface DoneCallback {
        void callback();
    }

    /**
     * The dialog is shown on the UI thread in onPreExecute, the storage action runs on a
     * background thread, and onPostExecute removes the dialog by its tag before running the
     * callback on the UI thread.
     */
    private class WaitDialogTask extends AsyncTask<Void, Void, Void> {
        private Runnable action;
        private DoneCallback callback;
        /**
         * Captured in showWaitDialog so that dismissWaitDialog looks up the dialog in the same
         * manager.
         */
        private FragmentManager fragmentManager;

        WaitDialogTask(Runnable action, DoneCallback doneCallback) {
            this.action = action;
            this.callback = doneCallback;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showWaitDialog();
        }

        @Override
        protected Void doInBackground(Void... voids) {
            action.run();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            dismissWaitDialog();
            callback.callback();
        }

        private void showWaitDialog() {
            LoadingDialog loadingDialog = new LoadingDialog();
            // commitNow adds the dialog synchronously, so it is already in the manager before the
            // background action starts.
            fragmentManager = getActivity().getSupportFragmentManager();
            fragmentManager
                    .beginTransaction()
                    .add(loadingDialog, "wait_deleting_dialog")
                    .commitNow();
        }

        private void dismissWaitDialog() {
            final FragmentManager fm = fragmentManager;
            final DialogFragment dialog = (DialogFragment) fm.findFragmentByTag("wait_deleting_dialog");
            if (dialog != null) {
                // Dismissing while allowing state loss lets this run even after the activity has
                // saved its state. A missing tag, for example when the dialog was already removed,
                // is skipped.
                dialog.dismissAllowingStateLoss();
            }
        }

    }

    private class PermissionResultReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters on any broadcast for this action, even one with another request code, so
            // at most one result is handled per request.
            localBroadcastManager.unregisterReceiver(permissionReceiver);
            int requestCode = intent.getIntExtra("ResideMenuActivity.REQUEST_PERMISSION_INTENT_REQUEST_CODE", -1);
            if(requestCode == 1234){
                int[] grantResults = intent.getIntArrayExtra("ResideMenuActivity.REQUEST_PERMISSION_INTENT_RESULT");

                // The first entry is the write permission, since it comes first in the requested
                // array. Only that entry decides: GRANTED starts the enable task, while an empty
                // array or a denial runs the disable task, which turns the switch back off.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    enableSdCardWithProgress();
                } else {
                    disableSdCardWithProgress();
                }
            }
        }
    }
}
