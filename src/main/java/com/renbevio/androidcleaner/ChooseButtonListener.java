package com.renbevio.androidcleaner;

import android.view.View;

class ChooseButtonListener implements View.OnClickListener {
    final DirectoryPicker picker;

    ChooseButtonListener(DirectoryPicker directoryPicker) {
        picker = directoryPicker;
    }

    @Override
    public void onClick(View v) {
        picker.returnResult(picker.currentDir.getAbsolutePath());
    }
}
