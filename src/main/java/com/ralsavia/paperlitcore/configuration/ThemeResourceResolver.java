/*
 * Works out which string and color resources the app should use for configurable UI text and theme
 * colors, and which configuration key stands behind each. Each public label getter passes a fixed
 * string id to resolveLabel, which swaps in a fallback id when the configured string resolves to
 * empty text. resolveKey maps a label id to its configuration key. textColorResource and
 * backgroundColorResource work backwards, through colorResource, from a color a view currently
 * shows to the key of the theme color that produces it. The three maps are built once per instance
 * and only read afterwards.
 */
package com.ralsavia.paperlitcore.configuration;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.TextView;

import com.ralsavia.paperlitcore.R;
import com.ralsavia.paperlitcore.utils.StringUtils;

import java.util.Map;

public final class ThemeResourceResolver {

    /** Fallback labels used when the configurable label is empty */
    private final Map<Integer, Integer> archiveLabelMap = kotlin.collections.MapsKt.mapOf(
            kotlin.TuplesKt.to(Integer.valueOf(R.string.archive_label), Integer.valueOf(R.string.archive_label)),
            kotlin.TuplesKt.to(Integer.valueOf(R.string.main_publication_label), Integer.valueOf(R.string.main_publication_label)),
            kotlin.TuplesKt.to(Integer.valueOf(R.string.secondary_publications_label), Integer.valueOf(R.string.secondary_publications_label)),
            kotlin.TuplesKt.to(Integer.valueOf(R.string.bookmarks_label), Integer.valueOf(R.string.bookmarks_label)),
            kotlin.TuplesKt.to(Integer.valueOf(R.string.login_label), Integer.valueOf(R.string.login_label)),
            kotlin.TuplesKt.to(Integer.valueOf(R.string.paywall_label), Integer.valueOf(R.string.sp_sso_buy_subscriptions)),
            kotlin.TuplesKt.to(Integer.valueOf(R.string.redeemed_coupon_label), Integer.valueOf(R.string.sp_coupon_reedem_success)),
            kotlin.TuplesKt.to(Integer.valueOf(R.string.success_login_label), Integer.valueOf(R.string.success_login_label)),
            kotlin.TuplesKt.to(Integer.valueOf(R.string.sp_header_newsstand_label), Integer.valueOf(R.string.sp_header_newsstand_label)),
            kotlin.TuplesKt.to(Integer.valueOf(R.string.sp_header_channels_label), Integer.valueOf(R.string.sp_header_channels_label)),
            kotlin.TuplesKt.to(Integer.valueOf(R.string.configurable_help_us), Integer.valueOf(R.string.sp_help_us))
    );

    /** Configuration keys of the labels */
    private final Map<Integer, Integer> labelKeyMap = kotlin.collections.MapsKt.mapOf(
            kotlin.TuplesKt.to(Integer.valueOf(R.string.archive_label), Integer.valueOf(R.string.key_archive_label)),
            kotlin.TuplesKt.to(Integer.valueOf(R.string.sp_archive), Integer.valueOf(R.string.key_archive_label)),
            kotlin.TuplesKt.to(Integer.valueOf(R.string.main_publication_label), Integer.valueOf(R.string.key_main_publication_label)),
            kotlin.TuplesKt.to(Integer.valueOf(R.string.sp_issues), Integer.valueOf(R.string.key_main_publication_label)),
            kotlin.TuplesKt.to(Integer.valueOf(R.string.secondary_publications_label), Integer.valueOf(R.string.key_secondary_publications_label)),
            kotlin.TuplesKt.to(Integer.valueOf(R.string.sp_supplelments), Integer.valueOf(R.string.key_secondary_publications_label)),
            kotlin.TuplesKt.to(Integer.valueOf(R.string.bookmarks_label), Integer.valueOf(R.string.key_bookmarks_label)),
            kotlin.TuplesKt.to(Integer.valueOf(R.string.sp_bookmarks), Integer.valueOf(R.string.key_bookmarks_label)),
            kotlin.TuplesKt.to(Integer.valueOf(R.string.sp_header_newsstand_label), Integer.valueOf(R.string.key_newsstand_header_label)),
            kotlin.TuplesKt.to(Integer.valueOf(R.string.sp_header_channels_label), Integer.valueOf(R.string.key_channel_header_label)),
            kotlin.TuplesKt.to(Integer.valueOf(R.string.login_label), Integer.valueOf(R.string.key_login_label)),
            kotlin.TuplesKt.to(Integer.valueOf(R.string.sp_login), Integer.valueOf(R.string.key_login_label)),
            kotlin.TuplesKt.to(Integer.valueOf(R.string.sp_help_us), Integer.valueOf(R.string.key_help_us_label)),
            kotlin.TuplesKt.to(Integer.valueOf(R.string.configurable_help_us), Integer.valueOf(R.string.key_help_us_label))
    );

