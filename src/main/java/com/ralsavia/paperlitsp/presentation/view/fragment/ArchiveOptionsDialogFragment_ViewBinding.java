/*
 * Fills the view fields of ArchiveOptionsDialogFragment from the inflated root and clears them
 * again on unbind. The back button and header logo are optional and stay null when absent, while
 * the trash icon and delete text are required and make binding fail if missing.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.reader.view.PPTextView;

public final class ArchiveOptionsDialogFragment_ViewBinding implements Unbinder {

  private ArchiveOptionsDialogFragment target;

  public ArchiveOptionsDialogFragment_ViewBinding(ArchiveOptionsDialogFragment target, View source) {
    this.target = target;

   // Plain findViewById, so a layout without this id leaves background null.
   target.background = source.findViewById(R.id.background);
   target.backButton = Utils.findOptionalViewAsType(source, R.id.archive_options_back, "field 'backButton'", ImageView.class);
   target.headerLogo = Utils.findOptionalViewAsType(source, R.id.archive_options_header_logo, "field 'headerLogo'", CachedApiUrlImageView.class);
   target.trashIcon = Utils.findRequiredViewAsType(source, R.id.archive_options_trash_icon, "field 'trashIcon'", ImageView.class);
   target.deleteText = Utils.findRequiredViewAsType(source, R.id.archive_options_trash_text, "field 'deleteText'", PPTextView.class);
  }

  @Override
  public void unbind() {
    ArchiveOptionsDialogFragment target = this.target;
    // Unbinding works once; a second call finds target cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

   target.background = null;
   target.backButton = null;
   target.headerLogo = null;
   target.trashIcon = null;
   target.deleteText = null;
  }
}
