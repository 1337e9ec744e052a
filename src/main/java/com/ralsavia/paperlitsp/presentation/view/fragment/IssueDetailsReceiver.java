/*
 * Forwards each received broadcast's extras to restoreSelectedTemplate on the fragment passed in
 * at construction, so a broadcast can restore that fragment's selected template.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class IssueDetailsReceiver extends BroadcastReceiver {

    private final IssueDetailsFragment fragment;

    public IssueDetailsReceiver(IssueDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        fragment.restoreSelectedTemplate(intent.getExtras());
    }
}
