/*
 * Opens the store page for this app's own package. It tries a market: URI first and falls back to
 * the Play Store web URL when nothing handles that scheme.
 */
package com.ralsavia.paperlitsp.internal.command;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import androidx.fragment.app.FragmentActivity;

public class RateAppCommand extends BaseCommand {
    RateAppCommand(FragmentActivity activity, String intentAction) {
        super(activity, intentAction);
    }

    @Override
    public void execute() {
        // With no activity there is no package name or context to start an intent from, so the
        // command does nothing.
        if (activity == null) {
            return;
        }
        String appPackage = activity.getPackageName();
        try {
            activity.startActivity(buildMarketIntent(appPackage));
        } catch (ActivityNotFoundException e) {
            activity.startActivity(buildWebStoreIntent(appPackage));
        }
    }

    private Intent buildWebStoreIntent(String appPackage) {
        Uri uriWeb = Uri.parse("http://play.google.com/store/apps/details?id="+appPackage);
        return new Intent(Intent.ACTION_VIEW, uriWeb);
    }

    private Intent buildMarketIntent(String appPackage) {
        Uri uriMarket = Uri.parse("market://details?id="+appPackage);
        Intent intent = new Intent(Intent.ACTION_VIEW, uriMarket);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
        return intent;
    }
}
