/*
 * Keeps a sticky service that owns a ViewManager for its whole lifetime and lets bound clients
 * show messages through it. The binder is created on the first bind and reused for every later
 * one.
 */
package com.ralsavia.reader.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.ralsavia.reader.view.manager.ViewManager;

public class ReaderService extends Service {

    private ViewManager viewManager;

    private ReaderBinder binder;

    @Override
    public IBinder onBind(Intent intent) {
        if (binder == null) {
            binder = new ReaderBinder(this);
        }

        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_STICKY asks the system to recreate the service if it is killed after being
        // started.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        viewManager = new ViewManager(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (viewManager != null) {
            viewManager.release();
        }
    }

    public void showMessage(String message) {
        viewManager.showMessage(message);
    }

}
