/*
 * Declares one callback, onFinished, signalling that a paywall has finished.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

public interface PaywallFinishListener {

    void onFinished();

}
