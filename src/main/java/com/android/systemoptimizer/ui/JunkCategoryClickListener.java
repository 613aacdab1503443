/*
 * Toggles a junk category's selection from its check button. Fully or partly selected categories
 * become unselected and their selected bytes come off the running total in JunkCategoryList;
 * unselected ones become fully selected and add their total size. The shared total label and the
 * select-all checkbox are then brought in line.
 */
package com.android.systemoptimizer.ui;

import android.view.View;

import com.android.systemoptimizer.utils.SystemTools;
import com.android.systemoptimizer.wrapper.JunkCategory;
import com.renbevio.androidcleaner.JunkCategoryList;

class JunkCategoryClickListener implements View.OnClickListener {
    final JunkCategoryAdapter adapter;
    private final int position;
    private final JunkCategory category;

    JunkCategoryClickListener(JunkCategoryAdapter adapter,
                              int position, JunkCategory category) {
        this.adapter = adapter;
        this.position = position;
        this.category = category;
    }

    public void onClick(View v) {
        adapter.setCategoryChecked(position, true);
        if (category.status == 0) {
            adapter.setCategoryChecked(position, false);
            category.status = 2;
            // Taking off totalSize matches status 0, where the whole category was counted.
            JunkCategoryList.selectedSize -= category.totalSize;
            JunkCategoryList.totalInfo
                    .setText(adapter.totalLabel + SystemTools.formatSize(JunkCategoryList.selectedSize));
        } else if (category.status == 1) {
            adapter.setCategoryChecked(position, false);
            category.status = 2;
            // A partly selected category only contributed its selectedSize, so that is what comes
            // off.
            JunkCategoryList.selectedSize -= category.selectedSize;
            JunkCategoryList.totalInfo
                    .setText(adapter.totalLabel + SystemTools.formatSize(JunkCategoryList.selectedSize));
        } else if (category.status == 2) {
            adapter.setCategoryChecked(position, true);
            category.status = 0;
            // After a full select the selected bytes equal the total, e.g. 40 MB of a 40 MB
            // category, so a later deselect subtracts the right amount.
            category.selectedSize = category.totalSize;
            JunkCategoryList.selectedSize += category.totalSize;
            JunkCategoryList.totalInfo
                    .setText(adapter.totalLabel + SystemTools.formatSize(JunkCategoryList.selectedSize));
        }
        // Select-all mirrors JunkCategoryList.isAllSelected after every change.
        if (JunkCategoryList.isAllSelected()) {
            JunkCategoryList.selectAllCheckBox.setChecked(true);
        } else {
            JunkCategoryList.selectAllCheckBox.setChecked(false);
        }

    }
}
