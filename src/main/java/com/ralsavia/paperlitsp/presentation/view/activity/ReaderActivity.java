package com.ralsavia.paperlitsp.presentation.view.activity;

import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import com.ralsavia.billing.services.BillingSPService;
import com.ralsavia.paperlitsp.presentation.NavigationState;
import com.ralsavia.paperlitsp.presentation.presenters.MenuPresenter;
import com.ralsavia.paperlitsp.presentation.view.component.ResideMenuView;

/**
 * Base of the home activity: it hosts the app menu (side menu or tab bar, as configured) and
 * turns the configuration load into {@link #handleSavedState(Bundle)} and
 * {@link #onSetupComplete(Bundle)}, and the readiness of all the home fragments into
 * {@link #onContentReady()}.
 */
public abstract class ReaderActivity extends BaseActivity implements NavigationState.Callback {

    MenuPresenter statusPresenter;

    private View swipeIgnoreArea;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        statusPresenter = new MenuPresenter();
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        statusPresenter.attachActivity(this);
        if (swipeIgnoreArea != null) {
            statusPresenter.setTopView(swipeIgnoreArea);
        }
        super.onPostCreate(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusPresenter.onResume();
    }

    @Override
    protected void onStop() {
        statusPresenter.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        statusPresenter.onDetach();
        statusPresenter.onDestroy();
        super.onDestroy();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        return statusPresenter.dispatchTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        if (!statusPresenter.onBackPressed(this)) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onPrepareContent(Bundle savedInstanceState) {
        handleSavedState(savedInstanceState);
        onSetupComplete(savedInstanceState);
    }

    @Override
    protected void onConfigurationUpdated(Bundle savedInstanceState) {
        statusPresenter.refresh();
    }

    /**
     * Restores what the activity saved, once the configuration is loaded.
     */
    protected abstract void handleSavedState(Bundle savedInstanceState);

    /**
     * Called once the configuration is loaded, after {@link #handleSavedState(Bundle)}.
     */
    protected void onSetupComplete(Bundle savedInstanceState) {
        statusPresenter.onViewCreated();
    }

    @Override
    public void onAllReady() {
        onContentReady();
    }

    /**
     * Called when all the home fragments are ready: the menu gets its items.
     */
    public void onContentReady() {
        statusPresenter.refresh();
    }

    public abstract BillingSPService getBillingService();

    /**
     * Sets the area where a swipe doesn't open the side menu.
     */
    protected void setSwipeIgnoreArea(View view) {
        swipeIgnoreArea = view;
    }

    /**
     * Closes the side menu, before the app shows another section.
     */
    public void closeSideMenu() {
        statusPresenter.closeMenu();
    }

    protected void toggleSideMenu() {
        ResideMenuView menu = ResideMenuView.find(this);
        if (menu == null) {
            return;
        }
        if (menu.isMenuOpened()) {
            menu.closeMenu();
        } else {
            menu.openMenu();
        }
    }
}
