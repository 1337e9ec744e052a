/*
 * Shows each message as a short toast on the main thread and keeps the last fifty in a bounded
 * queue. showMessage may be called from any thread: the queue has its own lock, and the toast is
 * posted to the main looper, replacing any toast still showing. release drops pending posts,
 * cancels the toast and empties the queue.
 */
package com.ralsavia.reader.view.manager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;

/**
 * Shows the reader service's messages (the analytics trace of debug builds) on the screen,
 * one short toast each, and keeps the last ones.
 */
public class ViewManager {

    private static final int MAX_MESSAGES = 50;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Deque<String> messages = new ArrayDeque<>();
    private Toast current;

    public ViewManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public void showMessage(final String message) {
        synchronized (messages) {
            // At fifty messages the oldest is dropped first, so after the 51st the queue holds
            // messages 2 to 51.
            if (messages.size() == MAX_MESSAGES) {
                messages.removeFirst();
            }
            messages.addLast(message);
        }
        Log.d("Ralsavia", "ViewManager - " + message);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Cancelling the previous toast puts the newest message on screen at once.
                if (current != null) {
                    current.cancel();
                }
                current = Toast.makeText(context, message, Toast.LENGTH_SHORT);
                current.show();
            }
        });
    }

    public List<String> getMessages() {
        synchronized (messages) {
            // Returns a copy, so callers can iterate without the lock while messages keep
            // arriving.
            return new ArrayList<>(messages);
        }
    }

    public void release() {
        mainHandler.removeCallbacksAndMessages(null);
        if (current != null) {
            current.cancel();
            current = null;
        }
        synchronized (messages) {
            messages.clear();
        }
    }
}
