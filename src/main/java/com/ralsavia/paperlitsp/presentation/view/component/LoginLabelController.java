/*
 * Keeps a TextView showing a profile label when the session reports a login, and a login label
 * otherwise. On construction it has its dependencies injected, registers itself with the
 * configuration under the login label key, and sets the first text. The configuration can later
 * deliver text through loadUrl, which replaces the theme default and refreshes the label. Calling
 * release hides the view and drops it.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.configuration.ThemeResourceResolver;
import com.ralsavia.paperlitcore.ui.web.UrlContainer;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.presenters.AppAccountChecker;

public class LoginLabelController implements UrlContainer {

    ConfigurationView configuration;
    AppAccountChecker session;

    private String labelText;
    private TextView textView;

    public LoginLabelController(TextView textView) {
        this.textView = textView;
        initialize();
    }

    private void initialize() {
        // Must run first, because configuration and session stay null until injected and are used
        // on the next lines.
        ComponentInjector.inject(this);
        configuration.setCell(R.string.key_login_label,this);
        updateText();
    }

    public void updateText() {
        String textToSet;

        if (session.isLoggedIn()) {
            textToSet = getProfileLabel();
        } else {
            textToSet = getLoginLabel();
        }

        if (isTextChanged(textToSet)) {
            textView.setText(textToSet);
        }
    }

    private boolean isTextChanged(String textToSet) {
        // Compares the label's current CharSequence with the new String, so setText is skipped
        // when nothing would change.
        return !textView.getText().equals(textToSet);
    }

    private String getProfileLabel() {
        return getContext().getString(R.string.sp_profile);
    }

    private String getLoginLabel() {
        // Text delivered through loadUrl, even an empty string, takes priority over the theme's
        // login resource.
        return hasLabelText() ? labelText : getContext().getString(getLoginLabelResId());
    }

    private int getLoginLabelResId () {
        return new ThemeResourceResolver().loginLabel(getContext());
    }

    private boolean hasLabelText() { return labelText != null; }

    @Override
    public View getView() {
        return textView;
    }

    private Context getContext() {
        return textView.getContext();
    }

    @Override
    public void loadUrl(String url) {
        labelText = url;
        updateText();
    }

    public void release(){
        configuration.hideView(textView);
        // With the view cleared, a later updateText or getContext call has no TextView to work on.
        textView = null;
    }



}
