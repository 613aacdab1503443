/*
 * Hosts the exclusion list screen. onCreate sets up the header, help button and list view, shows a
 * count of 0 in the title, and starts AppListLoadTask with this activity. On destroy,
 * exclusionList is saved under the key "ExclutionList" through AlarmSettings.saveObject, but only
 * when exclusionHelper has been set. Any live loadThread is then interrupted.
 */
package com.renbevio.androidcleaner;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ListView;

import java.util.ArrayList;

public class AppExclutionManager extends BaseActivity implements View.OnClickListener {

	ListView appList;

	com.android.systemoptimizer.ui.ExclusionStore exclusionHelper;
	ArrayList exclusionList;
	private Thread loadThread;

	// Defining views
	private void initViews() {
		appList = (ListView) findViewById(R.id.app_list);
	}

	/**
	 * Builds the action bar title as HTML: the localized exclusion label, then the given text in
	 * parentheses, both small and white. Passing "0" renders as the label followed by (0).
	 */
	public void setSubtitle(String size) {
		setTitle(Html.fromHtml("<font color=white> <small>"
				+ getString(R.string.exclusion)
				+ "</small> </font> <font color=#ffffff> <small>(" + size
				+ ")</small> </font>"));

	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		setContentView(R.layout.app_exclution_manager);
		setSubtitle("0");

		setHelpButton(
				0,
				40,
				R.drawable.help_selector,
				getString(R.string.tips_for_exclude),
				false);
		setHeaderColor(getResources().getColor(R.color.header_color));
		setBackIcon(R.drawable.back_white);
		initViews();

		new AppListLoadTask(this).execute();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// Saving is skipped while exclusionHelper is null. Any error thrown while saving is
			// printed and does not stop the rest of onDestroy.
			if (exclusionHelper != null)
			com.android.systemoptimizer.cleaner.AlarmSettings.saveObject(this, "ExclutionList", exclusionList);
		} catch (Throwable ex) {
			ex.printStackTrace();
		}

		// Interrupting only sets the thread's interrupt flag; the running loader stops only if it
		// checks that flag or is blocked in an interruptible call.
		if (loadThread != null) {
			if (loadThread != null && loadThread.isAlive()) {
				loadThread.interrupt();
			}
		}

	}
}
