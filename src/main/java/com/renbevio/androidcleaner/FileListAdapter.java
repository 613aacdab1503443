package com.renbevio.androidcleaner;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.systemoptimizer.wrapper.FileItem;

class FileListAdapter extends BaseAdapter {
    final DirectoryPicker picker;
    private final FileItem[] items;
    private final LayoutInflater inflater;

    FileListAdapter(DirectoryPicker directoryPicker, FileItem[] items) {
        picker = directoryPicker;
        this.items = items;
        inflater = directoryPicker.getLayoutInflater();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @Override
    public Object getItem(int position) {
        return items[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = inflater.inflate(R.layout.file_list_item, parent, false);
        }
        ImageView icon = (ImageView) ViewHolderUtils.findCachedView(view, R.id.file_icon);
        TextView name = (TextView) ViewHolderUtils.findCachedView(view, R.id.file_name);
        FileItem item = items[position];
        name.setText(item.getFile().getName());
        icon.setImageResource(item.isDirectory() ? R.drawable.folder_yellow : R.drawable.document_file);
        return view;
    }
}
