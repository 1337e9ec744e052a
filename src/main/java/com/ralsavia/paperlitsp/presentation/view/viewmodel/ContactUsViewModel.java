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
    public MutableLiveData<String> getTitle() {
        return title;
    }

    /**
     * Gets message
     *
     * @return value of message
     */
    public MutableLiveData<String> getMessage() {
        return message;
    }

    /**
     * Gets emailAddress
     *
     * @return value of emailAddress
     */
    public MutableLiveData<String> getEmailAddress() {
        return emailAddress;
    }

    /**
     * Gets phoneNumber
     *
     * @return value of phoneNumber
     */
    public MutableLiveData<String> getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * Gets loading
     *
     * @return value of loading
     */
    public MutableLiveData<Boolean> getLoading() {
        return loading;
    }
}
