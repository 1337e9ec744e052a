/*
 * Binds the views of the purchase-restore screen into the fields of a PurchaseRestoreFragment and
 * clears them again. The constructor resolves nine views by resource ID, and all of them are
 * required: a missing view or one of the wrong class makes the lookup fail. No click listeners are
 * attached, so unbind only has to null the fields and guard against being run twice.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;

public class PurchaseRestoreFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and nulled by the first unbind; the null value is what marks a later
   * call as repeated.
   */
  private PurchaseRestoreFragment target;

  public PurchaseRestoreFragment_ViewBinding(PurchaseRestoreFragment target, View source) {
    this.target = target;

    // Each lookup names its field in the message, so a failed lookup reports which field could not
    // be bound.
    target.logo = Utils.findRequiredViewAsType(source, R.id.logo, "field 'logo'", ImageView.class);
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.restoreLayout = Utils.findRequiredViewAsType(source, R.id.restore_purchase_layout, "field 'restoreLayout'", RelativeLayout.class);
    target.restoreButton = Utils.findRequiredViewAsType(source, R.id.restore_purchase_button, "field 'restoreButton'", Button.class);
    target.subscriberLayout = Utils.findRequiredViewAsType(source, R.id.subscriber_purchase_layout, "field 'subscriberLayout'", RelativeLayout.class);
    target.subscriberButton = Utils.findRequiredViewAsType(source, R.id.subscriber_purchase_button, "field 'subscriberButton'", Button.class);
    target.redeemLayout = Utils.findRequiredViewAsType(source, R.id.redeem_purchase_layout, "field 'redeemLayout'", RelativeLayout.class);
    target.redeemButton = Utils.findRequiredViewAsType(source, R.id.redeem_coupon_purchase_button, "field 'redeemButton'", Button.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.restore_purchase_progress, "field 'progressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    PurchaseRestoreFragment target = this.target;
    // Calling unbind a second time throws IllegalStateException rather than clearing the fields
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Fields are nulled so the fragment holds no references to the destroyed views after
    // unbinding.
    target.logo = null;
    target.close = null;
    target.restoreLayout = null;
    target.restoreButton = null;
    target.subscriberLayout = null;
    target.subscriberButton = null;
    target.redeemLayout = null;
    target.redeemButton = null;
    target.progressBar = null;
  }
}
