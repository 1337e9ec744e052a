/*
 * Shows a dialog that loads one URL in a web view with JavaScript and DOM storage on, optionally
 * blocking back and outside-touch cancellation and optionally showing a close icon. Settings go
 * from the bundle built by newInstance, or from saved state after recreation, through
 * readArguments into fields that onCreateDialog and onCreateView read, so onCreate must run first.
 * While alive, the fragment listens on the local broadcast manager for a dismiss command, and when
 * dismissed it sends its own local broadcast and stops listening.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.paperlitcore.ui.web.ContentWebViewClient;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.util.ParamsReplacer;
import com.ralsavia.reader.view.PPWebView;

/**
 * This dialog show a basic web page without nothing else.
 *
 */
public class WebDialogFragment extends ModalDialogFragment implements DialogInterface.OnKeyListener {

    /**
     * These keys are shared by the arguments bundle and the saved state, so readArguments can read
     * either; ON_DISMISS is also the action of the broadcast sent from onDismiss.
     */
    private static final String URL = "WebDialogFragment.url";
    private static final String DISABLE_BACK_BUTTON = "WebDialogFragment.disableBackButton";
    private static final String CLOSE_BUTTON = "WebDialogFragment.closeButton";
    private static final String ON_DISMISS = "WebDialogFragment.onDismiss";

    @BindView(R.id.webview)
    PPWebView webView;

    @BindView(R.id.progressBar)
    ProgressBar progressBar;

    @Nullable
    @BindView(R.id.close)
    ImageView closeButton;

    private String url;
    private boolean disableBackButton;
    private boolean showCloseButton;

    /**
     * Unregisters itself first, then takes the same path as a normal dismissal, so the ON_DISMISS
     * broadcast still goes out.
     */
    private BroadcastReceiver dismissReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            onDismiss(getDialog());
        }
    };

    public static WebDialogFragment newInstance(String url, boolean disableBackButton, boolean showCloseButton) {
        WebDialogFragment fragment = new WebDialogFragment();
        Bundle args = new Bundle();
        args.putString(WebDialogFragment.URL, url);
        args.putBoolean(WebDialogFragment.DISABLE_BACK_BUTTON, disableBackButton);
        args.putBoolean(WebDialogFragment.CLOSE_BUTTON, showCloseButton);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Once the fragment has been recreated, saved state takes priority over the original
        // arguments; onSaveInstanceState writes the same three keys.
        readArguments(savedInstanceState == null ? getArguments() : savedInstanceState);

        // Removed again in onDismiss or by the receiver itself.
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(dismissReceiver, new IntentFilter("DismissDialogCommand.dismiss"));
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        configureDialog(dialog);

        return dialog;
    }

    /**
     * The key listener is always set, but it consumes back only when disableBackButton is true; in
     * that case cancelling by back or outside touch is turned off as well.
     */
    private void configureDialog(Dialog dialog){
        dialog.setOnKeyListener(this);

        if (disableBackButton) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout choice decides whether a close view exists at all, which is why closeButton
        // is nullable.
        int layout = showCloseButton ? R.layout.fragment_web_dialog_close_button : R.layout.fragment_web_dialog;
        View view = inflater.inflate(layout, container, false);
        ButterKnife.bind(this, view);
        // Must come after bind, since it reads the bound closeButton.
        getViews();


        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);

        webView.setWebViewClient(new ContentWebViewClient(getActivity(), progressBar, webView, url, null, WebDialogFragment.class.getName()));

        webView.loadUrl(url);

        return view;
    }

    private void readArguments(Bundle savedInstanceState) {
        // The stored url is the replaced value, and that is what onSaveInstanceState saves, so
        // after recreation the already-replaced url goes through ParamsReplacer again.
        url = ParamsReplacer.replace(savedInstanceState.getString(WebDialogFragment.URL));
        // Missing keys default to false, meaning back stays enabled and no close button is shown.
        disableBackButton = savedInstanceState.getBoolean(WebDialogFragment.DISABLE_BACK_BUTTON, false);
        showCloseButton = savedInstanceState.getBoolean(WebDialogFragment.CLOSE_BUTTON, false);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(WebDialogFragment.URL, url);
        outState.putBoolean(WebDialogFragment.DISABLE_BACK_BUTTON, disableBackButton);
        outState.putBoolean(WebDialogFragment.CLOSE_BUTTON, showCloseButton);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        Intent broadcast = new Intent(WebDialogFragment.ON_DISMISS);
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(broadcast);

        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(dismissReceiver);

    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

        // Returning true consumes the back key so the dialog stays open; every other key returns
        // false and is handled normally.
        if (keyCode == KeyEvent.KEYCODE_BACK && disableBackButton) {
            return true;
        }
        return false;
    }

    private void getViews() {
        // Only the close-button layout contains this view; in the other layout it stays null and
        // nothing is bound.
        if (closeButton != null)
            bindIconButton(closeButton, R.color.primary_tint_color_1, v -> dismissDialog(v));
    }

    private void dismissDialog(View v) {
        dismiss();
    }
}
