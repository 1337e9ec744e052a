package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.util.ViewUtils;

/**
 * an abstract modal dialog, frameless on phones, with a rounded background on tablets
 */
public abstract class ModalDialogFragment extends DismissibleDialogFragment {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getViews();
    }

    /**
     *  Sets the dialog style, frameless on phones
     */
    private void getViews() {
        // Read in onCreate because setStyle only takes effect if it is called before the dialog is
        // created.
        boolean isPhone = getResources().getBoolean(R.bool.is_phone);
        int size = isPhone ? STYLE_NO_FRAME : STYLE_NORMAL;
        setStyle(size, R.style.modalSizeVariableFragmentStyle);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Runs before super.onActivityCreated. It requires that the dialog and its window already
        // exist at this point.
        applyWindowAnimation();
        super.onActivityCreated(savedInstanceState);
    }

    protected void applyWindowAnimation() {
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.windowAnimations = R.style.DialogAnimation;
    }

    /**
     * Creates the {@link Dialog}, with a rounded background on tablets; touches outside of it
     * don't cancel it.
     * @param savedInstanceState Instance state
     * @return the created {@link Dialog}
     */
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if(!getResources().getBoolean(R.bool.is_phone)) {
            Window window = dialog.getWindow();
            if(window != null) {
                window.setBackgroundDrawableResource(R.drawable.generic_fragment_dialog_rounded);
            }
        } else {
            // requestWindowFeature must be called before the dialog's content is set, which is why
            // it runs right after the dialog is created.
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        }
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    protected void bindIconButton(ImageView settings, int colorResId, View.OnClickListener action) {
        tintIcon(settings, colorResId);
        settings.setOnClickListener(action);
    }

    protected void tintIcon(ImageView text, int colorResId) {
        text.setColorFilter(ViewUtils.getColor(getContext(), colorResId));
    }
}
