/*
 * Declares the navigation operations the reader can request, from side-menu screens and settings
 * to opening, previewing, sharing and paging through issues. Each method except
 * showRestorePurchases and showSso takes the FragmentActivity to act from. The interface fixes
 * only signatures; what each screen or dialog is depends on the implementation.
 */
package com.ralsavia.reader.navigation;

import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitcore.configuration.RalsaviaFeeds;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.PPIssue;

import java.util.List;

public interface IssueActions {

    void showCoupon(FragmentActivity activity);

    void showContactUs(FragmentActivity activity);

    void showCredits(FragmentActivity activity);

    void showMagazine(FragmentActivity activity);

    void showSsoLogin(FragmentActivity activity);

    void showNewsstand(FragmentActivity activity);

    void showArchive(FragmentActivity activity, List<String> argKeys);

    void showHome(FragmentActivity activity);

    void showBookmarks(FragmentActivity activity, List<String> argKeys);

    void toggleMenu(FragmentActivity activity);

    void closeSideMenu(FragmentActivity activity);

    void showHeaderFeed(FragmentActivity activity, int argViewId);

    void showFeeds(FragmentActivity activity, int argViewId, RalsaviaFeeds feeds);

    void showTableOfContents(FragmentActivity activity, IssueModel issue);

    /**
     * Takes eleven values after the activity. The page index arrives as a String while reviewPage
     * is an int, so callers must keep this exact argument order.
     */
    void shareIssue(FragmentActivity activity, String publId, String issueId, String issueTitle, String pageIndex,
                    String pageName, String pageDesc, int reviewPage, String urlTemplate, String share,
                    String parent, String path);

    void showArchiveOnTop(FragmentActivity activity, List<String> argKeys);

    /**
     * Takes a start page and an array of page numbers, in the same order as openIssueRange.
     */
    void showIssueRange(FragmentActivity activity, IssueModel issue, int startPage, int[] pageRange);

    void showSubscriptions(FragmentActivity activity);

    void showSettings(FragmentActivity activity);

    void showSearch(FragmentActivity activity);

    void showOfflineDialog(FragmentActivity activity);

    void openIssue(FragmentActivity activity, IssueModel issue);

    /**
     * Unlike the other issue openers, this takes the issue before the activity.
     */
    void openIssuePreview(IssueModel issue, FragmentActivity activity);

    void showPaywall(FragmentActivity activity, PPIssue issue);

    void openIssueAt(FragmentActivity activity, IssueModel issue, int pageIndex);

    void showWebContent(FragmentActivity activity, String url, String type);

    void openIssueRange(FragmentActivity activity, IssueModel issue, int startPage, int[] pageRange);

    void showChannel(FragmentActivity activity, int type, CharSequence message);

    void showRestorePurchases();

    void showSso();

}
