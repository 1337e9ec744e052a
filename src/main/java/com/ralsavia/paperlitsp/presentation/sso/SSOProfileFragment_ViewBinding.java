/*
 * Binds the profile fragment's views and its logout click handler from an inflated layout, and
 * clears them again. The constructor looks up each view by id and writes it into the target's
 * fields; unbind nulls those fields and removes the click listener, after which this binding
 * cannot be used again.
 */
package com.ralsavia.paperlitsp.presentation.sso;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.view.PPTextView;

import de.hdodenhof.circleimageview.CircleImageView;

public class SSOProfileFragment_ViewBinding implements Unbinder {
  /**
   * Null after unbind, which is how a second unbind call is detected and rejected.
   */
  private SSOProfileFragment target;

  /**
   * Kept separately so unbind can still remove the click listener after the target's field has
   * been cleared.
   */
  private View profileLogoutView;

  public SSOProfileFragment_ViewBinding(final SSOProfileFragment target, View source) {
    this.target = target;

    View view;
    // Each required lookup throws with the quoted field name if the id is missing from the layout
    // or the view has a different type.
    target.profileThumb = Utils.findRequiredViewAsType(source, R.id.profile_thumb, "field 'profileThumb'", CircleImageView.class);
    target.profileThumbPlaceholder = Utils.findRequiredViewAsType(source, R.id.profile_thumb_placeholder, "field 'profileThumbPlaceholder'", ImageView.class);
    target.profileName = Utils.findRequiredViewAsType(source, R.id.profile_name, "field 'profileName'", PPTextView.class);
    target.profileEmail = Utils.findRequiredViewAsType(source, R.id.profile_email, "field 'profileEmail'", PPTextView.class);
    target.profileDescriptionLogout = Utils.findRequiredViewAsType(source, R.id.profile_description_logout, "field 'profileDescriptionLogout'", PPTextView.class);
    target.subscriptionsLayout = Utils.findRequiredViewAsType(source, R.id.fragment_issue_paywall_subscriptions_layout, "field 'subscriptionsLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.profile_logout, "field 'profileLogout' and method 'onProfileLogoutButtonPressed'");
    target.profileLogout = Utils.castView(view, R.id.profile_logout, "field 'profileLogout'", Button.class);
    profileLogoutView = view;
    // The debouncing listener drops rapid repeat clicks, so quick taps do not start logout twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onProfileLogoutButtonPressed();
      }
    });
  }

  @Override
  public void unbind() {
    SSOProfileFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.profileThumb = null;
    target.profileThumbPlaceholder = null;
    target.profileName = null;
    target.profileEmail = null;
    target.profileDescriptionLogout = null;
    target.subscriptionsLayout = null;
    target.profileLogout = null;

    // Removing the listener drops the view's reference to the target fragment through this
    // anonymous class.
    profileLogoutView.setOnClickListener(null);
    profileLogoutView = null;
  }
}
