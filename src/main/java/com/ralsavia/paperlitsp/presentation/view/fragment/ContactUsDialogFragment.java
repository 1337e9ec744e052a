/*
 * Contact form dialog whose fields are two-way bound to a ContactUsViewModel and submitted through
 * an injected ContactFormPresenter, which reports back through the RefreshableView callbacks
 * (loading, message, success). onCreate injects dependencies and attaches the presenter to this
 * view and the view model, and onCreateView then binds each input to its view-model field. While
 * the fragment is resumed the presenter is attached to a context, and it is detached on onDestroy.
 * Theme colors are pushed into the views through ConfigurationView keys; onDestroyView hands the
 * same views back to configurationView and unbinds every field binder.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.lifecycle.ViewModelProviders;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import javax.inject.Inject;

import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.configuration.ThemeResourceResolver;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.drawable.CheckBoxBinder;
import com.ralsavia.paperlitsp.drawable.EditTextBinder;
import com.ralsavia.paperlitsp.internal.liveconfig.ViewTarget;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.presenters.ContactFormPresenter;
import com.ralsavia.paperlitsp.presentation.view.RefreshableView;
import com.ralsavia.paperlitsp.presentation.view.viewmodel.ContactUsViewModel;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.util.ViewUtils;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

public class ContactUsDialogFragment extends ModalDialogFragment implements RefreshableView {
  @Inject
  ContactFormPresenter presenter;
  @Inject
  ConfigurationView configurationView;
  @Inject
  AppConfiguration appConfiguration;

  @BindView(R.id.contact_us_main_container)
  RelativeLayout mainContainer;
  @BindView(R.id.fragment_contact_us_title)
  PPTextView tvTitle;
  @BindView(R.id.fragment_contact_us_caption)
  PPTextView tvCaption;
  @BindView(R.id.fragment_contact_us_et_name)
  EditText etName;
  @BindView(R.id.fragment_contact_us_et_email)
  EditText etEmail;
  @BindView(R.id.fragment_contact_us_et_subject)
  EditText etSubject;
  @BindView(R.id.fragment_contact_us_et_body)
  EditText etBody;
  @BindView(R.id.privacy_policy_checkbox)
  CheckBox cbPrivacyPolicy;
  @BindView(R.id.privacy_policy_link)
  PPTextView tvPrivacyPolicyLink;
  @BindView(R.id.fragment_contact_us_progress)
  View pbSendProgress;
  @BindView(R.id.close)
  ImageView close;
  @BindView(R.id.fragment_contact_us_submit)
  PPButton tvSubmit;

  /**
   * Scoped to this fragment by ViewModelProviders, so it is created in onCreate and must exist
   * before onCreateView builds the binders from its fields.
   */
  private ContactUsViewModel viewModel;
  /**
   * Each binder links one input widget to a view-model field; all five are created in onCreateView
   * and released in onDestroyView, so they track the view's lifetime rather than the fragment's.
   */
  private EditTextBinder emailValidator;
  private EditTextBinder nameValidator;
  private EditTextBinder subjectValidator;
  private EditTextBinder bodyValidator;
  private CheckBoxBinder privacyValidator;
  private ThemeResourceResolver colorHelper = new ThemeResourceResolver();

  public static ContactUsDialogFragment newInstance() {
    return new ContactUsDialogFragment();
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // Injection has to run before initViewModel, because that step calls presenter.attachViews on
    // the injected presenter.
    ComponentInjector.inject(this);
    initViewModel();
  }

  @Override
  public View onCreateView(LayoutInflater inflater,
      ViewGroup container, Bundle savedInstanceState) {
    View rootView = inflater.inflate(R.layout.fragment_contact_us, container, false);
    ButterKnife.bind(this, rootView);

    // ORs in the underline flag so that flags already set on the link's paint are kept.
    tvPrivacyPolicyLink.setPaintFlags(tvPrivacyPolicyLink.getPaintFlags()
        | Paint.UNDERLINE_TEXT_FLAG);

    // helpUsLabel returns a string resource id; bindThemeColors resolves the same id to a
    // configuration key for the title.
    tvTitle.setText(colorHelper.helpUsLabel(getContext()));

    bindThemeColors();

    emailValidator = new EditTextBinder(etEmail, viewModel.getEmail());
    nameValidator = new EditTextBinder(etName, viewModel.getName());
    subjectValidator = new EditTextBinder(etSubject, viewModel.getSubject());
    bodyValidator = new EditTextBinder(etBody, viewModel.getBody());
    privacyValidator = new CheckBoxBinder(cbPrivacyPolicy, viewModel.getPrivacyPolicyAccepted());

    // The close icon uses the primary tint color and simply dismisses the dialog.
    bindIconButton(close, R.color.primary_tint_color_1, this::onCloseClicked);

    return rootView;
  }

  private void onCloseClicked(View view) {
    dismiss();
  }

  @Override
  public void onResume() {
    super.onResume();
    // The presenter is attached on every resume and paused on every pause, so it only acts while
    // the dialog is in the foreground.
    presenter.onAttach(getContext());
  }

  @Override
  public void onPause() {
    super.onPause();
    presenter.onPause();
  }

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    // Goes over the same views registered in bindThemeColors, so that configurationView drops
    // references to views that are being destroyed.
    configurationView.hideView(mainContainer);
    configurationView.hideView(tvTitle);
    configurationView.hideView(tvCaption);
    configurationView.hideView(tvSubmit);
    configurationView.hideView(etBody);
    configurationView.hideView(etEmail);
    configurationView.hideView(etSubject);
    configurationView.hideView(etName);

    // Unbinding keeps the view-model fields from pushing into destroyed widgets when the view is
    // recreated with new binders.
    emailValidator.unbind();
    nameValidator.unbind();
    subjectValidator.unbind();
    bodyValidator.unbind();
    privacyValidator.unbind();

  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Detach is paired with attachViews in onCreate instead of with onAttach in onResume, so the
    // presenter keeps its view references until the fragment itself is destroyed.
    presenter.onDetach();
  }

  @Override
  public void hideLoading() {
    pbSendProgress.setVisibility(View.INVISIBLE);
  }

  @OnClick(2131297153)
  public void openPrivacyPolicy() {
    // For example, a URL ending in "policy.pdf" becomes the viewer URL with the original appended
    // after "url=", while an HTML page is sent unchanged.
    String url = appConfiguration.getPrivacyPolicyUrl();

    // PDF documents are shown through the Google Docs viewer
    if (isPdfUrl(url)) {
      url = "http://docs.google.com/gview?embedded=true&url=" + url;
    }

    // Opening the page is left to whichever receiver listens for this action; the dialog only
    // broadcasts the URL and closes.
    Intent intent = new Intent("PPNativeHomeActivity.openWebContent");
    intent.putExtra("PPNativeHomeActivity.webContentUrl", url);
    LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(intent);

    dismiss();
  }

  private boolean isPdfUrl(String url) {
    // Matches any URL whose last three characters are "pdf", with or without a dot before them.
    return url.endsWith("pdf");
  }

  @OnClick(2131296698)
  public void sendForm() {
    // Validation and sending happen in the presenter, which reports progress through showLoading,
    // hideLoading and showMessage.
    presenter.submit();
  }

  @Override
  public void showMessage(String message) {
    Toast toast = Toast.makeText(getContext(), message, Toast.LENGTH_LONG);
    toast.show();
  }

  @Override
  public void showLoading() {
    pbSendProgress.setVisibility(View.VISIBLE);
  }

  @Override
  public void getViews() {
    // Presenter success callback: confirms the send to the user and closes the form.
    Toast toast = Toast.makeText(getContext(), "Message Sent", Toast.LENGTH_LONG);
    toast.show();
    dismiss();
  }

  private void initViewModel() {
    // The presenter receives the same view-model instance that the field binders later write into,
    // so submit reads what the user typed.
    viewModel = ViewModelProviders
        .of(this)
        .get(ContactUsViewModel.class);
    presenter.attachViews(this, viewModel);
  }


  @Override
  public void showNotice(int title, int message) {

  }

  private void bindThemeColors() {
    // Each call registers a view against a color key; configurationView applies the configured
    // value to that view.
    configurationView.setView(R.string.key_primary_background_color_1, mainContainer);

    int titleId = colorHelper.helpUsLabel(getContext());
    // Looks up the configuration key matching the title resource chosen by helpUsLabel, so the
    // title text can follow the same configuration.
    configurationView.setTextHint(colorHelper.resolveKey(titleId), tvTitle);

    configurationView.setTextView(R.string.key_primary_tint_color_1, tvTitle);
    configurationView.setTextView(R.string.key_primary_tint_color_1, tvCaption);

    //EditText tints
    configurationView.setTextView(R.string.key_primary_tint_color_1, cbPrivacyPolicy);
    // Custom target: the configured value arrives as an Object and is parsed to a color int,
    // falling back to black when it cannot be read.
    configurationView.setConfigurationItem(R.string.key_primary_tint_color_1, new ViewTarget(etBody) {
      @Override
      public void setData(Object value) {
        Drawable backgroundDrawable = etBody.getBackground();
        int color = RalsaviaUtilities.getColorIntOrDefault(value.toString(), Color.BLACK);
        // SRC_IN replaces the drawable's colors with the tint but keeps its alpha, so the field's
        // underline shape stays the same.
        backgroundDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        // The tinted drawable is set back as the background so the new filter is applied to the
        // field.
        ViewUtils.setBackground(etBody, backgroundDrawable);
        etBody.setTextColor(color);
      }
    });
    configurationView.setConfigurationItem(R.string.key_primary_tint_color_1, new ViewTarget(etEmail) {
      @Override
      public void setData(Object value) {
        Drawable backgroundDrawable = etEmail.getBackground();
        int color = RalsaviaUtilities.getColorIntOrDefault(value.toString(), Color.BLACK);
        backgroundDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewUtils.setBackground(etEmail, backgroundDrawable);
        etEmail.setTextColor(color);
      }
    });
    configurationView.setConfigurationItem(R.string.key_primary_tint_color_1, new ViewTarget(etSubject) {
      @Override
      public void setData(Object value) {
        Drawable backgroundDrawable = etSubject.getBackground();
        int color = RalsaviaUtilities.getColorIntOrDefault(value.toString(), Color.BLACK);
        backgroundDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewUtils.setBackground(etSubject, backgroundDrawable);
        etSubject.setTextColor(color);
      }
    });
    configurationView.setConfigurationItem(R.string.key_primary_tint_color_1, new ViewTarget(etName) {
      @Override
      public void setData(Object value) {
        Drawable backgroundDrawable = etName.getBackground();
        int color = RalsaviaUtilities.getColorIntOrDefault(value.toString(), Color.BLACK);
        backgroundDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewUtils.setBackground(etName, backgroundDrawable);
        etName.setTextColor(color);
      }
    });
    // Same tinting as the text fields: the submit button's background and label both take the
    // primary tint.
    configurationView.setConfigurationItem(R.string.key_primary_tint_color_1, new ViewTarget(tvSubmit) {
      @Override
      public void setData(Object value) {
        Drawable backgroundDrawable = tvSubmit.getBackground();
        int color = RalsaviaUtilities.getColorIntOrDefault(value.toString(), Color.BLACK);
        backgroundDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewUtils.setBackground(tvSubmit, backgroundDrawable);
        tvSubmit.setTextColor(color);
      }
    });
    // The checkbox gets both a plain text-color registration above and this background tint under
    // the same key.
    configurationView.setConfigurationItem(R.string.key_primary_tint_color_1, new ViewTarget(cbPrivacyPolicy) {
      @Override
      public void setData(Object value) {
        Drawable backgroundDrawable = cbPrivacyPolicy.getBackground();
        int color = RalsaviaUtilities.getColorIntOrDefault(value.toString(), Color.BLACK);
        backgroundDrawable.setColorFilter(color, PorterDuff.Mode.SRC_IN);
        ViewUtils.setBackground(cbPrivacyPolicy, backgroundDrawable);
        cbPrivacyPolicy.setTextColor(color);
      }
    });
  }
}
