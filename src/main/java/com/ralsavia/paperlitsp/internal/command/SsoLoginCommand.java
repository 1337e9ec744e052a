/*
 * Abstract base for commands that act as the view of a LoginPresenter. The constructor injects the
 * presenter, the configuration and the API client, then registers the command as the presenter's
 * view. As that view it shows a waiting dialog under the tag "waitingDialog" on showLoading and
 * dismisses it by the same tag on hideLoading. Notice, message and fragment-content calls are
 * ignored. getActivity and getContext both return the command's activity.
 */
package com.ralsavia.paperlitsp.internal.command;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.ralsavia.paperlitcore.api.RalsaviaApi;
import com.ralsavia.paperlitcore.configuration.AppConfiguration;
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector;
import com.ralsavia.paperlitsp.presentation.presenters.LoginPresenter;
import com.ralsavia.paperlitsp.presentation.view.FragmentView;

import javax.inject.Inject;

@SuppressWarnings("InstanceVariableOfConcreteClass")
public abstract class SsoLoginCommand extends BaseCommand implements FragmentView {

	public SsoLoginCommand(FragmentActivity activity, String intentAction) {
		super(activity, intentAction);
		ComponentInjector.inject(this);
		// This must follow injection, because before it the presenter field is still null.
		getSsoLoginPresenter().setView(this);
	}

	@Inject public LoginPresenter ssoLoginPresenter;
	@Inject public AppConfiguration configuration;

	@SuppressWarnings("WeakerAccess") public final LoginPresenter getSsoLoginPresenter() {
		return ssoLoginPresenter;
	}

	public final AppConfiguration getConfiguration() {
		return configuration;
	}

	@Inject public RalsaviaApi api;

	@Override
	public FragmentActivity getActivity() {
		return activity;
	}

	@Override
	public void showNotice(int titleId, int textId) {
		//no-op
	}

	@Override
	public void showLoading() {
		if (activity != null) {
			CommandWaitingDialog waitingDialog = new CommandWaitingDialog();
			waitingDialog.show(activity.getSupportFragmentManager(), "waitingDialog");
		}
	}

	@Override
	public void hideLoading() {
		if (activity != null ) {
			FragmentManager fm = activity.getSupportFragmentManager();
			Fragment fragment = fm.findFragmentByTag("waitingDialog");
			// Any fragment found under the shared tag is cast to CommandWaitingDialog, and a
			// detached one is left alone.
			if (fragment != null && !fragment.isDetached()) {
				((CommandWaitingDialog) fragment).dismiss();
			}
		}
	}

	@Override
	public void showMessage(String message) {
		//no-op
	}

	@Override
	public void showFragmentContent() {
		//no-op
	}

	@Override
	public void hideFragmentContent() {
		//no-op
	}

	@Override
	public Context getContext() {
		return activity;
	}
}
