/*
 * Builds a bottom bar of buttons from the configuration's enabled newsstand toolbar commands and
 * tags each button with its command URL. A tap turns that URL into a DeepLink run against the host
 * activity. Each button gets live color targets through the ConfigurationView, and on detach every
 * button and the bar are passed to hideView. setup must run before any tap or detach does useful
 * work, since the activity and configurationView are only stored there.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.configuration.ToolbarCommand;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.data.repository.PublicationRepository;
import com.ralsavia.paperlitsp.internal.liveconfig.ViewTarget;
import com.ralsavia.paperlitsp.internal.navigation.DeepLink;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPButton;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.List;

public class NewsstandBottomBar extends LinearLayout implements View.OnClickListener {
    PublicationRepository publicationRepository;
    IssueActions navigator;
    /**
     * When null, applyConfiguration does nothing and the bar gets no padding from the
     * configuration.
     */
    LayoutMetrics layoutMetrics;
    AppConfiguration configuration;
    private ConfigurationView configurationView;
    private PPNativeHomeActivity activity;
    /**
     * Weak references keep the list from holding buttons alive; get() can return null once a
     * button is collected, and that null is passed on to hideView.
     */
    private List<WeakReference<PPButton>> buttonReferences = new ArrayList();

    public NewsstandBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void init() {
        // Injection is skipped in the layout editor preview.
        if (!isInEditMode()) {
            ComponentInjector.inject(this);
        }
    }

    public void setup(
            PPNativeHomeActivity activity,
            AppConfiguration configuration,
            ConfigurationView configurationView,
            int newsstandJustifiedPosition) {
        this.activity = activity;
        this.configurationView = configurationView;
        // Old views are removed before buttons are added, so calling setup again replaces the
        // buttons instead of adding them a second time.
        applyConfiguration(configurationView, newsstandJustifiedPosition);
        removeViews();
        addButtons(configuration, LayoutInflater.from(activity.getApplicationContext()));
    }

    private void applyConfiguration(ConfigurationView configurationView, int newsstandPosition) {
        if (layoutMetrics != null) {
            configurationView.setView(layoutMetrics.getItemPaddingP(newsstandPosition), this);
        }
    }

    private void removeViews() {
        removeAllViews();
    }

    private void addButtons(AppConfiguration configuration, LayoutInflater in) {
        for (ToolbarCommand item : configuration.getNewsstandToolbarCommands()) {
            if (item.isEnabled()) {
                PPButton button;
                // The bar becomes visible only if at least one command is enabled; otherwise its
                // visibility is left unchanged.
                setVisibility(View.VISIBLE);
                // The two special URLs get dedicated button classes, and the SSO button keeps its
                // own text. Any other command inflates a layout and adds that whole view rather
                // than the button alone.
                if (item.getUrl().equalsIgnoreCase("ralsavia://opensso")) {
                    button = new SsoButton(getContext());
                    addView(button);
                } else if (item.getUrl().equalsIgnoreCase("ralsavia://opensubscriptions")) {
                    button = new SubscriptionsButton(getContext());
                    button.setText(item.getTitle());
                    addView(button);
                } else {
                    View commandView = in.inflate(R.layout.bottom_command_view, null, false);
                    button = commandView.findViewById(R.id.bottom_command);
                    button.setText(item.getTitle());
                    addView(commandView);
                }
                ((LayoutParams) button.getLayoutParams()).setMargins(8,
                        RalsaviaUtilities.dpToPx(getContext(), 8), 8,
                        RalsaviaUtilities.dpToPx(getContext(), 8));
                // onClick reads the URL back from this tag.
                button.setTag(item.getUrl());
                button.setOnClickListener(this);
                setupButtonLiveListeners(button);
            }
        }
    }

    private void setupButtonLiveListeners(final PPButton button) {
        // Text color and a 2 px stroke follow the first accent tint key. The resource color is
        // passed in as the default for getColorIntOrDefault.
        configurationView.setConfigurationItem(R.string.key_accent_tint_color_1, new ViewTarget(button) {
            @Override
            public void setData(Object obj) {
                int defaultColor = ViewUtils.getColor(NewsstandBottomBar.this.getContext(), R.color.accent_tint_color_1);
                int color = RalsaviaUtilities.getColorIntOrDefault(obj.toString(), defaultColor);
                button.setTextColor(color);
                ((GradientDrawable) button.getBackground()).setStroke(2, color);
            }
        });
        // The background fill follows the accent background key, with the resource color as the
        // default.
        configurationView.setConfigurationItem(R.string.key_accent_background_color_1, new ViewTarget(button) {
            @Override
            public void setData(Object obj) {
                int defaultColor = ViewUtils.getColor(NewsstandBottomBar.this.getContext(), R.color.accent_background_color_1);
                ((GradientDrawable) button.getBackground()).setColor(
                        RalsaviaUtilities.getColorIntOrDefault(obj.toString(), defaultColor));
            }
        });
        buttonReferences.add(new WeakReference(button));
    }

    public void onClick(View v) {
        try {
            // A URISyntaxException from an unparsable tag is printed, and the tap has no other
            // effect.
            DeepLink.create(activity, (String) v.getTag()).resolve().execute();
        } catch (URISyntaxException e) {
            e.printStackTrace();
        }
    }

    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // If setup never ran there is nothing to hide.
        if (configurationView != null) {
            for (WeakReference weakReference : buttonReferences) {
                configurationView.hideView((PPButton) weakReference.get());
            }
            configurationView.hideView((View) this);
        }
    }
}
