/*
 * Lets the user pick a folder. onCreate chooses a starting directory, lists its filtered and
 * sorted entries as FileItem rows, and wires the choose button and row clicks to listener classes.
 * A choice goes back as the "chosenDir" extra through returnResult, which also finishes this
 * activity. An OK result from an activity started with request code 47521 is passed up the same
 * way.
 */
package com.renbevio.androidcleaner;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Button;
import android.widget.ListView;
import android.widget.Toast;

import com.android.systemoptimizer.wrapper.FileItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DirectoryPicker extends BaseActivity {

	boolean showHidden = false;
	boolean onlyDirs = false;

	File currentDir;

	/**
	 * Sets RESULT_OK with the path under "chosenDir" and closes this screen, so the caller reads
	 * that extra in its onActivityResult.
	 */
	void returnResult(String fileName) {
		Intent intent = new Intent();
		intent.putExtra("chosenDir", fileName);
		setResult(RESULT_OK, intent);
		finish();
	}

	/**
	 * Keeps only directories when directoryOnly is set and drops hidden entries unless showHidden
	 * is set. The parameter showHidden hides the field of the same name. allFiles must not be
	 * null.
	 */
	public ArrayList filterFiles(File[] allFiles, boolean directoryOnly,
			boolean showHidden) {
		ArrayList filteredFiles = new ArrayList();
		for (File file : allFiles) {
			if (directoryOnly && !file.isDirectory())
				continue;
			if (!showHidden && file.isHidden()) {
				continue;
			} else {
				filteredFiles.add(file);
			}
		}
		// File's natural order compares abstract pathnames lexicographically.
		Collections.sort(filteredFiles);
		return filteredFiles;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Any other request code or a non-OK result leaves this screen open.
		if (requestCode == 47521) {
			if (resultCode == RESULT_OK) {
				Bundle bundle = data.getExtras();
				String fileName = (String) bundle.get("chosenDir");
				returnResult(fileName);
			}
		}
	}

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		Bundle bundle = getIntent().getExtras();
		// With SECONDARY_STORAGE set, browsing starts at the parent of that path, for example
		// /storage for /storage/sdcard1. Otherwise it starts at the primary external storage
		// directory.
		if (System.getenv("SECONDARY_STORAGE") != null) {
			File root = new File(System.getenv("SECONDARY_STORAGE"));
			currentDir = new File(root.getParent());
		} else {
			currentDir = Environment.getExternalStorageDirectory();
		}
		// A startDir extra replaces the default only if it names an existing directory. With no
		// extras, both flags stay false.
		if (bundle != null) {
			String string = bundle.getString("startDir");
			if (string != null) {
				File tempDir = new File(string);
				if (tempDir.isDirectory())
					currentDir = tempDir;
			}
			showHidden = bundle.getBoolean("showHidden", false);
			onlyDirs = bundle.getBoolean("onlyDirs", false);
		}
		setContentView(R.layout.chooser_list);
		setHeaderTitle(currentDir.getAbsolutePath(), false, "");
		setHeaderColor(Color.parseColor("#0049c2"));
		Button button = (Button) findViewById(R.id.btnChoose);
		if (currentDir.getName().length() == 0) {
		}
		button.setText(getString(R.string.choose));
		button.setOnClickListener(new ChooseButtonListener(this));
		ListView listView = (ListView) findViewById(R.id.list);
		listView.setTextFilterEnabled(true);
		// An unreadable directory shows a long toast and leaves the list without an adapter.
		if (currentDir.canRead()) {
			ArrayList newFiles = filterFiles(currentDir.listFiles(), onlyDirs,
					showHidden);
			FileItem fileItem[] = new FileItem[newFiles.size()];
			for (int i = 0; i < newFiles.size(); i++) {
				FileItem item = new FileItem();
				item.setFile(((File) newFiles.get(i)));
				// Anything that is not a regular file is marked as a directory.
				if (((File) newFiles.get(i)).isFile()) {
					item.setDirectory(false);
				} else {
					item.setDirectory(true);
				}
				fileItem[i] = item;
			}
			FileListAdapter fileListAdapter = new FileListAdapter(this,
					fileItem);
			listView.setAdapter(fileListAdapter);
			listView.setOnItemClickListener(new FileItemClickListener(this,
					newFiles));
		} else {
			Toast.makeText(getApplicationContext(),
					getResources().getString(R.string.couldnitread),
					Toast.LENGTH_LONG).show();
		}
	}
}
