package com.ralsavia.paperlitcore.configuration;

import com.ralsavia.reader.util.JsonDataObject;

public class PdfConfiguration extends JsonDataObject<PdfConfiguration> {
    public String getPdfSearchUrl() {
        return getString2("pdfSearchUrl");
    }

    public boolean isFolioZoomForced() {
        return Boolean.parseBoolean(getString2("folioZoomForced"));
    }

    public boolean isAnnotationsToolEnabled() {
        return !hasKey("annotationsToolEnabled") || getBoolean2("annotationsToolEnabled");
    }
}
