/*
 * Moves from the splash screen to SliderMenu, then finishes the splash so that Back does not
 * return to it.
 */
package com.renbevio.androidcleaner;

import android.content.Intent;

class SplashToMenuTask implements Runnable{
	
	final Splash splash;
	
	SplashToMenuTask(Splash splash)
	{
		this.splash = splash;
	}
	@Override
	public void run() {
		Intent intent = new Intent(this.splash, SliderMenu.class);
		this.splash.startActivity(intent);
		this.splash.finish();
		
	}

}
