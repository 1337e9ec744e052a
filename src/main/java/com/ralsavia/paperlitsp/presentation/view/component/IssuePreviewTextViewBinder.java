/*
 * A single static setter stores an IssueActions value in the navigator field of the given
 * IssuePreviewTextView, replacing any earlier value.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import com.ralsavia.reader.navigation.IssueActions;

public final class IssuePreviewTextViewBinder {

    public static void setNavigator(final IssuePreviewTextView instance,
            IssueActions _previewSource) {
        instance.navigator = _previewSource;
    }
}
