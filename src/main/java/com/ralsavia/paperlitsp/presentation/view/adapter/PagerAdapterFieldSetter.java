/*
 * Lets outside code set an IssueFragmentPagerAdapter's package-visible layoutMetrics, the field
 * clear() resets.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;

public final class PagerAdapterFieldSetter {

    public static void setLayoutMetrics(final IssueFragmentPagerAdapter object, final LayoutMetrics argument) {
        object.layoutMetrics = argument;
    }
}
