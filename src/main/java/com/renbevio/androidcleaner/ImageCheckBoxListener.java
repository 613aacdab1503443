/*
 * Syncs a tapped check box in the duplicate grid with the shared group lists, keeping at least one
 * image per group unmarked. The new box state is copied onto the matching path in every list of
 * f.duplicateGroups and onto the adapter item. The marked members of that image's group are then
 * counted. If the whole group would be marked, the item and box are unchecked again with a toast;
 * otherwise the marked-count label is refreshed.
 */
package com.renbevio.androidcleaner;

import android.view.View;
import android.widget.CheckBox;
import android.widget.Toast;

import com.android.systemoptimizer.utils.SystemTools;

import java.util.ArrayList;
import java.util.Iterator;

class ImageCheckBoxListener implements View.OnClickListener {
    final ImageGridAdapter adapter;
    private final int position;
    private final CheckBox checkBox;

    ImageCheckBoxListener(ImageGridAdapter imageGridAdapter, CheckBox checkBox, int position) {
        adapter = imageGridAdapter;
        this.checkBox = checkBox;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        Iterator<Integer> iterator = adapter.f.duplicateGroups.keySet().iterator();
        // By the time onClick runs the box has already toggled, so isChecked is the state the user
        // asked for.
        if (checkBox.isChecked()) {

            while (iterator.hasNext()) {
                int key = iterator.next();
                ArrayList<ImageHash> value = adapter.f.duplicateGroups.get(key);
                for (int i = 0; i < value.size(); i++) {
                    // Items are matched by path, and each list stops at its first entry with that
                    // path.
                    if (value.get(i).path.equals(adapter.items[position].path)) {
                        adapter.f.duplicateGroups.get(key).get(i).checked = true;
                        break;
                    }
                }
            }
            adapter.items[position].checked = true;
            checkBox.setChecked(true);
        } else {
            while (iterator.hasNext()) {
                int key = iterator.next();
                ArrayList<ImageHash> value = adapter.f.duplicateGroups.get(key);
                for (int i = 0; i < value.size(); i++) {
                    if (value.get(i).path.equals(adapter.items[position].path)) {
                        adapter.f.duplicateGroups.get(key).get(i).checked = false;
                        break;
                    }
                }
            }
            adapter.items[position].checked = false;
            checkBox.setChecked(false);
        }
        // count the marked images in the group of the clicked image
        int groupNumber = 0;
        int groupMarked = 0;
        int groupSize = 0;
        // groupNumber starts at 0 and groups are numbered from 1, so lists before the one holding
        // the path add nothing. After it is found, only members carrying that group number are
        // counted.
        for (int key : adapter.f.duplicateGroups.keySet()) {
            ArrayList<ImageHash> value = adapter.f.duplicateGroups.get(key);
            for (int i = 0; i < value.size(); i++) {
                if (value.get(i).path.equals(adapter.items[position].path)) {
                    groupNumber = value.get(i).groupNumber;
                    groupSize = value.size();
                    break;
                }
            }
            for (int i = 0; i < value.size(); i++) {
                if (value.get(i).groupNumber == groupNumber) {
                    if (value.get(i).checked) {
                        groupMarked++;
                    }
                }
            }
        }
        // a whole group must not be marked
        if (groupSize == groupMarked) {
            adapter.items[position].checked = false;
            checkBox.setChecked(false);
            Toast.makeText(adapter.f, adapter.f.getString(R.string.all_photos_mark), Toast.LENGTH_LONG).show();
        }
        else
        {
            int markedCount = adapter.f.countMarked(adapter.items);

            // Uses token replacement followed by String.format, as in
            // DuplicateScanTask.showResults.
            adapter.f.markedCountText.setText(String.format(adapter.f.getResources().getString(R.string.marked_count).replace("MARKED_COUNT_OF_PICTURE_DO_NOT_TRANSLATE", "%d"), markedCount) + " (" + SystemTools.formatSize(adapter.f.selectedBytes) + ")");
        }
    }
}
