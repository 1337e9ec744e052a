package com.ralsavia.reader.advertising;

import com.ralsavia.reader.util.RalsaviaUtilities;

/**
 * The size and refresh of a banner, read from the query of the configured banner url
 * (width, height, refresh, padding).
 */
public class BannerParams {

    private final int width;
    private final int height;
    private final int refresh;
    private final int padding;

    public BannerParams(String bannerUrl) {
        this.width = intParameter(bannerUrl, "width", 0);
        this.height = intParameter(bannerUrl, "height", 0);
        this.refresh = intParameter(bannerUrl, "refresh", 0);
        this.padding = intParameter(bannerUrl, "padding", 5);
    }

    private static int intParameter(String url, String name, int defaultValue) {
        String value = RalsaviaUtilities.getQueryParameter(url, name);
        try {
            return value != null ? Integer.parseInt(value.trim()) : defaultValue;
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    /**
     * @return true when the url gives no banner size
     */
    public boolean isEmpty() {
        return width <= 0 || height <= 0;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getRefresh() {
        return refresh;
    }

    public int getPadding() {
        return padding;
    }
}
