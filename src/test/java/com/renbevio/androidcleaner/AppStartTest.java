package com.renbevio.androidcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.android.systemoptimizer.wrapper.MenuEntry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

// Starts the app as a launcher does and prints the screen it reaches (the README's start command)
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherReachesDashboard() throws Exception {
		android.app.Application app = RuntimeEnvironment.getApplication();
		// what a phone has: shared storage emulated on the data partition (8 GB, 3 GB free), 4 GB RAM with 1.5 GB available
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		ShadowEnvironment.setIsExternalStorageEmulated(true);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 2097152, 786432, 786432);
		ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
		memory.totalMem = 4L << 30;
		memory.availMem = 3L << 29;
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(memory);
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		List<ResolveInfo> launchers = app.getPackageManager().queryIntentActivities(launch, 0);
		assertEquals(1, launchers.size());
		Class<? extends Activity> launcher = Class.forName(launchers.get(0).activityInfo.name).asSubclass(Activity.class);
		Activity splash = Robolectric.buildActivity(launcher, launch).setup().get();

		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertNotNull(next);
		assertTrue(splash.isFinishing());
		Activity screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();

		List<String> texts = new ArrayList<String>();
		collectTexts(screen.getWindow().getDecorView(), texts);
		System.out.println("Screen reached: " + screen.getClass().getName());
		System.out.println("Title: " + screen.getTitle());
		for (String text : texts) {
			System.out.println("  " + text);
		}
		ListView drawer = (ListView) screen.findViewById(R.id.list_slidermenu);
		System.out.println("Drawer:");
		for (int i = drawer.getHeaderViewsCount(); i < drawer.getCount(); i++) {
			System.out.println("  " + ((MenuEntry) drawer.getItemAtPosition(i)).getTitle());
		}
		assertEquals(SliderMenu.class, screen.getClass());
		assertNotNull(screen.findViewById(R.id.onetabboost));
		assertEquals(8, drawer.getCount() - drawer.getHeaderViewsCount());
	}

	private static void collectTexts(View view, List<String> texts) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.add(((TextView) view).getText().toString());
		} else if (view.getContentDescription() != null) {
			texts.add("[" + view.getContentDescription() + "]");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
