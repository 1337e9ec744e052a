/*
 * Builds an AlertDialog from subclass hooks. The title and the body may each be a String or a
 * View, and a button mode chooses which of the positive and negative buttons appear. Buttons use
 * the subclass labels or default resource strings, notify an optional DialogCallback and then
 * dismiss the dialog. The instance is retained across configuration changes, so the listener set
 * through setListener stays attached.
 */
package com.ralsavia.reader.ui.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.ralsavia.paperlitcore.R;

public abstract class BaseAlertDialog extends DialogFragment {
	
    private DialogCallback listener;

	@Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
        setRetainInstance(true);
    }

	public void setListener(DialogCallback callback) {
		this.listener = callback;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		final AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		
		setDialogText(builder, getTitleContent(), "title");
		setDialogText(builder, getBodyContent(), "body");
		
		// Buttons are added only when arguments exist, even if getButtonMode returns a non-zero
		// mode.
		if(getArguments() != null) {
		
			final int buttonMode = getButtonMode();
			
			// 1: positive only, 2: negative only, 3: both
			switch(buttonMode) {
			case 1:
				addPositiveButton(builder);
				break;
			case 2:
				addNegativeButton(builder);
				break;
			case 3:
				addPositiveButton(builder);
				addNegativeButton(builder);
				break;
			case 0:
			default:
				break;
			}
		}
		
		return builder.create();
	}

	/**
	 * The default of 0 shows no buttons; subclasses return 1, 2 or 3.
	 */
	protected int getButtonMode() {
		return 0;
	}
	
	protected abstract Object getTitleContent();
	protected abstract Object getBodyContent();

	private void setDialogText(AlertDialog.Builder builder, Object content, String atLocation) {
		
		// "title" selects setTitle or setCustomTitle; any other location selects setMessage or
		// setView.
		boolean title = atLocation.compareTo("title") == 0;
		
		if(content != null) {
			
			if(content instanceof String) {
				
				if(title) {
					builder.setTitle((String) content);
				} else {
					builder.setMessage((String) content);
				}
				
			} else if(content instanceof View) {
				
				if(title) {
					builder.setCustomTitle((View) content);
				} else {
					builder.setView((View) content);
				}
			}
		} else {
			
			// Null content clears the custom title whichever location was asked for; content that
			// is neither a String nor a View is ignored.
			builder.setCustomTitle(null);
		}
	}
	
	private void addPositiveButton(AlertDialog.Builder builder) {
		
		String positiveString = getPositiveLabel();
		
		// A null label falls back to the shared OK string.
		builder.setPositiveButton(positiveString != null ? positiveString : getResources().getString(R.string.sp_ok), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(BaseAlertDialog.this.listener != null) {
					BaseAlertDialog.this.listener.onPositive();
				}
				
				// Dismisses after notifying, whether or not a listener is set; the negative button
				// does the same.
				dismiss();
			}
		});
	}
	
	private void addNegativeButton(AlertDialog.Builder builder) {
		
		String negativeString = getNegativeLabel();
		
		builder.setNegativeButton(negativeString != null ? negativeString : getResources().getString(R.string.sp_cancel), new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(BaseAlertDialog.this.listener != null) {
					BaseAlertDialog.this.listener.onNegative();
				}
				
				dismiss();
			}
		});
	}
	
	protected String getPositiveLabel() {
		return null;
	}
	
	protected String getNegativeLabel() {
		return null;
	}
	
	public interface DialogCallback {
		public void onPositive();
		public void onNegative();
	}
}
