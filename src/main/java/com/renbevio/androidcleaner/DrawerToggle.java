package com.renbevio.androidcleaner;

import android.app.Activity;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.legacy.app.ActionBarDrawerToggle;
import android.view.View;

/**
 * Makes the hosting SliderMenu rebuild its options menu whenever the drawer settles fully open or
 * fully closed.
 */
class DrawerToggle extends ActionBarDrawerToggle{

	final SliderMenu menu;
	DrawerToggle(SliderMenu activity, Activity mActivity, DrawerLayout mDrawerLayout,int drawerImageRes,int openDescRes,int closeDescRes)
	{
		super(mActivity, mDrawerLayout, drawerImageRes, openDescRes, closeDescRes);
		this.menu = activity;
	}
	/** Called when a drawer has settled in a completely open state. */
    @Override
	public void onDrawerOpened(View drawerView) {
    	
        
        this.menu.invalidateOptionsMenu(); // creates call to
                                                                    // onPrepareOptionsMenu()
    }

    /** Called when a drawer has settled in a completely closed state. */
    @Override
	public void onDrawerClosed(View view) {
        
    	// Invalidating again on close makes onPrepareOptionsMenu run for the closed state.
    	this.menu.invalidateOptionsMenu();
                                                                 
    }

}
