/*
 * Closes the dialog whenever a local broadcast with the action "DismissDialogCommand.dismiss"
 * arrives, so other code can close an open subclass dialog without holding a reference to it. The
 * receiver is registered in onCreate and unregistered both when it fires and in onDismiss, and
 * back presses go through the overridable dismissDialog.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;

import androidx.fragment.app.DialogFragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Base dialog fragment that dismisses itself when a "DismissDialogCommand.dismiss"
 * broadcast is sent through the LocalBroadcastManager.
 */
public abstract class DismissibleDialogFragment extends DialogFragment {

    private BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Unregisters before dismissing so that a second broadcast arriving before onDismiss
            // cannot trigger another dismiss.
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            dismiss();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(dismissReceiver,
                new IntentFilter("DismissDialogCommand.dismiss"));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = new Dialog(getActivity(), getTheme()) {
            @Override
            public void onBackPressed() {
                // Routes the back key through dismissDialog so subclasses can change what back
                // does.
                dismissDialog();
            }
        };
        configureDialog(dialog);
        return dialog;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(dismissReceiver);
    }

    protected void dismissDialog() {
        dismiss();
    }

    private void configureDialog(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            // Hides the title bar; requestFeature has to run before content is set, so it happens
            // while the dialog is created.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
    }
}
