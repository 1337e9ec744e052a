package com.ralsavia.paperlitsp.presentation.view.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.ralsavia.billing.services.BillingSPService;

/**
 * BroadcastReceiver that forwards broadcasted activity results to the
 * billing service.
 */
public class BillingActivityResultReceiver extends BroadcastReceiver {

	private BillingSPService billingService;

	/**
	 * Creates a new instance.
	 *
	 * @param billingService The billing service that receives the results.
	 */
	public BillingActivityResultReceiver(BillingSPService billingService) {
		this.billingService = billingService;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if ((intent != null) && (context != null)) {
			if (billingService != null) {
				int requestCode = intent.getIntExtra("Activity.Result.reqcode", 0);
				int resultCode = intent.getIntExtra("Activity.Result.rescode", 0);
				billingService.handleActivityResult(requestCode, resultCode, intent);
			}
		}
	}
}
