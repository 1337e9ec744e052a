/*
 * Binds the views of a ContactUsDialogFragment to its fields and wires two click handlers, using
 * ButterKnife's lookup helpers. The constructor needs the fragment's layout already inflated. Each
 * required lookup fails with an error naming the field when its view is missing or of another
 * type. The two clickable views are kept in fields so that unbind can remove their listeners
 * later. unbind clears every bound field and may be called only once.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

public class ContactUsDialogFragment_ViewBinding implements Unbinder {
  private ContactUsDialogFragment target;

  private View view2131297153;

  private View view2131296698;

  public ContactUsDialogFragment_ViewBinding(final ContactUsDialogFragment target, View source) {
    this.target = target;

    View view;
    target.mainContainer = Utils.findRequiredViewAsType(source, R.id.contact_us_main_container, "field 'mainContainer'", RelativeLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.fragment_contact_us_title, "field 'tvTitle'", PPTextView.class);
    target.tvCaption = Utils.findRequiredViewAsType(source, R.id.fragment_contact_us_caption, "field 'tvCaption'", PPTextView.class);
    target.etName = Utils.findRequiredViewAsType(source, R.id.fragment_contact_us_et_name, "field 'etName'", EditText.class);
    target.etEmail = Utils.findRequiredViewAsType(source, R.id.fragment_contact_us_et_email, "field 'etEmail'", EditText.class);
    target.etSubject = Utils.findRequiredViewAsType(source, R.id.fragment_contact_us_et_subject, "field 'etSubject'", EditText.class);
    target.etBody = Utils.findRequiredViewAsType(source, R.id.fragment_contact_us_et_body, "field 'etBody'", EditText.class);
    target.cbPrivacyPolicy = Utils.findRequiredViewAsType(source, R.id.privacy_policy_checkbox, "field 'cbPrivacyPolicy'", CheckBox.class);
    target.tvPrivacyPolicyLink = Utils.findRequiredViewAsType(source, R.id.privacy_policy_link, "field 'tvPrivacyPolicyLink'", PPTextView.class);
    view = Utils.findRequiredView(source, 2131297153, "method 'openPrivacyPolicy'");
    view2131297153 = view;
    // The debouncing listener drops taps that arrive in quick succession, so a fast double tap
    // opens the privacy policy once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.openPrivacyPolicy();
      }
    });
    // The progress view is looked up as a plain View, so no type is checked for it.
    target.pbSendProgress = Utils.findRequiredView(source, R.id.fragment_contact_us_progress, "field 'pbSendProgress'");
    target.close = Utils.findRequiredViewAsType(source, R.id.close, "field 'close'", ImageView.class);
    target.tvSubmit = Utils.findRequiredViewAsType(source, R.id.fragment_contact_us_submit, "field 'tvSubmit'", PPButton.class);
    view = Utils.findRequiredView(source, 2131296698, "method 'sendForm'");
    view2131296698 = view;
    // This listener is debounced too, so a double tap calls sendForm once instead of sending the
    // form twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.sendForm();
      }
    });
  }

  @Override
  public void unbind() {
    ContactUsDialogFragment target = this.target;
    // A second unbind call fails here, because the first call set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainContainer = null;
    target.tvTitle = null;
    target.tvCaption = null;
    target.etName = null;
    target.etEmail = null;
    target.etSubject = null;
    target.etBody = null;
    target.cbPrivacyPolicy = null;
    target.tvPrivacyPolicyLink = null;
    target.pbSendProgress = null;
    target.close = null;
    target.tvSubmit = null;

    // Each anonymous listener captures the fragment, so the listeners must be removed; otherwise
    // the views would keep the fragment reachable after unbind.
    view2131297153.setOnClickListener(null);
    view2131297153 = null;
    view2131296698.setOnClickListener(null);
    view2131296698 = null;
  }
}
