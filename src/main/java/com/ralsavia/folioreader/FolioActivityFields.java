package com.ralsavia.folioreader;

import com.ralsavia.reader.model.ReaderView2;

public final class FolioActivityFields {

    public static void setActivityIssue(PPFolioReaderActivity activity, ReaderView2 issue) {
        activity.issueHolder = issue;
    }

    public static void setActivityLoader(PPFolioReaderActivity activity, FolioLoader loader) {
        activity.loader = loader;
    }

}
