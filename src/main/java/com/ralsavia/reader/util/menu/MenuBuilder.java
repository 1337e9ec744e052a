/*
 * Contract for filling an options menu from the app configuration and the current screen, gallery
 * and issue selection, returning string pairs keyed by int.
 */
package com.ralsavia.reader.util.menu;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Menu;

import com.ralsavia.reader.model.PPConfiguration;
import com.ralsavia.reader.util.StringPair;

public interface MenuBuilder {
    SparseArray<StringPair> buildMenu(Menu menu, PPConfiguration configuration, Activity activity,
                                                   String screenName, int selectedGalleryIndex, int selectedIssueIndex,
                                                   int menuId, boolean synchStarted);
}
