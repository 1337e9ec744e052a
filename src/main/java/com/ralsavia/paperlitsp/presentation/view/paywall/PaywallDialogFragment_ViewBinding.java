/*
 * Butter Knife binding that finds three views of the paywall dialog by id, stores them in the
 * fragment's fields, and clears those fields on unbind.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;

public class PaywallDialogFragment_ViewBinding implements Unbinder {
  private PaywallDialogFragment target;

  public PaywallDialogFragment_ViewBinding(PaywallDialogFragment target, View source) {
    this.target = target;

    // findRequiredView fails if the id is absent from source, and the description string names the
    // field in that error.
    target.loadingSpinner = Utils.findRequiredView(source, R.id.fragment_issue_paywall_loading_spinner, "field 'loadingSpinner'");
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.sectionContainer = Utils.findRequiredViewAsType(source, R.id.sections_container, "field 'sectionContainer'", LinearLayout.class);
  }

  @Override
  public void unbind() {
    PaywallDialogFragment target = this.target;
    // A second unbind throws, because the first one clears the target reference.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.loadingSpinner = null;
    target.close = null;
    target.sectionContainer = null;
  }
}
