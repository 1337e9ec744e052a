/*
 * Restores purchases by binding to the billing service and handing it to the presenter once the
 * connection arrives. execute starts the bind and closes the side menu at once, so the restore
 * runs later, in onServiceConnected. The service reference is held only while connected and is
 * cleared on disconnect.
 */
package com.ralsavia.paperlitsp.internal.command

import android.content.ComponentName
import android.content.ServiceConnection
import android.os.IBinder
import androidx.fragment.app.FragmentActivity
import com.ralsavia.billing.services.BillingSPService
import com.ralsavia.billing.services.BillingBinder
import com.ralsavia.paperlitsp.internal.utils.ComponentInjector
import com.ralsavia.paperlitsp.presentation.presenters.RestorePurchasePresenter
import com.ralsavia.reader.navigation.IssueActions
import javax.inject.Inject

class RestorePurchaseCommand(activity: FragmentActivity?) : BaseCommand(activity, null), ServiceConnection {

	@Inject lateinit var restorePurchasePresenter: RestorePurchasePresenter
	
    @Inject lateinit var navigator: IssueActions
    
	private var billingService: BillingSPService? = null
	
	init {
		ComponentInjector.inject(this)
	}

	override fun execute() {
		BillingSPService.bind(activity, this)
		navigator.closeSideMenu(activity)
	}

	override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
		// The binder must be a BillingBinder; any other type throws ClassCastException.
		billingService = (binder as BillingBinder).service
		restorePurchasePresenter.restore(activity, billingService, "restore")
	}

	override fun onServiceDisconnected(name: ComponentName?) {
		billingService = null
	}
}
