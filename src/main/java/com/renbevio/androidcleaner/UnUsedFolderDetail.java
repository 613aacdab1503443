/*
 * Detail screen that lists the direct children of the folder whose path arrives in the intent.
 * Each child becomes a FileEntry2 with its name, path and recursively computed size. The header
 * total is the long passed in the intent, not a sum of the scanned entries.
 */
package com.renbevio.androidcleaner;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.android.systemoptimizer.ui.JunkDetailAdapter;
import com.android.systemoptimizer.utils.SystemTools;
import com.android.systemoptimizer.wrapper.FileEntry2;

import java.io.File;
import java.util.ArrayList;

public class UnUsedFolderDetail extends BaseActivity {
	private String filePath;
	private long totalSize;
	private ArrayList fileItems;

	private TextView totalInfoView;
	private CheckBox selectAllBox;
	private ListView junkList;
	private String junkHeader;
	private JunkDetailAdapter detailAdapter;
	/**
	 * For a plain file, returns its length; for a directory, returns the sum over all its
	 * descendants. A missing path gives 0, and a directory whose listing is null counts as 0.
	 * Example: a folder holding a 10-byte file and a subfolder with a 5-byte file yields 10 + 5 =
	 * 15.
	 */
	private long computeSize(File file) {
		long fileSize = 0L;

		if (file.exists() && !file.isDirectory()) {
			fileSize += file.length();
		} else if (file.exists()) {
			File[] flist = file.listFiles();
			if (flist != null) {
				for (int i = 0; i < flist.length; i++) {

					if (flist[i].isDirectory()) {
						fileSize = fileSize + computeSize(flist[i]);
					} else {
						fileSize += flist[i].length();
					}
				}
			}
		}
		return fileSize;
	}

	private void initViews() {
		totalInfoView = (TextView) findViewById(R.id.total_info);
		selectAllBox = (CheckBox) findViewById(R.id.select_all);
		// The select-all box is hidden, but it is still passed to the adapter.
		selectAllBox.setVisibility(View.INVISIBLE);
		junkList = (ListView) findViewById(R.id.junk_detail_list);
	}

	private void loadIntentData() {
		fileItems = new ArrayList();
		totalSize = getIntent().getLongExtra("Junkcatlong", 0);
		junkHeader = getIntent().getStringExtra("Junkcatheader");
		// The filepath extra must be present, because new File(null) throws NullPointerException.
		// A missing Junkcatlong extra defaults to 0.
		filePath = getIntent().getStringExtra("filepath");

		// Depends on initViews having run first, since totalInfoView is used just below.
		scanFiles(new File(filePath));

		totalInfoView.setText(junkHeader + ": "
				+ SystemTools.formatFileSize(this, totalSize));
	}

	/**
	 * Scans only the first level of the folder, and entries follow listFiles order. If the listing
	 * is null, for example for an unreadable folder, the list stays empty.
	 */
	void scanFiles(File rootFolder) {
		File[] files = rootFolder.listFiles();
		File file = null;
		if (files != null) {
			for (int i = 0; i < files.length; ++i) {
				file = files[i];
				file.toString().substring(
						file.toString().lastIndexOf("/") + 1,
						file.toString().length());
				FileEntry2 entry = new FileEntry2();
				entry.name = files[i].getName().toString();
				entry.path = files[i].toString();
				entry.size = computeSize(new File(files[i].toString()));
				fileItems.add(entry);
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.junk_detail);
		setBackIcon(R.drawable.back_white);
		setHeaderColor(getResources().getColor(R.color.header_color));
		setHeaderTitle(getString(R.string.junk_files), false, "white");
		initViews();
		loadIntentData();
		if (fileItems != null) {
			detailAdapter = new JunkDetailAdapter(this, fileItems, selectAllBox, junkHeader);
			junkList.setAdapter(detailAdapter);
			junkList.setOnTouchListener(new UnusedFolderTouchListener(this));
		}
	}

}
