/*
 * Static helpers that build a page's thumbnail image path and look up a bookmark by its unique id.
 */
package com.ralsavia.hpubreader.common;

import android.util.Log;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.reader.model.favorite.Favorite;
import com.ralsavia.reader.model.favorite.FavoriteList;

public class PageUtils {

    public static final String TAG = "a";

    public static String thumbnailPath(String filesPath, String contentName) {
            // Every "html" in the joined string becomes "jpg", so "page1.html" yields
            // "assets/images/pagethumb_page1.jpg" after filesPath.
            return (filesPath +
                    "assets/images/pagethumb_" +
                    contentName).replace("html", "jpg");
    }

    public static Favorite findBookmark(FavoriteList bookmarks, String key) {
        for (Favorite bookmark : bookmarks) {
            if (StringUtils.isEqual(bookmark.getUniqueId(), key)) {
                Log.d(TAG, "loadCurrentPageBookmark: bookmark FOUND!");
                return bookmark;
            }
        }

        // Null when the list is empty or nothing matches.
        return null;
    }
}
