/*
 * A delayed start hook: when run, it begins the service's periodic clean cycle through
 * scheduleCleaning.
 */
package com.renbevio.backgroundservices;

class ServiceStartRunnable implements Runnable {
	final AutoCleaningService service;

	ServiceStartRunnable(AutoCleaningService service) {
		
		this.service = service;
	}

	@Override
	public void run() {
		service.scheduleCleaning();
	}
}
