/*
 * A loading dialog that shows the loading string and cannot be cancelled. Its title content comes
 * from the loading body, which is null.
 */
package com.ralsavia.reader.ui.dialog;

import android.os.Bundle;
import android.view.View;

import com.ralsavia.paperlitcore.R;

public class LoadingDialog extends BaseLoadingDialog {
	
	@Override
	protected Object getTitleContent() {
		return getLoadingBody();
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The user cannot cancel it, so the code that shows it has to dismiss it.
		setCancelable(false);
	}
	
	@Override
	protected String getLoadingMessage() {
		return getActivity().getString(R.string.sp_loading);
	}

	@Override
	protected View getLoadingBody() {
		return null;
	}

}
