package com.ralsavia.folioreader;

import com.ralsavia.reader.analytics.AnalyticsTracker;

public final class FolioItemUtil {

    public static void setBinding(FolioItem folioItem, AnalyticsTracker binding) {
        folioItem.binding = binding;
    }

}
