/*
 * Common view contract the other screen views extend: context access, a loading indicator, text
 * messages and notices built from resource ids.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.content.Context;

public interface BaseView {

    Context getContext();

    void showLoading();

    void hideLoading();

    void showMessage(String msg);

    /**
     * Show notice to the user.
     */
    void showNotice(int titleRes, int messageRes);
}
