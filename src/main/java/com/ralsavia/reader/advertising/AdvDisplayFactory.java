package com.ralsavia.reader.advertising;

/**
 * Makes the banner display for the scheme of the configured banner url: a web ad url gets the
 * app's ad view; the ad networks' schemes get the display that shows nothing (stand-in: the ad
 * networks are not part of this build).
 */
public class AdvDisplayFactory {

    public AdvDisplay create(String scheme) {
        if ("http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme)) {
            return new WebAdvDisplay();
        }
        return new AdvDisplayNone();
    }

    public AdvDisplay createDisplay(String scheme) {
        return create(scheme);
    }
}
