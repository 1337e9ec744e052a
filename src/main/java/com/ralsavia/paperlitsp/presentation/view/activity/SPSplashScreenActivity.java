/*
 * Runs the splash screen: it loads the app configuration, optionally shows a sponsor logo, then
 * opens the native home screen after a delay. In the previewer path, onResume either reuses a
 * stored app bundle or starts sign-in, and both routes end in saveAppConfig, which asks the
 * configuration manager for updates; onConfigurationUpdated then shows the logo and schedules the
 * splash. In the non-previewer path, onPrepareContent starts a one-time background upload of store
 * transactions and schedules the splash. The scheduled runnable runs startSplash once, which may
 * ask for storage permissions before initialize registers device-id listeners, stores the version
 * code and launches home.
 */
package com.ralsavia.paperlitsp.presentation.view.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.devtools.DevToolsDialog;
import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationManager;
import com.ralsavia.paperlitcore.device.DeviceIdManager;
import com.ralsavia.paperlitcore.domain.AppBundle;
import com.ralsavia.paperlitcore.domain.PurchasedTransaction;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.presenters.AppAccountChecker;
import com.ralsavia.paperlitsp.presentation.presenters.AppNavigator;
import com.ralsavia.paperlitsp.presentation.view.component.CachedUrlImageView;
import com.ralsavia.reader.RalsaviaAppState;
import com.ralsavia.reader.PPApplication;
import com.ralsavia.reader.concurrent.executor.TaskExecutor;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.logging.Logger;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Activity implementing the Splash screen for the app.
 */
public class SPSplashScreenActivity extends BaseActivity implements DeviceIdManager.DeviceIdListener {

    /**
     * These collaborators are filled in by ComponentInjector.inject in onCreate, so they are null
     * before that call and stay null when the dev tools dialog returns early.
     */
    ConfigurationManager configurationManager;
    RalsaviaAppState appState;
    AppConfiguration appConfiguration;
    AppNavigator applicationRepository;
    AppAccountChecker sessionManager;
    RalsaviaApi transactionApi;
    TaskExecutor backgroundExecutor;
    TransactionCache billingService;

    /**
     * Bound by ButterKnife in onCreate, so sponsor logo methods must only run after binding.
     */
    @BindView(R.id.sp_splash_sponsor_logo) CachedUrlImageView sponsorLogoImageView;

    /**
     * Milliseconds to wait before startSplash: 2000 when a sponsor logo is visible, 0 otherwise.
     */
    private int splashDelay = 0;

    private final DeviceIdManager coreRegistry = DeviceIdManager.getInstance();

    /**
     * Created with the no-argument constructor, so it posts to the looper of the thread that
     * builds the activity.
     */
    Handler handler = new Handler();
    private boolean previewer;
    private String sponsorLogUri;
    private boolean loginActivityLaunched;
    /**
     * Records that a splash was requested, so onResume can post it again after the activity
     * returns to the foreground.
     */
    private boolean splashScheduled = false;
    private boolean devToolsShown = false;
    /**
     * Guards startSplash so that the permission request or home launch happens at most once per
     * activity instance, even if the runnable is posted several times.
     */
    private boolean startupStarted = false;

    private Runnable splashRunnable = new Runnable() {
        @Override
        public void run() {
            startSplash();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //devToolsDialog
        showDevTools();

        // With the dev tools dialog added, the layout, injection and binding are all skipped, so
        // later callbacks must check devToolsShown before touching injected fields or views.
        if (devToolsShown) {
            //nothing else to do
            return;
        }

        ActivityTracker.getInstance(this).onCreated();

        setFullscreenUi();

        setContentView(R.layout.sp_splash_screen);

        ComponentInjector.inject(this);

        ButterKnife.bind(this);

        lockPhonePortrait();

        trackPushLaunch();

        // Runs after ButterKnife.bind because a restored state calls setupSponsorLogo, which uses
        // the bound image view and the injected configuration.
        restoreState(savedInstanceState);

        previewer = configurationManager.isAppPreviewer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ActivityTracker.getInstance(this).onDestroyed();
    }

    /**
     * A dev tools dialog is shown only when the launching intent carries the "devTools.Flag"
     * extra, and the flag then short-circuits scheduleSplash, initialize and onPrepareContent.
     */
    private void showDevTools() {
        Intent intent = getIntent();
        if (intent != null && intent.hasExtra("devTools.Flag")) {
            DevToolsDialog devToolsDialog = DevToolsDialog.newInstance(intent);
            getSupportFragmentManager().beginTransaction().add(devToolsDialog, "devToolsDialog").commit();
            devToolsShown = true;
        }
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            loginActivityLaunched = savedInstanceState.getBoolean(LOGIN_ACTIVITY_ALREADY_LAUNCHED);
            sponsorLogUri = savedInstanceState.getString(SPONSOR_LOG_URI_STR);
            setupSponsorLogo();
        } else {
            loginActivityLaunched = false;
            sponsorLogUri = null;
        }
    }

