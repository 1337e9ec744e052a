/*
 * Binds lazily to BillingSPService and passes the bound service to registered listeners; adding a
 * listener while no service is held starts a bind, and the connection callback stores the service
 * and notifies listeners.
 */
package com.ralsavia.billing.services

import android.content.ComponentName
import android.content.Context
import android.content.ServiceConnection
import android.os.IBinder

class BillingSPServiceManager(private val context: Context) {
    private var service: BillingSPService? = null
    private val listeners = ArrayList<BindListener>()
    private val connection: ServiceConnection = object : ServiceConnection {
        override fun onServiceConnected(name: ComponentName?, binder: IBinder?) {
            // Assumes the binder is a BillingBinder; any other binder throws ClassCastException.
            val biding = binder as BillingBinder
            service = biding.service
            notifyListeners()
        }

        override fun onServiceDisconnected(name: ComponentName?) {
            // Clearing the reference makes the next addListener call request a new bind.
            service = null
        }
    }

    fun addListener(listener: BindListener) {
        listeners.add(listener)
        notifyListeners()
    }

    private fun notifyListeners() {
        // A local copy allows the smart cast to non-null on a mutable property.
        val service = service
        if (service != null) {
            for (listener in listeners) {
                listener.onBind(service)
            }
        } else {
            bindService()
        }
    }

    private fun bindService() {
        BillingSPService.bind(context, connection)
    }

    fun unbind() {
        context.unbindService(connection)
    }

    interface BindListener {
        fun onBind(service: BillingSPService)
    }
}
