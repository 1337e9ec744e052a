/*
 * Keeps one shared presenter for the home screen that takes publication lists from an
 * IssueRefreshCallbackRegistry, tracks the current list and selected publication, and pushes a
 * mapped list with the selected id to PaymentCallback listeners. attachActivity registers this
 * object as the registry's callback. onSuccess loads only the first non-empty list, while
 * onRefresh parks a list until LayoutHelper reports the activity ready. A local broadcast
 * receiver, registered in onAttach and removed in onPause, changes the selection, and in the
 * secondary mode chosen by shouldShowSecondary the selected id is kept in SharedPreferences.
 */
package com.ralsavia.paperlitsp.presentation.presenters.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.ralsavia.billing.services.TransactionCache;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitcore.domain.Publication;
import com.ralsavia.paperlitcore.domain.PublicationList;
import com.ralsavia.paperlitcore.domain.error.ErrorMessageSource;
import com.ralsavia.paperlitsp.issues.IssueRefreshCallbackRegistry;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.mapper.PublicationListMapper;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.paperlitsp.presentation.view.PaymentCallback;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.component.LayoutHelper;
import com.ralsavia.reader.PPApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the Home Activity.
 */
public class HomePresenter implements IssueRefreshCallbackRegistry.Callback, HomeContract {

    private static HomeContract instance = null;

    /**
     * Collaborators this class never assigns itself; the constructor passes the new instance to
     * ComponentInjector.inject before any other use.
     */
    public IssueRefreshCallbackRegistry publicationListUseCase;
    public PublicationListMapper publicationMapper;
    public AppConfiguration configuration;
    public LayoutMetrics layoutMetrics;

    /**
     * addListener keeps this free of duplicates; onDetach empties it.
     */
    private ArrayList<PaymentCallback> listeners = new ArrayList<>();
    /**
     * Null until the first onPublicationsLoaded; hasPublications treats null and empty the same
     * way.
     */
    private PublicationList publications = null;
    /**
     * Holds an onRefresh list until the deferred refreshPublications applies it and resets it to
     * null.
     */
    private PublicationList pendingPublications = null;
    /**
     * Null until a list is loaded; afterwards defaults, received broadcasts and
     * checkDefaultPublication replace it.
     */
    private Publication selectedPublication = null;
    private PPNativeHomeActivity homeActivity = null;

    private HomePresenter() {
        ComponentInjector.inject(this);
    }

    /**
     * The second null test inside the lock on TransactionCache.class stops two threads that both
     * saw null from building two presenters.
     */
    public static HomeContract getInstance() {
        if (instance == null) {
            synchronized (TransactionCache.class) {
                if (instance == null) {
                    instance = new HomePresenter();
                }
            }
        }
        return instance;
    }

    /**
     * The callback is registered here only when a list is already held; otherwise registration
     * waits for attachActivity, which registers unconditionally.
     */
    @Override
    public void onAttach(Context context) {
        Context appContext = context;
        LocalBroadcastManager.getInstance(appContext).registerReceiver(publicationSelectedReceiver,
                new IntentFilter("PublicationSelectionFragment.publicationSelectedAction"));
        if (hasPublications()) {
            registerCallback();
        }
    }

    /**
     * Unregisters with homeActivity as the context, so attachActivity must have run first.
     */
    @Override
    public void onPause() {
        LocalBroadcastManager.getInstance(homeActivity).unregisterReceiver(publicationSelectedReceiver);
    }

    /**
     * Receiver removal is left to onPause; this only drops listeners and the activity reference.
     */
    @Override
    public void onDetach() {
        listeners.clear();
        homeActivity = null;
    }

    @Override
    public void addListener(PaymentCallback listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }

