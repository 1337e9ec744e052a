/*
 * Text view that opens an issue preview when tapped and shows or hides itself from the bound
 * issue's state.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.ralsavia.reader.view.PPTextView;
import androidx.fragment.app.FragmentActivity;

import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.reader.navigation.IssueActions;
import com.ralsavia.reader.model.IssueModel;
import com.ralsavia.reader.model.issue.IssueStatus;

public class IssuePreviewTextView extends PPTextView implements View.OnClickListener {

  IssueActions navigator;

  private FragmentActivity activity;
  private IssueModel issue;

  public IssuePreviewTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
    setupClickListener();
  }

  private void setupClickListener() {
    // Injection and the click listener are skipped in the layout editor, so the view is not
    // clickable there.
    if (!isInEditMode()) {
      ComponentInjector.inject(this);
      setOnClickListener(this);
    }
  }

  @Override public void onClick(View view) {
    // A tap does nothing while navigator is null; issue and activity are passed as last set, so
    // setIssue and setActivity should be called before a tap.
    if (navigator != null) {
      navigator.openIssuePreview(issue, activity);
    }
  }

  public void setIssue(IssueModel issue) {
    this.issue = issue;
    // The issue must not be null. Archived issues show the view only when available offline; every
    // other state takes its visibility from the status itself.
    if (issue.getState().equals(IssueStatus.ARCHIVED)) {
      setVisibility(issue.isOffline() ? VISIBLE : GONE);
    } else {
      applyStatusVisibility(issue.getState());
    }
  }

  private void applyStatusVisibility(IssueStatus status) {
    setVisibility(status.getPreviewVisibility());
  }

  public void setActivity(FragmentActivity activity) {
    this.activity = activity;
  }
}
