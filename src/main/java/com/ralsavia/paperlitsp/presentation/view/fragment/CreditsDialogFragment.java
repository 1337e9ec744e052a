/*
 * A modal dialog that fills its views once, when created, from a CreditsViewModel, and themes its
 * text. The fields are injected in onCreate, and the view model is fetched there too, scoped to
 * this fragment so it survives a configuration change. onCreateView then reads the view model. The
 * three themed text views are registered with the theme manager on creation and passed to hideView
 * when the view is destroyed.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.view.viewmodel.CreditsViewModel;

/**
 * The credits page: logo, app version, copyright, device id and a link to the privacy policy.
 */
public class CreditsDialogFragment extends ModalDialogFragment {

    ConfigurationView themeManager;
    AppConfiguration appConfiguration;

    private CreditsViewModel viewModel;
    private TextView[] textViews;

    public static CreditsDialogFragment newInstance() {
        return new CreditsDialogFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ComponentInjector.inject(this);
        viewModel = ViewModelProviders.of(this).get(CreditsViewModel.class);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sp_credits_dialog, container, false);

        bindIconButton((ImageView) root.findViewById(R.id.sp_credits_close), R.color.primary_tint_color_1, v -> dismiss());
        ((ImageView) root.findViewById(R.id.sp_credits_logo)).setImageDrawable(viewModel.getLogo());

        TextView version = root.findViewById(R.id.sp_credits_version);
        TextView copyright = root.findViewById(R.id.sp_credits_copyright);
        TextView deviceId = root.findViewById(R.id.sp_credits_device_id);
        TextView privacy = root.findViewById(R.id.sp_credits_privacy);

        version.setText(viewModel.version.getValue());
        copyright.setText(viewModel.getCopyright());
        copyright.setVisibility(StringUtils.isEmpty(viewModel.getCopyright()) ? View.GONE : View.VISIBLE);
        deviceId.setText(viewModel.getDeviceId());
        privacy.setText(viewModel.getPrivacyTerms());
        privacy.setOnClickListener(v -> openPrivacyPolicy());

        // The array records which views were registered, so onDestroyView can pass exactly those
        // to the theme manager; the privacy link is not among them.
        textViews = new TextView[] {version, copyright, deviceId};
        for (TextView textView : textViews) {
            themeManager.setTextView(R.string.key_primary_tint_color_1, textView);
        }
        return root;
    }

    @Override
    public void onDestroyView() {
        // The null check skips the loop when no view was ever created, and clearing the array
        // keeps a repeated call from running it again.
        if (textViews != null) {
            for (TextView textView : textViews) {
                themeManager.hideView(textView);
            }
            textViews = null;
        }
        super.onDestroyView();
    }

    private void openPrivacyPolicy() {
        String url = appConfiguration.getPrivacyPolicyUrl();
        // Nothing happens when no URL is configured or the fragment is no longer in an activity,
        // whose context the broadcast needs.
        if (StringUtils.isEmpty(url) || getActivity() == null) {
            return;
        }
        // The URL goes out as a local broadcast to whichever receiver listens for this action, and
        // the dialog closes after sending it.
        Intent intent = new Intent("PPNativeHomeActivity.openWebContent");
        intent.putExtra("PPNativeHomeActivity.webContentUrl", url);
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);
        dismiss();
    }
}
