/*
 * Grid adapter over FileEntry2 image files, each cell showing a thumbnail and a checkbox whose
 * state mirrors the entry's checked flag. The main constructor unchecks every entry, so a new
 * adapter starts with nothing selected. Each bind stores the position as the checkbox's view id,
 * which GalleryCheckListener uses as the index when toggling and recounting via countSelected; a
 * long press opens the file details through GalleryLongClickListener.
 */
package com.android.systemoptimizer.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.systemoptimizer.wrapper.FileEntry2;
import com.renbevio.androidcleaner.R;
import com.renbevio.cleaner.ImageLoader;

import java.util.ArrayList;

public class GalleryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	public ArrayList items;
	/**
	 * Both totals are written by countSelected as side effects.
	 */
	public long selectedSize = 0;
	public long selectedCount = 0;
	TextView summaryTop;
	TextView summaryBottom;
	Context context;
	CheckBox selectAllBox;
	private final ImageLoader imageLoader = new ImageLoader();
	public GalleryAdapter(Context context, ArrayList files,CheckBox selectAllBox,
			TextView summaryTop, TextView summaryBottom) { // Constructor
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.context = context;
		items = files;
		this.selectAllBox = selectAllBox;
		this.summaryTop = summaryTop;
		this.summaryBottom = summaryBottom;
		clearSelection();
	}

	/**
	 * Leaves context, inflater and the summary views null, so getView cannot run on this instance;
	 * only an empty list is set.
	 */
	public GalleryAdapter() { // Constructor

		items = new ArrayList();
	}

	/**
	 * Recounts from scratch over photoList and stores both the count and the total bytes of
	 * checked entries; with checked files of 2 MB and 3 MB it returns 2 and leaves selectedSize at
	 * 5 MB.
	 */
	public long countSelected(ArrayList photoList) {// Count the selected items
		selectedCount = 0;
		selectedSize = 0;
		for (int i = 0; i < photoList.size(); i++) {
			if (((FileEntry2) photoList.get(i)).checked) {
				selectedCount++;
				selectedSize += ((FileEntry2) photoList.get(i)).size;
			}
		}
		return selectedCount;
	}

	private void clearSelection() {// clear All selection
		for (int i = 0; i < items.size(); i++) {
			((FileEntry2) items.get(i)).checked = false;
		}

	}

	public int getCount() {
		return items.size();
	}

	/**
	 * Returns the position, not the entry; callers read items directly.
	 */
	public Object getItem(int position) {
		return position;
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		View newView = convertView;
		GalleryViewHolder holder;
		// Holder pattern: the first inflation caches the two child views in the tag, and recycled
		// cells reuse them.
		if (null == convertView) {
			holder = new GalleryViewHolder();
			newView = inflater.inflate(R.layout.galleryitem, null);
			holder.thumbImage = ((ImageView) newView.findViewById(R.id.thumbImage));
			holder.checkBox = ((CheckBox) newView.findViewById(R.id.itemCheckBox));
			newView.setTag(holder);
		} else {
			holder = (GalleryViewHolder) newView.getTag();
		}

		// The view id carries the position to GalleryCheckListener, which uses it to find the
		// entry.
		holder.checkBox.setId(position);
		holder.thumbImage.setId(position);
		holder.checkBox.setOnClickListener(new GalleryCheckListener(this));

		holder.checkBox.setOnLongClickListener(new GalleryLongClickListener(this,position));
		// Only files up to 5 MiB (5 * 1024 * 1024 = 5,242,880 bytes) are decoded into thumbnails;
		// larger ones get the generic image icon.
		if(((FileEntry2) items.get(position)).size<=5*1024*1024){
			imageLoader.display(context, ((FileEntry2) items.get(position)).path, holder.thumbImage, false);
		} else {
			holder.thumbImage.setImageResource(R.drawable.image_file);
		}
		
		// Checkbox state is set from the model on each bind so a recycled cell does not keep
		// another file's tick.
		holder.checkBox.setChecked(((FileEntry2) items.get(position)).checked);
		holder.position = position;
		return newView;
	}



	
}
