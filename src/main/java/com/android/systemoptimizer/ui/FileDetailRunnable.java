/*
 * Shows a dialog with the name, path, size and last-modified time of the gallery file at a given
 * position. It is posted to the UI thread by GalleryLongClickListener and reads the entry through
 * that listener's adapter, whose context must be an Activity. The dialog is not cancelable; its
 * details button, wired to DismissClickListener, is what closes it.
 */
package com.android.systemoptimizer.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.systemoptimizer.utils.SystemTools;
import com.android.systemoptimizer.wrapper.FileEntry2;
import com.renbevio.androidcleaner.R;

import java.io.File;
import java.util.Date;

class FileDetailRunnable
        implements Runnable {
    final GalleryLongClickListener parentListener;
    private final int position;

    FileDetailRunnable(GalleryLongClickListener galleryLongClickListener,
                       int i) {
        parentListener = galleryLongClickListener;
        position = i;

    }

    public void run() {
        // The Activity's inflater builds the dialog's custom view, so a context that is not an
        // Activity throws ClassCastException here.
        final LayoutInflater alertDialogInflater = ((Activity) parentListener.adapter.context)
                .getLayoutInflater();
        View alertView = alertDialogInflater.inflate(R.layout.files_detail_layout, null);

        AlertDialog mAlertDialog = new AlertDialog.Builder(parentListener.adapter.context).create();
        mAlertDialog.setView(alertView);
        // Back and outside taps do nothing, leaving the details button as the exit.
        mAlertDialog.setCancelable(false);
        // The views are looked up in alertView, which is already inflated, so filling them after
        // show() still works.
        mAlertDialog.show();
        ImageView file_logo = (ImageView) alertView.findViewById(R.id.file_logo);
        TextView file_type = (TextView) alertView.findViewById(R.id.msg);
        TextView fileNameView = (TextView) alertView
                .findViewById(R.id.filenme_detail);
        TextView filePathView = (TextView) alertView.findViewById(R.id.textspacefree);
        TextView fileSizeView = (TextView) alertView.findViewById(R.id.percent_saved_space);
        TextView lastModifiedView = (TextView) alertView.findViewById(R.id.installed_apps_txt_alert);
        Button details = (Button) alertView.findViewById(R.id.details);
        file_logo.setImageResource(R.drawable.image_file);
        file_type.setText(R.string.picture);
        fileSizeView.setVisibility(View.VISIBLE);
        lastModifiedView.setVisibility(View.VISIBLE);
        fileSizeView.setGravity(Gravity.LEFT);
        lastModifiedView.setGravity(Gravity.LEFT);
        filePathView.setGravity(Gravity.LEFT);
        // setTextSize with a bare number uses scaled pixels, so 15 follows the user's font scale.
        fileSizeView.setTextSize(15);
        lastModifiedView.setTextSize(15);
        File fn = new File(((FileEntry2) parentListener.adapter.items.get(position)).path);
        // File.lastModified returns 0 when the file is gone or unreadable, and the date then shows
        // the 1970 epoch.
        Date lastModDate = new Date(fn.lastModified());
        // The name is the part after the last slash: for /sdcard/DCIM/a.jpg, lastIndexOf gives 12,
        // plus 1 is 13, yielding a.jpg; a path with no slash gives -1 + 1 = 0 and the whole path.
        fileNameView
                .setText(
                        Html.fromHtml("<font color=#ff7800><b>" + parentListener.adapter.context.getResources().getString(R.string.filename) +
                                "</font></b> <font color=#535353>" +
                                ((FileEntry2) parentListener.adapter.items.get(position)).path.substring(((FileEntry2) parentListener.adapter.items.get(position)).path.lastIndexOf("/") +
                                /* here +1 remove / from name */1, ((FileEntry2) parentListener.adapter.items.get(position)).path.length()) + "</font>"));
        // Each line pairs an orange bold label with a grey value, built as HTML and rendered by
        // Html.fromHtml.
        filePathView.setText(Html.fromHtml("<font color=#ff7800><b>" +
                parentListener.adapter.context.getResources().getString(R.string.filepath) + "</font></b> <font color=#535353>" +
                ((FileEntry2) parentListener.adapter.items.get(position)).path + "</font>"));
        fileSizeView.setText(Html.fromHtml("<font color=#ff7800><b>" +
                parentListener.adapter.context.getResources().getString(R.string.filesize) + "</font></b> <font color=#535353>" +
                SystemTools.formatFileSize(parentListener.adapter.context, ((FileEntry2) parentListener.adapter.items.get(position)).size) + "</font>"));
        // The date is printed in the device locale's format.
        lastModifiedView.setText(Html.fromHtml("<font color=#ff7800><b>" +
                parentListener.adapter.context.getResources().getString(R.string.lastmodifydate) + "</font></b> <font color=#535353>" +
                lastModDate.toLocaleString() + "</font>"));

        // The created dialog is passed in so the button can dismiss it.
        details.setOnClickListener(new DismissClickListener(this,
                mAlertDialog));
    }
}
