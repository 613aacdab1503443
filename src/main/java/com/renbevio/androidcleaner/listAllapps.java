package com.renbevio.androidcleaner;

import android.content.Context;

import com.android.systemoptimizer.utils.SystemTools;

import java.util.ArrayList;

// Loads the installed apps' details in the background, so that the screens that list them open faster
public class listAllapps {
	static ArrayList installedApps;
	private final Context context;

	public listAllapps(Context context) {
		this.context = context.getApplicationContext();
	}

	public void loadApps() {
		new Thread(new Runnable() {
			public void run() {
				installedApps = SystemTools.getInstalledAppDetails(context, false);
			}
		}).start();
	}
}
