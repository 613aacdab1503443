package com.android.systemoptimizer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.systemoptimizer.wrapper.MenuEntry;
import com.renbevio.androidcleaner.R;

import java.util.ArrayList;

public class MenuAdapter extends BaseAdapter {

	private Context context;
	private ArrayList<MenuEntry> menuItems;

	public MenuAdapter(Context context, ArrayList<MenuEntry> menuItems) {
		this.context = context;
		this.menuItems = menuItems;
	}

	@Override
	public int getCount() {
		return menuItems.size();
	}

	@Override
	public Object getItem(int position) {
		return menuItems.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			convertView = inflater.inflate(R.layout.drawer_list_item, parent, false);
		}
		ImageView icon = (ImageView) convertView.findViewById(R.id.icon);
		TextView title = (TextView) convertView.findViewById(R.id.title);
		MenuEntry item = menuItems.get(position);
		icon.setImageResource(item.getIcon());
		title.setText(item.getTitle());
		return convertView;
	}
}
