package com.ralsavia.reader.selection.manager;

import android.view.View;

/**
 * Handles the taps on the parts of an issue item: the cover (onAttach), the price (onDetach),
 * the action button (onBind), the contents button (onUnbind), the options button (onHide)
 * and the rest of the item (onShow).
 */
public interface SelectionViewCallbacks {

    void onAttach(View view);

    void onDetach(View view);

    void onBind(View view);

    void onUnbind(View view);

    void onShow(View view);

    void onHide(View view);
}
