/*
 * Validates a contact form held in a view model and, when every text field is filled and the
 * privacy policy is accepted, hands the values to an ArchivedIssuesLoader request; otherwise it
 * shows one message listing what is missing. attachViews must run before submit, since submit
 * reads both the view and the view model directly. Results come back through submitListener, which
 * routes success and error to helpers that skip the view once onDetach has cleared it.
 */
package com.ralsavia.paperlitsp.presentation.presenters;

import android.content.Context;

import androidx.lifecycle.MutableLiveData;

import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.issues.ArchivedIssuesLoader;
import com.ralsavia.paperlitsp.presentation.view.RefreshableView;
import com.ralsavia.paperlitsp.presentation.view.viewmodel.ContactUsViewModel;

/**
 * Presents the contact form.
 */
public class ContactFormPresenter implements PresenterLifecycle {

    /**
     * Receives the validated form values and reports back through submitListener; set once at
     * construction.
     */
    private final ArchivedIssuesLoader submitUseCase;

    private ContactUsViewModel dataSource;
    private RefreshableView view;

    public ContactFormPresenter(ArchivedIssuesLoader submitUseCase) {
        this.submitUseCase = submitUseCase;
    }

    @Override
    public void onAttach(Context context) {

    }

    @Override
    public void onPause() {

    }

    @Override
    public void onDetach() {
        // Only the view is dropped; dataSource stays, and the helpers below check view for null so
        // a late callback does nothing.
        view = null;
    }

    public void attachViews(RefreshableView refreshableView, ContactUsViewModel dataSource) {
        this.view = refreshableView;
        this.dataSource = dataSource;
    }

    /**
     * Submits the form.
     */
    public void submit() {
        // Loading is shown first; the validation failure and both callbacks hide it again through
        // showErrorMessage or onSubmitSuccess.
        view.showLoading();
        boolean formValid = true;
        // Each missing field adds a newline plus its label, so with an empty name and subject the
        // list holds two lines, and every missing field is reported, not just the first.
        StringBuilder incompleteFields = new StringBuilder();

        String email = dataSource.getEmail().getValue();
        if (StringUtils.isEmpty(email)) {
            formValid = false;
            incompleteFields.append("\n" + view.getContext().getString(R.string.sp_email));
        }
        String name = dataSource.getName().getValue();
        if (StringUtils.isEmpty(name)) {
            formValid = false;
            incompleteFields.append("\n" + view.getContext().getString(R.string.sp_name));
        }
        String subject = dataSource.getSubject().getValue();
        if (StringUtils.isEmpty(subject)) {
            formValid = false;
            incompleteFields.append("\n" + view.getContext().getString(R.string.sp_subject));
        }
        String text = dataSource.getBody().getValue();
        if (StringUtils.isEmpty(text)) {
            formValid = false;
            incompleteFields.append("\n" + view.getContext().getString(R.string.sp_text));
        }

        // Defaults to not accepted when the view model has no LiveData for it, which makes the
        // form invalid.
        boolean readPrivacyPolicy = false;
        MutableLiveData<Boolean> readPrivacyPolicyData = dataSource.getPrivacyPolicyAccepted();
        if (readPrivacyPolicyData != null) {
            readPrivacyPolicy = readPrivacyPolicyData.getValue();
        }
        if (!readPrivacyPolicy) {
            formValid = false;
            incompleteFields.append("\n" + view.getContext().getString(R.string.sp_read_privacy_policy));
        }

        if (formValid) {
            submitUseCase.request(
                    email,
                    name,
                    subject,
                    text,
                    submitListener,
                    readPrivacyPolicy);
        } else {
            // The required-fields text, one space, then the newline-separated labels gathered
            // above.
            String errorToast = view.getContext().getString(R.string.sp_fields_required) + " " + incompleteFields.toString();
            showErrorMessage(errorToast);
        }
    }

    private void showErrorMessage(String message) {
        if (view != null) {
            view.hideLoading();
            view.showMessage(message);
        }
    }

    private void onSubmitSuccess() {
        if (view != null) {
            view.hideLoading();
            view.getViews();
        }
    }

    /**
     * Built as a field initializer with the presenter, so it exists before submit passes it to the
     * request.
     */
    private ArchivedIssuesLoader.Callback submitListener = new ArchivedIssuesLoader.Callback() {
        @Override
        public void onSuccess() {
            onSubmitSuccess();
        }

        @Override
        public void onError(ErrorMessageSource errorMessageSource) {
            showErrorMessage(errorMessageSource.getMessage());
        }
    };
}
