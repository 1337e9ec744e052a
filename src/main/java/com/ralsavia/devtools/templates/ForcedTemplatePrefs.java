/*
 * Stores a list of template names as one comma-joined string in a private preferences file and
 * reads it back by splitting on commas. A name must not contain a comma, since it would be read
 * back as two names. Writes use apply, so the disk write is asynchronous while later reads in the
 * process already see the new value.
 */
package com.ralsavia.devtools.templates;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The newsstand templates forced from the developer tools, in place of the configured ones.
 */
public class ForcedTemplatePrefs {

    private static final String PREFS_NAME = "devtools.templates";
    private static final String KEY_TEMPLATES = "forcedTemplates";

    private final SharedPreferences preferences;

    public ForcedTemplatePrefs(Context context) {
        this.preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public boolean hasTemplate() {
        return !getTemplates().isEmpty();
    }

    /**
     * Returns a new mutable list on each call. A missing or empty value gives an empty list, so
     * hasTemplate is false after clear or after saving an empty list.
     */
    public List<String> getTemplates() {
        String value = preferences.getString(KEY_TEMPLATES, "");
        if (TextUtils.isEmpty(value)) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(value.split(",")));
    }

    public void setTemplates(List<String> templates) {
        preferences.edit().putString(KEY_TEMPLATES, TextUtils.join(",", templates)).apply();
    }

    public void clear() {
        preferences.edit().remove(KEY_TEMPLATES).apply();
    }
}
