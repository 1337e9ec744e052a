/*
 * Base view extended with one void getViews call for a presenter.
 */
package com.ralsavia.paperlitsp.presentation.view;

public interface RefreshableView extends BaseView {

    void getViews();

}
