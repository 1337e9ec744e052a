/*
 * ButterKnife binding for a CustomToolbar: the constructor finds the logo and title views by id in
 * the source view and stores them in the toolbar's fields, and unbind clears them again, so it can
 * run only once.
 */
package com.ralsavia.paperlitsp.presentation.view.component;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.view.PPTextView;

public class CustomToolbar_ViewBinding implements Unbinder {
  private CustomToolbar target;

  public CustomToolbar_ViewBinding(CustomToolbar target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is absent from the source view or the view found has
    // another type.
    target.toolbarLogo = Utils.findRequiredViewAsType(source, R.id.native_home_activity_logo, "field 'toolbarLogo'", CachedUrlImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.native_home_activity_toolbar_first_level_title, "field 'toolbarTitle'", PPTextView.class);
  }

  @Override
  public void unbind() {
    CustomToolbar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarLogo = null;
    target.toolbarTitle = null;
  }
}
