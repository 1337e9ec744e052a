/*
 * Supplies one SinglePageFragment per pager position and relays the fragments' page callbacks to
 * the reader activity. In preview mode a pager position maps through the book's preview page list
 * to a content index; otherwise the position is the content index. Fragments are cached by a key
 * made of the page prefix and the content entry, so a page is reused and can be found again by
 * refreshPage. A file path reported by a page event is held as pending and loaded into the
 * fragment that next becomes primary.
 */
package com.ralsavia.hpubreader.hpub.view.pager;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import com.ralsavia.hpubreader.reader.fragments.BaseFragment;
import com.ralsavia.hpubreader.hpub.BookJson;
import com.ralsavia.hpubreader.hpub.view.activity.HpubReaderActivity;
import com.ralsavia.hpubreader.hpub.view.fragment.SinglePageFragment;
import com.ralsavia.paperlitcore.utils.StringUtils;

import java.util.HashMap;
import java.util.Iterator;

public class ReaderPagerAdapter extends FragmentStatePagerAdapter implements SinglePageFragment.PageCallback {
    public static final String TAG = "b";
    private HpubReaderActivity activity;
    private BookJson bookJson;
    /**
     * Cache keyed by pageKey; entries are only added, and content entries with equal values share
     * one fragment.
     */
    private final HashMap<String, SinglePageFragment> fragments = new HashMap<>();
    private String pagePrefix;
    /**
     * File path waiting to be loaded into the next primary page; cleared once delivered.
     */
    private String pendingPageId = null;

    private String issueId ;
    private String publicationId ;

    public ReaderPagerAdapter(String publicationId, String issueId, FragmentManager fragmentManager, BookJson bookJson, String pagePrefix, HpubReaderActivity hpubReaderActivity) {
        super(fragmentManager);
        this.issueId = issueId;
        this.publicationId = publicationId;
        this.activity = hpubReaderActivity;
        // A null book or prefix is replaced with an empty book or empty string so later calls need
        // no null checks.
        if (bookJson == null) {
            this.bookJson = new BookJson();
        } else {
            this.bookJson = bookJson;
        }
        if (pagePrefix == null) {
            this.pagePrefix = "";
        } else {
            this.pagePrefix = pagePrefix;
        }
    }

    @Override
    public Fragment getItem(int position) {
        int i = position;
        Fragment fragment;
        if (this.bookJson.isPreviewEnabled()) {
            // Reaching the last preview slot or beyond asks the activity for the paywall: with 3
            // preview pages, positions 2 and up trigger it, and the page is still returned.
            if (i >= this.bookJson.getPreviewPages().size() - 1) {
                this.activity.showPaywall();
            }
            // The position becomes the content index stored in that preview slot, e.g. preview
            // pages [0, 4, 9] map position 1 to content 4.
            i = this.bookJson.getPreviewPages().get(i).intValue();
        }
        // A content index outside the book's contents yields null instead of a fragment.
        if (i >= 0) {
            if (i < this.bookJson.getContents().size()) {
                fragment = fragmentAt(i);
                return fragment;
            }
        }
        fragment = null;
        return fragment;
    }

    private SinglePageFragment fragmentAt(int position) {
        String pageKey = pageKey(position);
        SinglePageFragment fragment = (SinglePageFragment) this.fragments.get(pageKey);
        if (fragment == null) {
            // The fragment receives the one-based page number and this adapter as its callback.
            fragment = SinglePageFragment.newInstance(this.publicationId, this.issueId, pageKey, position + 1, this.bookJson, this);
            this.fragments.put(pageKey, fragment);
        }
        return fragment;
    }

    private String pageKey(int position) {
        return this.pagePrefix + this.bookJson.getContents().get(position);
    }

    @Override
    public int getCount() {
        // With preview on, the count follows the preview list, so the pager cannot reach pages
        // outside it.
        return this.bookJson.isPreviewEnabled() ? this.bookJson.getPreviewPages().size() : this.bookJson.getContents().size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "OBJECT " + (contentIndex(position) + 1);
    }

    /** The index in the book's contents of the page at a pager position (previews show only some pages). */
    private int contentIndex(int position) {
        return this.bookJson.isPreviewEnabled() ? this.bookJson.getPreviewPages().get(position).intValue() : position;
    }

    @Override
    public void onPageEvent(int pageIndex, String filePath) {
        setPendingPage(pageIndex, filePath);
    }

    @Override
    public boolean canNavigate() {
        BaseFragment fragment = this.activity.getReaderFragment();
        return fragment != null && fragment.isLoaded();
    }

    @Override
    public void onPageOpened(int pageIndex, String filePath) {
        setPendingPage(pageIndex, filePath);
    }

    /**
     * Stores the path, then moves the reader fragment to pageIdx; setPrimaryItem later loads the
     * path into whichever page becomes primary.
     */
    private void setPendingPage(int pageIdx, String filePath) {
        this.pendingPageId = filePath;
        BaseFragment readerFragment = this.activity.getReaderFragment();
        if (readerFragment != null) {
            readerFragment.goToPage(pageIdx);
        }
    }

    @Override
    public void onNextPage() {
        BaseFragment readerFragment = this.activity.getReaderFragment();
        if (readerFragment != null) {
            readerFragment.goBack();
        }
    }

    @Override
    public void onPageLoaded() {
        this.activity.finish();
    }

    @Override
    public void onPreviousPage() {
        this.activity.showCurrentFragment();
    }

    /**
     * pageIndex is a content index, not a pager position; only the cached fragment with the
     * matching key reloads, and nothing happens if that page was never created.
     */
    public void refreshPage(int pageIndex) {
        String refreshKey = pageKey(pageIndex);
        Iterator<String> it = this.fragments.keySet().iterator();
        while (it.hasNext()) {
            String key = it.next();
            SinglePageFragment singlePageFragment = (SinglePageFragment) this.fragments.get(key);
            if (singlePageFragment != null && StringUtils.isEqual(refreshKey, key)) {
                singlePageFragment.reloadPage();
                return;
            }
        }
    }

    /**
     * Runs once the pager settles on a page; any pending path goes to that page's fragment, looked
     * up through contentIndex so preview positions map correctly, and is then dropped so it loads
     * only once.
     */
    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        if (this.pendingPageId != null) {
            SinglePageFragment fragment = fragmentAt(contentIndex(position));
            if (fragment != null) {
                fragment.loadContent(this.pendingPageId);
                this.pendingPageId = null;
            }
        }
    }
}
