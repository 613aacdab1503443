/*
 * Feeds an expandable FAQ list: each group row shows a title from groupTitles, and its children
 * are HTML strings taken from the matching inner list of childLists. Rows are inflated with the
 * inflater set by attachViews, so that call has to come before the list draws any row. getChild,
 * getGroup and the id methods return placeholders; row content is read straight from the lists by
 * position.
 */
package com.android.systemoptimizer.ui;

import android.app.Activity;
import android.content.Context;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.renbevio.androidcleaner.R;

import java.util.ArrayList;

public class FaqAdapter extends BaseExpandableListAdapter {
	/** Define activity context */
	Context context;
	/** ArrayList for parent items */
	private ArrayList groupTitles = null;
	/** ArrayList for child items */
	private ArrayList childItems;
	/** ArrayList for list of child items */
	private  ArrayList childLists = null;
	private  Activity activity;
	private LayoutInflater inflater;

	/**
	 * Supplies the inflater used by both view methods; call it before the adapter is attached to a
	 * list.
	 */
	public void attachViews(LayoutInflater inflater, Activity activity) {
		this.inflater = inflater;
		this.activity = activity;

	}

	/**
	 * groups and childs must line up by index, since the children of group i are read from
	 * childs.get(i).
	 */
	public FaqAdapter(ArrayList groups,
			ArrayList childs, Context context) {
		this.groupTitles = groups;
		this.childLists = childs;
		this.context = context;
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return null;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return 0;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition,
			boolean isLastChild, View convertView, ViewGroup parent) {
		// Reused as scratch for the group being drawn; each element of childLists is expected to
		// be a list of strings.
		childItems = (ArrayList<String>) childLists.get(groupPosition);
		if(convertView == null){
			convertView = inflater.inflate(R.layout.faq_child_item, null);
		}
		TextView text = (TextView) convertView.findViewById(R.id.text);
		// Children are parsed as HTML, so tags in the FAQ text render as formatting.
		text.setText(Html.fromHtml((String) childItems.get(childPosition)));
		return convertView;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// The child count is the inner list's size, so a group with an empty list shows no
		// children.
		return ((ArrayList) childLists.get(groupPosition)).size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return null;
	}

	@Override
	public int getGroupCount() {
		return groupTitles.size();
	}

	@Override
	public long getGroupId(int groupPosition) {
		return 0;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded,
			View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.faq_group_item, null);
		}
		TextView title = (TextView) convertView
				.findViewById(R.id.title);
		title.setText(((CharSequence) groupTitles.get(groupPosition)));
		// Odd groups take listviewcolor_one and even ones listvewcolor_two.
		if (groupPosition % 2 == 1) {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.listviewcolor_one));
		} else {
			convertView.setBackgroundColor(context.getResources().getColor(
					R.color.listvewcolor_two));
		}
		return convertView;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return false;
	}
}
