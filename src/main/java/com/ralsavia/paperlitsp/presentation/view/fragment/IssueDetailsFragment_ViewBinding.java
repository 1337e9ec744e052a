/*
 * Attaches an IssueDetailsFragment to its layout. Every view here is optional: each field is
 * looked up under the given root and stays null if the layout lacks that id. Clicks on the cover
 * image, the action button and the price button all go to startIssueButtonAction. The
 * table-of-contents button opens the contents instead. The four clickable views are also kept in
 * fields, so that unbind can detach their listeners after nulling the fragment's view fields.
 * unbind may run only once.
 */
package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;
import com.ralsavia.paperlitsp.presentation.view.component.IssuePreviewTextView;
import com.ralsavia.paperlitsp.presentation.view.component.ProductPriceTextView;
import com.ralsavia.reader.view.PPButton;
import com.ralsavia.reader.view.PPTextView;

public class IssueDetailsFragment_ViewBinding implements Unbinder {
  private IssueDetailsFragment target;

  /**
   * This and the next three fields are kept only so unbind can remove the listeners. Each stays
   * null when its view is missing from the layout.
   */
  private View viewCoverImage;

  private View viewActionButton;

  private View viewPriceButton;

  private View viewTocButton;

  public IssueDetailsFragment_ViewBinding(final IssueDetailsFragment target, View source) {
    this.target = target;

    View view;
    // The view is read with findViewById instead of a required lookup, so a missing id gives a
    // null field and no listener rather than an exception.
    view = source.findViewById(R.id.fragment_issue_details_cover_image);
    target.coverImageView = Utils.castView(view, R.id.fragment_issue_details_cover_image, "field 'coverImageView'", CachedApiUrlImageView.class);
    if (view != null) {
      viewCoverImage = view;
      // DebouncingOnClickListener drops clicks that arrive before the next frame. A quick double
      // tap therefore runs the action once.
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // This is the same action the two buttons below trigger, so tapping the cover acts like
          // pressing the main issue button.
          target.startIssueButtonAction();
        }
      });
    }
    target.issueDescriptionTextView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_details_issue_description, "field 'issueDescriptionTextView'", PPTextView.class);
    target.issueNameTextView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_details_issue_name, "field 'issueNameTextView'", PPTextView.class);
    target.publicationNameTextView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_details_publication_name, "field 'publicationNameTextView'", PPTextView.class);
    view = source.findViewById(R.id.fragment_issue_details_issue_action_button);
    target.actionButtonView = Utils.castView(view, R.id.fragment_issue_details_issue_action_button, "field 'actionButtonView'", PPButton.class);
    if (view != null) {
      viewActionButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.startIssueButtonAction();
        }
      });
    }
    view = source.findViewById(R.id.fragment_issue_details_issue_price_button);
    target.actionPriceButtonView = Utils.castView(view, R.id.fragment_issue_details_issue_price_button, "field 'actionPriceButtonView'", ProductPriceTextView.class);
    if (view != null) {
      viewPriceButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          target.startIssueButtonAction();
        }
      });
    }
    // The price label and the preview view get no listener, so they only display content here.
    target.issuePriceView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_details_issue_price, "field 'issuePriceView'", ProductPriceTextView.class);
    target.previewButtonView = Utils.findOptionalViewAsType(source, R.id.fragment_issue_details_issue_preview_button, "field 'previewButtonView'", IssuePreviewTextView.class);
    view = source.findViewById(R.id.fragment_issue_details_issue_toc_button);
    target.tocButtonView = Utils.castView(view, R.id.fragment_issue_details_issue_toc_button, "field 'tocButtonView'", ImageView.class);
    if (view != null) {
      viewTocButton = view;
      view.setOnClickListener(new DebouncingOnClickListener() {
        @Override
        public void doClick(View v) {
          // The contents button is the only clickable view that does not start the issue action.
          target.openTableOfContents();
        }
      });
    }
  }

  @Override
  public void unbind() {
    IssueDetailsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared first so that a repeated unbind hits the check above and throws.
    this.target = null;

    target.coverImageView = null;
    target.issueDescriptionTextView = null;
    target.issueNameTextView = null;
    target.publicationNameTextView = null;
    target.actionButtonView = null;
    target.actionPriceButtonView = null;
    target.issuePriceView = null;
    target.previewButtonView = null;
    target.tocButtonView = null;

    // The anonymous listeners capture target. Removing them stops the views from keeping the
    // fragment reachable after unbind.
    if (viewCoverImage != null) {
      viewCoverImage.setOnClickListener(null);
      viewCoverImage = null;
    }
    if (viewActionButton != null) {
      viewActionButton.setOnClickListener(null);
      viewActionButton = null;
    }
    if (viewPriceButton != null) {
      viewPriceButton.setOnClickListener(null);
      viewPriceButton = null;
    }
    if (viewTocButton != null) {
      viewTocButton.setOnClickListener(null);
      viewTocButton = null;
    }
  }
}