    /**
     * Hides the navigation bar on all versions and adds the fullscreen flag on API 16 and above.
     */
    private void setFullscreenUi() {
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            uiOptions = uiOptions | View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Only phone-class displays are locked to portrait; other display types keep their default
     * orientation.
     */
    private void lockPhonePortrait() {
        if (RalsaviaUtilities.getDisplayType(this).equals(PPApplication.DisplayType.DISPLAY_PHONE))
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    /**
     * Sets the flag first so onResume does not start sign-in a second time when this activity
     * resumes behind the sign-in screen. It also clears the stored URL and auth token so a
     * cancelled sign-in leaves no stale credentials, and uses request code 8080, which
     * onActivityResult checks.
     */
    private void launchLogin() {
        loginActivityLaunched = true;
        getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).edit()
                .remove("FirebaseService.firebaseUrl")
                .remove(SPSignInActivity.authTokenExtra)
                .apply();
        startActivityForResult(new Intent(this, SPSignInActivity.class), 8080);
    }

    private void trackPushLaunch() {
        Bundle extras = getIntent().getExtras();
        boolean launchedFromPush = extras != null && extras.getBoolean("PPApplication.launchAppFromNotification", false);
        if (launchedFromPush)
            analytics.trackEvent("launchFromPush", "");
    }

    @Override
    protected void onPause() {
        super.onPause();

        // Removing the pending runnable when finishing stops startSplash from launching home after
        // the activity has been closed, for example after a cancelled sign-in.
        if (isFinishing()) {
            handler.removeCallbacks(splashRunnable);
            sponsorLogUri = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Previewer mode first needs a selected bundle. If one is stored, its config is saved with
        // the stored token. Otherwise sign-in is launched. After sign-in has started, only a
        // previously scheduled splash is posted again.
        if (previewer) {
            if (!loginActivityLaunched) {
                AppBundle appSelected = applicationRepository.getBundle();
                if (appSelected != null) {
                    String authToken = getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).getString(SPSignInActivity.authTokenExtra, null);
                    saveAppConfig(appSelected.getFirebaseUrl(), authToken, appSelected.getProjectId(), appSelected.getBundleId());
                } else {
                    launchLogin();
                }
            } else if (splashScheduled) {
                scheduleSplash();
            }
        } else if (splashScheduled){
            scheduleSplash();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 8080) {
            // Success passes the returned URL, token, project and bundle ids to saveAppConfig; any
            // other result code, such as the user backing out, ends the splash.
            if (resultCode == RESULT_OK) {
                saveAppConfig(data.getStringExtra("FirebaseService.firebaseUrl"),
                        data.getStringExtra(SPSignInActivity.authTokenExtra),
                        data.getStringExtra("projectId"),
                        data.getStringExtra("bundleId"));
            } else {
                finish();
            }
        }
    }

    /**
     * Persists the selection in the same preferences file that launchLogin clears. It then sets
     * the bundle id on the app state before checkForUpdates, which leads to
     * onConfigurationUpdated.
     */
    private void saveAppConfig(String firebaseUrl, String authToken, String projectId, String bundleId) {
        getSharedPreferences("Ralsavia", Context.MODE_PRIVATE).edit()
                .putString("FirebaseService.firebaseUrl", firebaseUrl)
                .putString(SPSignInActivity.authTokenExtra, authToken)
                .putString("projectId", projectId)
                .putString("bundleId", bundleId)
                .apply();
        appState.setBundleId(bundleId);
        configurationManager.checkForUpdates(this);
    }

    @Override
    protected void onConfigurationUpdated(Bundle bundle) {
        Logger.debug("Configuration Updated");

        setupSponsorLogo();
        scheduleSplash();
    }

    /**
     * The URL is always reread from the configuration, so any URI restored from saved state is
     * replaced here. The show and hide branches also set splashDelay, so this must run before
     * scheduleSplash for the delay to match the logo.
     */
    private void setupSponsorLogo() {
        Logger.debug("Setup sponsorLogo");
        sponsorLogUri = appConfiguration.getSponsorUrl();

        if (hasSponsorLogo()) {
            showSponsorLogo();
        } else {
            hideSponsorLogo();
        }
    }

    private void showSponsorLogo() {
        Logger.debug("Sponsor logo enabled, setting url on imageView: " + sponsorLogUri);
        sponsorLogoImageView.setImageURI(Uri.parse(sponsorLogUri));
        sponsorLogoImageView.setVisibility(View.VISIBLE);

        splashDelay = 2000;
    }

    private void hideSponsorLogo() {
        Logger.debug("Sponsor logo not available, setting null on the imageview");
        sponsorLogoImageView.setImageURI(null);
        sponsorLogoImageView.setVisibility(View.GONE);

        splashDelay = 0;
    }

    /**
     * Needs both the sponsor feature enabled and a non-empty URL; an enabled sponsor with an empty
     * URL hides the logo with no delay.
     */
    private boolean hasSponsorLogo() {
        return appConfiguration.isSponsorEnabled() && !StringUtils.isEmpty(sponsorLogUri);
    }

    /**
     * When dev tools are shown nothing is posted, but splashScheduled is still set.
     */
    private void scheduleSplash() {
        Logger.debug("Initializing splash splashScreenHandlerRunnable: " + splashRunnable);
        if (!devToolsShown) {
            handler.removeCallbacks(null);
            handler.postDelayed(splashRunnable, splashDelay);
        }
        splashScheduled = true;
    }

    private boolean hasStoragePermissions() {
        int writePermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        int readPermission = ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE);

        return writePermission == PackageManager.PERMISSION_GRANTED
                && readPermission == PackageManager.PERMISSION_GRANTED;
    }

