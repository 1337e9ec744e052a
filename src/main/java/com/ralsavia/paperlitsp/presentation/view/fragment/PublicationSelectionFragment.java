/*
 * Shows a selectable list of publications whose layout resource, item sizing, layout manager and
 * dismiss behaviour are all chosen from the selected template through LayoutMetrics, with colours
 * applied through ConfigurationView. Data arrives through setPublications, which stores the list
 * and the selected id and then calls refreshList. refreshList does nothing until both data and
 * bound views exist, so onActivityCreated calls it again to cover data set before the view was
 * created. Tapping a non-null item sends a local PS_ACTION broadcast carrying the model, then
 * removes the fragment when the template allows it for the current activity.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import javax.inject.Inject;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Optional;
import butterknife.Unbinder;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.liveconfig.ViewTarget;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.model.PublicationList;
import com.ralsavia.paperlitsp.model.PublicationModel;
import com.ralsavia.paperlitsp.presentation.view.LayoutMetrics;
import com.ralsavia.paperlitsp.presentation.view.activity.PPNativeHomeActivity;
import com.ralsavia.paperlitsp.presentation.view.adapter.PublicationListAdapter;
import com.ralsavia.paperlitsp.presentation.view.component.BlurredCachedUrlImageView;
import com.ralsavia.reader.util.RalsaviaUtilities;
import com.ralsavia.reader.view.PPButton;

/**
 * Fragment dedicated to Publication List Display.
 */
public class PublicationSelectionFragment extends TemplatedFragment {

    @BindView(R.id.fragment_multi_publication_selection_list)
    RecyclerView publicationListView;

    @BindView(R.id.fragment_multi_publication_selection_background)
    BlurredCachedUrlImageView backgroundImageView;

    @BindView(R.id.publications_list_background)
    LinearLayout backgroundView;

    @BindView(R.id.fragment_multi_publication_selection_dismiss_button)
    PPButton dismissButtonTextView;

    @BindView(R.id.fragment_multi_publication_selection_title_line)
    View titleLineView;

    @Inject
    ConfigurationView themeHelper;

    @Inject
    LayoutMetrics layoutHelper;

    private PublicationList publications;
    private PublicationListAdapter publicationAdapter;
    private String selectedPublicationId;
    private String backgroundUrl;
    private Unbinder unbinder;

    public static final String PS_FRAGMENT_KEY_BG_URL =
            "PublicationSelectionFragment.backgroundUrl";
    public static final String PS_ACTION =
            "PublicationSelectionFragment.publicationSelectedAction";

    /**
     * Created with the instance so the same listener is handed to every adapter built by
     * setupList; it forwards to onPublicationItemClicked, which drops null models.
     */
    private PublicationListAdapter.PublicationSelectionListener itemClickListener =
            model -> this.onPublicationItemClicked(model);

    /**
     * The template and the background URL travel in the arguments bundle, so they are still there
     * when the system recreates the fragment; onCreate reads the URL back through loadState.
     */
    public static PublicationSelectionFragment newInstance(int selectedTemplate, String bgUrl) {
        PublicationSelectionFragment fragment = new PublicationSelectionFragment();
        Bundle args = new Bundle();
        args.putInt("TemplatedFragment.selectedTemplate", selectedTemplate);
        args.putString(PublicationSelectionFragment.PS_FRAGMENT_KEY_BG_URL, bgUrl);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen here, before onCreateView, because inflation and theming read
        // layoutHelper and themeHelper.
        ComponentInjector.inject(this);
        restoreSelectedTemplate(savedInstanceState);
    }

    /**
     * Only the background URL is read here; saved state wins over the arguments because
     * onSaveInstanceState writes the same key, so a URL restored after recreation replaces the one
     * passed to newInstance.
     */
    private void restoreSelectedTemplate(Bundle savedInstanceState) {
        Bundle state = getArguments();
        if(savedInstanceState != null) state = savedInstanceState;
        loadState(state);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The template number is mapped to a layout resource id, so each template inflates its own
        // layout.
        int template = layoutHelper.getItemSizeH(getSelectedTemplate());
        // Inflate the layout for this fragment
        View view = inflater.inflate(template, container, false);
        // Binding must come before applyTheme, which reads the bound views; the Unbinder is kept
        // for onDestroyView.
        unbinder = ButterKnife.bind(this, view);
        applyTheme();
        // For templates where this check passes, the root view also takes the primary background
        // colour.
        if (layoutHelper.isItemEnabledI(this.getSelectedTemplate()))
            themeHelper.setView(R.string.key_primary_background_color_1, view);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Each themed view is passed to themeHelper.hideView while the bound fields still point to
        // it; unbind at the end then clears those fields.
        if (this.titleLineView != null)
            this.themeHelper.hideView(this.titleLineView);
        if (this.backgroundView != null)
            this.themeHelper.hideView(this.backgroundView);
        if (this.dismissButtonTextView != null)
            this.themeHelper.hideView(this.dismissButtonTextView);
        if (publicationAdapter != null) publicationAdapter.releaseHolders();
        unbinder.unbind();
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Covers the case where setPublications ran before the list view was bound and its own
        // refreshList call returned early.
        refreshList();
        getActivity().supportInvalidateOptionsMenu();
    }

    private void loadState(Bundle state) {
        // A null bundle, meaning no arguments and no saved state, leaves an empty URL, which
        // applyTheme treats as no background image.
        if (state != null) {
            this.backgroundUrl = state.getString(PS_FRAGMENT_KEY_BG_URL);
        } else {
            this.backgroundUrl = "";
        }
    }

