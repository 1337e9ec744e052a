/*
 * Declares one method taking an activity and URL, returning a boolean.
 */
package com.ralsavia.reader.navigation;

import androidx.fragment.app.FragmentActivity;

public interface LinkHandler {

    boolean handleLink(FragmentActivity activity, String url);

}
