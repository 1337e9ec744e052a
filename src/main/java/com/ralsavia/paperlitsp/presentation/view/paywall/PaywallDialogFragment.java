/*
 * A modal dialog fragment that shows the paywall, made of a close icon, a loading spinner and a
 * container of collapsible sections. The presenter fills the container through addView and reads
 * it back through getViews. onAttach runs ComponentInjector and binds the billing service.
 * onCreate restores the model and product type, then attaches this view to the presenter, and
 * onActivityCreated asks the presenter to refresh. show and hide drive a separate WaitingDialog
 * fragment that is found again by tag, and activity results go to the presenter before the base
 * class sees them.
 */
package com.ralsavia.paperlitsp.presentation.view.paywall;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ralsavia.paperlitcore.configuration.ConfigurationView;
import com.ralsavia.paperlitcore.utils.CrashReporter;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.theme.ThemeColorMap;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.presenters.PaywallPresenter;
import com.ralsavia.paperlitsp.presentation.view.fragment.ModalDialogFragment;
import com.ralsavia.paperlitsp.presentation.view.CollapsibleSectionView;
import com.ralsavia.reader.ui.dialog.BaseLoadingDialog;
import com.ralsavia.reader.ui.dialog.FragmentDebugInfo;

import java.util.ArrayList;

public class PaywallDialogFragment extends ModalDialogFragment implements PaywallDialog {
    /**
     * These two fields are not assigned in this class; onAttach calls ComponentInjector.inject
     * before their first use.
     */
    PaywallPresenter presenter;
    ConfigurationView configuration;

    /**
     * Arguments and saved state use the same keys, so restoreState can read either bundle.
     */
    private static final String PAYWALL_DIALOG_FRAGMENT_MODEL = "PaywallDialogFragment.model";
    private static final String PAYWALL_DIALOG_FRAGMENT_TYPE = "PaywallDialogFragment.type";
    /**
     * Fragment-manager tag under which the waiting dialog is shown and later found again.
     */
    private static final String PAYWALL_DIALOG_FRAGMENT_WAITING_DIALOG = "PAYWALL_DIALOG_FRAGMENT_WAITING_DIALOG";

    @BindView(R.id.fragment_issue_paywall_loading_spinner)
    View loadingSpinner;
    @BindView(R.id.close)
    ImageView close;
    @BindView(R.id.sections_container)
    LinearLayout sectionContainer;

    private WaitingDialog waitingDialog;
    private PaywallModel model;
    private int type;
    private Unbinder unbinder;

