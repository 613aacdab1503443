package com.renbevio.androidcleaner;

import android.content.DialogInterface;

class CancelAutoCleanListener implements android.content.DialogInterface.OnClickListener
{
	final ApplicationSetting setting;

	CancelAutoCleanListener(ApplicationSetting setting)
	{
		this.setting = setting;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
	}

}
