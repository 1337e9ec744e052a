/*
 * Static setters that assign a reader activity's issueHolder and loader fields from outside that
 * class.
 */
package com.ralsavia.folioreader;

import com.ralsavia.reader.model.ThemeColorSource;

public final class FolioActivityFields {

    public static void setActivityIssue(PPFolioReaderActivity activity, ThemeColorSource issue) {
        activity.issueHolder = issue;
    }

    public static void setActivityLoader(PPFolioReaderActivity activity, FolioLoader loader) {
        activity.loader = loader;
    }

}
