/*
 * View contract for a container screen, adding getViews and access to its root View.
 */
package com.ralsavia.paperlitsp.presentation.view;

import android.view.View;

public interface ContainerView extends BaseView {

    void getViews();

    View getView();
}
