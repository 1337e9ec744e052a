// Stand-in for the Accengage SDK clock (com.ad4screen.sdk.util.TimeProvider), which is not available: the system clock.
package com.ad4screen.sdk.util;

import java.util.Date;

public final class TimeProvider {

    private static final TimeProvider INSTANCE = new TimeProvider();

    private TimeProvider() {
    }

    public static TimeProvider getInstance() {
        return INSTANCE;
    }

    public Date getCurrentDate() {
        return new Date();
    }
}
