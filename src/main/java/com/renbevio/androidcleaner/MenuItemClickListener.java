package com.renbevio.androidcleaner;

import android.view.View;
import android.widget.AdapterView;

class MenuItemClickListener implements AdapterView.OnItemClickListener{
	
	final SliderMenu menu;
	MenuItemClickListener(SliderMenu menu)
	{
		this.menu = menu;
	}
	@Override
	public void onItemClick(AdapterView parent, View view, int position,
			long id) {
		// positions after the first row are shifted down by one
		if(position>0)
		{
			position = position-1;
		}
		this.menu.selectMenuItem(position);
	}

}
