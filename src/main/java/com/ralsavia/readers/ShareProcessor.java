/*
 * Builds a plain-text send intent for the issue open in a reader activity and starts the system
 * chooser with it. If the activity is not a reader or has no issue, it only logs a warning and
 * returns.
 */
package com.ralsavia.readers;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.ralsavia.reader.IssueReader;
import com.ralsavia.reader.model.issue.PPIssue;
import com.ralsavia.reader.util.logging.Logger;

/**
 * Shares the issue open in a reader (PDF or HPub) through the system chooser: the issue's title,
 * and its share url when the feed gives one.
 */
public class ShareProcessor {

    public void share(Activity activity) {
        if (!(activity instanceof IssueReader)) {
            Logger.warn("ShareProcessor.share - " + activity + " is not a reader");
            return;
        }
        PPIssue issue = ((IssueReader) activity).getIssue();
        if (issue == null) {
            Logger.warn("ShareProcessor.share - no issue open");
            return;
        }

        // An empty title falls back to the issue name. The shared text is the title and the url
        // joined by a space, or whichever one is non-empty: title "Spring" with url "u" gives
        // "Spring u", and an empty url gives "Spring".
        String title = !TextUtils.isEmpty(issue.getIssueTitle()) ? issue.getIssueTitle() : issue.getName();
        String shareUrl = issue.getShareUrl();
        String text = TextUtils.isEmpty(shareUrl) ? title : (TextUtils.isEmpty(title) ? shareUrl : title + " " + shareUrl);

        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TITLE, title);
        intent.putExtra(Intent.EXTRA_SUBJECT, title);
        intent.putExtra(Intent.EXTRA_TEXT, text);
        activity.startActivity(Intent.createChooser(intent, activity.getText(R.string.sp_share)));
    }
}
