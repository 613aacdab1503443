/*
 * Clickable span set on the result message by DuplicateScanTask. A tap starts the activity for the
 * intent returned by a SystemTools helper for f.
 */
package com.renbevio.androidcleaner;

import android.text.style.ClickableSpan;
import android.view.View;

import com.android.systemoptimizer.utils.SystemTools;

class LikePageLinkSpan extends ClickableSpan {
    final DuplicateScanTask scanTask;

    LikePageLinkSpan(DuplicateScanTask scanTask) {
        this.scanTask = scanTask;
    }

    @Override
    public void onClick(View widget) {
        scanTask.f.startActivity(SystemTools.getFacebookIntent(scanTask.f));
    }
}
