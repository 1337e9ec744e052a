/*
 * Writes a HelperViewPresenter straight into a CouponFragment's presenter field from outside the
 * fragment.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import com.ralsavia.paperlitsp.presentation.presenters.HelperViewPresenter;

public final class CouponFragmentInjector {

  public static void setPresenter(CouponFragment receiver, HelperViewPresenter value) {
    receiver.presenter = value;
  }
}
