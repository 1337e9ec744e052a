package com.ralsavia.paperlitcore.configuration;

import android.view.View;

/**
 * View of a configuration item.
 */
public interface ConfigurationItemView {

    void setData(Object object);

    View getView();

}
