/*
 * Paints one product row held by an SPViewHolder with colors from a ProductStyle. bind runs a
 * fixed sequence of per-element steps. Each step fetches a view from the holder, reads a resource
 * id from the style, and passes it to shared helpers that resolve it with the row's context. A
 * color id of 0 means no color: the helpers return early, and the badge and price steps hide their
 * views instead. With a ConfigurationView, each applied color is also registered under its
 * ThemeColorMap key. This is done either by handing over the view or, for color-filtered
 * backgrounds, through a ViewTarget callback that recolors that same drawable.
 */
package com.ralsavia.paperlitsp.product.style;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.theme.ThemeColorMap;
import com.ralsavia.paperlitsp.internal.liveconfig.ViewTarget;
import com.ralsavia.paperlitsp.presentation.view.adapter.SPViewHolder;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductActionButton;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPTextView;

/**
 * Helper class that applies the style to the product item views at binding time.
 */
public class ProductViewBinder {

    private ProductStyle style;
    private ConfigurationView configuration;
    /**
     * Maps style resource ids to the keys used for every ConfigurationView registration.
     */
    private ThemeColorMap colorKeys = new ThemeColorMap();
    private SPViewHolder viewHolder;

    public ProductViewBinder(@NonNull ProductStyle productStyle,
                             @Nullable ConfigurationView configurationView,
                             @NonNull SPViewHolder viewHolder) {
        this.style = productStyle;
        this.configuration = configurationView;
        this.viewHolder = viewHolder;
    }

    /**
     * colorId is only a candidate for the root color; the style's getDefaultColor decides what is
     * actually applied.
     */
    public void bind(int colorId) {
        bindRootColor(colorId);
        bindTitle();
        bindSubtitle();
        bindBadge();
        bindPrice();
        bindCoverTint();
        bindButton();
        bindDescription();
        bindDivider();
        bindSeparator();
        bindPreview();
        bindPreviewImage();
    }

    private void bindRootColor(int colorId) {
        int rootColor = colorId;
        View view = viewHolder.getView();
        // With ProductStyleA or ProductStyleC the passed colorId is discarded, since both return a
        // fixed resource.
        rootColor = style.getDefaultColor(rootColor);
        applyViewColor(rootColor, view);
    }

    private void bindTitle() {
        PPTextView textView = viewHolder.getIssueNameTextView();
        applyTextColor(style.getTitleColor(), textView);
        // The title background goes through applyViewColor. It becomes a color filter if the view
        // already has a background drawable, or a plain fill if not.
        applyViewColor(style.getTitleBackgroundColor(), textView);
    }

    private void bindSubtitle() {
        PPTextView textView = viewHolder.getPublicationNameTextView();
        applyTextColor(style.getSubtitleColor(), textView);
    }

    private void bindBadge() {
        PPTextView textView = viewHolder.getElementPageNumberTextView();
        if (textView != null) {
            int colorId = style.getBadgeColor();
            if (colorId != 0) {
                textView.setVisibility(View.VISIBLE);
                applyTextColor(colorId, textView);
            } else {
                // GONE removes the badge from the layout, unlike the price label, which stays
                // INVISIBLE and keeps its space.
                textView.setVisibility(View.GONE);
            }
        }
    }

    private void bindPrice() {
        ProductPriceTextView textView = viewHolder.getElementPriceTextView();
        if (textView != null) {
            int colorId = style.getPriceColor();
            if (colorId != 0) {
                // The label shows the read string, not a price, whenever a price color is set.
                textView.setText(R.string.sp_read);
                textView.setVisibility(View.VISIBLE);
                applyTextColor(colorId, textView);
                applyViewColor(style.getPriceBackgroundColor(), textView);
            } else {
                // The text is cleared as well as hidden, so no earlier label text remains on the
                // view.
                textView.setText("");
                textView.setVisibility(View.INVISIBLE);
            }
        }
    }

    private void bindCoverTint() {
        ImageView imageView = viewHolder.getDeleteSelectionOverlayIcon();
        applyImageTint(style.getCoverTint(), imageView);
    }

    private void bindButton() {
        ProductActionButton actionButton = viewHolder.getProductActionButton();

        if (actionButton != null) {
            // The read text is set even when the style gives the button no colors.
            actionButton.setText(R.string.sp_read);
            applyTextColor(style.getButtonTextColor(), actionButton);
            // The background drawable is passed separately so the callback can keep recoloring
            // that exact instance.
            applyButtonTint(style.getButtonBackgroundColor(), actionButton.getBackground(), actionButton);
        }
    }

