/*
 * Declares what the home screen's presenter offers beyond its lifecycle hooks: adding and removing
 * payment callbacks, attaching the home activity, and reading the loaded publication list and the
 * currently selected publication.
 */
package com.ralsavia.paperlitsp.presentation.presenters.home;

import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitsp.presentation.presenters.PresenterLifecycle;
import com.ralsavia.paperlitsp.presentation.view.PaymentCallback;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;

/**
 * MVP - Actions available on the Home (Activity) Presenter
 */

public interface HomeContract extends PresenterLifecycle {
    void addListener(PaymentCallback listener);
    void removeListener(PaymentCallback listener);
    void attachActivity(PPNativeHomeActivity homeActivity);

    PublicationList getPublications();
    Publication getPublication();
}
