// Stand-in for the PlugPDF SDK (com.epapyrus.plugpdf), which can't be had. The licence check stays
// in force: this stand-in has no way to verify a licence key, so init refuses every key and the
// viewer opens no document.
package com.epapyrus.plugpdf.core;

import android.content.Context;
import android.util.Log;

public final class PlugPDF {

    private static final String VERSION_NAME = "stand-in";
    private static boolean licensed;
    private static boolean updateCheckEnabled = true;

    private PlugPDF() {
    }

    public static String getVersionName() {
        return VERSION_NAME;
    }

    public static void init(Context context, String licenseKey) {
        licensed = false;
        if (context == null) {
            throw new PlugPDFException("PlugPDF.init: no context");
        }
        throw new PlugPDFException.InvalidLicense("PlugPDF licence key refused: "
                + (licenseKey == null || licenseKey.length() == 0 ? "no key" : "key can't be verified"));
    }

    public static boolean isLicensed() {
        return licensed;
    }

    public static void enableUncaughtExceptionHandler() {
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable error) {
                Log.e("PlugPDF", "Uncaught exception in " + thread.getName(), error);
                if (previous != null) {
                    previous.uncaughtException(thread, error);
                }
            }
        });
    }

    public static void setUpdateCheckEnabled(boolean enabled) {
        updateCheckEnabled = enabled;
    }
}
