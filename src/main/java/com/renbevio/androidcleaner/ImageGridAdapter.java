package com.renbevio.androidcleaner;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.a.a.b.d_2;
import com.a.a.b.f_2;
import com.a.a.b.g_2;
import com.android.systemoptimizer.utils.SystemTools;

class ImageGridAdapter extends BaseAdapter {
    final ImageDuplicate f;
    public ImageHash[] items;
    d_2 imageOptions;
    private LayoutInflater inflater;

    public ImageGridAdapter(ImageDuplicate si, Context context, ImageHash[] items) {
        f = si;
        this.items = items;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        imageOptions = new f_2()
                .a(R.drawable.empty_photo)
                .b(R.drawable.empty_photo)
                .c(R.drawable.empty_photo)
                .a(true)
                .b(true)
                .c(true)
                .a(Bitmap.Config.ARGB_8888)
                .a();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.grid_item, parent, false);
        }

        final ImageView image = (ImageView) ViewHolderUtils.findCachedView(
                view, R.id.image);
        final CheckBox checkBox = (CheckBox) ViewHolderUtils.findCachedView(
                view, R.id.img_chk);
        image.setOnClickListener(new ImageItemClickListener(this, position));

        if (items[position].checked) {
            checkBox.setChecked(true);
        } else {
            checkBox.setChecked(false);
        }
        checkBox.setOnClickListener(new ImageCheckBoxListener(this, checkBox, position));
        switch (SystemTools.getDensityDpi(f)) {
            default:
                g_2.a().a("file://" + items[position].path, image, imageOptions, new ImageLoadListenerAdapter(this),
                        new ImageLoadProgressListener(this));
        }
        return view;
    }
}
