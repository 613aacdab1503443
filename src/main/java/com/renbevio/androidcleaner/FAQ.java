/*
 * Builds the FAQ screen as an expandable list. Group titles come from the "group" string array.
 * The answers for each group are collected into their own list and appended to groupItems in a
 * fixed order. The adapter pairs titles and child lists by index, so the order of the blocks below
 * must match the order of R.array.group. Seven child lists are added.
 */
package com.renbevio.androidcleaner;

import android.content.Context;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.widget.ExpandableListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FAQ extends BaseActivity {
	private com.android.systemoptimizer.ui.FaqAdapter faqAdapter;

	private ExpandableListView expandableList;
	/**
	 * Replaced in onCreate by a fixed-size list from Arrays.asList, so it must not be added to
	 * afterwards.
	 */
	private List groupTitles = new ArrayList();
	private List currentItems = new ArrayList();
	private ArrayList groupItems = new ArrayList();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setHeaderColor(getResources().getColor(R.color.header_color));
		setHeaderTitle(getString(R.string.faq), false, "white");
		setBackIcon(R.drawable.back_white);
		setContentView(R.layout.faq);

		expandableList = (ExpandableListView) findViewById(R.id.expand_list);
		groupTitles = Arrays.asList(getResources().getStringArray(R.array.group));
		// Phone Boost Faq
		currentItems = new ArrayList();
		currentItems.add(getString(R.string.phone_boost_first_faq));
		currentItems.add(getString(R.string.phone_boost_second_faq));
		// Each section rebinds currentItems to a new ArrayList before filling it. Reusing one list
		// would make every group show the same, growing set of answers.
		groupItems.add(currentItems);

		// junk cleaner Faq
		currentItems = new ArrayList();
		currentItems.add(getString(R.string.junk_first_faq));
		currentItems.add(getString(R.string.junk_third_faq));
		currentItems.add(getString(R.string.junk_fourth_faq));
		groupItems.add(currentItems);

		// battery faq
		currentItems = new ArrayList();
		currentItems.add(getString(R.string.battery_first_faq));
		currentItems.add(getString(R.string.battery_second_faq));
		groupItems.add(currentItems);

		// Storage controller faq
		currentItems = new ArrayList();
		currentItems.add(getString(R.string.storage_first_faq));
		currentItems.add(getString(R.string.storage_second_faq));
		currentItems.add(getString(R.string.storage_third_faq));
		currentItems.add(getString(R.string.storage_fourth_faq));
		groupItems.add(currentItems);

		// Application Faq
		currentItems = new ArrayList();
		currentItems.add(getString(R.string.app_first_faq));
		currentItems.add(getString(R.string.app_second_faq));
		currentItems.add(getString(R.string.app_third_faq));
		currentItems.add(getString(R.string.app_fourth_faq));
		currentItems.add(getString(R.string.app_fifth_faq));
		groupItems.add(currentItems);

		// Storage cloud faq
		currentItems = new ArrayList();
		currentItems.add(getString(R.string.cloud_first_faq));
		groupItems.add(currentItems);

		// The seventh child list has no section comment, but it still pairs with the seventh entry
		// of the title array.
		currentItems = new ArrayList();
		currentItems.add(getString(R.string.othersquestion));
		currentItems.add(getString(R.string.deletepermissionquestion));

		groupItems.add(currentItems);

		ArrayList groupHeaders = new ArrayList();
		// Copies the fixed-size Arrays.asList result into an ordinary ArrayList before it is
		// passed to the adapter.
		groupHeaders.addAll(groupTitles);

		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(metrics);

		faqAdapter = new com.android.systemoptimizer.ui.FaqAdapter(groupHeaders,
				groupItems, this);
		faqAdapter.attachViews((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE),
				this);
		// Setting the adapter last means the list first draws with all groups and children already
		// in place.
		expandableList.setAdapter(faqAdapter);
	}
}
