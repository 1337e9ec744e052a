/*
 * View contract that adds access to the host activity and a title display.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.app.Activity;

public interface ActivityView extends BaseView {

    Activity getHostActivity();

    void showTitle(String title);

}
