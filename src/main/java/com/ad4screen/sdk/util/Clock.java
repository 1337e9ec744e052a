/*
 * Abstracts the current time as epoch milliseconds, elapsed milliseconds, Date or Calendar.
 */
package com.ad4screen.sdk.util;

import java.util.Calendar;
import java.util.Date;

public interface Clock {

    long getMillis();

    long getElapsedMillis();

    Date getDate();

    Calendar getCalendar();
}
