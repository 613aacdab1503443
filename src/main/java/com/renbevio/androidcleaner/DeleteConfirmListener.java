/*
 * Deletes every checked item of the duplicate grid when the confirm dialog's button is pressed,
 * then reports the outcome. Each existing checked file goes through f.deleteMediaFile. On success
 * its size is added to a running total and its id is dropped from duplicateScanner.hashesById, so
 * a later regrouping leaves it out. If every selected file was already missing, a plain alert is
 * shown. Otherwise a summary dialog offers rescan and details buttons, handled by
 * RescanClickListener and DeleteDetailsClickListener.
 */
package com.renbevio.androidcleaner;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.android.systemoptimizer.utils.SystemTools;

import java.io.File;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final ImageDuplicate f;

    DeleteConfirmListener(ImageDuplicate imageDuplicate) {
        f = imageDuplicate;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        long deletedSize = 0;
        int selectedCount = 0;
        int missingCount = 0;
        int deletedCount = 0;
        for (int i = 0; i < f.duplicateAdapter.items.length; i++) {
            try {
                if (f.duplicateAdapter.items[i].checked) {
                    selectedCount++;
                    File file = new File(f.duplicateAdapter.items[i].path);
                    // Files already gone from disk count as missing rather than deleted. Existing
                    // files whose deletion fails count in neither tally.
                    if (file.exists()) {
                        boolean deleted = f.deleteMediaFile(f.getContentResolver(), file);
                        if (deleted) {
                            deletedCount++;
                            deletedSize += f.duplicateAdapter.items[i].fileSize;
                            f.duplicateScanner.hashesById.remove(f.duplicateAdapter.items[i].id);
                        }
                    } else {
                        missingCount++;
                    }
                }
            } catch (Throwable e) {
                throw e;
            }
        }
        dialog.dismiss();
        // This is also true when nothing was checked: 0 selected and 0 missing still show the
        // missing-files alert.
        if (missingCount == selectedCount) {
            new AlertDialog.Builder(f).setTitle(f.getString(R.string.alert)).setMessage(f.getString(R.string.deleted_files_not_exist_alert_msg))
                    .setPositiveButton(f.getString(R.string.ok_alert), null).show();
        } else {
            LayoutInflater inflater = f.getLayoutInflater();
            View layout = inflater.inflate(R.layout.delete_image_alert, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(f);
            AlertDialog scanAgainDialog = builder.create();
            scanAgainDialog.setView(layout);
            // Because the dialog is not cancelable, it closes only through its two buttons.
            scanAgainDialog.setCancelable(false);
            scanAgainDialog.show();
            TextView sizeTxt = (TextView) layout.findViewById(R.id.size_txt);
            TextView percent = (TextView) layout.findViewById(R.id.percent_saved_space);
            TextView txtFileCount = (TextView) layout.findViewById(R.id.filecount);
            TextView txtFileSize = (TextView) layout.findViewById(R.id.filessize);
            Button buttonDetails = (Button) layout.findViewById(R.id.details);
            Button buttonRescan = (Button) layout.findViewById(R.id.rescan);

            double spaceSavedPercent = SystemTools.getSizeInLargestUnit(f, deletedSize);
            // The value from getSizeInLargestUnit is scaled by 100/1024 and rounded, so 512 gives
            // 50%.
            int spaceSavedPercentInt = (int) Math.round(spaceSavedPercent * 100.0 / 1024.0);
            percent.setText(spaceSavedPercentInt + "%");
            sizeTxt.setText(SystemTools.formatSize(deletedSize) + " ");
            // The resource text carries a literal token that is swapped for a format specifier
            // before String.format fills in the deleted count. The result is then parsed as HTML.
            txtFileCount.setText(Html.fromHtml(String.format(f.getResources().getString(R.string.duplicate_filecount).replace("NUMBER_OF_FILE_DO_NOT_TRANSLATE", "%d"), deletedCount)));
            // This uses the same token scheme. The formatted size is wrapped in a font tag so that
            // the HTML parse colours it.
            txtFileSize.setText(Html.fromHtml(String.format(f.getResources().getString(R.string.duplicate_filesize).replace("SELECTED_FILESIZE_DO_NOT_TRANSLATE", "%s"), "<font color='#4DAA0F'>" + SystemTools.formatSize(deletedSize) + "</font>")));
            buttonRescan.setOnClickListener(new RescanClickListener(this, scanAgainDialog));
            buttonDetails.setOnClickListener(new DeleteDetailsClickListener(this, scanAgainDialog));
        }
    }
}
