/*
 * Fills the view fields of ArchiveSingleItemOptionsDialogFragment from the inflated root and
 * clears them again on unbind. Only the back button is optional; the cover, issue name,
 * publication name, trash icon and delete text are required, so a layout missing any of them makes
 * binding throw. The trash icon and text use the archive_item_options ids, not the ones used by
 * the archive options dialog.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.reader.view.PPTextView;

public final class ArchiveSingleItemOptionsDialogFragment_ViewBinding implements Unbinder {

  private ArchiveSingleItemOptionsDialogFragment target;

  public ArchiveSingleItemOptionsDialogFragment_ViewBinding(ArchiveSingleItemOptionsDialogFragment target,
      View source) {
    this.target = target;

    // Stays null when the layout has no back button, so the fragment must check it before use.
    target.backButton = Utils.findOptionalViewAsType(source, R.id.archive_options_back, "field 'backButton'", ImageView.class);
    target.cover = Utils.findRequiredViewAsType(source, R.id.archive_options_cover, "field 'cover'", CachedApiUrlImageView.class);
    target.issueName = Utils.findRequiredViewAsType(source, R.id.archive_options_issue_name, "field 'issueName'", PPTextView.class);
    target.publicationName = Utils.findRequiredViewAsType(source, R.id.archive_options_publication_name, "field 'publicationName'", PPTextView.class);
    target.trashIcon = Utils.findRequiredViewAsType(source, R.id.archive_item_options_trash_icon, "field 'trashIcon'", ImageView.class);
    target.deleteText = Utils.findRequiredViewAsType(source, R.id.archive_item_options_trash_text, "field 'deleteText'", PPTextView.class);
  }

  @Override
  public void unbind() {
    ArchiveSingleItemOptionsDialogFragment target = this.target;
    // Unbinding works once; a second call finds target cleared and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing every field leaves the fragment holding no views from the hierarchy it was bound
    // to.
    target.backButton = null;
    target.cover = null;
    target.issueName = null;
    target.publicationName = null;
    target.trashIcon = null;
    target.deleteText = null;
  }
}
