/*
 * Loading dialog whose only customization is the localized please-wait message it shows.
 */
package com.ralsavia.paperlitsp.internal.command;

import com.ralsavia.paperlitsp.R;
import com.ralsavia.reader.ui.dialog.BaseLoadingDialog;

public final class CommandWaitingDialog extends BaseLoadingDialog {

  //region BaseLoadingDialog Implementation

  @Override
  protected String getLoadingMessage() {
    // When detached, returns empty text rather than letting requireActivity throw.
    return getActivity() != null ? requireActivity().getString(R.string.sp_please_wait) : "";
  }

  //endregion BaseLoadingDialog Implementation
}
