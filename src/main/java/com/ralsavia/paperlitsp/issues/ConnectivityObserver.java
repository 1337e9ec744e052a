package com.ralsavia.paperlitsp.issues;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ralsavia.reader.util.ConnectionChangeReceiver;

import java.util.ArrayList;
import java.util.List;

/**
 * Relays a private change action to every registered receiver. A ConnectionChangeReceiver is
 * always registered first, by the constructor.
 */
public class ConnectivityObserver {

	private final Context context;
	private final List<BroadcastReceiver> receivers = new ArrayList<>();


	/**
	 *
	 * @param context A valid instance of Context.
	 */
	public ConnectivityObserver(Context context) {
		this.context = context;
		addReceiver(new ConnectionChangeReceiver());
	}


	/**
	 *
	 * @param receiver A valid instance of BroadcastReceiver.
	 */
	public void addReceiver(BroadcastReceiver receiver) {
		context.registerReceiver(receiver, new IntentFilter("connectivityObserver.change.action"));
		// Each receiver is kept so that removeReceivers can unregister it later.
		receivers.add(receiver);
	}

	/**
	 * Notifies all receivers that a change occurred.
	 */
	public void notifyChanged() {
		context.sendBroadcast(new Intent("connectivityObserver.change.action"));
	}

	/**
	 * Unregister all receivers linked to a ConnectivityObserver instance.
	 */
	public void removeReceivers() {
		try {
			for (BroadcastReceiver receiver : receivers)
				context.unregisterReceiver(receiver);
		} catch (IllegalArgumentException ex) {
			ex.printStackTrace();
		}
	}

}
