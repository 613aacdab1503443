package com.renbevio.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

import com.renbevio.androidcleaner.R;
import com.renbevio.backgroundservices.AutoCleaningBroadCast;

public class MyWidgetProvider extends AppWidgetProvider {

	public static final String ACTION_AUTO_CLEAN = "systweak.AutoCleanningBroadCast";

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager,
			int[] appWidgetIds) {
		RemoteViews remoteViews = new RemoteViews(context.getPackageName(),
				R.layout.widget_demo);
		remoteViews.setOnClickPendingIntent(R.id.widget_button,
				getButtonPendingIntent(context));
		pushWidgetUpdate(context, remoteViews);
	}

	public static PendingIntent getButtonPendingIntent(Context context) {
		Intent intent = new Intent(context, AutoCleaningBroadCast.class);
		intent.setAction(ACTION_AUTO_CLEAN);
		return PendingIntent.getBroadcast(context, 112, intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public static void pushWidgetUpdate(Context context, RemoteViews remoteViews) {
		// every frame pushed keeps the button's click intent
		remoteViews.setOnClickPendingIntent(R.id.widget_button,
				getButtonPendingIntent(context));
		ComponentName myWidget = new ComponentName(context, MyWidgetProvider.class);
		AppWidgetManager manager = AppWidgetManager.getInstance(context);
		manager.updateAppWidget(manager.getAppWidgetIds(myWidget), remoteViews);
	}
}
