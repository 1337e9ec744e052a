/*
 * Writes the given configuration straight into the adapter's config field, with no null check.
 */
package com.ralsavia.folioreader.adapter;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;

public final class AdapterConfigurator {
    public static void setConfig(FolioPagerAdapter adp, AppConfiguration cfg) {
        adp.config = cfg;
    }
}