    private void requestStoragePermissions() {
        ActivityCompat.requestPermissions(this,
                new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE},
                PERMISSIONS_REQUEST_CODE);
    }

    /**
     * Continues to initialize whatever the request code or grant results are, so denying storage
     * access does not block reaching home.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        initialize();
    }

    /**
     * Forwards the launching intent's data URI to the home activity and finishes, so the splash is
     * not left on the back stack.
     */
    private void launchHome() {
        Logger.debug("Launching home");

        Intent intent = new Intent(this, PPNativeHomeActivity.class);
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
        loginActivityLaunched = false;
    }

    /**
     * Synchronized together with the startupStarted flag so the first call wins. Permissions are
     * requested only when they are missing and no version code has been stored yet; later launches
     * go straight to initialize even without the permissions.
     */
    private synchronized void startSplash() {
        if (startupStarted)
            return;

        startupStarted = true;
        if (!hasStoragePermissions() && isFirstRun()) {
            requestStoragePermissions();
        } else {
            initialize();
        }
    }

    /**
     * Registers this activity and the app state for device-id callbacks before the refresh.
     * Storing the version code here marks the first run as done before home opens.
     */
    private void initialize() {
        if (devToolsShown) {
            return;
        }

        coreRegistry.addListener(this);
        coreRegistry.addListener(appState);
        coreRegistry.refreshDeviceId(appState);

        saveVersionCode();
        launchHome();
    }

    private boolean isFirstRun() {
        return hasNoSavedVersion();
    }

    /**
     * A missing key reads as -1, which counts as never having initialized. The key lives in this
     * activity's private preferences.
     */
    private boolean hasNoSavedVersion() {
        int savedVersionCode = getPreferences(Context.MODE_PRIVATE).getInt(SPSplashScreenActivity.LAST_VERSION_CODE, -1);
        return savedVersionCode == -1;
    }

    private void saveVersionCode() {
        try {
            Context context = getApplicationContext();
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);

            SharedPreferences mySharedPreference = getPreferences(Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = mySharedPreference.edit();

            editor.putInt(SPSplashScreenActivity.LAST_VERSION_CODE, packageInfo.versionCode);
            editor.apply();

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Runs only when the configuration has an upload URL and the sent flag is unset. The upload
     * then runs on the background executor, not the UI thread.
     */
    private void sendStoreTransactions() {
        if (shouldSendTransactions()) {
            backgroundExecutor.execute(this::uploadTransactions);
        }
    }

    private void uploadTransactions() {
        try {
            JSONArray transactionArray = new JSONArray();
            List<PurchasedTransaction> transactions = billingService.getTransactions();
            for (PurchasedTransaction transaction : transactions) {
                // Fulfilled digital purchases are left out, so a list of only such purchases
                // uploads an empty "storeTransactions" array and can still set the sent flag.
                boolean isDigitalAndFulfilled = transaction.getProduct().getType().equals("digital") && transaction.isFulfilled();
                if(!isDigitalAndFulfilled) {
                    // Each transaction's toString output is parsed as JSON. A JSONException from
                    // any one transaction aborts the whole upload without setting the flag, so the
                    // next launch tries again.
                    transactionArray.put(new JSONObject(transaction.toString()));
                }
            }
            JSONObject transactionObj = new JSONObject();
            transactionObj.put("storeTransactions", transactionArray);
            // The flag is written only when the API reports success, so failed uploads are retried
            // on later launches.
            if(transactionApi.uploadStoreTransactions(transactionObj)) {
                SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("in_app_transactions_sent_pref_key", Context.MODE_PRIVATE);
                SharedPreferences.Editor sharedPrefEditor = sharedPref.edit();
                sharedPrefEditor.putBoolean("in_app_transactions_sent", true);
                sharedPrefEditor.apply();
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    private boolean shouldSendTransactions() {
        return appConfiguration.hasUploadStoreTransactionsUrl() && !transactionsAlreadySent();
    }

    private boolean transactionsAlreadySent() {
        SharedPreferences sharedPref = getApplicationContext().getSharedPreferences("in_app_transactions_sent_pref_key", Context.MODE_PRIVATE);
        return sharedPref.getBoolean("in_app_transactions_sent", false);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putBoolean(LOGIN_ACTIVITY_ALREADY_LAUNCHED, loginActivityLaunched);
        outState.putString(SPONSOR_LOG_URI_STR, sponsorLogUri);
    }

    /**
     * Previewer apps skip this path because their splash is driven by onConfigurationUpdated after
     * saveAppConfig.
     */
    @Override
    protected void onPrepareContent(Bundle bundle) {
        Logger.debug("Configuration Loaded, the app is previewer: " + previewer);
        if (!previewer && !devToolsShown) {
            sendStoreTransactions();
            setupSponsorLogo();
            scheduleSplash();
        }
    }

    /**
     * Only an unregister resolution is reported to analytics, and only when analytics is
     * available.
     */
    @Override
    public void onDeviceIdResolved(boolean unregister, String deviceID, String gcmToken) {
        if (unregister && analytics != null) {
            analytics.trackDeviceIdChanged(deviceID, gcmToken);
        }
    }

    @Override
    public void onDeviceIdChanged(String newDeviceID) {
        // Nothing to do here
    }

    private static final String LOGIN_ACTIVITY_ALREADY_LAUNCHED = "SPSplashScreenActivity.loginActivityAlreadyLaunched";
    private static final String LAST_VERSION_CODE = "SPSplashScreenActivity.lastVersionCode";
    private static final String SPONSOR_LOG_URI_STR = "SPSplashScreenActivity.sponsorLogUriStr";

    private static final int PERMISSIONS_REQUEST_CODE = 1234;
}
