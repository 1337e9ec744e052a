/*
 * A collapsible paywall section for registration that uses a fixed register header and the
 * registration content layout. setupRegistration first runs the parent setup. It then reads the
 * title and description texts from AppConfiguration and binds them, and finally binds the register
 * button. Each bind step tints its view through the live configuration, using colours from one
 * ThemeColorMap shared by the instance.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.theme.ThemeColorMap;
import com.ralsavia.paperlitsp.presentation.view.CollapsibleSectionView;
import com.ralsavia.reader.view.PPTextView;

public final class RegistrationElementView extends CollapsibleSectionView {
    /**
     * One resolver per view, reused by all three bind methods.
     */
    private final ThemeColorMap colorResolver = new ThemeColorMap();

    public RegistrationElementView(Context context, AttributeSet attrs, int defaultStyle) {
        super(context, attrs, defaultStyle);
    }

    public final void setupRegistration(AppConfiguration configuration, View.OnClickListener clickListener, ConfigurationView liveConfigurationListener) {
        super.setup(liveConfigurationListener);
        // registrationButton holds the title text and registrationLink holds the description text;
        // they go to bindTitle and bindDescription respectively.
        String registrationButton = configuration.getPaywallRegistrationTitle();
        String registrationLink = configuration.getPaywallRegistrationDescription();
        this.bindTitle(registrationButton, liveConfigurationListener);
        this.bindDescription(registrationLink, liveConfigurationListener);
        this.bindRegisterButton(clickListener, liveConfigurationListener);
    }

    private final void bindTitle(String title, ConfigurationView liveConfiguration) {
        PPTextView textView_title = findViewById(R.id.title);
        if (textView_title != null) {
            textView_title.setText(title);
        }

        // Title and description share accent tint colour 1, while the button below takes accent
        // background colour 1.
        liveConfiguration.setTextView(this.colorResolver.getMappedValue( R.color.accent_tint_color_1), textView_title);
    }

    private final void bindDescription(String description, ConfigurationView liveConfiguration) {
        PPTextView textView_descriptionButton = findViewById(R.id.description);
        if(textView_descriptionButton != null) {
            textView_descriptionButton.setText(description);
        }
        liveConfiguration.setTextView(this.colorResolver.getMappedValue( R.color.accent_tint_color_1), textView_descriptionButton);
    }

    private final void bindRegisterButton(View.OnClickListener clickListener, ConfigurationView liveConfiguration) {
        PPTextView textView_registerButton = findViewById(R.id.register_button);

        if(textView_registerButton != null) {
            // The caller's listener is attached only when the layout has a register_button view.
            textView_registerButton.setOnClickListener(clickListener);
        }

        liveConfiguration.setView(this.colorResolver.getMappedValue( R.color.accent_background_color_1), textView_registerButton);
    }

    public RegistrationElementView(Context context) {
        this(context, null, 0);
    }

    @Override
    public int getTitleId() {
        // A fixed string resource, unlike the login section, which resolves its header id from the
        // theme.
        return R.string.sp_register;
    }

    @Override
    public int getContentLayoutId() {
        return R.layout.paywall_element_registration;
    }

}
