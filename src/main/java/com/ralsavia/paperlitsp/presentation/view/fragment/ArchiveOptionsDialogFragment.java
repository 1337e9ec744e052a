/*
 * Shows a cancellable options dialog for the archive whose one action is deletion. onCreateView
 * inflates the layout, lets ButterKnife fill the view fields, then bindClickListeners makes the
 * back button and background dismiss the dialog, sets the header logo and wires the delete option.
 * A tap on the trash icon or its text notifies the OnDeleteOptionListener given through
 * setDeleteListener, if any, and then dismisses the dialog.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.app.Dialog;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.reader.util.menu.BitmapDrawableLoader;
import com.ralsavia.reader.view.PPTextView;

/**
 * Options dialog for the archive, offering the deletion of the selection.
 */
public final class ArchiveOptionsDialogFragment extends ModalDialogFragment {

  /**
   * Companion has only a private constructor and no members, so this single instance carries no
   * state.
   */
  public static final Companion Companion = new Companion();

  public interface OnDeleteOptionListener {

    /**
     * Called when the delete option is selected.
     */
    void onDeleteOptionSelected();
  }

  /**
   * {@link OnDeleteOptionListener} that will be notified on dialog user actions.
   */
  private OnDeleteOptionListener deleteListener;
  /**
   * The back button, background and header logo may stay null when the layout lacks them, which is
   * why they are null-checked before use.
   */
  @BindView(R.id.archive_options_back)
  public ImageView backButton;
  @BindView(R.id.background)
  public View background;
  @BindView(R.id.archive_options_header_logo)
  public CachedApiUrlImageView headerLogo;
  /**
   * The trash icon and delete text are required bindings, so bindDeleteOption uses them without
   * null checks.
   */
  @BindView(R.id.archive_options_trash_icon)
  public ImageView trashIcon;
  @BindView(R.id.archive_options_trash_text)
  public PPTextView deleteText;

  public OnDeleteOptionListener getDeleteListener() {
    return this.deleteListener;
  }

  /**
   * Sets the delete listener.
   *
   * @param deleteListener {@link OnDeleteOptionListener} that will be notified on new deletions.
   */
  public void setDeleteListener(final OnDeleteOptionListener deleteListener) {
    this.deleteListener = deleteListener;
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    final Dialog cDialog = super.onCreateDialog(savedInstanceState);
    // A tap outside the dialog window cancels it, in addition to the back button and background
    // taps wired in bindClickListeners.
    cDialog.setCanceledOnTouchOutside(true);

    return cDialog;
  }

  /**
   * {@inheritDoc}
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container,
      Bundle savedInstanceState) {
    View root = inflater.inflate(R.layout.archive_options, container, true);
    // Binding must come before bindClickListeners, because every listener and the logo are set on
    // the bound fields.
    ButterKnife.bind(this, root);

    this.bindClickListeners();

    return root;
  }

  /**
   * Binds click listeners to dialog components.
   */
  private void bindClickListeners() {
    if (backButton != null)
      this.backButton.setOnClickListener(v -> ArchiveOptionsDialogFragment.this.dismiss());

    if (background != null)
      this.background.setOnClickListener(v -> ArchiveOptionsDialogFragment.this.dismiss());

    this.bindHeaderLogo();

    this.bindDeleteOption();

    // Keeps the dialog cancellable with the system back key as well as by tapping outside it.
    this.setCancelable(true);
  }

  /**
   * Binds logo to dialog's header.
   */
  private void bindHeaderLogo() {
    // Runs only while attached to an activity, because the loader reads the activity's assets.
    if (this.getActivity() != null) {
      Drawable logo = new BitmapDrawableLoader(this.getResources(),
          this.getActivity() != null ? this.getActivity().getAssets() : null).load("newsstand-header-logo",
          -1);

      if (this.headerLogo != null) {
        this.headerLogo.setImageDrawable(logo);
      }

      if (this.headerLogo != null) {
        // The same name is then also handed to the view as a URI, after the drawable has been set.
        this.headerLogo.setImageURI(Uri.parse("newsstand-header-logo"));
      }
    }
  }

  /**
   * Bind listeners to delete option.
   */
  private void bindDeleteOption() {
    View.OnClickListener listener =
        v -> {
          // The listener is read at click time, so one set after the view was created is still
          // used; with none set, the click only dismisses.
          OnDeleteOptionListener delListener = ArchiveOptionsDialogFragment.this.getDeleteListener();
          if (delListener != null) {
            delListener.onDeleteOptionSelected();
          }

          // Dismissal follows the callback, so the listener runs while the dialog is still
          // showing.
          ArchiveOptionsDialogFragment.this.dismiss();
        };

    deleteText.setOnClickListener(listener);
    // The icon and its text share one listener, so either tap has the same effect.
    trashIcon.setOnClickListener(listener);
  }

  public static final class Companion {

    private Companion() {
    }
  }

  /**
   * Left empty, so this dialog applies no window animation of its own.
   */
  @Override
  protected void applyWindowAnimation() {
  }
}
