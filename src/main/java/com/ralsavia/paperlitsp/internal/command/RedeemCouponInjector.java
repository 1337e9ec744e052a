/*
 * Assigns a TransactionRedeemer to the couponView field of a RedeemCouponCommand, serving as its
 * injection hook.
 */
package com.ralsavia.paperlitsp.internal.command;

import com.ralsavia.paperlitsp.presentation.view.TransactionRedeemer;

public final class RedeemCouponInjector {
  public static void injectCouponView(RedeemCouponCommand target, TransactionRedeemer view) {
    target.couponView = view;
  }
}
