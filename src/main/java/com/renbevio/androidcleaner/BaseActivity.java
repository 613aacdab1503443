package com.renbevio.androidcleaner;

import android.app.ActionBar;
import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

// The header (action bar) and help tip shared by the app's screens
public class BaseActivity extends Activity {

	public void setHeaderColor(int color) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setBackgroundDrawable(new ColorDrawable(color));
		}
	}

	// The title, in the given text colour when useColor is set, else in white
	public void setHeaderTitle(String title, boolean useColor, String color) {
		setTitle(title);
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			int textColor = Color.WHITE;
			if (useColor && color != null && color.length() > 0) {
				try {
					textColor = Color.parseColor(color);
				} catch (IllegalArgumentException e) {
					textColor = Color.WHITE;
				}
			}
			SpannableString text = new SpannableString(title);
			text.setSpan(new ForegroundColorSpan(textColor), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			actionBar.setTitle(text);
		}
	}

	public void setBackIcon(int drawableRes) {
		ActionBar actionBar = getActionBar();
		if (actionBar != null) {
			actionBar.setDisplayHomeAsUpEnabled(true);
			actionBar.setHomeAsUpIndicator(drawableRes);
		}
	}

	// A help word on its icon at the header's end; a tap shows the tip
	public void setHelpButton(int offset, int size, int iconRes, final String tip, boolean dark) {
		ActionBar actionBar = getActionBar();
		if (actionBar == null) {
			return;
		}
		TextView helpIcon = new TextView(this);
		helpIcon.setBackgroundResource(iconRes);
		helpIcon.setText(R.string.help);
		helpIcon.setTextColor(Color.WHITE);
		helpIcon.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				showTip(v, tip);
			}
		});
		actionBar.setDisplayShowCustomEnabled(true);
		actionBar.setCustomView(helpIcon, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.END | Gravity.CENTER_VERTICAL));
	}

	void showTip(View anchor, String tip) {
		Dialog tipsDialog = new Dialog(this);
		tipsDialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		tipsDialog.setContentView(R.layout.tips_alertdidalog);
		tipsDialog.getWindow().setBackgroundDrawableResource(R.color.transpaent);
		tipsDialog.getWindow().getAttributes().windowAnimations = R.style.ThemeforAlertanimaton;
		tipsDialog.getWindow().getAttributes().gravity = Gravity.TOP | Gravity.RIGHT;
		((TextView) tipsDialog.findViewById(R.id.tip_message_textview)).setText(tip);
		tipsDialog.show();
	}

	public void setStatusBarColor(View statusBarBackground, int color) {
		getWindow().setStatusBarColor(color);
		if (statusBarBackground != null) {
			statusBarBackground.setBackgroundColor(color);
		}
	}

	public void setViewsVisibility(int visibility, View... views) {
		for (View view : views) {
			view.setVisibility(visibility);
		}
	}

	public listAllapps getAppLister() {
		return new listAllapps(this);
	}

	// Screens that run a scan stop it here when the user leaves
	public void stopScanning() {
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		if (item.getItemId() == android.R.id.home) {
			stopScanning();
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
}
