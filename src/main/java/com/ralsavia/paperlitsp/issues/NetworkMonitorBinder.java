/*
 * Static helper that assigns the package-private listener field of a NetworkMonitor.
 */
package com.ralsavia.paperlitsp.issues;

public final class NetworkMonitorBinder {

    public static void setListener(NetworkMonitor networkMonitor, ConnectivityObserver connectivityObserver) {
        networkMonitor.listener = connectivityObserver;
    }
}
