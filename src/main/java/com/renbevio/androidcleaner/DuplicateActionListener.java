/*
 * Acts on the confirm button of the scan-mode dialog, using the index stored by
 * DuplicateChoiceListener. Mode 0 targets the camera directory in camera-only mode. Mode 1 keeps
 * the current directory and cameraOnly value. Any other index opens DirectoryPicker for a result
 * under request code 140. For modes 0 and 1, a finished scan shows the settings instead of
 * scanning again.
 */
package com.renbevio.androidcleaner;

import android.content.DialogInterface;
import android.content.Intent;

class DuplicateActionListener implements DialogInterface.OnClickListener {
    final ImageDuplicate f;

    DuplicateActionListener(ImageDuplicate imageDuplicate) {
        f = imageDuplicate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (f.scanModeIndex == 0) {
            f.chosenDirectory = f.cameraDirectory;
            f.cameraOnly = true;
            if (f.scanFinished) {
                f.showSettings();
            } else {
                f.startScan(false, false, false, false);
            }
        } else if (f.scanModeIndex == 1) {
            if (f.scanFinished) {
                f.showSettings();
            } else {
                f.startScan(false, false, false, false);
            }
        } else {
            Intent intent = new Intent(f, DirectoryPicker.class);
            f.startActivityForResult(intent, 140);
        }
    }
}
