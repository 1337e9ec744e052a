/*
 * Applies a BookmarksLayoutStyle to the bookmarks panel, with no issue list handling. bind caches
 * the panel and its controls, paints the panel background, and tints the texts and the delete icon
 * from the style's resource ids. If a ConfigurationView is given, it then registers the panel and
 * a tint callback under ThemeColorMap keys for those ids. The callback reuses the cached fields,
 * so it acts on the views from the latest bind.
 */
package com.ralsavia.paperlitsp.bookmarks.style;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.theme.ThemeColorMap;
import com.ralsavia.paperlitsp.internal.liveconfig.ViewTarget;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.ViewUtils;

/**
 * Applies {@link BookmarksLayoutStyle} to the bookmarks panel.
 */
public final class BookmarksPanelBinder {
    private final BookmarksLayoutStyle layoutStyle;

    private final ThemeColorMap colorKeys;

    /**
     * This is the panel root whose background is painted. It and the controls below may be null if
     * not found, hence the checks at each use.
     */
    private View bookmarksPanel;
    private TextView noIssueText;
    private ImageButton deleteButton;
    private TextView selectAllText;
    private TextView modifyText;

    public BookmarksPanelBinder(@NonNull BookmarksLayoutStyle bookmarksLayoutStyle) {
        layoutStyle = bookmarksLayoutStyle;
        colorKeys = new ThemeColorMap();
    }

    public void bind(@Nullable Context context,
                     @NonNull View mainLayout,
                     @Nullable ConfigurationView configuration) {
        // A null context stops bind before any lookup or registration, leaving fields from an
        // earlier bind in place.
        if (context == null) {
            return;
        }

        bookmarksPanel = mainLayout.findViewById(R.id.sp_native_panel_bookmarks);
        // The controls are looked up by the archive panel's ids, so the bookmarks layout must
        // reuse those ids for them to be styled.
        noIssueText = mainLayout.findViewById(R.id.tv_archivepanel_no_issue);
        deleteButton = mainLayout.findViewById(R.id.ib_archivepanel_delete);
        selectAllText = mainLayout.findViewById(R.id.btn_archivepanel_select_all);
        modifyText = mainLayout.findViewById(R.id.btn_archivepanel_modify);

        // These run after the lookups because each step reads the cached fields.
        applyBackground(context);
        applyTextColors(context);
        bindColorListener(configuration, mainLayout);
    }

    private void applyBackground(@NonNull Context context) {
        final int backgroundColorId = ViewUtils.getColor(context, layoutStyle.getBackgroundColor());
        View contentView = this.bookmarksPanel;
        if (contentView != null) {
            contentView.setBackgroundColor(backgroundColorId);
        }
    }

    private void applyTextColors(@NonNull Context context) {
        // A single resolved tint colors the three texts and the delete icon. SRC_IN swaps the
        // icon's colors but keeps its alpha.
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
            // The panel is handed over directly for the background key. The tint key gets a
            // callback because it fans out to four views.
            configuration.setView(colorKeys.getMappedValue(layoutStyle.getBackgroundColor()), bookmarksPanel);

            configuration.setConfigurationItem(colorKeys.getMappedValue(layoutStyle.getTintColor()), new ViewTarget(mainLayout) {
                @Override
                public void setData(@NonNull Object object) {
                    // The value's string form is parsed as a color, with Color.BLACK as the
                    // default.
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
