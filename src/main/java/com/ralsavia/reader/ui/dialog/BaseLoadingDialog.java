/*
 * A non-cancelable alert whose body is an inflated loading layout showing the subclass's message.
 * The title comes from getLoadingBody, which returns null by default, so no title appears unless
 * it is overridden.
 */
package com.ralsavia.reader.ui.dialog;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.ralsavia.paperlitcore.R;

public abstract class BaseLoadingDialog extends BaseAlertDialog {
	
	@Override
	protected Object getTitleContent() {
		return getLoadingBody();
	}
	
	@Override
	protected Object getBodyContent() {
		return createLoadingBody();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setCancelable(false);
	}
	
	protected View createLoadingBody() {
		// Inflated with no parent, because the builder attaches it as the dialog's view.
		final View loadingBody = getActivity().getLayoutInflater().inflate(R.layout.dialog_loading_body, null);
		TextView loadingMessage = (TextView) loadingBody.findViewById(R.id.tv_dialog_loading);
		loadingMessage.setText(getLoadingMessage());
		
		return loadingBody;
	}
	
	protected abstract String getLoadingMessage();
	
	protected View getLoadingBody() {
		return null;
	}

}
