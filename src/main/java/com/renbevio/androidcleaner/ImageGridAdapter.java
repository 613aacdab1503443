/*
 * Backs the duplicate grid with a flat ImageHash array, one cell per image, inside the
 * SectionedGridAdapter built by DuplicateScanTask. Each cell shows a thumbnail loaded through
 * Universal Image Loader and a check box whose state comes from the item's checked flag. Tapping
 * the image opens a detail screen, and tapping the box runs ImageCheckBoxListener.
 */
package com.renbevio.androidcleaner;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.android.systemoptimizer.utils.SystemTools;

class ImageGridAdapter extends BaseAdapter {
    final ImageDuplicate f;
    public ImageHash[] items;
    DisplayImageOptions imageOptions;
    private LayoutInflater inflater;

    public ImageGridAdapter(ImageDuplicate imageDuplicate, Context context, ImageHash[] items) {
        f = imageDuplicate;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Loading, empty-URI and failure cases all show the same placeholder. Thumbnails are
        // cached in memory and on disk, and EXIF orientation is applied.
        imageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.empty_photo)
                .showImageForEmptyUri(R.drawable.empty_photo)
                .showImageOnFail(R.drawable.empty_photo)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .build();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns null for every position; the listeners here read items directly.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        // Recycled cells are reused, and only a fresh cell is inflated.
        if (view == null) {
            view = inflater.inflate(R.layout.grid_item, parent, false);
        }

        final ImageView image = (ImageView) ViewHolderUtils.findCachedView(
                view, R.id.image);
        final CheckBox checkBox = (CheckBox) ViewHolderUtils.findCachedView(
                view, R.id.img_chk);
        // Listeners are rebound on every call because a recycled cell may now show a different
        // position.
        image.setOnClickListener(new ImageItemClickListener(this, position));

        // The box state is set explicitly each time; otherwise a recycled cell would keep the
        // previous item's mark.
        if (items[position].checked) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        checkBox.setOnClickListener(new ImageCheckBoxListener(this, checkBox, position));
        switch (SystemTools.getDensityDpi(f)) {
            default:
                ImageLoader.getInstance().displayImage("file://" + items[position].path, image, imageOptions, new ImageLoadListenerAdapter(this),
                        new ImageLoadProgressListener(this));
        }
        return view;
    }
}
