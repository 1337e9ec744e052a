/*
 * Builds the login screen in code, as a scrolling vertical list with one form for each login type
 * from the configuration that has an account form. Each form shows a title, a description and one
 * input per configured field. Its button either sends the inputs as JSON to resultHandler.login or
 * opens the form's login URL. Optional forgot-password and register links are added below.
 * Dependencies come through newInstance, and the configuration is injected when the view is
 * created.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.LoginConfiguration;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.presenters.AppAccountChecker;
import com.ralsavia.paperlitsp.presentation.presenters.LoginPresenter;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows the login forms of the account types enabled in the configuration.
 */
public class SSOLoginFragment extends SSOBaseFragment {

    /**
     * This field is filled by the inject call at the start of onCreateView, just before it is
     * read.
     */
    AppConfiguration configuration;

    public static SSOLoginFragment newInstance(AppAccountChecker sessionState, LoginPresenter resultHandler) {
        SSOLoginFragment fragment = new SSOLoginFragment();
        fragment.setDependencies(sessionState, resultHandler);
        // A retained instance keeps the fields set by setDependencies across configuration
        // changes, since they are not stored in arguments.
        fragment.setRetainInstance(true);
        return fragment;
    }

    public SSOLoginFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Injection happens here rather than in onCreate because configuration is used immediately
        // below.
        ComponentInjector.inject(this);

        Context context = inflater.getContext();
        ScrollView root = new ScrollView(context);
        LinearLayout forms = new LinearLayout(context);
        forms.setOrientation(LinearLayout.VERTICAL);
        root.addView(forms);

        // Each billing product name is used as a login type. Types without an account form are
        // skipped, so an empty configuration yields an empty scroll view.
        for (String loginType : configuration.getBillingProducts()) {
            LoginConfiguration form = configuration.getAppAccountForm(loginType);
            if (form != null) {
                addForm(forms, loginType, form);
            }
        }
        return root;
    }

    private void addForm(LinearLayout parent, final String loginType, final LoginConfiguration form) {
        final Context context = parent.getContext();

        addText(parent, form.getTitle());
        addText(parent, form.getDescription());

        // A LinkedHashMap keeps the fields' order in the JSON. If two fields share a name, the
        // later input replaces the earlier one, so only the last is read.
        final Map<String, EditText> inputs = new LinkedHashMap<>();
        List<LoginConfiguration.LoginField> fields = form.getFields();
        for (LoginConfiguration.LoginField field : fields) {
            addText(parent, field.getLabel());
            EditText input = new EditText(context);
            input.setHint(field.getPlaceholder());
            // Types other than password and email keep the default EditText input type.
            if ("password".equals(field.getType())) {
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            } else if ("email".equals(field.getType())) {
                input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
            }
            parent.addView(input);
            inputs.put(field.getName(), input);
        }

        Button loginButton = new Button(context);
        loginButton.setText(form.getTitle());
        // With fields, a click sends login(type, JSON of the inputs). Without fields but with a
        // login URL, the click opens that URL. Without either, it does nothing.
        loginButton.setOnClickListener(v -> {
            if (!inputs.isEmpty()) {
                resultHandler.login(loginType, collectValues(inputs));
            } else if (!TextUtils.isEmpty(form.getLoginUrl())) {
                resultHandler.openUrl(context, form.getLoginUrl());
            }
        });
        parent.addView(loginButton);

        // Each link is added only when its text flag is set and its URL is non-empty.
        if (form.hasForgotPasswordText() && !TextUtils.isEmpty(form.getForgotPasswordUrl())) {
            addLink(parent, form.getForgotPasswordText(), form.getForgotPasswordUrl());
        }
        if (form.hasRegisterText() && !TextUtils.isEmpty(form.getRegisterUrl())) {
            addLink(parent, form.getRegisterText(), form.getRegisterUrl());
        }
    }

    /**
     * Each entry becomes a key set to the field name with the input's current text as its value.
     * An entry whose put fails is logged and left out, and the others are still returned.
     */
    private JSONObject collectValues(Map<String, EditText> inputs) {
        JSONObject values = new JSONObject();
        for (Map.Entry<String, EditText> entry : inputs.entrySet()) {
            try {
                values.put(entry.getKey(), entry.getValue().getText().toString());
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return values;
    }

    private void addText(LinearLayout parent, String text) {
        // Null or empty texts add no view, so missing titles or labels leave no blank rows.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        TextView textView = new TextView(parent.getContext());
        textView.setText(text);
        parent.addView(textView);
    }

    private void addLink(LinearLayout parent, String text, final String url) {
        TextView link = new TextView(parent.getContext());
        link.setText(text);
        // The listener uses the clicked view's context, not the fragment's, to open the URL in a
        // browser.
        link.setOnClickListener(v -> resultHandler.openUrlInBrowser(v.getContext(), url));
        parent.addView(link);
    }
}
