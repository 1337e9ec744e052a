/*
 * A price text view that resizes its own width to fit the text it holds each time its text-change
 * callback fires.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.ralsavia.reader.util.RalsaviaUtilities;

public class IssueDetailsProductPriceTextView extends ProductPriceTextView implements TextWatcher {

  public IssueDetailsProductPriceTextView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override public void beforeTextChanged(CharSequence s, int start, int count, int after) {

  }

  /**
   * Sizes from the full new text, not just the changed range.
   */
  @Override public void onTextChanged(CharSequence s, int start, int before, int count) {
    updateWidth(s);
  }

  @Override public void afterTextChanged(Editable s) {

  }

  /**
   * Updates the widget width depending on the text length, never going below the minimum width.
   *
   * @param text The widget text.
   */
  private void updateWidth(CharSequence text) {
    ViewGroup.LayoutParams layoutParams = getLayoutParams();
    if (layoutParams != null) {
      // Allots 20 dp per character, so a 5-character price gets 100 dp in pixels, raised to the
      // minimum width if that is larger. Without layout params nothing changes.
      int width = RalsaviaUtilities.dpToPx(getContext(), 20) * text.length();
      width = width < getMinimumWidth() ? getMinimumWidth() : width;
      layoutParams.width = width;
      setLayoutParams(layoutParams);
    }
  }
}
