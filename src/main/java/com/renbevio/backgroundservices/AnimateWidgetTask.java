/*
 * Runs the receiver's widget animation on its own thread, printing and swallowing any exception it
 * throws.
 */
package com.renbevio.backgroundservices;

class AnimateWidgetTask implements Runnable {
	final AutoCleaningBroadCast broadcast;

	AnimateWidgetTask(AutoCleaningBroadCast broadcast) {
	
		this.broadcast = broadcast;
	}

	@Override
	public void run() {
		try {
			broadcast.animateWidget(broadcast.context);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
