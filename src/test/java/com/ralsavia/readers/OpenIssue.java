package com.ralsavia.readers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitcore.service.FirebaseDatabaseService;
import com.ralsavia.paperlitsp.AppHarness;
import com.ralsavia.paperlitsp.internal.command.OpenSearchAction;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.navigation2.IssueActions;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

/**
 * Opens a served issue from the home as the program does, and returns the reader's intent. The
 * home is then closed: it stays out of the way of the reader's download (its archive list is the
 * library's part).
 */
public final class OpenIssue {

    private OpenIssue() {
    }

    /** A tap on a free issue: the navigator's open, which checks the issue's state first. */
    public static Intent tap(String title) {
        return open(title, false);
    }

    /** An owned issue: the navigator shows it as it does once the purchase check has passed. */
    public static Intent owned(String title) {
        return open(title, true);
    }

    /** The preview of an issue: the navigator's open from its Preview button. */
    public static Intent preview(String title) {
        return open(title, null);
    }

    private static Intent open(String title, Boolean owned) {
        AppHarness.bindServices(BillingSPService.class, FirebaseDatabaseService.class);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        ActivityController<PPNativeHomeActivity> controller = Robolectric.buildActivity(PPNativeHomeActivity.class, AppHarness.launchFromSplash(launch)).setup();
        PPNativeHomeActivity home = controller.get();
        AppHarness.waitFor("the newsstand's issues", () -> AppHarness.visibleTexts(home).contains(title), 20000);
        IssueModel issue = (IssueModel) rowOf(home.getWindow().getDecorView(), title).getTag();
        IssueActions navigator = new OpenSearchAction(home).navigator;
        if (owned == null) {
            navigator.openIssueFrom(issue, home);
        } else if (owned) {
            navigator.showIssueRange(home, issue, 0, null);
        } else {
            navigator.openIssueAt(home, issue, 0);
        }
        AppHarness.waitFor("the reader to start", () -> shadowOf(home).peekNextStartedActivity() != null, 10000);
        Intent reader = shadowOf(home).getNextStartedActivity();
        controller.pause().stop().destroy();
        return reader;
    }

    /** The issue row (the list item carrying its issue) that shows this text. */
    private static View rowOf(View view, String text) {
        if (view.getTag() instanceof IssueModel && AppHarness.findText(view, text) != null) {
            return view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = rowOf(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
