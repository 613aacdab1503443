/*
 * Removes an archived app once the user confirms: it deletes the saved file, drops the entry from
 * the adapter, then recomputes the total size of what is left for the screen title and the count
 * shown on the action button.
 */
package com.android.systemoptimizer.ui;

import android.content.DialogInterface;

import com.android.systemoptimizer.utils.SystemTools;
import com.android.systemoptimizer.wrapper.AppEntry;
import com.renbevio.androidcleaner.AppManager;
import com.renbevio.androidcleaner.R;

import java.util.List;

class DeleteConfirmListener implements DialogInterface.OnClickListener {
    final ArchivedDeleteListener parentListener;
    private final AppEntry appInfo;
    private final int position;

    DeleteConfirmListener(ArchivedDeleteListener archivedDeleteListener,
                          AppEntry appEntry, int position) {
        parentListener = archivedDeleteListener;
        appInfo = appEntry;
        this.position = position;

    }

    public void onClick(DialogInterface dialog, int which) {
        long totalSize = 0;
        if (appInfo.sourceFile.exists()) {
            appInfo.sourceFile.delete();
        }
        // Removal comes before the size loop so the total covers only the remaining entries.
        parentListener.adapter.items.remove(position);
        parentListener.adapter.notifyDataSetChanged();
        // The adapter's context must be an AppManager, or this cast throws ClassCastException.
        AppManager manager = (AppManager) parentListener.adapter.context;
        // Sums sizes afresh rather than subtracting, so an empty list gives 0.
        for (AppEntry entry : (List<AppEntry>) parentListener.adapter.items) {
            totalSize += entry.size;
        }
        manager.setTitleWithSize(SystemTools.formatSize(totalSize));
        // The placeholder token in the archived string becomes %d and is filled with the item
        // count, so 4 entries left shows 4.
        parentListener.adapter.actionButton.setText(String.format(parentListener.adapter.context.getString(R.string.archived).replace("SIZE_OF_ARCHIVED_DO_NOT_TRANSLATE", "%d"), parentListener.adapter.items.size()));


    }
}
