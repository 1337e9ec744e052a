/*
 * Shows a delete-confirmation dialog whose title and description come from the fragment's argument
 * bundle. onCreateView inflates the layout, lets ButterKnife assign the four annotated view
 * fields, then fills the texts and attaches the click handlers. Those last two steps use the bound
 * fields, so binding has to happen first. The confirm button passes the current context to the
 * listener given through setDeleteListener and then dismisses; the cancel button only dismisses.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

public final class ArchiveDeleteConfirmDialogFragment extends DialogFragment {
    public static final Companion companion = new Companion();
    @BindView(R.id.archive_delete_back)
    public PPButton cancelBtn;
    @BindView(R.id.archive_delete_confirm)
    public PPButton deleteBtn;
    @BindView(R.id.archive_confirm_desc)
    public PPTextView descriptionView;
    /**
     * An optional callback kept only in this field, not in the arguments. The caller sets it with
     * setDeleteListener; when it is null, confirming only closes the dialog.
     */
    private DeleteConfirmListener deleteListener;
    @BindView(R.id.archive_confirm_title)
    public PPTextView titleView;

    /**
     * Called once per confirm click, before the dialog is dismissed, with the fragment's context
     * at that moment.
     */
    public interface DeleteConfirmListener {
        void onDeleteConfirmed(Context context);
    }

    public final DeleteConfirmListener getDeleteListener() {
        return this.deleteListener;
    }

    public final void setDeleteListener(DeleteConfirmListener deleteConfirmListener) {
        this.deleteListener = deleteConfirmListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.archive_deletion_confirm_dialog, container, true);
        // Has to run before bindArguments and setupButtons, which use the text views and buttons
        // that this call assigns.
        ButterKnife.bind(this, view);
        bindArguments();
        setupButtons();
        return view;
    }

    /**
     * Reads the keys "ArchiveDeleteConfirmDialogFragment.title" and
     * "ArchiveDeleteConfirmDialogFragment.desc". If the bundle or a key is missing, the text view
     * is set to null.
     */
    private final void bindArguments() {
        PPTextView textView = this.titleView;
        Bundle arguments = getArguments();
        String desc = null;
        textView.setText(arguments != null ? arguments.getString("ArchiveDeleteConfirmDialogFragment.title") : null);
        textView = this.descriptionView;
        Bundle descArguments = getArguments();
        if (descArguments != null) {
            desc = descArguments.getString("ArchiveDeleteConfirmDialogFragment.desc");
        }
        textView.setText(desc);
    }

    private final void setupButtons() {
        PPButton button = this.cancelBtn;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        button = this.deleteBtn;
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener is read when the click happens, so one set after the view is
                // created is still used.
                DeleteConfirmListener listener = getDeleteListener();
                if (listener != null) {
                    listener.onDeleteConfirmed(getContext());
                }
                // The dialog is dismissed whether or not a listener was present.
                dismiss();
            }
        });
    }

    @Override
    public Dialog getDialog() {
        Dialog dialog = super.getDialog();
        dialog.requestWindowFeature(1);
        return dialog;
    }

    public static final class Companion {
        private Companion() {
        }
    }
}
