/*
 * Shows a dialog for when the device is offline. One button opens the system Wi-Fi settings and
 * another just closes the dialog.
 */
package com.ralsavia.paperlitcore.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.reader.view.PPButton;

@SuppressWarnings("OverrideMethodDoesntCallSuperMethod")
public final class OfflineDialogFragment extends DialogFragment {

    /** {@inheritDoc} */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.offline_dialog, container, true);
        View button = view.findViewById(R.id.btn_network_settings);
        ((PPButton)button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                // The action string names the platform's Wi-Fi settings screen; the dialog closes
                // right after launching it.
                OfflineDialogFragment.this.startActivity(new Intent("android.settings.WIFI_SETTINGS"));
                // dismissAllowingStateLoss avoids the IllegalStateException that a plain dismiss
                // throws after the host's state has been saved.
                OfflineDialogFragment.this.dismissAllowingStateLoss();
            }
        });
        button = view.findViewById(R.id.btn_dismiss);
        ((PPButton)button).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View v) {
                OfflineDialogFragment.this.dismissAllowingStateLoss();
            }
        });
        return view;
    }

}
