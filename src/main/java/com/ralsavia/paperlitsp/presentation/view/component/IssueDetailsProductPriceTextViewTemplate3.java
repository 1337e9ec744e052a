/*
 * Price label for the issue details screen that sets its text and visibility from the bound
 * issue's state and logs the result on each update.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.util.logging.Logger;

public class IssueDetailsProductPriceTextViewTemplate3 extends ProductPriceTextView {

  public IssueDetailsProductPriceTextViewTemplate3(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override protected void updateStatusText(IssuePriceListener issuePricesLoadListener,
      int issuePosition) {
    IssueModel issue = getIssueModel();
    // With no issue bound, text and visibility stay as they were.
    if (issue == null) {
      return;
    }

    IssueStatus issueStatus = issue.getState();
    switch (issueStatus) {
      case DOWNLOADABLE:
      case ARCHIVED:
        // Downloadable and archived issues show "FREE" only when free, otherwise an empty but
        // visible label.
        if (issue.isFree()) {
          setText("FREE");
        } else {
          setText("");
        }
        setVisibility(VISIBLE);
        break;
      case FORSALE:
        // Issues for sale first show the upper-cased buy string; loadPrice runs only when
        // canPurchase accepts the issue label.
        setText(getContext().getString(R.string.sp_buy).toUpperCase());
        if (canPurchase(issue.getLabel())) {
          loadPrice(this);
        }
        setVisibility(VISIBLE);
        break;
      case FORSSOLOGIN:
      case CONSUMABLE:
      default:
        setText("");
        // INVISIBLE keeps the label's layout space, unlike GONE.
        setVisibility(INVISIBLE);
    }
    Logger.debug("Updating text for issueStatus: "
        + issueStatus
        + ". Issue is free: "
        + issue.isFree()
        + ". Text: "
        + getText());
  }
}
