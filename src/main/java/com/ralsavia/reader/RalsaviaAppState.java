/*
 * Builds one process-wide JSON record of the device, app build, locale, display and identifiers,
 * filled once by create and read back through getInstance. create registers a device-id listener
 * so the id keys follow later changes, and it returns the stored instance on every later call.
 * getDiagnosticsJson serializes the record into a separate copy and adds live values: time, screen
 * size, network, device id, project id and account id. Other code edits the record through
 * putValue, removeValue and setBundleId.
 */
package com.ralsavia.reader;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.device.DeviceIdManager;
import com.ralsavia.paperlitcore.domain.AppAccountList;
import com.ralsavia.paperlitcore.domain.UserAccount;
import com.ralsavia.reader.util.ConfigJson;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.logging.Assertions;
import com.ralsavia.reader.util.logging.Logger;

import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.common.base.Preconditions;

public class RalsaviaAppState extends ConfigJson implements DeviceIdManager.DeviceIdListener {

  /**
   * Supplies the string resources used in create and the window service that getDiagnosticsJson
   * reads the live screen size from.
   */
  private final Application application;

  private final NetworkInfoHelper networkInfo;

  /**
   * Queried on each diagnostics call for the current account, whose id is added only when one
   * exists.
   */
  private final AppAccountList domain;

  private final AppConfiguration configuration;

  /**
   * Set by the constructor and never cleared, so getInstance returns null until create has run
   * once.
   */
  private static RalsaviaAppState instance;

  private RalsaviaAppState(
      Application application,
      AppConfiguration configuration,
      AppAccountList domain) {
    // The instance is published before its fields are assigned, while create still holds the class
    // lock.
    instance = this;
    this.application = application;
    this.networkInfo = new NetworkInfoHelper(application.getApplicationContext());
    this.configuration = configuration;
    this.domain = domain;
  }

  /**
   * Synchronized so two threads cannot both see a null instance and build two records; once an
   * instance exists, all arguments of later calls are ignored.
   */
  public static synchronized RalsaviaAppState create(
      Application application,
      DisplayMetrics displayMetrics,
      Display display,
      AppConfiguration configuration,
      AppAccountList domain) {

    if (instance == null) {

      final RalsaviaAppState state = new RalsaviaAppState(application, configuration, domain);

      try {
        fillIdentifiers(state);

        state.put("drm", "v2");
        state.put("name", "");
        state.put("systemName", "Android");
        state.put("systemVersion", Build.VERSION.RELEASE);
        state.put("model", Build.MODEL);
        state.put("deviceBrand", Build.BRAND);
        state.put("deviceModel", Build.MODEL);
        state.put(
            "deviceType",
            RalsaviaUtilities.getDisplayType(application) == PPApplication.DisplayType.DISPLAY_PHONE ?
                "phone" :
                "tablet");
        state.put("manufacturer", Build.MANUFACTURER);
        state.put("fingerprint", Build.FINGERPRINT);

        PackageInfo packageInfo = RalsaviaUtilities.getPackageInfo(application);
        // The assertion reports missing package info, and the check below still skips the four
        // bundle keys in that case.
        Assertions.assertNotNull(packageInfo);
        if (packageInfo != null) {
          state.put("bundleId", packageInfo.packageName);
          state.put("bundleIdStore", packageInfo.packageName);
          state.put("bundleVersion", packageInfo.versionName);
          state.put("bundleCode", Integer.toString(packageInfo.versionCode));
        }

        state.put("bundleName", application.getString(R.string.app_name));
        state.put("language", Locale.getDefault().getLanguage());
        state.put(
            "timeZone",
            TimeZone.getDefault().getDisplayName() + " (" + TimeZone.getDefault().getID() + ")");
        state.put("folioVersion", "29.0.0");
        state.put("screenDpi", String.valueOf(displayMetrics.densityDpi));

        // Uses the shorter side over the density, e.g. 1080x1920 at 480 dpi gives 1080/480 = 2.25,
        // stored as "225".
        float screenSize = (float) Math.min(display.getWidth(), display.getHeight());
        float scale = (screenSize) / displayMetrics.densityDpi;
        state.put("screenScale", new DecimalFormat("###").format(scale * 100));
        state.put("email", "");

        String deviceClass;

        if (RalsaviaUtilities.getDisplayType(application) == PPApplication.DisplayType.DISPLAY_PHONE) {
          deviceClass = "phone";
        } else {
          deviceClass = "tablet";
        }

        state.put("deviceClass", deviceClass);
        state.put("target", deviceClass);
        // Above Jelly Bean the default agent comes from WebSettings without a view; otherwise a
        // temporary WebView is created just to read it. The app name and version name follow the
        // compatibility marker.
        state.put(
            "webViewUserAgent",
            (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN ?
                WebSettings.getDefaultUserAgent(application) :
                new WebView(application).getSettings().getUserAgentString()) +
                "(compatible; Ralsavia)/" +
                application.getString(R.string.app_name) +
                packageInfo.versionName);
      } catch (JSONException e) {
        // A JSONException stops filling at the failing key, and the instance is still returned
        // with the keys put so far.
        e.printStackTrace();
      }
    }

    return instance;
  }

