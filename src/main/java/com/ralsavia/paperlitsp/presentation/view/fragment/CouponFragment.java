/*
 * A modal dialog where the user types a coupon code and submits it with a button or the keyboard's
 * done action. Its presenter is injected in onCreate and attached to this view on every resume. It
 * is paused and detached in the matching lifecycle callbacks. While attached, the presenter drives
 * the dialog through the ContainerView methods: progress, toast messages and finally closing.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.ralsavia.paperlitcore.utils.StringUtils;
import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.presenters.HelperViewPresenter;
import com.ralsavia.paperlitsp.presentation.view.ContainerView;

/**
 * Form to redeem a coupon code; it closes once the code has been redeemed.
 */
public class CouponFragment extends ModalDialogFragment implements ContainerView {

    HelperViewPresenter presenter;

    private EditText codeEditText;
    private View redeemButton;
    private View progress;

    public static CouponFragment newInstance() {
        return new CouponFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Injection has to happen before onResume, which uses the presenter.
        ComponentInjector.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.sp_coupon_dialog, container, false);
        codeEditText = root.findViewById(R.id.sp_coupon_code);
        redeemButton = root.findViewById(R.id.sp_coupon_redeem);
        progress = root.findViewById(R.id.sp_coupon_progress);

        bindIconButton((ImageView) root.findViewById(R.id.sp_coupon_close), R.color.primary_tint_color_1, v -> dismiss());
        redeemButton.setOnClickListener(v -> redeem());
        codeEditText.setOnEditorActionListener((view, actionId, event) -> {
            // Only the done action submits and is consumed; other keyboard actions return false
            // and are left to the system.
            if (actionId == EditorInfo.IME_ACTION_DONE) {
                redeem();
                return true;
            }
            return false;
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        presenter.attachView(this);
        presenter.onAttach(getContext());
    }

    @Override
    public void onPause() {
        presenter.onPause();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        presenter.onDetach();
        super.onDestroy();
    }

    private void redeem() {
        // The code is trimmed, so input made only of spaces counts as empty and nothing is sent;
        // for example, " AB12 " is passed on as "AB12".
        String code = codeEditText.getText().toString().trim();
        if (!StringUtils.isEmpty(code)) {
            // The trimmed code goes to the presenter's showMessage method.
            presenter.showMessage(code);
        }
    }

    /**
     * Called once the coupon has been redeemed.
     */
    @Override
    public void getViews() {
        // dismissAllowingStateLoss still closes the dialog when the result arrives after the
        // fragment state was saved, where a plain dismiss would throw.
        dismissAllowingStateLoss();
    }

    @Override
    public void showLoading() {
        progress.setVisibility(View.VISIBLE);
        redeemButton.setEnabled(false);
    }

    @Override
    public void hideLoading() {
        // The null check lets the presenter call this before the view has been created.
        if (progress != null) {
            progress.setVisibility(View.GONE);
            redeemButton.setEnabled(true);
        }
    }

    @Override
    public void showMessage(String msg) {
        if (getContext() != null) {
            Toast.makeText(getContext(), msg, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void showNotice(int titleRes, int messageRes) {
        // Only the message resource is shown; the title resource is not used.
        showMessage(getString(messageRes));
    }
}
