/*
 * Asks for confirmation before deleting an archived app; the OK button hands the same entry and
 * position to DeleteConfirmListener, which does the work.
 */
package com.android.systemoptimizer.ui;

import android.app.AlertDialog;
import android.view.View;

import com.android.systemoptimizer.wrapper.AppEntry;
import com.renbevio.androidcleaner.R;

class ArchivedDeleteListener implements View.OnClickListener {
    final ArchivedAppAdapter adapter;
    private final AppEntry appInfo;
    private final int position;

    ArchivedDeleteListener(ArchivedAppAdapter adapter,
                           AppEntry appInfo, int position) {
        this.adapter = adapter;
        this.appInfo = appInfo;
        this.position = position;

    }

    public void onClick(View view) {
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.context);
        builder.setTitle(adapter.context.getString(R.string.alert)).setMessage(
                adapter.context.getString(R.string.delete_archived));

        // OK passes on the entry and position captured when the row was bound.
        builder.setPositiveButton(adapter.context.getString(R.string.ok_alert),
                new DeleteConfirmListener(this,appInfo,position));
        // A null listener lets Cancel simply close the dialog.
        builder.setNegativeButton(adapter.context.getString(R.string.cancel),
                null);
        // Back and outside taps are ignored, so only one of the two buttons closes it.
        builder.setCancelable(false);
        builder.show();
    }
}
