/*
 * Presenter lifecycle hooks: only onAttach receives an Android Context; onPause and onDetach take
 * none.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import android.content.Context;

public interface PresenterLifecycle {
    void onAttach(Context ctx);

    void onPause();

    void onDetach();
}
