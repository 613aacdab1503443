/*
 * Runs on the UI thread at the start of CacheCleanTask: it disables the same controls ShowResultUi
 * later re-enables, hides the circle gauge, boost button and checkbox, and starts a rotation on
 * the scanning image.
 */
package com.renbevio.androidcleaner;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.view.View;

class ShowScanningUi implements Runnable {
    final CacheCleanTask task;

    ShowScanningUi(CacheCleanTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        task.fragment.disableViews(task.fragment.memoryLinear, task.fragment.appLinear, task.fragment.unusedLinear, task.fragment.junkLinear, task.fragment.storageBoostLinear, task.fragment.cloudLinear, task.fragment.appButton, task.fragment.junkButton, task.fragment.storageBoostButton, task.fragment.cloudButton, task.fragment.cleanProgressBar, task.fragment.boostButton, task.fragment.batteryLinear, task.fragment.batteryButton, task.fragment.duplicateButton, task.fragment.duplicateLinear, task.fragment.storageDetail);
        // The circle is GONE while the button and checkbox are INVISIBLE, so those two keep their
        // layout space.
        task.fragment.circleLayout.setVisibility(View.GONE);
        task.fragment.boostButton.setVisibility(View.INVISIBLE);
        task.fragment.junkAutoCleanCheckBox.setVisibility(View.INVISIBLE);
        task.fragment.animationImage.setVisibility(View.VISIBLE);
        task.fragment.animationLayout.setVisibility(View.VISIBLE);
        // The rotation animator is loaded from a layout resource and attached to animationImage
        // before it starts.
        Animator animator = AnimatorInflater.loadAnimator(task.fragment.getActivity(), R.layout.rotate_around_center_point);
        animator.setTarget(task.fragment.animationImage);
        animator.start();
    }
}
