/*
 * Links the fragment's four annotated view fields to views in its inflated layout and clears them
 * again. The constructor looks up each view by id and casts it to the field's type; ButterKnife's
 * findRequiredViewAsType throws if a view is missing. unbind sets every field to null and marks
 * this binding as used up.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

public final class ArchiveDeleteConfirmDialogFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which marks the bindings as cleared.
     */
    private ArchiveDeleteConfirmDialogFragment fragment;

    public ArchiveDeleteConfirmDialogFragment_ViewBinding(ArchiveDeleteConfirmDialogFragment fragment, View view) {
        this.fragment = fragment;
        // The quoted field name is used in the error message when the view cannot be found.
        fragment.titleView = Utils.findRequiredViewAsType(view, R.id.archive_confirm_title, "field 'titleView'", PPTextView.class);
        fragment.descriptionView = Utils.findRequiredViewAsType(view, R.id.archive_confirm_desc, "field 'descriptionView'", PPTextView.class);
        fragment.cancelBtn = Utils.findRequiredViewAsType(view, R.id.archive_delete_back, "field 'cancelBtn'", PPButton.class);
        fragment.deleteBtn = Utils.findRequiredViewAsType(view, R.id.archive_delete_confirm, "field 'deleteBtn'", PPButton.class);
    }

    @Override
    public void unbind() {
        ArchiveDeleteConfirmDialogFragment fragment = this.fragment;
        // A second call to unbind throws an exception instead of silently doing nothing again.
        if (fragment == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.fragment = null;
        fragment.titleView = null;
        fragment.descriptionView = null;
        fragment.cancelBtn = null;
        fragment.deleteBtn = null;
    }
}
