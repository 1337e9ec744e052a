/*
 * Reads PDF viewer options from JSON.
 */
package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

public class PdfConfiguration extends JsonDataObject<PdfConfiguration> {
    public String getPdfSearchUrl() {
        return getString("pdfSearchUrl");
    }

    public boolean isFolioZoomForced() {
        // True only for the text "true", in any case; a missing value gives false.
        return Boolean.parseBoolean(getString("folioZoomForced"));
    }

    public boolean isAnnotationsToolEnabled() {
        // Defaults to true when the key is absent; otherwise the stored boolean decides.
        return !hasKey("annotationsToolEnabled") || getBoolean("annotationsToolEnabled");
    }
}
