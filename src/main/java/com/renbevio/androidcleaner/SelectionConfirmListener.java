/*
 * Applies the filter dialog's choices. The media spinner position maps through filterKinds to a
 * kind, and the files matching that kind are counted. The count spinner gives a file limit: either
 * the adapter's full size or a number from the no_of_files array. The listener then clears the
 * selection and summary, sets the adapter's visibleCount, closes the filter dialog and calls
 * applyFilter.
 */
package com.renbevio.androidcleaner;

import android.view.View;
import android.widget.Toast;

import com.android.systemoptimizer.utils.SystemTools;

/**
 * Click listener for confirming the current file selection.
 */
class SelectionConfirmListener implements android.view.View.OnClickListener {
    final MediaContentActivity activity;
    /**
     * Indexed by the media spinner position, so it needs an entry for every spinner item.
     */
    private final int[] filterKinds;

    SelectionConfirmListener(MediaContentActivity activity, int[] filterKinds) {
        this.activity = activity;
        this.filterKinds = filterKinds;
    }

    public void onClick(View v) {
        final int selectedMediaIndex = activity.mediaSpinner.getSelectedItemPosition();
        final int kind = filterKinds[selectedMediaIndex];
        activity.matchingCount = activity.countMatchingFiles(kind);

        final int selectedFileIndex = activity.countSpinner.getSelectedItemPosition();
        int actualFileCount;
        if (selectedFileIndex == activity.allFilesPosition) {
            actualFileCount = activity.fileAdapter.files.size();
        } else {
            String[] fileCounts = activity.getResources().getStringArray(R.array.no_of_files);
            // Entries other than the all-files position must parse as integers; for example, an
            // entry "50" gives a limit of 50.
            actualFileCount = Integer.parseInt(fileCounts[selectedFileIndex]);
        }
        activity.fileCount = actualFileCount;

        activity.selectAllCheckBox.setChecked(false);
        activity.setAllChecked(false);

        activity.fileAdapter.selectedSize = 0L;

        String str = activity.getResources().getString(R.string.deletenow_singlefile);
        str = str.replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s");
        str = str.replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s");
        str = String.format(str, "0", SystemTools.formatSize(0));

        activity.deleteSummary.setText(str);
        activity.deleteSummaryBottom.setText(str);

        // With both counts nonzero, the smaller one is shown. For example, 30 matching files with
        // a limit of 50 shows 30, and 80 matching with a limit of 50 shows 50. The spinner
        // positions are saved only when something matched.
        if (activity.fileCount != 0 && activity.matchingCount != 0) {
            if (activity.matchingCount < activity.fileCount) {
                activity.selectedMediaPosition = activity.mediaSpinner.getSelectedItemPosition();
                activity.selectedCountPosition = activity.countSpinner.getSelectedItemPosition();
                activity.fileAdapter.visibleCount = activity.matchingCount;
            } else {
                activity.selectedMediaPosition = activity.mediaSpinner.getSelectedItemPosition();
                activity.selectedCountPosition = activity.countSpinner.getSelectedItemPosition();
                activity.fileAdapter.visibleCount = activity.fileCount;
            }
        } else {
            if (activity.matchingCount != 0 && activity.fileCount == 0) {
                activity.selectedMediaPosition = activity.mediaSpinner.getSelectedItemPosition();
                activity.selectedCountPosition = activity.countSpinner.getSelectedItemPosition();
                activity.fileAdapter.visibleCount = activity.matchingCount;
            }

            // When nothing matches, visibleCount and the saved positions keep their old values.
            // The toast appears only if the limit is nonzero.
            if (activity.matchingCount == 0 && activity.fileCount != 0) {
                Toast.makeText(activity, activity.getResources().getString(R.string.filenotfound), Toast.LENGTH_LONG).show();
            }
        }

        activity.filterDialog.dismiss();
        activity.applyFilter();
    }
}
