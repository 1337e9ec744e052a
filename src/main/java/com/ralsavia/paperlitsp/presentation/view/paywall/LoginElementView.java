/*
 * A collapsible paywall section for login that gives its header text id and content layout to
 * CollapsibleSectionView. setupLogin first runs the parent setup with the live configuration. It
 * then fills the title and description texts, tints them and the button background through that
 * configuration, and wires the caller's click handler to the login button.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.configuration.ThemeResourceResolver;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.theme.ThemeColorMap;
import com.ralsavia.paperlitsp.presentation.view.CollapsibleSectionView;
import com.ralsavia.reader.view.PPTextView;

public final class LoginElementView extends CollapsibleSectionView {

    @Override
    public int getTitleId() {
        // The header id is resolved through ThemeResourceResolver with this view's context on each
        // call, instead of being a fixed string resource as in the registration section.
        return (new ThemeResourceResolver()).loginLabel(this.getContext());
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.paywall_element_login;
    }

    public final void setupLogin(String title, String description, View.OnClickListener clickListener, ConfigurationView liveConfigurationListener) {
        super.setup(liveConfigurationListener);

        final ThemeColorMap themeColorMap = new ThemeColorMap();

        final PPTextView textView_title = findViewById(R.id.title);
        if(textView_title != null) {
            textView_title.setText(title);
        }
        // Title and description share accent tint colour 1, mapped through ThemeColorMap.
        liveConfigurationListener.setTextView(themeColorMap.getMappedValue(R.color.accent_tint_color_1), textView_title);

        final PPTextView textView_description = findViewById(R.id.description);
        if(textView_description != null) {
            textView_description.setText(description);
        }
        liveConfigurationListener.setTextView(themeColorMap.getMappedValue(R.color.accent_tint_color_1), textView_description);

        final PPTextView textView_loginButton = findViewById(R.id.login_button);
        // The button takes accent background colour 1 rather than a text tint, and it is coloured
        // before its click listener is set.
        liveConfigurationListener.setView(themeColorMap.getMappedValue(R.color.accent_background_color_1), textView_loginButton);

        if(textView_loginButton != null) {
            textView_loginButton.setOnClickListener(clickListener);
        }
    }


    public LoginElementView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    public LoginElementView(Context context) {
        this(context, null, 0);
    }

}
