/*
 * Minimal page-view contract: its page, its parent view, and two invalidation calls, one of them
 * conditional.
 */
package com.ralsavia.reader;

import android.view.ViewParent;

import com.ralsavia.reader.model.issue.PPPage;

public interface PageView {

  void invalidateIfNeeded();

  ViewParent getParent();

  PPPage getPage();

  void invalidate();

}
