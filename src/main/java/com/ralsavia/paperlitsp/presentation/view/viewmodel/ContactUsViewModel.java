package com.ralsavia.paperlitsp.presentation.view.viewmodel;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ContactUsViewModel extends ViewModel {

    private MutableLiveData<String> title = new MutableLiveData<>();
    private MutableLiveData<String> message = new MutableLiveData<>();
    private MutableLiveData<String> emailAddress = new MutableLiveData<>();
    private MutableLiveData<String> phoneNumber = new MutableLiveData<>();
    private MutableLiveData<Boolean> loading = new MutableLiveData<>();

    public ContactUsViewModel() {
        if (loading.getValue() == null) {
            loading.setValue(false);
        }
    }

    /**
     * Gets title
     *
     * @return value of title
     */
    public MutableLiveData<String> getSubject() {
        return title;
    }

    /**
     * Gets message
     *
     * @return value of message
     */
    public MutableLiveData<String> getBody() {
        return message;
    }

    /**
     * Gets emailAddress
     *
     * @return value of emailAddress
     */
    public MutableLiveData<String> getEmail() {
        return emailAddress;
    }

    /**
     * Gets phoneNumber
     *
     * @return value of phoneNumber
     */
    public MutableLiveData<String> getName() {
        return phoneNumber;
    }

    /**
     * Gets loading
     *
     * @return value of loading
     */
    public MutableLiveData<Boolean> getPrivacyPolicyAccepted() {
        return loading;
    }
}
