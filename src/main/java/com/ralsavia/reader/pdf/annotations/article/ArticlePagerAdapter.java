/*
 * Supplies one ArticleFragment page per entry in the URL array to a pager. getItem returns the
 * cached fragment for a position, or creates and caches a new one. A null or empty URL is reported
 * through CrashReporter, but the page is still created. instantiateItem prefers a fragment the
 * FragmentManager already holds under the position's tag, and otherwise adds the one from getItem.
 * getArticle reads only the cache, so it returns null for positions not yet built.
 */
package com.ralsavia.reader.pdf.annotations.article;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import com.ralsavia.paperlitcore.utils.CrashReporter;
import com.ralsavia.reader.model.IssueSet;

import java.util.HashMap;

public class ArticlePagerAdapter extends FragmentPagerAdapter {

    private final String[] articleUrls;
    /**
     * Maps position to fragment. Nothing ever removes an entry, so a created fragment is reused
     * for the adapter's lifetime.
     */
    private final HashMap<Integer, ArticleFragment> itemCache;
    private FragmentManager fragmentManager;

    public ArticlePagerAdapter(FragmentManager fm, String[] articleUrls) {
        super(fm);
        this.itemCache = new HashMap<>();
        this.fragmentManager = fm;
        this.articleUrls = articleUrls;
    }

    @Override
    public Fragment getItem(int i) {
        // The null check also covers a key that maps to a null value, which falls through to
        // creating a new fragment.
        if (itemCache.containsKey(i)) {
            ArticleFragment itemFragment = itemCache.get(i);
            if (itemFragment != null) {
                return itemFragment;
            }
        }
        return createFragment(i);
    }

    private Fragment createFragment(int i) {
        String articleUrl = articleUrls[i];

        if(articleUrl==null || articleUrl.isEmpty()){
            new CrashReporter().report(new ArticleUrlParams(articleUrl, i));
        }

        ArticleFragment fragment = ArticleFragment.newInstance(articleUrl);
        itemCache.put(i, fragment);
        return fragment;
    }

    public IssueSet getArticle(int index) {
        ArticleFragment fragment = itemCache.get(index);
        return fragment != null ? fragment.getArticle() : null;
    }

    @Override
    public int getCount() {
        return articleUrls.length;
    }

    @Override
    public int getItemPosition (Object object) {
        // Returning POSITION_NONE makes the pager treat every page as changed whenever
        // notifyDataSetChanged is called.
        return POSITION_NONE;
    }

    // Reattaches a fragment already registered under the switcher tag instead of adding a new one
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        long fragmentId = getItemId(position);
        String tag = tagForItemId(fragmentId);
        Fragment fragment = fragmentManager.findFragmentByTag(tag);
        if (fragment != null) {
            // The attach commits synchronously with commitNowAllowingStateLoss, while the add
            // below is only scheduled with commitAllowingStateLoss.
            ft.attach(fragment).commitNowAllowingStateLoss();
        } else {
            fragment = getItem(position);
            ft.add(container.getId(), fragment, tagForItemId(fragmentId)).commitAllowingStateLoss();
        }
        return fragment;
    }

    private static String tagForItemId(long itemId) {
        return "android:switcher:" + itemId;
    }
}
