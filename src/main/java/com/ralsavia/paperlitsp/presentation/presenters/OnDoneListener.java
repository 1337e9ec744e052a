/*
 * Single-method callback taking no arguments and returning nothing, used to signal completion.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

public interface OnDoneListener {
    void onDone();
}
