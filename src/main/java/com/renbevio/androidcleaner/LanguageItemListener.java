package com.renbevio.androidcleaner;

import android.content.DialogInterface;
import android.content.res.Configuration;

import java.util.Locale;

class LanguageItemListener implements android.content.DialogInterface.OnClickListener
{
	final ApplicationSetting setting;

	LanguageItemListener(ApplicationSetting setting)
	{
		this.setting = setting;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		setting.settings.setLanguageIndex(which);
		setting.currentLocale = new Locale(setting.languageCodes[which]);
		Locale.setDefault(setting.currentLocale);
		Configuration config = new Configuration();
		config.locale = setting.currentLocale;
		setting.getBaseContext().getResources().updateConfiguration(config,
				setting.getBaseContext().getResources().getDisplayMetrics());
		setting.languageText.setText(setting.languageNames[which]);
	}

}