  /**
   * Starts both id keys and the hash from null, then registers an anonymous listener bound to this
   * state. Later device-id changes rewrite uniqueIdentifier and deviceId through it, while the
   * hash keeps its initial value.
   */
  private static void fillIdentifiers(final RalsaviaAppState state) throws JSONException {

    final String NO_USER_ID = null;
    final String NO_DEVICE_ID = null;

    state.put("uniqueIdentifier", NO_USER_ID);
    state.put("deviceId", NO_DEVICE_ID);
    state.put("hash", RalsaviaUtilities.md5Base64Salted(NO_DEVICE_ID));

    final DeviceIdManager deviceIdManager = DeviceIdManager.getInstance();
    deviceIdManager.addListener(new DeviceIdManager.DeviceIdListener() {
      @Override
      public void onDeviceIdResolved(
          boolean isUserLoggedIn, String hash, String fallbackHash) {
        // do nothing
      }

      @Override
      public void onDeviceIdChanged(String newDeviceId) {
        try {
          state.put("uniqueIdentifier", newDeviceId);
          state.put("deviceId", newDeviceId);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }
    });
  }

  /**
   * Returns "" instead of throwing when the key is absent or cannot be read as a string.
   */
  public static String getStringOrEmpty(JSONObject content, String id) {
    try {
      return content.getString(id);
    } catch (JSONException e) {
      return "";
    }
  }

  @Override
  public String toString() {

    // When the parent serialization yields null, the record is rebuilt from toMap into a fresh
    // JSONObject. If that also fails, null is returned and only a warning is logged.
    String state = super.toString();

    if (state == null) {
      try {

        Map<String, Object> current = toMap();

        Log.w(
            "Ralsavia",
            "PPApplicationState.toString - super.toString returns null, trying to recover.\n" +
                "current state:\n" +
                current.toString());

        state = new JSONObject(current).toString();
      } catch (JSONException e) {
        Log.w("Ralsavia", "PPApplicationState.toString - super.toString returns null, recover fails.");
      }
    }

    return state;
  }

  @Override
  public void onDeviceIdResolved(boolean isUserLoggedIn, String hash, String fallbackHash) {
    // the id arrives through onDeviceIdChanged
  }

  /**
   * Writes the new id to both id keys; a failed put is only printed.
   */
  @Override
  public void onDeviceIdChanged(String newDeviceId) {
    try {
      put("uniqueIdentifier", newDeviceId);
      put("deviceId", newDeviceId);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Serializes the record and parses it back, so the keys added below go into a separate object
   * and not into the shared state.
   */
  public JSONObject getDiagnosticsJson() {
    JSONObject copy = null;
    String dump = this.toString();
    // Throws NullPointerException with the key count and key names when toString could not recover
    // a dump.
    Preconditions.checkNotNull(
        dump,
        "The state is corrupted. Number of state elements: " + length() +
            "\n keys: " + names());
    try {
      copy = new JSONObject(dump);
      // add other state keys
      copy.put("timestamp", Long.toString(System.currentTimeMillis()));
      Display display = ((WindowManager) application.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
      copy.put("screenWidth", Integer.toString(display.getWidth()));
      copy.put("screenHeight", Integer.toString(display.getHeight()));
      copy.put("networkType", this.networkInfo.getNetworkType());
      copy.put("networkOperator", this.networkInfo.getOperatorName());

      // The live id from DeviceIdManager overrides whatever the stored record holds.
      String deviceId = DeviceIdManager.getInstance().getDeviceId();
      copy.put("uniqueIdentifier", deviceId);
      copy.put("deviceId", deviceId);

      copy.put(
          "projectId",
          configuration.getProjectId());

      UserAccount info = domain.getAccount();
      if (info != null) {
        copy.put("ralsaviaId", info.getRalsaviaId());
      }
    } catch (JSONException e) {
      // On failure the copy is returned partly filled, or as null if parsing the dump itself
      // failed.
      Logger.warn("unable to return the full state " + e.getMessage());
    }
    return copy;
  }

  public static RalsaviaAppState getInstance() {
    return instance;
  }

  public void putValue(String key, Object object) {
    try {
      put(key, object);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * Returns the value that was stored under the key.
   */
  public Object removeValue(String key) {
    return remove(key);
  }

  public void setBundleId(String bundleId) {
    putValue("bundleId", bundleId);
  }
}
