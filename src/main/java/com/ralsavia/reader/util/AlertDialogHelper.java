package com.ralsavia.reader.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.View;

import com.ralsavia.reader.PPApplication;

/**
 * Defines an alert dialog that checks if it can actually be shown
 */
public class AlertDialogHelper {

	private AlertDialog.Builder builder;
	private Object title;
	private Object message;
	private boolean cancelable;
	private String positiveText;
	private String negativeText;
	private String neutralText;
	private android.content.DialogInterface.OnClickListener positiveListener;
	private android.content.DialogInterface.OnClickListener negativeListener;
	private android.content.DialogInterface.OnClickListener neutralListener;
	private DialogInterface.OnCancelListener cancelListener;
	private AlertDialog dialog;
	private Context context;
	
	public AlertDialogHelper(Context aContext, Object aTitle, Object aMessage, boolean aCancelable, String aPosText, String aNegText, String aNeutText) {
		context = aContext;
		title = aTitle;
		message = aMessage;
		cancelable = aCancelable;
		positiveText = aPosText;
		negativeText = aNegText;
		neutralText = aNeutText;
		
		positiveListener = new android.content.DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface aDialog, int aWhich) {
				// Passes the AlertDialog from the latest show() rather than aDialog; that field is
				// assigned before the dialog appears.
				onPositiveClick(dialog);
			}
		};
		
		negativeListener = new android.content.DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface aDialog, int aWhich) {
				onNegativeClick(dialog);
			}
		};
		
		neutralListener = new android.content.DialogInterface.OnClickListener() {		
			@Override
			public void onClick(DialogInterface aDialog, int aWhich) {
				onNeutralClick(dialog);
			}
		};
		
		// Runs when the dialog is cancelled, not when a button press dismisses it.
		cancelListener = new DialogInterface.OnCancelListener() {	
			@Override
			public void onCancel(DialogInterface aDialog) {
				AlertDialogHelper.this.onCancel(dialog);
			}
		};
	}
	
	/**
	 * Check if the dialog can be safely shown
	 * @return true if the dialog has been actually shown, else false
	 */
	public final boolean show() {
		boolean canShow = canShow();
		if(canShow) {
			// A fresh builder is made on each call, so fields changed before a later show() take
			// effect.
			builder = new AlertDialog.Builder(context);
					
			//set title
			if (title!=null && !(title instanceof View)){
				//title is String
				if(title instanceof String) {
					builder.setTitle((String)title);
				}
			} else {
				//title is CustomView (in custom dialog)
				builder.setCustomTitle((View)title);
			}
			
			//set message
			if (message!=null && !(message instanceof View)){
				//message is String
				if(message instanceof String) {
					builder.setMessage((String)message);
				}
			} else {
				//message is CustomView (in custom dialog)
				builder.setView((View)message);
			}
			
			builder.setCancelable(cancelable);
			builder.setPositiveButton(positiveText, positiveListener);
			builder.setNegativeButton(negativeText, negativeListener);
			builder.setNeutralButton(neutralText, neutralListener);
			builder.setOnCancelListener(cancelListener);
			
			dialog = builder.create();
			dialog.show();
		}
		// False means nothing was built and dialog keeps its previous value.
		return canShow;
	}
	
	/**
	 * Check if the dialog can be shown
	 * @return true if the dialog can be shown, else false
	 */
	private boolean canShow() {
		// Needs both a context and a current activity from PPApplication, even when the context is
		// not an Activity.
		boolean contextAvailable = (context != null &&
				PPApplication.getCurrentActivity() != null);
		boolean activityNotFinishing = true;
		if(context instanceof Activity) {
			// check that we have an activity
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
				activityNotFinishing = !((Activity)context).isFinishing();
			}
			else activityNotFinishing = !((Activity)context).isFinishing() && !((Activity)context).isDestroyed();
		}
		return contextAvailable && activityNotFinishing;
	}
	
	/**
	 * Called when the positive button is clicked
	 */
	public void onPositiveClick(AlertDialog aDialog) {	
		
	}
	
	/**
	 * Called when the negative button is clicked
	 */
	public void onNegativeClick(AlertDialog aDialog) {	
		
	}
	
	/**
	 * Called when the neutral button is clicked
	 */
	public void onNeutralClick(AlertDialog aDialog) {
		
	}
	
	/**
	 * Called when the dialog is cancelled
	 */
	public void onCancel(AlertDialog aDialog) {
		
	}
}
