package com.ralsavia.paperlitsp.presentation.presenters;

import android.view.MotionEvent;
import android.view.View;

import com.ralsavia.paperlitsp.presentation.view.activity.ReaderActivity;

/**
 * Contract of the presenters of the app menu (side menu or tab bar), driven by {@link MenuPresenter}.
 */
public interface MenuPresenterBase extends PresenterLifecycle {

    void attachView(ReaderActivity view);

    void onDestroy();

    void refresh();

    void refreshMenu();

    void updateSsoItem();

    void configureSubscriptionMenu();

    void openMenu();

    void closeMenu();

    void openMenuIfPossible();

    boolean onBackPressed(ReaderActivity activity);

    boolean dispatchTouchEvent(MotionEvent event);

    void handleAction(String url);

    void setTopView(View topView);

    void setBackgroundUrl(String url);

    void showBar();

    void hideBar();

    void selectFirstTab();

    void onViewCreated();
}
