package com.renbevio.androidcleaner;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import com.android.systemoptimizer.ui.JunkCategoryAdapter;
import com.android.systemoptimizer.utils.SystemTools;
import com.android.systemoptimizer.wrapper.CleanerResult;
import com.android.systemoptimizer.wrapper.FileEntry2;
import com.android.systemoptimizer.wrapper.JunkCategory;

public class JunkCategoryList extends BaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
	
	
	public static long selectedSize = 0;
	public static CheckBox selectAllCheckBox;
	public static TextView totalInfo;
	private ListView listView;
	private static int selectedCount;
	public static ArrayList junkCategories = new ArrayList();
	private JunkCategoryAdapter adapter;
	CleanerResult junkManager;
	public int selectedPosition;
	private String sizeLabel = "";

	/**
	 * This method will calculate the size of selected items for an individual category
	 * @return lngSelectedSize : size in long
	 * */
	
	
	private long sumCheckedSize(ArrayList<FileEntry2> items) {
		long lngSelectedSize = 0;
		for(int i = 0; i < items.size(); i ++) {
			if(items.get(i).checked) {
				lngSelectedSize += items.get(i).size;
			}
		}
		return lngSelectedSize;
	}

	/**
	 * To select all the categories and items if selectAll checkbox was checked
	 * */

	private void setAllSelected(boolean selected)
	{
		for (int c = 0; c < junkCategories.size(); c++)
		{
			ArrayList    entries = ((JunkCategory)junkCategories.get(c)).items;
			for (int i = 0; i < entries.size(); ++ i) {
				((FileEntry2)entries.get(i)).checked = selected;
			}
			// category status: 0 = all selected, 1 = partly selected, 2 = none selected
			if(selected)
				((JunkCategory)junkCategories.get(c)).status = 0;
			else
				((JunkCategory)junkCategories.get(c)).status = 2;
			((JunkCategory)junkCategories.get(c)).selectedSize = ((JunkCategory)junkCategories.get(c)).totalSize;
		}
		
		adapter.notifyDataSetChanged();

	}

	public static boolean isAllSelected()
	{
		selectedCount = 0;
		if(junkCategories!=null){
			for (int c = 0; c < junkCategories.size(); c++) {
				if(((JunkCategory) junkCategories.get(c)).status == 0){
					selectedCount++;
				}

			}
		}
		if(selectedCount == junkCategories.size())
		{

			return true;
		}
		else{
			return false;
		}
	}

	private void loadIntentData() {
		junkManager = CleanerResult.getInstance();
		junkCategories = (ArrayList) getIntent().getSerializableExtra("junk_details");
		if(junkCategories==null)
		{
			junkCategories = junkManager.categories;
		}
		sizeLabel = getIntent().getStringExtra("junk_size");
		selectedSize = getIntent().getLongExtra("Junklong", 0);
	}

	private void bindViews() {
		totalInfo = (TextView)findViewById(R.id.total_info);
		selectAllCheckBox = (CheckBox)findViewById(R.id.select_all);
		listView = (ListView)findViewById(R.id.junk_detail_list);
	}

	private long computeTotalSize() {
		long lngTotalSize = 0;
		for(int i = 0; i < junkCategories.size(); i ++)
		{
			lngTotalSize += ((JunkCategory)junkCategories.get(i)).getTotalSize();
		}

		return lngTotalSize;

	}

	private void releaseFields() {
	

		selectAllCheckBox = null;
		totalInfo = null;
		junkCategories = null;

	}

	/**
	 * Method to set the size of the selected cleaner items on the top of the activity
	 * */

	private void updateTotalText() {
		long lngEachSelectedSize = 0;
		for(int i = 0 ; i < junkCategories.size() ; i++)
		{
			if(((JunkCategory)junkCategories.get(i)).status!= 2)
			{
				lngEachSelectedSize += ((JunkCategory)junkCategories.get(i)).selectedSize;
			}
		}
		selectedSize = lngEachSelectedSize;
		totalInfo.setText(sizeLabel + " " + SystemTools.formatSize(selectedSize));
	}
	private void updateSelectAllState()
	{
		if(isAllSelected())
		{
			selectAllCheckBox.setChecked(true);
		}
		else{
			selectAllCheckBox.setChecked(false);
		}
		adapter.notifyDataSetChanged();

	}
	/**
	 * Method to handle the checked statuses of the cleaner items when coming back to Junk details activity pages.
	 * */

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(requestCode == 2) {
			try {
				((JunkCategory)junkCategories.get(selectedPosition)).items = junkManager.items;
				((JunkCategory)junkCategories.get(selectedPosition)).status = data.getIntExtra("statusinttempfile", 0);
				((JunkCategory)junkCategories.get(selectedPosition)).selectedSize=data.getLongExtra("Junkcatlong", 0);
				updateTotalText();
				updateSelectAllState();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private int countActiveCategories(){
		int activeCount = 0;
		
		for(int i = 0; i < junkCategories.size(); i++)
		{
			if(((JunkCategory)junkCategories.get(i)).status!=2)
				activeCount++;
		}
		return activeCount;
	}

	@Override
	public void onBackPressed(){
		int status = 0;
		isAllSelected();
		Intent intent = new Intent(JunkCategoryList.this,JunkFile.class);
		junkManager.categories=junkCategories;
		if(!selectAllCheckBox.isChecked())
		{
			if(countActiveCategories() > 0)
				status = 1;
			else if(countActiveCategories() == 0)
				status = 2;
		}
		intent.putExtra("statusinttempfile", status);
		intent.putExtra("Junklong", selectedSize);
		setResult(2,intent);
		super.onBackPressed();
		adapter.notifyDataSetChanged();
		releaseFields();
	}
	@Override
	public void onClick(View v) {
		if(v == selectAllCheckBox){
			if(selectAllCheckBox.isChecked()){
				selectedSize = computeTotalSize();
				totalInfo.setText( sizeLabel + " " + SystemTools.formatSize(selectedSize));
				setAllSelected(true);
			}
			else {
				selectedSize = 0;
				totalInfo.setText( sizeLabel + " " + SystemTools.formatSize(selectedSize));
				setAllSelected(false);
			}
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.junk_categorydetail);
		selectedCount=0;
		setBackIcon(R.drawable.back_white);
		setHeaderColor(getResources().getColor(R.color.header_color));
		setHeaderTitle(getString(R.string.junk_files),false,"white");
		bindViews();
		loadIntentData();
		totalInfo.setText( sizeLabel + " " + SystemTools.formatSize(selectedSize));
		if(junkCategories!=null)
		{
			adapter = new JunkCategoryAdapter(this, junkCategories,sizeLabel);
			listView.setAdapter(adapter);
			listView.setOnItemClickListener(this);
			selectAllCheckBox.setOnClickListener(this);
		}
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {

		if(parent == listView)
		{
			long tempSelectedSize = sumCheckedSize(((JunkCategory)junkCategories.get(position)).items);
			Intent intent = new Intent(JunkCategoryList.this, JunkDetail.class);
			selectedPosition = position;
			junkManager.items = ((JunkCategory)junkCategories.get(position)).items;
			intent.putExtra("junk_size",((JunkCategory)junkCategories.get(position)).name+" "+ getResources().getString(R.string.size) + " " + SystemTools.formatSize(((JunkCategory)junkCategories.get(position)).totalSize));
			intent.putExtra("Junkcatlong", tempSelectedSize);
			
			intent.putExtra("Junkcatheader",((JunkCategory)junkCategories.get(position)).name+" "+ getResources().getString(R.string.size) + " ");

			startActivityForResult(intent, 2);
		}


	}

	@Override
	protected void onResume() {
		super.onResume();
		updateSelectAllState();

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if(JunkCategoryAdapter.popupWindow != null)
		{
			JunkCategoryAdapter.popupWindow.dismiss();
		}

		return false;
	} 




}
