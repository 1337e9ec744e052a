/*
 * Reports the device's active connection as a short label and the mobile operator name, both read
 * through system services fetched from the stored Context.
 */
package com.ralsavia.reader;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

public class NetworkInfoHelper {

  private final Context context;

  public NetworkInfoHelper(Context context) {
    this.context = context;
  }

  public String getNetworkType() {
    // With no active network this is null, which the else branch turns into "none".
    NetworkInfo info =
        ((ConnectivityManager) this.context.getSystemService(Context.CONNECTIVITY_SERVICE))
            .getActiveNetworkInfo();
    String networkType;
    if (info != null) {
      switch (info.getType()) {
        case ConnectivityManager.TYPE_MOBILE:
          networkType = "cellular";
          break;
        case ConnectivityManager.TYPE_WIFI:
          networkType = "wifi";
          break;
        // the other mobile connection types
        case 2:
        case 3:
        case 4:
        case 5:
          networkType = "cellular";
          break;
        case ConnectivityManager.TYPE_ETHERNET:
          networkType = "ethernet";
          break;
        // Any connection type not matched by the cases above is labelled "unknown".
        default:
          networkType = "unknown";
      }
    } else {
      networkType = "none";
    }
    return networkType;
  }

  /**
   * Fetches the telephony service again on every call rather than caching it.
   */
  public String getOperatorName() {
    return ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE))
        .getNetworkOperatorName();
  }
}
