package com.renbevio.androidcleaner;

import android.content.DialogInterface;

class CancelLanguageListener implements android.content.DialogInterface.OnClickListener
{
	final ApplicationSetting setting;

	CancelLanguageListener(ApplicationSetting setting)
	{
		this.setting = setting;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}

}
