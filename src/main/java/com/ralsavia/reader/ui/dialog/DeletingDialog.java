/*
 * A loading dialog that shows the deleting string as its message and cannot be cancelled. Its
 * loading body is null, and so is its title content.
 */
package com.ralsavia.reader.ui.dialog;

import android.os.Bundle;
import android.view.View;

import com.ralsavia.paperlitcore.R;

public class DeletingDialog extends BaseLoadingDialog {

	@Override
	protected Object getTitleContent() {
		return getLoadingBody();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The user cannot cancel this dialog, so it has to be dismissed from code.
		setCancelable(false);
	}
	
	@Override
	protected String getLoadingMessage() {
		return getActivity().getResources().getString(R.string.sp_deleting);
	}
	
	@Override
	protected View getLoadingBody() {
		
		return null;
	}
}
