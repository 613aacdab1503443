/*
 * On any touch of the view, resets the shared JunkDetailAdapter instance when one exists and logs
 * any exception it throws. Returning false leaves the event unconsumed, so the view still handles
 * the touch normally.
 */
package com.renbevio.androidcleaner;

import android.view.MotionEvent;
import android.view.View;

import com.android.systemoptimizer.ui.JunkDetailAdapter;

class UnusedFolderTouchListener implements View.OnTouchListener{
	final UnUsedFolderDetail activity;
	UnusedFolderTouchListener(UnUsedFolderDetail activity){
		this.activity = activity;
	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		try{
			if(JunkDetailAdapter.instance!=null)
				JunkDetailAdapter.instance.reset();
		}catch(Exception e){
			e.printStackTrace();
		}
		return false;
	}

}
