// Stand-in for the Accengage SDK clock (com.ad4screen.sdk.util.TimeProvider), which is not available: the system clock.
package com.ad4screen.sdk.util;

import android.os.SystemClock;

import java.util.Calendar;
import java.util.Date;

public final class TimeProvider implements Clock {

    private static final TimeProvider INSTANCE = new TimeProvider();

    private TimeProvider() {
    }

    public static TimeProvider getInstance() {
        return INSTANCE;
    }

    public Date getCurrentDate() {
        return getDate();
    }

    @Override
    public long getMillis() {
        return System.currentTimeMillis();
    }

    @Override
    public long getElapsedMillis() {
        return SystemClock.elapsedRealtime();
    }

    @Override
    public Date getDate() {
        return new Date(getMillis());
    }

    @Override
    public Calendar getCalendar() {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(getMillis());
        return calendar;
    }
}
