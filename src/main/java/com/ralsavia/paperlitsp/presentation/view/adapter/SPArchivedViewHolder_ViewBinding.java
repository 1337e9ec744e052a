/*
 * Binds the archived-issue holder's checkbox and options icon on top of the base holder's
 * bindings, and clears them again in unbind.
 */
package com.ralsavia.paperlitsp.presentation.view.adapter;

import android.view.View;
import android.widget.ImageView;

import butterknife.internal.Utils;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.paperlitsp.presentation.view.PPColoredCheckBox;

public class SPArchivedViewHolder_ViewBinding extends SPViewHolder_ViewBinding {
  private SPArchivedViewHolder target;

  public SPArchivedViewHolder_ViewBinding(SPArchivedViewHolder target, View source) {
    // The base binding runs first, so the inherited fields are set before these two required views
    // are looked up.
    super(target, source);

    this.target = target;

    target.selectionCheckBox = Utils.findRequiredViewAsType(source, R.id.issue_list_element_check, "field 'selectionCheckBox'", PPColoredCheckBox.class);
    target.optionsImageView = Utils.findRequiredViewAsType(source, R.id.issue_list_element_options, "field 'optionsImageView'", ImageView.class);
  }

  @Override
  public void unbind() {
    SPArchivedViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.selectionCheckBox = null;
    target.optionsImageView = null;

    // Own fields are cleared, after this class's second-unbind check, before the base class clears
    // its fields.
    super.unbind();
  }
}
