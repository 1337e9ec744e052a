/*
 * Holds a fixed lookup from color resource ids to the string resource ids of their keys, built
 * once per instance and read through getMappedValue.
 */
package com.ralsavia.paperlitsp.theme;

import com.ralsavia.paperlitsp.R;

import kotlin.Pair;
import kotlin.TuplesKt;
import kotlin.collections.MapsKt;

import java.util.Map;

/**
 * Maps theme color resources to the string resources holding their keys.
 */
public final class ThemeColorMap {

    private final Map<Integer, Integer> colorMap;

    public ThemeColorMap() {
        // The accent background and accent tint pairs appear twice with the same values, so the
        // later pair overwrites the earlier one and the map keeps one entry for each.
        colorMap = MapsKt.mapOf(TuplesKt.to(R.color.primary_background_color_1, R.string.key_primary_background_color_1),
          TuplesKt.to(R.color.primary_background_color_2, R.string.key_primary_background_color_2),
          TuplesKt.to(R.color.primary_background_color_3, R.string.key_primary_background_color_3),
          TuplesKt.to(R.color.accent_background_color_1, R.string.key_accent_background_color_1),
          TuplesKt.to(R.color.primary_tint_color_1, R.string.key_primary_tint_color_1),
          TuplesKt.to(R.color.primary_tint_color_2, R.string.key_primary_tint_color_2),
          TuplesKt.to(R.color.primary_tint_color_3, R.string.key_primary_tint_color_3),
          TuplesKt.to(R.color.accent_background_color_1, R.string.key_accent_background_color_1),
          TuplesKt.to(R.color.accent_tint_color_1, R.string.key_accent_tint_color_1),
          TuplesKt.to(R.color.secondary_background_color_1, R.string.key_secondary_background_color_1),
          TuplesKt.to(R.color.secondary_background_color_2, R.string.key_secondary_background_color_2),
          TuplesKt.to(R.color.secondary_tint_color_1, R.string.key_secondary_tint_color_1),
          TuplesKt.to(R.color.secondary_tint_color_2, R.string.key_secondary_tint_color_2),
          TuplesKt.to(R.color.accent_tint_color_1, R.string.key_accent_tint_color_1));
    }

    // Returns 0 when the color resource has no mapped key.
    public final int getMappedValue(int key) {
        // The int argument is boxed for the lookup; Integer keys compare by value, so any equal
        // resource id finds its entry.
        Integer val = colorMap.get(key);
        if (val == null) {
            // 0 cannot collide with a real key id, since Android resource ids are never 0.
            return 0;
        }
        return val;
    }
}
