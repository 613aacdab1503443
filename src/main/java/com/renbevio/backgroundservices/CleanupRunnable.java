/*
 * Does the work of one receiver-triggered clean on a background thread. It gathers running
 * processes, installed apps and running services. It kills the package of each started service
 * that matches an installed app, except this app, excluded packages and one name pattern. Then it
 * kills every running process that was listed. Freed memory is added to broadcast.totalFreed. When
 * the total ends above zero, a notification is posted if BatteryPrefs allows it, the widget is
 * reset to its first frame, and animRunnable is removed from the receiver's handler. Each numbered
 * step logs battery level and used-RAM percent through SystemTools.noOp.
 */
package com.renbevio.backgroundservices;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import androidx.core.app.NotificationCompat;
import android.widget.RemoteViews;

import com.android.systemoptimizer.cleaner.AlarmSettings;
import com.android.systemoptimizer.utils.SystemTools;
import com.android.systemoptimizer.wrapper.ProcessEntry;
import com.renbevio.androidcleaner.R;
import com.renbevio.androidcleaner.Splash;
import com.renbevio.widget.MyWidgetProvider;

import java.util.ArrayList;
import java.util.List;

class CleanupRunnable implements Runnable {
	final AutoCleaningBroadCast broadcast;

	CleanupRunnable(AutoCleaningBroadCast broadcast) {

		this.broadcast = broadcast;
	}

