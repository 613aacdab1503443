/*
 * Toggles a gallery file's selection when its checkbox is tapped, then refreshes everything
 * derived from it: the select-all box and the two summary lines giving the count and size of the
 * checked files. The tapped view's id is the item position set by GalleryAdapter.getView.
 * countSelected must run before selectedCount and selectedSize are read, since it is what updates
 * them.
 */
package com.android.systemoptimizer.ui;

import android.view.View;
import android.widget.CheckBox;

import com.android.systemoptimizer.utils.SystemTools;
import com.android.systemoptimizer.wrapper.FileEntry2;
import com.renbevio.androidcleaner.R;

class GalleryCheckListener implements View.OnClickListener {
    final GalleryAdapter gallery;

    GalleryCheckListener(GalleryAdapter galleryadapter) {
        gallery = galleryadapter;
    }

    public void onClick(View view) {
        CheckBox c = (CheckBox) view;
        // Index into items, set by GalleryAdapter as the checkbox id.
        int id = c.getId();
        // Toggles from the entry's flag rather than the checkbox's own state, then forces the box
        // to match.
        if (((FileEntry2) gallery.items.get(id)).checked) {

            c.setChecked(false);
            ((FileEntry2) gallery.items.get(id)).checked = false;

        } else {
            c.setChecked(true);
            ((FileEntry2) gallery.items.get(id)).checked = true;
        }
        // countSelected also refreshes selectedCount and selectedSize used below; select-all is
        // ticked only when every file is checked.
        if (gallery.countSelected(gallery.items) == gallery.items.size()) {
            gallery.selectAllBox.setChecked(true);
        } else {
            gallery.selectAllBox.setChecked(false);
        }

        // Zero or one selected file uses the singular string, two or more the plural one.
        if (gallery.selectedCount <= 1) {
            // The two placeholder tokens become %s and are filled with the count and the formatted
            // size, e.g. "1" and the size of that one file.
            gallery.summaryTop
                    .setText(
                            String.format(
                                    gallery.context.getResources().getString(R.string.deletenow_singlefile).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace(
                                            "SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"),
                                    "" + gallery.selectedCount,
                                    SystemTools.formatSize(gallery.selectedSize)));
            // The bottom summary gets exactly the same text as the top one.
            gallery.summaryBottom
                    .setText(String
                            .format(gallery.context.getResources().getString(R.string.deletenow_singlefile).replace(
                                    "NUMBER_OF_FILES_DO_NOT_TRANSLATE", "%s").replace(
                                    "SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"),
                                    "" + gallery.selectedCount, SystemTools
                                            .formatSize(gallery.selectedSize)));

        } else {
            gallery.summaryTop
                    .setText(
                            String.format(
                                    gallery.context.getResources().getString(R.string.deletenow).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE",
                                            "%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE", "%s"),
                                    "" + gallery.selectedCount,
                                    SystemTools.formatSize(gallery.selectedSize)));
            gallery.summaryBottom
                    .setText(String
                            .format(gallery.context.getResources().getString(R.string.deletenow).replace("NUMBER_OF_FILES_DO_NOT_TRANSLATE",
                                    "%s").replace("SELECTED_FILELENGTH_DO_NOT_TRANSLATE",
                                    "%s"), "" + gallery.selectedCount,
                                    SystemTools.formatSize(gallery.selectedSize)));
        }
    }
}
