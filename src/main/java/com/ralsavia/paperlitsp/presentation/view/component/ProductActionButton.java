/*
 * A button that can be inflated from layout XML through its two-argument constructor and shows the
 * action label of an issue status.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.util.AttributeSet;

import com.ralsavia.reader.model.issue.IssueStatus;
import com.ralsavia.reader.view.PPButton;

public class ProductActionButton extends PPButton {
    public ProductActionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the caption each call; passing null throws before any text changes.
     */
    public void setTextLabel(IssueStatus which) {
        setText(which.getActionLabel());
    }
}