	@Override
	public void run() {
		List<ApplicationInfo> applicationsList = null;
		List<ActivityManager.RunningServiceInfo> runningServices = null;
		// A raw list whose elements are cast to ProcessEntry when read.
		ArrayList processList = null;

		ComponentName appWidget = new ComponentName(broadcast.context,
				MyWidgetProvider.class);
		AppWidgetManager appWidgetManager = AppWidgetManager
				.getInstance(broadcast.context);
		RemoteViews widgetViews;

		try {
			String msg;

			SystemTools
					.noOp(String
							.format("\tBackground AutoClean Start Thread Step3::Battery Level:\t%f, \tAnd availableRAM:\t%s",
									broadcast.getBatteryLevel(broadcast.context),
									broadcast.getUsedRamPercent()));

			SystemTools
					.noOp(String
							.format("\tBackground AutoClean getSystemService Step4::Battery Level:\t%f,  \tAnd availableRAM:\t%s",
									broadcast.getBatteryLevel(broadcast.context),
									broadcast.getUsedRamPercent()));

			final ActivityManager activityManager = (ActivityManager) broadcast.context
					.getSystemService(Context.ACTIVITY_SERVICE);

			SystemTools
					.noOp(String
							.format("\tBackground AutoClean GetRunningCacheProcessInfo Step5::Battery Level:\t%f,  \tAnd availableRAM:\t%s",
									broadcast.getBatteryLevel(broadcast.context),
									broadcast.getUsedRamPercent()));

			processList = SystemTools.getRunningProcesses(broadcast.context);

			SystemTools
					.noOp(String
							.format("\tBackground AutoClean InstalledApps Step6::Battery Level:\t%f,  \tAnd availableRAM:\t%s",
									broadcast.getBatteryLevel(broadcast.context),
									broadcast.getUsedRamPercent()));

			applicationsList = SystemTools.getInstalledAppList(broadcast.context, false);

			SystemTools
					.noOp(String
							.format("\tBackground AutoClean getRunningServices Step7::Battery Level:\t%f,  \tAnd availableRAM:\t%s",
									broadcast.getBatteryLevel(broadcast.context),
									broadcast.getUsedRamPercent()));

			runningServices = broadcast.getRunningServiceList(broadcast.context);

			SystemTools
					.noOp(String
							.format("\tBackground AutoClean killing background services Step8::Battery Level:\t%f,  \tAnd availableRAM:\t%s",
									broadcast.getBatteryLevel(broadcast.context),
									broadcast.getUsedRamPercent()));

			PackageManager pm = broadcast.context.getPackageManager();
			ArrayList<String> exclusionList = SystemTools
					.getExclusionList(broadcast.context);
			// A null exclusion list becomes an empty one, so the contains check below always has a
			// list.
			if (exclusionList == null) {
				exclusionList = new ArrayList<String>();
			}
			for (ActivityManager.RunningServiceInfo service : runningServices) {

				boolean isUserService = false;
				ProcessEntry pe;
				try {
					/*
					 * Only started services are considered
					 */
					if (service.started) {
						// Own package, names containing the fixed string and excluded packages are
						// skipped before matching, so a service owned by one of them never sets
						// isUserService.
						for (ApplicationInfo applicationInfo : applicationsList) {

							// Exclude this Application From Killing through Service 
							if (applicationInfo.packageName
									.equals(broadcast.context.getPackageName())) {
								continue;
							}
							if (applicationInfo.packageName.contains("com.rightbackup")){
								continue;
							}
							/*
							 * Check if the process is a system process or not.
							 * If it is a System process then
							 * applicationInfo(loop iterations) will never match
							 * with the packageName(actual package name of the
							 * service) hence we can conclude that if even a
							 * single iteration(of the loop) returns SUCCESS the
							 * process is not a system service
							 */
							if (exclusionList
									.contains(applicationInfo.packageName)) {
								continue;

							}

							// The first installed app whose package equals the service's package
							// marks it as a user service and ends the search.
							if (applicationInfo.packageName
									.equals(service.service.getPackageName())) {
								isUserService = true;
								break;
							}
						}
					}
					if (isUserService) {
						pe = new ProcessEntry();
						pe.memory = broadcast.getProcessPss(broadcast.context, service.pid);

						// A zero PSS skips this service without killing its package.
						if (pe.memory == 0)
							continue;

						pe.packageName = service.service.getPackageName();

						// With a network, the package is killed whatever its system flag,
						// whitelist entry or size.
						if (broadcast.internetAvailable) {
							broadcast.totalFreed = broadcast.totalFreed + pe.memory;
							activityManager.killBackgroundProcesses(pe.packageName);
						}

						else if ((pm.getApplicationInfo(pe.packageName, 0).flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
							SystemTools
									.noOp("exclution System PackageName while internet not available = "
											+ pe.packageName);

						} else if (!broadcast.whitelist.contains(pe.packageName)) {
							// 10240 kB is 10 MB. Offline example: a non-system, non-whitelisted
							// package with PSS 8000 is kept, while one with 15000 is killed and
							// 15000 is added to totalFreed.
							if (pe.memory < 10240) {
								SystemTools
										.noOp("exclution < 10MB PackageName while internet not available = "
												+ pe.packageName);

							} else {
								SystemTools
										.noOp("while no internet kill package Where Name = "
												+ pe.packageName);
								broadcast.totalFreed = broadcast.totalFreed + pe.memory;
								activityManager.killBackgroundProcesses(pe.packageName);

							}
						} else {
							SystemTools
									.noOp("exclution PackageName while internet not available = "
											+ pe.packageName);

						}
					}

				} catch (Exception e) {

					// A failure on one service is printed and the loop moves to the next.
					e.printStackTrace();
				}
			}

			SystemTools
					.noOp(String
							.format("\tBackground AutoClean killing application services cache Step9::Battery Level:\t%f,  \tAnd availableRAM:\t%s",
									broadcast.getBatteryLevel(broadcast.context),
									broadcast.getUsedRamPercent()));

			long totalKilled = 0;
			// Each processList entry is passed to killBackgroundProcesses in turn. Its memory is
			// added only when the kill call did not throw, and failures are ignored silently.
			for (int k = 0; k < processList.size(); k++) {
				try {
					ActivityManager am = (ActivityManager) broadcast.context
							.getSystemService(Context.ACTIVITY_SERVICE);
					am.killBackgroundProcesses(((ProcessEntry) processList
							.get(k)).packageName);
					totalKilled = totalKilled
							+ ((ProcessEntry) processList.get(k)).memory;
				} catch (Exception e) {

				}
			}

			SystemTools
					.noOp(String
							.format("\tBackground AutoClean Step10::Battery Level:\t%f,  \tAnd availableRAM:\t%s",
									broadcast.getBatteryLevel(broadcast.context),
									broadcast.getUsedRamPercent()));

			// The process total joins the service total before the zero check.
			broadcast.totalFreed = totalKilled + broadcast.totalFreed;

			// When nothing was freed, the notification, the widget reset and removeCallbacks are
			// all skipped.
			if (broadcast.totalFreed > 0) {

				msg = AlarmSettings.formatSize(broadcast.totalFreed)
						+ broadcast.context.getResources().getString(
								R.string.notification_msg);

				Intent notificationIntent = new Intent(broadcast.context,
						Splash.class);
				notificationIntent.setAction(Intent.ACTION_MAIN);
				notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
				notificationIntent.putExtra("title", "Notification");
				notificationIntent.putExtra("text", msg);
				// FLAG_UPDATE_CURRENT makes a reused PendingIntent carry this run's text extra.
				PendingIntent pendingNotificationIntent = PendingIntent
						.getActivity(broadcast.context, 0, notificationIntent,
								PendingIntent.FLAG_UPDATE_CURRENT);

				NotificationCompat.Builder builder = new NotificationCompat.Builder(
						broadcast.context);
				builder.setAutoCancel(true);
				builder.setContentIntent(pendingNotificationIntent);
				builder.setContentTitle(broadcast.context.getString(R.string.app_notificationtittle))
						.setContentText(msg).setSmallIcon(R.drawable.app_icon);

				SystemTools.noOp("IS Notification allow to show= "
						+ broadcast.session.isNotificationEnabled());

				// session was set by startAutoClean before this thread was started, so it is
				// non-null here.
				if (broadcast.session.isNotificationEnabled()) {
					broadcast.notificationManager = (NotificationManager) broadcast.context
							.getSystemService(Context.NOTIFICATION_SERVICE);
					// The id 245164 is shared with ServiceCleanRunnable, so each new clean
					// notification replaces the previous one.
					broadcast.notificationManager.notify(245164,
							builder.build());
				} else {
					SystemTools
							.noOp("No notification bcoz session.getnotificationState() = "
									+ broadcast.session.isNotificationEnabled());
				}
				SystemTools
						.noOp("Service end this time autoclean");
				SystemTools
						.noOp(String
								.format("\tBackground AutoClean End::Battery Level:\t%f,  \tAnd availableRAM:\t%s",
										broadcast.getBatteryLevel(broadcast.context),
										broadcast.getUsedRamPercent()));

				widgetViews = new RemoteViews(broadcast.context.getPackageName(),
						R.layout.widget_demo);
				widgetViews.setImageViewResource(R.id.widget_image,
						R.drawable.one);
				appWidgetManager.updateAppWidget(appWidget, widgetViews);
				MyWidgetProvider.pushWidgetUpdate(
						broadcast.context.getApplicationContext(), widgetViews);
				broadcast.handler.removeCallbacks(broadcast.animRunnable);
			}

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// Runs on both success and failure; the null checks cover a failure that happens
			// before a list was fetched.
			if (applicationsList != null) applicationsList.clear();
			if (runningServices != null) runningServices.clear();
			if (processList != null) processList.clear();
		}
	}

}
