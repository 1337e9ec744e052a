/*
 * Facade that picks one concrete menu presenter from the configured menu type and forwards every
 * lifecycle and menu call to it. The injector fills the annotated fields in the constructor.
 * attachActivity must run before any other method, because until then the delegate is null and
 * each forwarding call would fail.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.MenuConfiguration;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.view.activity.ReaderActivity;

import javax.inject.Inject;

public class MenuPresenter implements PresenterLifecycle {

    @Inject
    ResideMenuPresenter resideMenuPresenter;

    @Inject
    TabBarMenuPresenter tabBarPresenter;

    @Inject
    AppConfiguration configuration;

    MenuPresenterBase presenter;
    private MenuConfiguration.MenuType menuType;

    public MenuPresenter() {
        // Injection happens here so the annotated fields are set before attachActivity reads the
        // configuration.
        ComponentInjector.inject(this);
    }

    public void attachActivity(ReaderActivity activity) {
        // Any type other than TABBAR goes to the reside menu. The presenter not chosen is set to
        // null, so only the delegate stays referenced.
        menuType = configuration.getMenuType();
        switch (menuType) {
            case TABBAR:
                tabBarPresenter.attachView(activity);
                presenter = tabBarPresenter;
                resideMenuPresenter = null;
                break;
            default:
                resideMenuPresenter.attachView(activity);
                presenter = resideMenuPresenter;
                tabBarPresenter = null;
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        // Forwarding calls do no null check and depend on attachActivity having set the delegate.
        presenter.onAttach(context);
    }

    @Override
    public void onPause() {
        presenter.onPause();
    }

    @Override
    public void onDetach() {
        presenter.onDetach();
    }

    public boolean dispatchTouchEvent(MotionEvent ev) {
        return presenter.dispatchTouchEvent(ev);
    }

    public void onDestroy() {
        presenter.onDestroy();
    }

    public void refresh() {
        presenter.refresh();
    }

    public void refreshMenu() {
        presenter.refreshMenu();
    }

    public void updateSsoItem() {
        presenter.updateSsoItem();
    }

    public void configureSubscriptionMenu() {
        presenter.configureSubscriptionMenu();
    }

    /**
     * pauseMenu, closeMenu and onStop all just close the menu; onResume refreshes it.
     */
    public void pauseMenu() {
        presenter.closeMenu();
    }

    public void onResume() {
        presenter.refreshMenu();
    }

    public void closeMenu() {
        presenter.closeMenu();
    }

    public void onStop() {
        presenter.closeMenu();
    }

    /**
     * Same effect as onDestroy: the delegate's onDestroy runs again if both are called.
     */
    public void release() {
        presenter.onDestroy();
    }

    public void onViewCreated() {
        presenter.onViewCreated();
    }

    public boolean onBackPressed(ReaderActivity view) {
        return presenter.onBackPressed(view);
    }

    public void handleAction(String url) {
        presenter.handleAction(url);
    }

    public void setTopView(View topView) {
        presenter.setTopView(topView);
    }
}