    /** Configuration keys of the theme colors */
    private final Map<Integer, Integer> colorKeyMap = kotlin.collections.MapsKt.mapOf(
            kotlin.TuplesKt.to(Integer.valueOf(R.color.primary_background_color_1), Integer.valueOf(R.string.key_primary_background_color_1)),
            kotlin.TuplesKt.to(Integer.valueOf(R.color.primary_background_color_2), Integer.valueOf(R.string.key_primary_background_color_2)),
            kotlin.TuplesKt.to(Integer.valueOf(R.color.primary_background_color_3), Integer.valueOf(R.string.key_primary_background_color_3)),

            kotlin.TuplesKt.to(Integer.valueOf(R.color.primary_tint_color_1), Integer.valueOf(R.string.key_primary_tint_color_1)),
            kotlin.TuplesKt.to(Integer.valueOf(R.color.primary_tint_color_2), Integer.valueOf(R.string.key_primary_tint_color_2)),
            kotlin.TuplesKt.to(Integer.valueOf(R.color.primary_tint_color_3), Integer.valueOf(R.string.key_primary_tint_color_3)),

            kotlin.TuplesKt.to(Integer.valueOf(R.color.secondary_background_color_1), Integer.valueOf(R.string.key_secondary_background_color_1)),
            kotlin.TuplesKt.to(Integer.valueOf(R.color.secondary_background_color_2), Integer.valueOf(R.string.key_secondary_background_color_2)),

            kotlin.TuplesKt.to(Integer.valueOf(R.color.secondary_tint_color_1), Integer.valueOf(R.string.key_secondary_tint_color_1)),
            kotlin.TuplesKt.to(Integer.valueOf(R.color.secondary_tint_color_2), Integer.valueOf(R.string.key_secondary_tint_color_2)),

            kotlin.TuplesKt.to(Integer.valueOf(R.color.accent_background_color_1), Integer.valueOf(R.string.key_accent_background_color_1)),

            kotlin.TuplesKt.to(Integer.valueOf(R.color.accent_tint_color_1), Integer.valueOf(R.string.key_accent_tint_color_1))
    );

    /**
     * Returns a string resource id, not text, so callers still load the string themselves; the
     * same holds for every label getter below.
     */
    public final int archiveLabel(Context context) {
        return resolveLabel(context, R.string.archive_label);
    }

    public final int mainPublicationLabel(Context context) {
        return resolveLabel(context, R.string.main_publication_label);
    }

    public final int bookmarksLabel(Context context) {
        return resolveLabel(context, R.string.bookmarks_label);
    }

    public final int loginLabel(Context context) {
        return resolveLabel(context, R.string.login_label);
    }

    /**
     * This label falls back to a different id: an empty paywall_label resolves to
     * sp_sso_buy_subscriptions.
     */
    public final int paywallLabel(Context context) {
        return resolveLabel(context, R.string.paywall_label);
    }

    /**
     * An empty redeemed_coupon_label resolves to sp_coupon_reedem_success.
     */
    public final int redeemedCouponLabel(Context context) {
        return resolveLabel(context, R.string.redeemed_coupon_label);
    }

    public final int successLoginLabel(Context context) {
        return resolveLabel(context, R.string.success_login_label);
    }

    public final int newsstandHeaderLabel(Context context) {
        return resolveLabel(context, R.string.sp_header_newsstand_label);
    }

    public final int channelsHeaderLabel(Context context) {
        return resolveLabel(context, R.string.sp_header_channels_label);
    }

    /**
     * An empty configurable_help_us resolves to sp_help_us, which resolveKey also maps to
     * key_help_us_label, so either id leads to the same configuration key.
     */
    public final int helpUsLabel(Context context) {
        return resolveLabel(context, R.string.configurable_help_us);
    }

    // Falls back to the default label when the configurable one is empty
    private final int resolveLabel(Context context, int label) {
        // The string is loaded only to test it for emptiness. With a null context or null
        // resources the id is returned unchanged, as it is when the string has text.
        if (context != null && context.getResources() != null && StringUtils.isEmpty((CharSequence) context.getResources().getString(label))) {
            // Ids absent from the fallback map keep their own value. Several entries map an id to
            // itself, so for those the same id comes back even when its string is empty.
            Integer num = this.archiveLabelMap.get(label);
            label = num != null ? num.intValue() : label;
        }
        return label;
    }

    /**
     * A configurable label id and its default counterpart lead to the same key. For example, both
     * sp_issues and main_publication_label give key_main_publication_label.
     */
    public final int resolveKey(int key) {
        Integer num = this.labelKeyMap.get(key);
        // 0 is returned for any id not in labelKeyMap, such as paywall_label, so callers must read
        // 0 as no key.
        return num != null ? num.intValue() : 0;
    }

    /**
     * Works from the packed color currently drawn, so a key is found only when that color equals
     * the resolved value of one of the twelve theme color resources; -1 means no match.
     */
    public final int textColorResource(TextView textView) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(textView, "textView");
        int currentTextColor = textView.getCurrentTextColor();
        // When colorResource finds nothing it returns null, the map lookup then yields no entry,
        // and the method falls through to -1.
        Integer num = this.colorKeyMap.get(colorResource(textView.getContext(), currentTextColor));
        if (num != null) {
            return num.intValue();
        }
        return -1;
    }

    /**
     * Only a plain ColorDrawable background can be matched; a null, gradient or image background
     * returns -1.
     */
    public final int backgroundColorResource(View view) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(view, "view");
        Drawable background = view.getBackground();
        if (background instanceof ColorDrawable) {
            // The drawable's color goes through the same reverse lookup as text colors, so both
            // methods share the same matching rules.
            Integer num = this.colorKeyMap.get(colorResource(view.getContext(), ((ColorDrawable) background).getColor()));
            if (num != null) {
                return num.intValue();
            }
        }
        return -1;
    }

    // The keys are color resources: the one whose color the view shows
    private Integer colorResource(Context context, int color) {
        // Linear scan over the twelve keys, each resolved with Context.getColor against the
        // context's current theme. Two resources that resolve to the same value can't be told
        // apart, and the first one met in the map's iteration order wins.
        for (Integer resource : colorKeyMap.keySet()) {
            // getColor takes the Integer key as a resource id; comparison is on the exact packed
            // value, alpha included, so a color differing only in transparency does not match.
            if (context.getColor(resource) == color) {
                return resource;
            }
        }
        // null tells the callers that the shown color belongs to no configurable theme color.
        return null;
    }
}
