package com.renbevio.androidcleaner;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.os.Environment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AppsProbeTest {
	@Test
	public void probe() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		for (ApplicationInfo ai : app.getPackageManager().getInstalledApplications(0)) {
			System.out.println("PROBE " + ai.packageName + " src=" + ai.sourceDir + " flags=" + ai.flags + " len=" + (ai.sourceDir == null ? -1 : new java.io.File(ai.sourceDir).length()));
		}
		System.out.println("PROBE ext=" + Environment.getExternalStorageDirectory() + " backup=" + com.android.systemoptimizer.cleaner.AlarmSettings.backupDir);
		System.out.println("PROBE sync=" + android.content.ContentResolver.getMasterSyncAutomatically());
	}
}
