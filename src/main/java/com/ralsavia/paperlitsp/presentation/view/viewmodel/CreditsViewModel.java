package com.ralsavia.paperlitsp.presentation.view.viewmodel;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.device.DeviceIdManager;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;
import com.ralsavia.reader.util.logging.Logger;

import java.util.Calendar;

import javax.inject.Inject;

/**
 * A {@link ViewModel} class that holds the content of the credits page.
 */
public class CreditsViewModel extends ViewModel {
    @Inject
    BitmapDrawableLoader bitmapLoader;
    @Inject
    Context context;
    @Inject
    AppConfiguration configuration;
    /**
     * The logo live data object.
     */
    private MutableLiveData<BitmapDrawable> logo = new MutableLiveData<>();
    /**
     * The version live data object.
     */
    public MutableLiveData<String> version = new MutableLiveData<>();
    /**
     * The copyright text live data object.
     */
    private MutableLiveData<String> copyright = new MutableLiveData<>();
    /**
     * The related device id live data object.
     */
    private MutableLiveData<String> deviceId = new MutableLiveData<>();
    /**
     * The privacy terms and conditions text.
     */
    private MutableLiveData<String> privacyTerms = new MutableLiveData<>();

    public CreditsViewModel() {
        ComponentInjector.inject(this);

        loadLogo();
        setupVersion();
        setupCopyright();
        setupDeviceId();
        setupPrivacyTerms();
    }

    private void setupPrivacyTerms() {
        String terms = context.getString(R.string.sp_read_privacy_policy) + "/" +
                context.getString(R.string.sp_terms_of_use);
        privacyTerms.setValue(terms);
    }

    private void setupDeviceId() {
        DeviceIdManager deviceIdManager = DeviceIdManager.getInstance();

        String deviceId = context.getResources().getString(R.string.sp_device_id,
                deviceIdManager.getDeviceId());
        this.deviceId.setValue(deviceId);
    }

    private void setupCopyright() {
        StringBuilder copyright = new StringBuilder();
        String genericCopyrightText = configuration.getEmptyString();
        if (!StringUtils.isEmpty(genericCopyrightText)) {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            copyright.append(String.format(
                    context.getResources().getString(R.string.sp_copyright), year,
                    genericCopyrightText));
        }

        this.copyright.setValue(copyright.toString());
    }

    private void setupVersion() {
        StringBuilder versionNumber = new StringBuilder();
        try {
            versionNumber.append(buildAppVersion());
            if (!context.getString(R.string.environment).equalsIgnoreCase("production")) {
                versionNumber.append(" - ").append(context.getString(R.string.environment));
            }
        } catch (PackageManager.NameNotFoundException ex) {
            Logger.warn("Exception setting the app version on credits page: " + ex.getMessage());
        }
        this.version.setValue(versionNumber.toString());
    }

    private String buildAppVersion() throws PackageManager.NameNotFoundException {
        PackageInfo pinfo = context.getPackageManager().getPackageInfo(
                context.getPackageName(), 0);
        String version = pinfo.versionName + " - " + pinfo.versionCode;
        String name = context.getResources().getString(R.string.sp_app_version);
        return String.format(name, version);
    }

    private void loadLogo() {
        BitmapDrawable logo = bitmapLoader.load("newsstand-header-logo", -1);
        this.logo.setValue(logo);
    }

    /**
     * Gets the logo inside this live data object.
     *
     * @return the logo to show as a header icon
     */
    public BitmapDrawable getLogo() {
        return logo.getValue();
    }

    /**
     * Gets the copyright text.
     *
     * @return the copyright text
     */
    public String getCopyright() {
        return copyright.getValue();
    }

    /**
     * Gets the string to describe device id.
     *
     * @return the text to describe the related device id
     */
    public String getDeviceId() {
        return deviceId.getValue();
    }

    /**
     * Gets the string to describe privacy terms and conditions text.
     *
     * @return the text to describe the app privacy and terms and conditions text
     */
    public String getPrivacyTerms() {
        return privacyTerms.getValue();
    }
}
