package com.renbevio.androidcleaner;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.io.File;
import java.util.ArrayList;

class FileItemClickListener implements AdapterView.OnItemClickListener {
    final DirectoryPicker picker;
    private final ArrayList<File> files;

    FileItemClickListener(DirectoryPicker directoryPicker, ArrayList<File> files) {
        picker = directoryPicker;
        this.files = files;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        File file = files.get(position);
        if (!file.isDirectory())
            return;
        Intent intent = new Intent(picker, DirectoryPicker.class);
        intent.putExtra("startDir", file.getAbsolutePath());
        intent.putExtra("showHidden", picker.showHidden);
        intent.putExtra("onlyDirs", picker.onlyDirs);
        picker.startActivityForResult(intent, 47521);
    }
}
