/*
 * Runs an availability check for one user off the main thread while a loading dialog is shown,
 * then passes the result to a listener and dismisses the dialog. onPreExecute finds or creates the
 * dialog, doInBackground delegates to authorize, and onPostExecute routes through deliverResult.
 * Subclasses can override those two protected methods to replace the check or the delivery.
 */
package com.ralsavia.billing;

import android.os.AsyncTask;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.utils.CrashReporter;
import com.ralsavia.reader.ui.dialog.BaseLoadingDialog;
import com.ralsavia.reader.ui.dialog.FragmentDebugInfo;

public class AuthorizationTask extends AsyncTask<Void, Void, Boolean> {

    private final RalsaviaApi authorizer;
    private final String userId;
    private final AuthorizationListener listener;
    private WaitingDialog waitingDialog;
    private FragmentManager fragmentManager;

    public AuthorizationTask(FragmentActivity context, RalsaviaApi authorizer, AuthorizationListener listener, String userId) {
        fragmentManager = context.getSupportFragmentManager();
        this.authorizer =  authorizer;
        this.listener = listener;
        this.userId = userId;
    }

    @Override
    protected void onPreExecute() {
        // Looking up the tag first reuses a dialog the fragment manager already holds, so a second
        // one is not stacked on top.
        final Fragment currentFragment = fragmentManager.findFragmentByTag("IS_AUTHORIZED_ASYNCTASK_WAITING_DIALOG");
        if (currentFragment != null) {
            waitingDialog = (WaitingDialog) currentFragment;
        }
        else {
            waitingDialog = new WaitingDialog();
        }
        // A reused dialog that is already attached is not shown again, and neither is a hidden
        // one.
        if (!waitingDialog.isAdded() && !waitingDialog.isHidden()) {
            waitingDialog.show(fragmentManager, "IS_AUTHORIZED_ASYNCTASK_WAITING_DIALOG");
        }
        super.onPreExecute();
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        return authorize(voids);
    }

    protected Boolean authorize(Void... voids) {
        // The boolean from isAvailable for the stored user id becomes the task result.
        return this.authorizer.isAvailable(userId);
    }

    @Override
    protected void onPostExecute(Boolean sucess) {
        deliverResult(sucess);
    }

    /**
     * The listener hears the result before the dialog is dismissed. A null listener just skips
     * notification.
     */
    protected void deliverResult(Boolean isAuthorized) {
        super.onPostExecute(isAuthorized);
        if (listener != null) {
            listener.onAuthorizationResponse(isAuthorized);
        }
        if (waitingDialog != null) {
            try {
                if (waitingDialog.isAdded()) {
                    waitingDialog.dismissAllowingStateLoss();
                }
            } catch (IllegalStateException ise) {
                // dismissAllowingStateLoss still tolerates a saved state, but any
                // IllegalStateException is reported with the dialog's debug info instead of
                // propagating.
                new CrashReporter().report(new FragmentDebugInfo(waitingDialog));
            }
        }
    }

    public static class WaitingDialog extends BaseLoadingDialog
    {
        @Override
        protected String getLoadingMessage()
        {
            return null;
        }
    }

}