    /**
     * Both values go into the arguments bundle, which the fragment keeps across recreation, and
     * onCreate reads them back.
     */
    public static PaywallDialogFragment newInstance(PaywallModel model, int type) {
        Bundle args = new Bundle();

        args.putParcelable(PAYWALL_DIALOG_FRAGMENT_MODEL, model);
        args.putInt(PAYWALL_DIALOG_FRAGMENT_TYPE, type);

        PaywallDialogFragment fragment = new PaywallDialogFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        // Saved state wins when it is present. On a fresh start it is null, so the arguments from
        // newInstance are read; after recreation, the values written in onSaveInstanceState are
        // used.
        restoreState(savedInstanceState == null ? b : savedInstanceState);
    }

    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            model = savedInstanceState.getParcelable(PAYWALL_DIALOG_FRAGMENT_MODEL);
            type = savedInstanceState.getInt(PAYWALL_DIALOG_FRAGMENT_TYPE);
        }
        // The presenter is attached even when both bundles are null, in which case model stays
        // null and type stays 0.
        presenter.attachView(this);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Injection has to come before the billing bind, which uses the presenter; onDetach undoes
        // the bind.
        ComponentInjector.inject(this);
        presenter.bindBillingService(context);
    }

    @Override
    public void onDetach() {
        presenter.unbindBillingService();
        super.onDetach();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_issue_paywall, container, false);
        // ButterKnife's unbind in onDestroyView clears the bound fields, which is why addView and
        // getViews check sectionContainer for null.
        unbinder = ButterKnife.bind(this, v);

        // The close icon dismisses the dialog through onCloseClicked.
        bindIconButton(close, R.color.primary_tint_color_1, this::onCloseClicked);
        applyColors(v);

        return v;
    }

    private void onCloseClicked(View v) {
        dismiss();
    }

    private void applyColors(View v) {
        final ThemeColorMap themeColorMap = new ThemeColorMap();

        // The root view gets primary background colour 1 and the close icon gets primary tint
        // colour 1.
        configuration.setView(themeColorMap.getMappedValue(R.color.primary_background_color_1), v);
        configuration.setImageView(themeColorMap.getMappedValue(R.color.primary_tint_color_1), close);
    }

    @Override
    public void addView(CollapsibleSectionView sectionView) {
        if (sectionContainer != null) {
            sectionContainer.addView(sectionView);
        }
    }

    @Override
    public ArrayList<CollapsibleSectionView> getViews() {
        ArrayList<CollapsibleSectionView> sections;

        // Every child is cast to CollapsibleSectionView. Before the view exists, or after it is
        // unbound, an empty list is returned instead.
        if(sectionContainer != null) {
            sections = new ArrayList<>(sectionContainer.getChildCount());

            for(int i = 0; i < sectionContainer.getChildCount(); ++i) {
                sections.add((CollapsibleSectionView)sectionContainer.getChildAt(i));
            }
        }
        else
        {
            sections = new ArrayList<>(0);
        }
        return sections;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        unbinder.unbind();
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        Window window = dialog.getWindow();
        if (window != null) {
            // Window features must be requested before any content is set, so this happens on the
            // freshly created dialog.
            window.requestFeature(Window.FEATURE_NO_TITLE);
        }
        return dialog;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The refresh runs once the host activity exists, after onCreate has attached this view to
        // the presenter.
        presenter.refresh();
    }

    @Override
    public void onResume() {
        super.onResume();
        // getContext is the override below, so the presenter receives the activity or null.
        presenter.onAttach(getContext());
    }

    @Override
    public void onPause() {
        super.onPause();
        presenter.onPause();
    }

    @Override
    public void onDestroy() {
        presenter.onDetach();

        // getView may already be null here, hence the check before hiding the root view.
        View view = getView();
        if(view != null) {
            configuration.hideView(view);
        }
        configuration.hideView(close);
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(PAYWALL_DIALOG_FRAGMENT_MODEL, model);
        outState.putInt(PAYWALL_DIALOG_FRAGMENT_TYPE, type);
    }

    @Override
    public Context getContext() {
        // Returns the host FragmentActivity itself, or null when the fragment is not attached.
        FragmentActivity activity = this.getActivity();
        Context context = null;
        if(activity != null)
        {
            context = activity;
        }
        return context;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        presenter.onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void show() {
        FragmentActivity fragmentActivity = getActivity();
        if(fragmentActivity != null) {
            FragmentManager fragmentManager = fragmentActivity.getSupportFragmentManager();

            // The tag lookup reuses a WaitingDialog already held by the fragment manager, for
            // example after recreation, instead of creating a second one.
            Fragment fragment = fragmentManager.findFragmentByTag(PAYWALL_DIALOG_FRAGMENT_WAITING_DIALOG);
            if(waitingDialog == null) {
                if(fragment != null) {
                    waitingDialog = (WaitingDialog)fragment;
                } else {
                    waitingDialog = new WaitingDialog();
                }
            }

            // The dialog is shown only when it is neither added nor hidden, so repeated show calls
            // do not stack copies.
            if (!waitingDialog.isAdded() && !waitingDialog.isHidden()) {
                waitingDialog.show(fragmentManager, PAYWALL_DIALOG_FRAGMENT_WAITING_DIALOG);
            }
        }
    }

    @Override
    public void hide() {
        if(waitingDialog != null) {
            try {
                if (waitingDialog.isAdded()) {
                    // Dismissing with state loss allowed avoids the failure that a plain dismiss
                    // raises after state is saved. An IllegalStateException that still occurs is
                    // reported with the dialog's debug info rather than crashing.
                    waitingDialog.dismissAllowingStateLoss();
                }
            } catch (IllegalStateException ex) {
                new CrashReporter().report(new FragmentDebugInfo(waitingDialog));
            }
        }
    }

    @Override
    public PaywallModel getModel() {
        return model;
    }

    @Override
    public int getProductId() {
        // The product id is the type given to newInstance or restored from saved state.
        return type;
    }

    /**
     * Public and static so the fragment manager can recreate it through its no-argument
     * constructor; its message is the localized please-wait string.
     */
    public static class WaitingDialog extends BaseLoadingDialog {
        @Override
        protected String getLoadingMessage() {
            return getString(R.string.sp_please_wait);
        }
    }

}
