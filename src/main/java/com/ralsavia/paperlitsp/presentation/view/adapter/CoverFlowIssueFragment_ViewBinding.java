/*
 * Looks up a CoverFlowIssueFragment's optional cover image view by id and stores it in the
 * fragment's field. Unbind clears that field and throws on a second call.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.component.CachedApiUrlImageView;

public class CoverFlowIssueFragment_ViewBinding implements Unbinder {
  private CoverFlowIssueFragment target;

  @UiThread
  public CoverFlowIssueFragment_ViewBinding(CoverFlowIssueFragment target, View source) {
    this.target = target;

    // Unlike a required lookup, a missing view here yields null rather than an exception.
    target.imageView = Utils.findOptionalViewAsType(source, R.id.issue_list_element_cover_image, "field 'imageView'", CachedApiUrlImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CoverFlowIssueFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imageView = null;
  }
}
