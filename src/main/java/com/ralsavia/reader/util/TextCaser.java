package com.ralsavia.reader.util;

import java.util.Locale;

/**
 * Applies a view's all-caps setting to its text.
 */
public class TextCaser {

    /**
     * @return the text in upper case (in the default locale) when allCaps is set, else the text
     */
    public String applyCase(String text, boolean allCaps) {
        if (text == null || !allCaps) {
            return text;
        }
        return text.toUpperCase(Locale.getDefault());
    }
}
