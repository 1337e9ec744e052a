package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.FragmentManager;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.view.PPTextView;

/**
 * Options dialog for a single archived issue.
 */
public final class ArchiveSingleItemOptionsDialogFragment extends ModalDialogFragment {
  @BindView(R.id.archive_options_back)
  public ImageView backButton;
  @BindView(R.id.archive_options_cover)
  public CachedApiUrlImageView cover;
  @BindView(R.id.archive_options_issue_name)
  public PPTextView issueName;
  @BindView(R.id.archive_options_publication_name)
  public PPTextView publicationName;
  @BindView(R.id.archive_item_options_trash_icon)
  public ImageView trashIcon;
  @BindView(R.id.archive_item_options_trash_text)
  public PPTextView deleteText;

  /**
   * {@inheritDoc}
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.archive_item_options, container, true);
    ButterKnife.bind(this, root);

    this.getViews();

    return root;
  }

  /**
   * Fills the dialog views with the issue passed in the arguments.
   */
  private void getViews() {
    // Stays null when no arguments are set; the views below are then filled with null values.
    IssueModel item = null;
    Bundle args = this.getArguments();
    if (args != null) {
      // Same key that buildDeleteIntent uses for the issue extra on the delete broadcast.
      item = args.getParcelable("paperlitsp.issuemodel");
    }

    if (this.backButton != null) {
      // Back only dismisses; no broadcast is sent.
      this.backButton.setOnClickListener(v -> ArchiveSingleItemOptionsDialogFragment.this.dismiss());
    }

    this.cover.setImageURI(item != null ? item.getCoverUri() : null);
    this.issueName.setText(item != null ? item.getSubtitle() : null);
    this.publicationName.setText(item != null ? item.getFolder() : null);

    this.bindDeleteAction(item);
  }

  /**
   * Binds the "delete" dialog actions, which ask for confirmation before the issue is deleted.
   *
   * @param targetIssue {@link IssueModel} to be removed.
   */
  private void bindDeleteAction(IssueModel targetIssue) {
    // One listener is shared so the text and the trash icon behave the same.
    View.OnClickListener listener = v -> {
      FragmentManager fragmentManager = ArchiveSingleItemOptionsDialogFragment.this.getActivity() != null
          ? ArchiveSingleItemOptionsDialogFragment.this.getActivity()
          .getSupportFragmentManager()
          : null;

      // Without an activity the tap does nothing and this dialog stays open.
      if (fragmentManager != null) {
        ArchiveDeleteConfirmDialogFragment deleteDialog =
            ArchiveSingleItemOptionsDialogFragment.this.createDeleteConfirmFragment(targetIssue);

        // Shown on the activity's fragment manager, not this dialog's child manager, so the
        // confirmation outlives the dismiss that follows.
        deleteDialog.show(fragmentManager, "ArchiveDeleteConfirmDialogFragment");

        ArchiveSingleItemOptionsDialogFragment.this.dismiss();
      }
    };

    deleteText.setOnClickListener(listener);
    trashIcon.setOnClickListener(listener);
  }

  /**
   * Creates an instance of an {@link ArchiveDeleteConfirmDialogFragment} to confirm an issue
   * deletion before actions.
   *
   * @param targetIssue {@link IssueModel} selected for deletion.
   *
   * @return {@link ArchiveDeleteConfirmDialogFragment}.
   */
  private ArchiveDeleteConfirmDialogFragment createDeleteConfirmFragment(IssueModel targetIssue) {
    ArchiveDeleteConfirmDialogFragment deleteFragment =
        new ArchiveDeleteConfirmDialogFragment();

    Bundle opts = new Bundle();
    // A quantity of 1 selects the singular plural form, since exactly one issue is deleted here.
    opts.putString("ArchiveDeleteConfirmDialogFragment.title", getResources().getQuantityString(R.plurals.sp_delete_selection, 1));
    opts.putString("ArchiveDeleteConfirmDialogFragment.desc", getResources().getQuantityString(R.plurals.sp_delete_selection_detail, 1));
    deleteFragment.setArguments(opts);

    // The captured issue is broadcast only once deletion is confirmed. If the context is null,
    // nothing is sent.
    deleteFragment.setDeleteListener(new ArchiveDeleteConfirmDialogFragment.DeleteConfirmListener() {
      @Override
      public void onDeleteConfirmed(Context mCtx) {
        if (mCtx != null) {
          LocalBroadcastManager.getInstance(mCtx)
              .sendBroadcast(ArchiveSingleItemOptionsDialogFragment.this.buildDeleteIntent(
                  targetIssue));
        }
      }
    });

    return deleteFragment;
  }

  /**
   * Builds an {@link Intent} to communicate the selection of an issue to be deleted.
   *
   * @param targetIssue {@link IssueModel} to be removed.
   *
   * @return {@link Intent} to communicate delete selection.
   */
  private Intent buildDeleteIntent(IssueModel targetIssue) {
    // Receivers must register for this exact action string. The issue extra uses the same key as
    // this dialog's arguments.
    Intent i = new Intent("ArchiveFragment.deleteSingleIssue");
    i.putExtra("paperlitsp.issuemodel", (Parcelable) targetIssue);

    return i;
  }

}
