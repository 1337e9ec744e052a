/*
 * Alert dialog whose title and message come from the "title" and "msg" argument strings. show
 * commits with commitAllowingStateLoss, so showing it after the activity's state is saved does not
 * throw, though the add may be lost on restore.
 */
package com.ralsavia.reader.ui.dialog;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

public class MessageAlertDialog extends BaseAlertDialog {

	@Override
	protected Object getTitleContent() {
		
		return getArguments() != null ? getArguments().getString("title") : null;
	}

	@Override
	protected Object getBodyContent() {
		
		return getArguments() != null ? getArguments().getString("msg") : null;
	}

	@Override
	public void show(FragmentManager manager, String tag) {
		
		FragmentTransaction ft = manager.beginTransaction();
	    ft.add(this, tag);
	    
	    ft.commitAllowingStateLoss();
	}
}