        // Replays already loaded data to the new listener, so one added after loading still gets
        // the mapped list and selected id.
        if (publications != null && publications.getSize() > 0 &&
                publicationMapper != null) {
            listener.onPaymentResult(publicationMapper.map(publications),
                    selectedPublication.getPublicationId());
        }
    }

    @Override
    public void removeListener(PaymentCallback listener) {
        listeners.remove(listener);
    }

    @Override
    public void attachActivity(PPNativeHomeActivity homeActivity) {
        this.homeActivity = homeActivity;
        registerCallback();
    }

    private boolean hasPublications() {
        return publications != null && publications.getSize() > 0;
    }

    private void registerCallback() {
        publicationListUseCase.setCallback(this);
    }

    /**
     * Maps the id in the received PublicationModel back to a Publication in the current list,
     * falling back to the first one; unlike updateSelectedPublication it does not save the id.
     */
    private BroadcastReceiver publicationSelectedReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PublicationModel publicationModel = intent.getParcelableExtra("publicationModel");
            if (publicationModel != null) {
                selectedPublication = findPublicationById(publicationModel.getId());
            }
        }
    };

    /**
     * Persists the id only in secondary mode; together with resolveSelectedId this means
     * preferences are written only in that mode.
     */
    private void updateSelectedPublication(Publication selectedPublication) {
        this.selectedPublication = selectedPublication;
        if (shouldShowSecondary()) {
            saveDefaultPublication();
        }
    }

    /**
     * True only when the platform is disabled and layoutMetrics.isItemHiddenQ reports the first
     * template's index as hidden.
     */
    private boolean shouldShowSecondary() {
        if (!configuration.isPlatformEnabled()
                && layoutMetrics.isItemHiddenQ(getFirstTemplateIndex())) {
            return true;
        }
        return false;
    }

    /**
     * Takes the first configured newsstand template name and asks layoutMetrics.getStringValueB
     * for its index, passing getDefaultLayoutValue() as the second argument; an empty template
     * list fails on get(0).
     */
    private int getFirstTemplateIndex() {
        String tab = (String) configuration.getNewsstandTemplates().get(0);
        return layoutMetrics.getStringValueB(
                tab, layoutMetrics.getDefaultLayoutValue());
    }

    private Context getAppContext() {
        return PPApplication.getInstance().getApplicationContext();
    }

    /**
     * Returns null when no application context exists; the save and load helpers then skip the
     * write or return null.
     */
    private SharedPreferences getPreferences() {
        Context context = getAppContext();
        if (context != null) {
            return context.getSharedPreferences(
                    "NewstandTabbedContainerFragment_pref_key", Context.MODE_PRIVATE);
        }
        return null;
    }

    private void saveDefaultPublication() {
        savePublicationId(selectedPublication.getPublicationId());
    }

    private void savePublicationId(String publicationId) {
        SharedPreferences sharedPreferences = getPreferences();
        if (sharedPreferences != null) {
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString(
                    "NewstandTabbedContainerFragment_pref_key_selected_secondary_pub_id", publicationId);
            editor.apply();
        }
    }

    /**
     * Null means nothing saved or no preferences, which makes resolveSelectedId fall back to the
     * first mapped id.
     */
    private String loadSavedPublicationId() {
        SharedPreferences sharedPreferences = getPreferences();
        if (sharedPreferences != null) {
            return sharedPreferences.getString(
                    "NewstandTabbedContainerFragment_pref_key_selected_secondary_pub_id", null);
        }
        return null;
    }

    /**
     * Keeps an existing selection and resolves a default only when none is set, then maps the list
     * once and hands that same mapped list and the selected id to each non-null listener.
     */
    private void onPublicationsLoaded(PublicationList publicationList) {
        this.publications = publicationList;

        if (selectedPublication == null) {
            selectedPublication = resolveDefaultPublication();
        }

        com.ralsavia.paperlitsp.model.PublicationList list = null;
        if (publicationMapper != null && listeners != null) {
            list = publicationMapper.map(publicationList);
            if (listeners.size() > 0) {
                for (PaymentCallback listener : listeners) {
                    if (listener != null) {
                        listener.onPaymentResult(list, selectedPublication.getPublicationId());
                    }
                }
            }
        }
    }

    @Override
    public Publication getPublication() {
        return selectedPublication;
    }

    @Override
    public PublicationList getPublications() {
        return publications;
    }

    /**
     * With several publications the id comes from resolveSelectedId; with exactly one, that one is
     * chosen without touching preferences.
     */
    private Publication resolveDefaultPublication() {
        Publication publication = null;
        if (publications.getSize() > 1) {
            String selectedId = resolveSelectedId();
            if (selectedId != null) {
                publication = findPublicationById(selectedId);
            }
        } else {
            publication = (Publication) publications.getPublications().get(0);
        }
        return publication;
    }

    /**
     * Linear scan by id; an unknown id yields the first publication instead of null, e.g. id X in
     * list [A, B] returns A.
     */
    private Publication findPublicationById(String id) {
        List<Publication> pubList = publications.getPublications();
        for (Publication publication : pubList) {
            if (publication.getPublicationId().equals(id)) {
                return publication;
            }
        }
        return pubList.get(0);
    }

    /**
     * Example: in secondary mode with nothing saved, the first mapped id, say A, is used and then
     * saved, so the next load restores A; outside secondary mode preferences are neither read nor
     * written.
     */
    private String resolveSelectedId() {
        String selectedId = null;
        boolean showSecondary = shouldShowSecondary();
        if (showSecondary) {
            selectedId = loadSavedPublicationId();
        }
        if (selectedId == null) {
            selectedId = (String) publicationMapper.map(publications).getIds().get(0);
        }
        if (showSecondary) {
            savePublicationId(selectedId);
        }
        return selectedId;
    }

    /**
     * Does nothing for a null error source or when no listeners are registered.
     */
    private void notifyListenersError(ErrorMessageSource errorMessageSource) {
        if (listeners != null && listeners.size() > 0 && errorMessageSource != null) {
            for (PaymentCallback listener : listeners) {
                if (listener != null) {
                    listener.showMessage(errorMessageSource.getMessage());
                }
            }
        }
    }

    /**
     * The list is kept even when the activity is gone or finishing; the queued lambda reads
     * pendingPublications when it runs, so a newer onRefresh before then replaces the list it
     * applies.
     */
    private void scheduleRefresh(PublicationList list) {
        pendingPublications = list;
        if (homeActivity != null && !homeActivity.isDestroyed() &&
                !homeActivity.isFinishing()) {
            LayoutHelper.getInstance().runWhenReady(homeActivity, () -> refreshPublications());
        }
    }

    /**
     * The selection is checked against the incoming list first, so onPublicationsLoaded keeps it
     * instead of re-resolving, and the broadcast goes out only after publications holds the new
     * list.
     */
    private void refreshPublications() {
        checkDefaultPublication();
        onPublicationsLoaded(pendingPublications);
        pendingPublications = null;
        broadcastPublicationsUpdated();
    }

    /**
     * Sends the whole new publication list as an extra, only while an activity is attached to
     * supply the context.
     */
    private void broadcastPublicationsUpdated() {
        if (homeActivity != null) {
            Intent broadcastIntent = new Intent("PublicationSelectionFragment.publicationUpdatedAction");
            broadcastIntent.putExtra("PublicationSelectionFragment.publicationUpdated.list",
                    publications.getPublications());
            LocalBroadcastManager.getInstance(homeActivity).sendBroadcast(broadcastIntent);
        }
    }

    /**
     * Goes through updateSelectedPublication, so in secondary mode the fallback id is saved too; a
     * current selection must already exist.
     */
    private void checkDefaultPublication() {
        // Fall back to the first publication when the selected one is no longer in the list
        Publication platformPublication = (Publication) pendingPublications.getPublications().get(0);

        if (!pendingPublications.getPublicationIds().contains(
                selectedPublication.getPublicationId())) {
            updateSelectedPublication(platformPublication);
        }
    }

    /**
     * Ignored once a non-empty list is held; after that, new lists are applied only through
     * onRefresh.
     */
    @Override
    public void onSuccess(PublicationList publicationList) {
        if (!hasPublications()) {
            onPublicationsLoaded(publicationList);
        }
    }

    @Override
    public void onRefresh(PublicationList publicationList) {
        scheduleRefresh(publicationList);
    }

    @Override
    public void onError(ErrorMessageSource errorMessageSource) {
        notifyListenersError(errorMessageSource);
    }
}
