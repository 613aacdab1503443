/*
 * Opens this app's store listing when the rate button is clicked, then closes and releases the
 * rate dialog.
 */
package com.renbevio.androidcleaner;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

class RateAppListener implements View.OnClickListener{
	Uri uri;
	final SliderMenu menu;
	RateAppListener(SliderMenu menu)
	{
		this.menu = menu;
	}
	@Override
	public void onClick(View v) {
		try
    	{
    		// The store-app URI is tried first; if no activity can handle it, the web page for the
    		// same app id opens instead.
    		uri = Uri.parse("market://details?id=com.renbevio.androidcleaner");
    		this.menu.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    	}
    	catch (ActivityNotFoundException anf)
    	{
    		uri = Uri.parse("https://play.google.com/store/apps/details?id=com.renbevio.androidcleaner");
    		this.menu.startActivity(new Intent(Intent.ACTION_VIEW, uri));
    	}
    	this.menu.rateDialog.dismiss();
    	uri = null;
    	// The dialog field is nulled after dismissal, so showing the rating prompt again needs a
    	// newly built dialog.
    	this.menu.rateDialog = null;
	}

}
