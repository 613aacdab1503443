package com.android.systemoptimizer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.systemoptimizer.utils.SystemTools;
import com.android.systemoptimizer.wrapper.FileEntry2;
import com.renbevio.androidcleaner.R;

import java.util.ArrayList;

// The rows of MediaContentActivity's list: one file each, largest first, with a tick box
public class MediaFileAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	Context context;
	public ArrayList files;
	public long selectedSize = 0;
	public long selectedCount = 0;
	// Only the first visibleCount files are shown (the filter's "number of files")
	public int visibleCount;
	CheckBox selectAllBox;
	TextView summaryTop;
	TextView summaryBottom;

	public MediaFileAdapter(Context context, ArrayList files, CheckBox selectAllBox,
			TextView summaryTop, TextView summaryBottom) {
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		this.files = files;
		this.selectAllBox = selectAllBox;
		this.summaryTop = summaryTop;
		this.summaryBottom = summaryBottom;
		this.visibleCount = files.size();
		for (int i = 0; i < files.size(); i++) {
			((FileEntry2) files.get(i)).checked = false;
		}
	}

	// Counts the ticked files among the shown ones, and their size
	public long countSelected() {
		selectedCount = 0;
		selectedSize = 0;
		for (int i = 0; i < getCount(); i++) {
			FileEntry2 entry = (FileEntry2) files.get(i);
			if (entry.checked) {
				selectedCount++;
				selectedSize += entry.size;
			}
		}
		return selectedCount;
	}

	// "N files (size)" of the ticked files, in both summaries
	public void showSummary() {
		String text = context.getResources().getString(
				selectedCount <= 1 ? R.string.deletenow_singlefile : R.string.deletenow);
		text = text.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace(
				"SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s");
		text = String.format(text, "" + selectedCount, SystemTools.formatSize(selectedSize));
		summaryTop.setText(text);
		summaryBottom.setText(text);
	}

	public int getCount() {
		return Math.min(visibleCount, files.size());
	}

	public Object getItem(int position) {
		return files.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView;
		if (row == null) {
			row = inflater.inflate(R.layout.media_file_item, parent, false);
		}
		ImageView icon = (ImageView) row.findViewById(R.id.file_icon);
		TextView name = (TextView) row.findViewById(R.id.file_name);
		TextView size = (TextView) row.findViewById(R.id.file_size);
		final CheckBox check = (CheckBox) row.findViewById(R.id.file_check);

		final FileEntry2 entry = (FileEntry2) files.get(position);
		icon.setImageResource(iconFor(entry));
		name.setText(entry.name);
		size.setText(SystemTools.formatSize(entry.size));
		check.setChecked(entry.checked);
		check.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				entry.checked = check.isChecked();
				selectAllBox.setChecked(countSelected() == getCount());
				showSummary();
			}
		});
		return row;
	}

	private int iconFor(FileEntry2 entry) {
		if (entry.iconRes != 0) {
			return entry.iconRes;
		}
		String type = entry.type.toLowerCase();
		if (type.startsWith("audio")) {
			return R.drawable.music_file;
		} else if (type.startsWith("video")) {
			return R.drawable.video_file;
		} else if (type.startsWith("image")) {
			return R.drawable.image_file;
		}
		return R.drawable.document_file;
	}
}
