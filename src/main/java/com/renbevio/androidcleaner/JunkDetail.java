package com.renbevio.androidcleaner;

import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import com.android.systemoptimizer.ui.JunkDetailAdapter;
import com.android.systemoptimizer.utils.SystemTools;
import com.android.systemoptimizer.wrapper.CleanerResult;
import com.android.systemoptimizer.wrapper.FileEntry2;

public class JunkDetail extends BaseActivity implements View.OnClickListener {
	private boolean isBigJunk;
	private ListView listView;
	private ArrayList junkItems = new ArrayList();
	private JunkDetailAdapter adapter;
	private CheckBox selectAllCheckBox;
	public static TextView totalInfo;
	public static long selectedSize;
	private int checkedCount = 0;
	public static String headerText;
	private CleanerResult junkManager;
	private boolean isApkJunk, isUnusedJunk, isBrowserJunk;
	private boolean isFromStorage;
	

	private void setAllChecked(boolean checked) {
		for (int i = 0; i < junkItems.size(); i++) {
			((FileEntry2) junkItems.get(i)).checked = checked;
		}
	}

	private void loadIntentData() {
		junkManager = CleanerResult.getInstance();
		junkItems = (ArrayList) getIntent().getSerializableExtra("junk_details");
		if (junkItems == null) {
			junkItems = junkManager.items;
		}
		selectedSize = getIntent().getLongExtra("Junkcatlong", 0);
		headerText = getIntent().getStringExtra("Junkcatheader");

		isApkJunk = getIntent().getBooleanExtra("apkJunkLinear", false);
		isUnusedJunk = getIntent().getBooleanExtra("unusedJunkLinear", false);
		isBrowserJunk = getIntent().getBooleanExtra("browserJunkLinear", false);
		isBigJunk = getIntent().getBooleanExtra("bigJunkLinear", false);
		isFromStorage = getIntent().getBooleanExtra("IscomingFromStorage", false);

	}

	private void bindViews() {
		totalInfo = (TextView) findViewById(R.id.total_info);
		selectAllCheckBox = (CheckBox) findViewById(R.id.select_all);
		listView = (ListView) findViewById(R.id.junk_detail_list);
	}

	private boolean areAllChecked() {
		boolean checkAll = false;
		try {
			checkedCount = 0;
			for (int i = 0; i < junkItems.size(); i++) {
				if (((FileEntry2) junkItems.get(i)).checked == true) {
					checkedCount++;
					if (checkedCount == junkItems.size()) {

						checkAll = true;
					}
				}
			}
		} catch (Exception e) {

			e.printStackTrace();
		}
		return checkAll;

	}

	private void clearReferences() {
		totalInfo = null;
		headerText = null;
	}

	private long computeTotalSize() {
		long lngTotalSize = 0;
		for (int i = 0; i < junkItems.size(); i++) {
			lngTotalSize += ((FileEntry2) junkItems.get(i)).getSize();
		}

		return lngTotalSize;
	}

	@Override
	public void onBackPressed() {
		int status = 0;
		areAllChecked();

		// status: 0 = all selected, 1 = partly selected, 2 = none selected
		if (selectAllCheckBox.isChecked()) {
			status = 0;
		} else if (checkedCount == 0) {
			status = 2;
		} else {
			status = 1;
		}

		junkManager.items = junkItems;

		if (isBigJunk) {
			Intent intent = new Intent(JunkDetail.this, JunkFile.class);
			intent.putExtra("Junkcatlong", selectedSize);
			intent.putExtra("statusinttempfile", status);
			setResult(1, intent);
			super.onBackPressed();

		} else if (isApkJunk) {
			Intent intent = new Intent(JunkDetail.this, JunkFile.class);
			intent.putExtra("Junkcatlong", selectedSize);
			intent.putExtra("statusinttempfile", status);
			setResult(789, intent);

			super.onBackPressed();
		} else if (isUnusedJunk) {
			Intent intent = new Intent(JunkDetail.this, JunkFile.class);
			intent.putExtra("Junkcatlong", selectedSize);
			intent.putExtra("statusinttempfile", status);
			setResult(789, intent);

			super.onBackPressed();

		} else if (isBrowserJunk) {
			Intent intent =new Intent(this,JunkFile.class);
			intent.putExtra("statusinttempfile", status);
			setResult(777, intent);
			super.onBackPressed();
		} else {
			Intent intent = new Intent(JunkDetail.this, JunkCategoryList.class);
			intent.putExtra("statusinttempfile", status);
			setResult(2, intent);
			intent.putExtra("Junkcatlong", selectedSize);

			super.onBackPressed();
		}

		clearReferences();
	}

	@Override
	public void onClick(View view) {
		if (view == selectAllCheckBox) {
			if (selectAllCheckBox.isChecked()) {
				selectedSize = computeTotalSize();
                if(headerText.contains(getResources().getString(R.string.browser_data))){
                	totalInfo.setText(headerText);
				}else{
					totalInfo.setText(headerText + SystemTools.formatSize(selectedSize));

				}
				setAllChecked(true);
			} else {
				selectedSize = 0;
				if(headerText.contains(getResources().getString(R.string.browser_data))){
                	totalInfo.setText(headerText);
				}else{
					totalInfo.setText(headerText + SystemTools.formatSize(selectedSize));

				}
				setAllChecked(false);
			}

			adapter.notifyDataSetChanged();

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.junk_detail);
		setBackIcon(R.drawable.back_white);
		setHeaderColor(getResources().getColor(R.color.header_color));
		setHeaderTitle(getString(R.string.junk_files),false,"white");
		bindViews();
		loadIntentData();
		if(headerText.contains(getResources().getString(R.string.browser_data))){
			totalInfo.setText(headerText);
		}else{
			totalInfo.setText(headerText + SystemTools.formatSize(selectedSize));

		}
		
		if(isFromStorage){
			setHeaderTitle(getString(R.string.storage_manager),true,"black");
		}

		if (junkItems != null) {
			adapter = new JunkDetailAdapter(this, junkItems, selectAllCheckBox, headerText);
			listView.setAdapter(adapter);
			selectAllCheckBox.setOnClickListener(this);
			listView.setOnTouchListener(new JunkDetailTouchListener(JunkDetail.this));
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		if (areAllChecked()) {
			selectAllCheckBox.setChecked(true);
		} else {
			selectAllCheckBox.setChecked(false);
		}

	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (JunkDetailAdapter.popupWindow != null) {
			JunkDetailAdapter.popupWindow.dismiss();
		}

		return false;
	}

}
