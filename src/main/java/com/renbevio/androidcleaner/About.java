package com.renbevio.androidcleaner;

import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.widget.TextView;

import java.util.Calendar;

public class About extends BaseActivity {

	private TextView versionText;
	private TextView copyrightText;
	private TextView aboutLink;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.about);

		versionText = (TextView) findViewById(R.id.version_code);
		aboutLink = (TextView) findViewById(R.id.about_rb_link);
		copyrightText = (TextView) findViewById(R.id.copyrighttext);

		setHeaderColor(Color.parseColor("#003A9A"));

		setHeaderTitle(getString(R.string.about), false, "");

		// If the package manager cannot find this app's own package, the exception is printed and
		// the version label keeps the text from the layout.
		try {
			versionText.setText(new StringBuilder(
					String.valueOf(getResources().getString(
						R.string.version))).append(
						getPackageManager().getPackageInfo(getPackageName(),
							0).versionName).toString());

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		final int year = Calendar.getInstance().get(Calendar.YEAR);

		copyrightText.setText(new StringBuilder(getResources().getString(
			R.string.Copyright)).append(year).append(" ").toString());
		aboutLink.setOnClickListener(new AboutClickListener(this));
	}

}