    private void bindDescription() {
        PPTextView textView = viewHolder.getElementDescriptionTextView();
        applyTextColor(style.getDescriptionColor(), textView);
    }

    private void bindDivider() {
        View view = viewHolder.getElementDetailBackground();
        if (view != null) {
            int colorId = style.getDividerColor();
            if (colorId != 0) {
                // A 0 divider color leaves the inflated background untouched.
                applyViewColor(colorId, view);
            }
        }
    }

    private void bindSeparator() {
        View view = viewHolder.getElementBackground();
        if (view != null) {
            int colorId = style.getSeparatorColor();
            if (colorId != 0) {
                applyViewColor(colorId, view);
            }
        }
    }

    private void bindPreview() {
        IssuePreviewTextView textView = viewHolder.getPreviewButton();
        if (textView != null) {
            int colorId = style.getPreviewTextColor();
            if (colorId != 0) {
                applyTextColor(colorId, textView);
            }
        }
    }

    private void bindPreviewImage() {
        ImageView imageView = viewHolder.getTocButton();
        if (imageView != null) {
            int colorId = style.getPreviewImageColor();
            if (colorId != 0) {
                applyImageTint(colorId, imageView);
            }
        }
    }

    //
    // Helper methods
    //

    private int resolveColor(int input) {
        // Resolves a resource id with the row view's context; every helper uses this.
        return ViewUtils.getColor(viewHolder.getView().getContext(), input);
    }

    /**
     * Returns without touching the view or registering anything when the id is 0 or the view is
     * missing.
     */
    private void applyTextColor(int colorId, TextView textView) {
        if ((colorId == 0) || (textView == null)) {
            return;
        }

        textView.setTextColor(resolveColor(colorId));
        if (configuration != null) {
            configuration.setView(colorKeys.getMappedValue(colorId), textView);
        }
    }

    private void applyViewColor(int colorId, View view) {
        if ((colorId == 0) || (view == null)) {
            return;
        }
        // An existing background, such as a rounded shape, is tinted rather than replaced, because
        // setBackgroundColor would discard its shape. Only views with no background get a plain
        // fill.
        Drawable drawable = view.getBackground();
        if (drawable == null) {
            applyBackgroundColor(colorId, view);
        } else {
            applyDrawableTint(colorId, view);
        }
    }

    private void applyBackgroundColor(int colorId, View view) {
        view.setBackgroundColor(resolveColor(colorId));
        if (configuration != null) {
            configuration.setView(colorKeys.getMappedValue(colorId), view);
        }
    }

    private void applyDrawableTint(int colorId, View view) {
        final Drawable background = view.getBackground();
        // SRC_IN keeps the drawable's alpha and replaces its colors with the resolved one.
        background.setColorFilter(resolveColor(colorId), PorterDuff.Mode.SRC_IN);
        if (configuration != null) {
            // A callback is registered instead of the view, because later changes must go to the
            // drawable's color filter, not the view's background color.
            configuration.setConfigurationItem(colorKeys.getMappedValue(colorId), new ViewTarget(view) {

                @Override
                public void setData(@NonNull Object value) {
                    // Values are parsed from their string form, falling back to Color.BLACK.
                    final int incoming = RalsaviaUtilities.getColorIntOrDefault(value.toString(), Color.BLACK);
                    background.setColorFilter(incoming, PorterDuff.Mode.SRC_IN);
                }
            });
        }
    }

    private void applyImageTint(int colorId, ImageView imageView) {
        if ((colorId == 0) || (imageView == null)) {
            return;
        }

        // Tints the image's own drawable rather than its background.
        imageView.getDrawable().setColorFilter(resolveColor(colorId), PorterDuff.Mode.SRC_IN);
        if (configuration != null) {
            configuration.setView(colorKeys.getMappedValue(colorId), imageView);
        }
    }

    private void applyButtonTint(int colorId, final Drawable background, View view) {
        if ((colorId == 0) || (background == null)) {
            return;
        }

        background.setColorFilter(resolveColor(colorId), PorterDuff.Mode.SRC_IN);
        if (configuration != null) {
            configuration.setConfigurationItem(colorKeys.getMappedValue(colorId), new ViewTarget(view) {
                @Override
                public void setData(@Nullable Object value) {
                    if (value == null) {
                        return;
                    }
                    // Null values are ignored. An unparsable string falls back to 0, which as a
                    // color int is fully transparent, unlike the black default in
                    // applyDrawableTint.
                    final int incoming = RalsaviaUtilities.getColorIntOrDefault(value.toString(), 0);
                    background.setColorFilter(incoming, PorterDuff.Mode.SRC_IN);
                }
            });
        }
    }
}
