/*
 * The repeating step: it starts one clean, then reposts itself on the given Handler after
 * intervalMillis, so cleans recur hourly on that Handler's thread.
 */
package com.renbevio.backgroundservices;

import android.os.Handler;

class PeriodicCleanRunnable implements Runnable {
	final AutoCleaningService service;
	private final Handler handler;

	PeriodicCleanRunnable(AutoCleaningService service, Handler handler) {
		
		this.service = service;
		this.handler = handler;
	}

	@Override
	public void run() {
		service.startCleanThread();
		handler.postDelayed(this, service.intervalMillis);
	}
}
