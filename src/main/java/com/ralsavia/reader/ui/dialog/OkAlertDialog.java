/*
 * Message dialog with a single OK button (mode 1), labelled with the sp_ok string.
 */
package com.ralsavia.reader.ui.dialog;

import com.ralsavia.paperlitcore.R;

public class OkAlertDialog extends MessageAlertDialog {

	@Override
	protected String getPositiveLabel() {
		return getResources().getString(R.string.sp_ok);
	}
	
	@Override
	protected int getButtonMode() {
		return 1;
	}
}
