package com.ralsavia.reader.advertising;

/**
 * Makes the banner display for the scheme of the configured banner url. Stand-in: the ad
 * networks are not part of this build, so every scheme gets the display that shows nothing.
 */
public class AdvDisplayFactory {

    public AdvDisplay create(String scheme) {
        return new AdvDisplayNone();
    }

    public AdvDisplay createDisplay(String scheme) {
        return create(scheme);
    }
}
