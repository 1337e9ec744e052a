/*
 * Applies an ArchiveLayoutStyle to an inflated archive panel. bind first caches the panel's views
 * in fields. It then sizes the issue list, paints the content background, and tints the texts and
 * the delete icon with colors resolved from the style's resource ids. When a ConfigurationView is
 * given, it also registers the content view and a tint callback under ThemeColorMap keys for those
 * ids. The callback reads the cached fields, so it acts on the views found by the latest bind.
 */
package com.ralsavia.paperlitsp.archive.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.theme.ThemeColorMap;
import com.ralsavia.paperlitsp.internal.liveconfig.ViewTarget;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.ViewUtils;

/**
 * Applies {@link ArchiveLayoutStyle} to the archive panel view.
 */
public final class ArchivePanelBinder {
    private final ArchiveLayoutStyle layoutStyle;
    /**
     * Turns the style's color resource ids into the keys used for the ConfigurationView
     * registrations.
     */
    private final ThemeColorMap colorKeys;

    /**
     * These are cached by bind. Any of them may be null when the layout lacks its id, so every use
     * is null-checked.
     */
    private View contentView;
    private TextView noIssueText;
    private ImageButton deleteButton;
    private TextView selectAllText;
    private TextView modifyText;

    public ArchivePanelBinder(@NonNull ArchiveLayoutStyle archiveLayoutStyle) {
        layoutStyle = archiveLayoutStyle;
        colorKeys = new ThemeColorMap();
    }

    public void bind(@Nullable Context context,
                     @NonNull View mainLayout,
                     @Nullable ConfigurationView configuration) {
        // Without a context no color can be resolved. Nothing is looked up or registered, and the
        // fields keep whatever an earlier bind stored.
        if (context == null) {
            return;
        }

        contentView = mainLayout.findViewById(R.id.ll_archivepanel_content);
        noIssueText = mainLayout.findViewById(R.id.tv_archivepanel_no_issue);
        deleteButton = mainLayout.findViewById(R.id.ib_archivepanel_delete);
        selectAllText = mainLayout.findViewById(R.id.btn_archivepanel_select_all);
        modifyText = mainLayout.findViewById(R.id.btn_archivepanel_modify);

        // The lookups above must come first, because applyBackground, applyTextColors and the
        // registration all read the cached fields.
        bindIssueList(mainLayout, context);
        applyBackground(context);
        applyTextColors(context);
        bindColorListener(configuration, mainLayout);
    }

    private void bindIssueList(@NonNull View view, @NonNull Context context) {
        RecyclerView issueList = view.findViewById(R.id.rv_archivepanel_issues);
        if (issueList != null) {
            issueList.setHasFixedSize(true);
        }
        // The phone flag comes from a boolean resource, so the layout params the style returns
        // follow the resource set chosen for the device.
        boolean isIssueLayoutPhone = context.getResources().getBoolean(R.bool.is_phone);
        // The params are requested even when the list is absent, but they are only applied if it
        // was found.
        LinearLayout.LayoutParams layoutParams = layoutStyle.getLayoutParams(isIssueLayoutPhone);
        if (issueList != null) {
            issueList.setLayoutParams(layoutParams);
        }
    }

    private void applyBackground(@NonNull Context context) {
        final int backgroundColorId = ViewUtils.getColor(context, layoutStyle.getBackgroundColor());
        View contentView = this.contentView;
        if (contentView != null) {
            contentView.setBackgroundColor(backgroundColorId);
        }
    }

    private void applyTextColors(@NonNull Context context) {
        // One resolved tint serves the three text views and the delete icon. SRC_IN replaces the
        // icon's colors while keeping its shape and transparency.
        final int tintColor = ViewUtils.getColor(context, layoutStyle.getTintColor());
        TextView textView = this.noIssueText;
        if (textView != null) {
            textView.setTextColor(tintColor);
        }
        textView = this.selectAllText;
        if (textView != null) {
            textView.setTextColor(tintColor);
        }
        textView = this.modifyText;
        if (textView != null) {
            textView.setTextColor(tintColor);
        }
        ImageButton imageButton = this.deleteButton;
        if (imageButton != null) {
            imageButton.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
        }
    }

    private void bindColorListener(@Nullable ConfigurationView configuration, @NonNull View mainLayout) {
        if (configuration != null) {
            // The background view is handed over directly under the background color's key. The
            // tint key gets a callback instead, because four views share it.
            configuration.setView(colorKeys.getMappedValue(layoutStyle.getBackgroundColor()), contentView);

            configuration.setConfigurationItem(colorKeys.getMappedValue(layoutStyle.getTintColor()), new ViewTarget(mainLayout) {
                @Override
                public void setData(@NonNull Object object) {
                    // The received value is parsed as a color through its string form, with
                    // Color.BLACK as the fallback default.
                    final int tintColor = RalsaviaUtilities.getColorIntOrDefault(object.toString(), Color.BLACK);

                    if (noIssueText != null) {
                        noIssueText.setTextColor(tintColor);
                    }

                    if (selectAllText != null) {
                        selectAllText.setTextColor(tintColor);
                    }

                    if (modifyText != null) {
                        modifyText.setTextColor(tintColor);
                    }

                    if (deleteButton != null) {
                        deleteButton.setColorFilter(tintColor, PorterDuff.Mode.SRC_IN);
                    }
                }
            });
        }
    }
}
