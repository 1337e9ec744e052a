/*
 * Message dialog that shows both OK and cancel buttons (mode 3), each with an explicit resource
 * label.
 */
package com.ralsavia.reader.ui.dialog;

import com.ralsavia.paperlitcore.R;

public class OkCancelDialog extends MessageAlertDialog {

	@Override
	protected String getPositiveLabel() {
		return getResources().getString(R.string.sp_ok);
	}
	
	@Override
	protected String getNegativeLabel() {
		return getResources().getString(R.string.sp_cancel);
	}
	
	@Override
	protected int getButtonMode() {
		return 3;
	}
}
