/*
 * Runs a one-shot countdown on a daemon thread and, if it expires before cancel() is called, calls
 * onTimeout on every registered listener from that thread. start() spawns the thread, run() waits
 * on the instance monitor, and cancel() sets the flag and wakes the waiting thread. A later
 * start() replaces the thread, so any earlier one exits without notifying.
 */
package com.ralsavia.paperlitsp.internal.utils;

import java.util.Enumeration;
import java.util.Vector;

public class Watchdog implements Runnable {
	
	public interface TimeoutListener {
		public void onTimeout(Watchdog source);
	}
	
	private boolean cancelled = false;

	private Thread watchdogThread;

	private Vector listeners = new Vector(1);
	
	private final long timeoutMillis;

	public Watchdog(long timeoutMillis) {
		if (timeoutMillis < 1) {
			throw new IllegalArgumentException("timeout must not be less than 1.");
		}
		this.timeoutMillis = timeoutMillis;
	}

	public void addListener(TimeoutListener l) {
		listeners.addElement(l);
	}

	public void removeListener(TimeoutListener l) {
		listeners.removeElement(l);
	}

	protected final void notifyTimeout() {
		Enumeration e = listeners.elements();
		while (e.hasMoreElements()) {
			((TimeoutListener) (e.nextElement())).onTimeout(this);
		}
	}

	/**
	 * Starts the timeout counter for this Watchdog instance.
	 */
	public synchronized void start() {
		cancelled = false;
		watchdogThread = new Thread(this, "WATCHDOG");
		watchdogThread.setDaemon(true);
		watchdogThread.start();
	}

	/**
	 * Cancels the timeout counter for this Watchdog instance.
	 */
	public synchronized void cancel() {
		cancelled = true;
		notifyAll();
	}

	@Override
	public synchronized void run() {
		long target = System.currentTimeMillis() + timeoutMillis;
		Thread self = Thread.currentThread();
		// Comparing against watchdogThread lets a restarted watchdog retire its old thread, which
		// would otherwise fire a stale timeout.
		while (!cancelled && self == watchdogThread) {
			long now = System.currentTimeMillis();
			if (target <= now) {
				break;
			}
			long delay = target - now;
			try {
				// wait releases the lock so cancel() can get in; after any wakeup the loop
				// recomputes what remains, e.g. a 5000 ms target woken at 4200 ms waits another
				// 800 ms.
				wait(delay);
			} catch (InterruptedException e) {
				// ignore rare occasions...
			}
		}
		if (!cancelled && self == watchdogThread) {
			notifyTimeout();
		}
	}

	
}