    private void applyTheme() {
        // The image is loaded only when a URL is present and the current layout contains the image
        // view.
        if (!StringUtils.isEmpty(this.backgroundUrl) && this.backgroundImageView != null) {
            this.backgroundImageView.setImageURI(Uri.parse(backgroundUrl));
        }
        if (this.backgroundView != null && getContext() != null) {
            this.themeHelper.setView(R.string.key_secondary_background_color_1, this.backgroundView);
        }
        // The accent colour goes to the title line and the dismiss button only on phone layouts,
        // and only for templates where isItemEnabledI is false.
        if (getResources().getBoolean(R.bool.is_phone) && !layoutHelper.isItemEnabledI(this.getSelectedTemplate())) {
            themeHelper.setView(R.string.key_accent_background_color_1, this.titleLineView);
            themeHelper.setConfigurationItem(R.string.key_accent_background_color_1, new ViewTarget(this.dismissButtonTextView) {
                @Override
                public void setData(Object param) {
                    // The dismiss button's background is tinted with the configured colour string;
                    // an unparsable value falls back to black, and SRC_IN keeps the drawable's
                    // shape while replacing its colour.
                    if (PublicationSelectionFragment.this.dismissButtonTextView != null)
                        PublicationSelectionFragment.this.dismissButtonTextView.getBackground().setColorFilter(RalsaviaUtilities.getColorIntOrDefault(param.toString(), Color.BLACK), PorterDuff.Mode.SRC_IN);
                }
            });
        }
    }

    @Optional
    @OnClick (R.id.fragment_multi_publication_selection_background)
    public void intercept() {}

    public void refreshList() {
        // Without data, metrics or a bound list view there is nothing to show yet; a later call
        // from setPublications or onActivityCreated fills the list.
        if (this.publications == null || this.publications.isEmpty() || layoutHelper == null || publicationListView == null)
            return;
        setupList();
        // Fixed size is safe here because updateListHeight sets the list height directly rather
        // than leaving it to wrap the content.
        RecyclerView.LayoutManager layoutManager = this.layoutHelper.createLayoutManagerC(getActivity(), getSelectedTemplate());
        this.publicationListView.setLayoutManager(layoutManager);
        this.publicationListView.setHasFixedSize(true);
    }

    private void setupList() {
        FragmentActivity activity = getActivity();

        if (activity != null) {
            // A fresh adapter is built on every refresh; the selection is set before the data, so
            // the first bind already shows the chosen publication.
            publicationAdapter = new PublicationListAdapter(activity, themeHelper, layoutHelper, getSelectedTemplate());
            publicationAdapter.setSelectedPublicationName(selectedPublicationId);

            this.publicationListView.setAdapter(publicationAdapter);
            publicationAdapter.setListener(itemClickListener);
            publicationAdapter.setPublications(publications);
        }

        updateListHeight();
    }

    private void updateListHeight() {
        int countItem = publicationAdapter.getItemCount();

        // Caps the height at three rows; for example, five publications get the height of three
        // and scroll, while two get the height of two.
        if (countItem > 3) {
            countItem = 3;
        }

        int listH = layoutHelper.getActivityValue(getActivity(), getSelectedTemplate(), countItem);

        // The layout params are changed in place and then set again so the view runs a new layout
        // with the new height.
        publicationListView.getLayoutParams().height = listH;
        publicationListView.setLayoutParams(publicationListView.getLayoutParams());
    }

    public void onPublicationSelected(PublicationModel publicationModel) {
        FragmentActivity activity = getActivity();

        if(activity != null) {
            // Listeners registered for PS_ACTION on LocalBroadcastManager receive the chosen model
            // under the "publicationModel" extra.
            Intent intent = new Intent(PS_ACTION);
            intent.putExtra("publicationModel", publicationModel);
            LocalBroadcastManager.getInstance(activity.getApplicationContext()).sendBroadcast(intent);

            // Whether the fragment removes itself after a selection depends on the template and
            // the activity.
            if (layoutHelper.isFragmentEnabled(getSelectedTemplate(), activity))
            dismissFragment();
        }

    }

    private void dismissFragment() {
        FragmentActivity activity = getActivity();
        // commitNow removes the fragment right away with a slide-out exit animation, so the
        // options menu is rebuilt only after the fragment is gone.
        activity.getSupportFragmentManager()
                .beginTransaction()
                .setCustomAnimations(0, R.anim.slide_out_to_bottom)
                .remove(this)
                .commitNow();

        if(activity instanceof PPNativeHomeActivity)
            ((PPNativeHomeActivity)activity).supportInvalidateOptionsMenu();
    }

    @Override
    public Context getContext() {
        // Always returns the application context of the host activity, not the activity itself.
        return getActivity().getApplicationContext();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(PS_FRAGMENT_KEY_BG_URL, this.backgroundUrl);
    }

    @Optional
    @OnClick(R.id.fragment_multi_publication_selection_dismiss_button)
    public void close() {
        dismissFragment();
    }

    private void onPublicationItemClicked(final PublicationModel model) {
        if(model != null) onPublicationSelected(model);
    }

    /**
     * Package-private entry point for data; the selected id is passed to the adapter as the
     * selected publication name on the next setupList.
     */
    void setPublications(PublicationList pubs, String selectedPublication) {
        this.publications = pubs;
        this.selectedPublicationId = selectedPublication;
        this.refreshList();
    }

}
