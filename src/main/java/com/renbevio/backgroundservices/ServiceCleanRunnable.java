/*
 * Runs one service-triggered clean on a background thread. For each started running service whose
 * package matches an installed app other than this one, it adds the process PSS to
 * service.freedBytes and kills that package. Then it kills every process from
 * SystemTools.getRunningProcesses and adds their memory. Finally it builds a notification with the
 * formatted total and a back-stack PendingIntent to SliderMenu, and posts it under id 245164, the
 * same id the receiver's clean uses.
 */
package com.renbevio.backgroundservices;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import com.android.systemoptimizer.cleaner.AlarmSettings;
import com.android.systemoptimizer.utils.SystemTools;
import com.android.systemoptimizer.wrapper.ProcessEntry;
import com.renbevio.androidcleaner.R;
import com.renbevio.androidcleaner.SliderMenu;

import java.util.ArrayList;
import java.util.List;

class ServiceCleanRunnable implements Runnable {
	ArrayList pendingServices;
	final AutoCleaningService service;

	ServiceCleanRunnable(AutoCleaningService service) {
		
		this.service = service;
		pendingServices = new ArrayList();
	}

	@Override
	public void run() {
		List<ApplicationInfo> applicationsList = SystemTools.getInstalledAppList(service.getApplicationContext(),
						false);
		for (ActivityManager.RunningServiceInfo runningService : (List<ActivityManager.RunningServiceInfo>) service
				.getRunningServiceList(service.getApplicationContext())) {
			if (runningService.started) {
				boolean isUserService = false;
				for (ApplicationInfo applicationInfo : applicationsList) {
					// skip this app itself and apps that do not own the service
					if (applicationInfo.packageName.equals(service
							.getApplicationContext().getPackageName())
							|| !applicationInfo.packageName.equals(runningService.service
									.getPackageName())) {
						continue;
					}
					isUserService = true;
					break;
				}
				if (isUserService) {
					ProcessEntry pe = new ProcessEntry();
					pe.memory = service.getProcessPss(
							service.getApplicationContext(), runningService.pid);
					// A zero PSS adds nothing and leaves the package running.
					if (pe.memory != 0L) {
						service.freedBytes = service.freedBytes
								+ pe.memory;

						pe.packageName = runningService.service.getPackageName();
						((ActivityManager) service
								.getApplicationContext()
								.getSystemService(
										Context.ACTIVITY_SERVICE))
								.killBackgroundProcesses(pe.packageName);
					}
				}
			}
		}

		ArrayList processList = SystemTools.getRunningProcesses(service
				.getApplicationContext());
		long totalKilled = 0L;

		for (int k = 0; k < processList.size(); k++) {
			try {
				// Memory is added before the kill, so an entry whose kill throws still counts
				// toward the total.
				totalKilled = totalKilled
						+ ((ProcessEntry) processList.get(k)).memory;
				((ActivityManager) service.getApplicationContext()
						.getSystemService(Context.ACTIVITY_SERVICE))
						.killBackgroundProcesses(((ProcessEntry) processList
								.get(k)).packageName);
			} catch (Exception e) {
			}
		}

		service.freedBytes = service.freedBytes + totalKilled;
		// No zero check and no BatteryPrefs check, so a notification is posted even when nothing
		// was freed.
		String msg = AlarmSettings.formatSize(service.freedBytes)
				+ service.getResources().getString(R.string.notification_msg);
		service.notificationBuilder = new NotificationCompat.Builder(service
				.getApplicationContext());
		AutoCleaningService.notificationManager = (NotificationManager) service
				.getSystemService(Context.NOTIFICATION_SERVICE);
		service.notification = new Notification(R.drawable.app_icon, "",
				System.currentTimeMillis());
		service.serviceIntent = new Intent(service
				.getApplicationContext(), SliderMenu.class);
		// TaskStackBuilder adds SliderMenu's declared parent activities, so pressing Back from the
		// notification goes through them.
		TaskStackBuilder stackBuilder = TaskStackBuilder.create(service);
		stackBuilder.addParentStack(SliderMenu.class);
		stackBuilder.addNextIntent(service.serviceIntent);
		service.pendingIntent = stackBuilder.getPendingIntent(0, PendingIntent.FLAG_UPDATE_CURRENT);
		service.notification.contentIntent = service.pendingIntent;
		// The notification made with the constructor serves only as the source of the time and
		// icon for this builder.
		service.notification = new Notification.Builder(service.getApplicationContext())
				.setWhen(service.notification.when).setSmallIcon(service.notification.icon).setContentTitle(service.getResources()
						.getString(R.string.app_name)).setContentText(msg).setContentIntent(service.pendingIntent).build();
		service.notificationBuilder.getNotification().flags |= Notification.FLAG_AUTO_CANCEL;
		service.notificationBuilder.setContentIntent(service.pendingIntent);
		service.notificationBuilder.setAutoCancel(true);
		// This second build adds auto-cancel, replaces the previous notification object and is the
		// one that gets posted.
		service.notification = new Notification.Builder(service.getApplicationContext())
				.setWhen(service.notification.when).setSmallIcon(service.notification.icon).setContentTitle(service.getResources()
						.getString(R.string.app_name)).setContentText(msg).setContentIntent(service.pendingIntent).setAutoCancel(true).build();
		service.notificationBuilder
				.setContentTitle(service.getString(R.string.app_name)).setContentText(msg)
				.setSmallIcon(R.drawable.app_icon);
		AutoCleaningService.notificationManager.notify(245164,
				service.notification);
	}
}
