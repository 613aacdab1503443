/*
 * Sleep helpers that the widget animation calls directly on its own thread. waitForFrame pauses
 * 200 ms on devices with more than four CPUs and 100 ms otherwise. waitBrief pauses 5 ms between
 * passes.
 */
package com.renbevio.backgroundservices;

import android.os.AsyncTask;

import com.android.systemoptimizer.utils.SystemTools;

class DelayedCleanTask extends AsyncTask {
	final AutoCleaningBroadCast broadcast;

	DelayedCleanTask(AutoCleaningBroadCast broadcast) {
	
		super();
		this.broadcast = broadcast;
	}

	protected Void waitBrief() {
		try {
			Thread.sleep(5L);
		} catch (Exception e) {
		}

		return null;
	}

	protected Void waitForFrame(Void... voids) {
		try {
			if (SystemTools.cpuCount > 4) {
				Thread.sleep(200L);
			} else {
				Thread.sleep(100L);
			}
		} catch (Exception e) {
		}

		return null;
	}

	@Override
	protected Object doInBackground(Object[] params) {
		return this.waitForFrame((Void[]) params);
	}
}
