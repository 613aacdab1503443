/*
 * Click handler that starts, from the given About screen, the intent SystemTools.createViewIntent
 * builds from the about_url string resource.
 */
package com.renbevio.androidcleaner;

import android.view.View;

import com.android.systemoptimizer.utils.SystemTools;

class AboutClickListener implements android.view.View.OnClickListener
{
	final About aboutActivity;

	AboutClickListener(About about)
	{
		this.aboutActivity = about;
	}

	@Override
	public void onClick(View view)
	{
		aboutActivity.startActivity(SystemTools.createViewIntent(aboutActivity.getString(R.string.about_url)));
	}

}
