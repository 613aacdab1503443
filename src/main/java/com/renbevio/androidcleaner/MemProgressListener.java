/*
 * Drives the RAM gauge's title while MemInfoUpdater animates it and, at the end, starts the circle
 * animation once. The cleaningInProgress flag is shared with StorageProgressListener, so while it
 * stays set, whichever listener finishes first plays the animation and the other skips it.
 */
package com.renbevio.androidcleaner;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;

import com.android.systemoptimizer.UI.ProgressAnimationListener;
import com.android.systemoptimizer.utils.SystemTools;

class MemProgressListener implements ProgressAnimationListener {
    final MemInfoUpdater updater;

    MemProgressListener(MemInfoUpdater updater) {
        this.updater = updater;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int value) {
        // Each step shows the animated value as a percent, or the free RAM size when the final
        // percentUsed is under 1. The 1 ms sleep slows each step slightly.
        try {
            if (updater.percentUsed < 1) {
                updater.fragment.ramProgressBar.setTitle(SystemTools.formatSize(updater.freeMemory * 1024));
            } else {
                updater.fragment.ramProgressBar.setTitle(value + "%");
            }
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        try {
            updater.fragment.ramProgressBar.animate();
            if (updater.fragment.circleLayout != null) {
                // The animation runs only on devices with more than two cores and only if no
                // listener has started it yet; any exception here is swallowed.
                if (SystemTools.cpuCount > 2 && !updater.fragment.cleaningInProgress) {
                    updater.fragment.cleaningInProgress = true;
                    AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(updater.fragment.getActivity(), R.layout.fourthanimation);
                    set.setTarget(updater.fragment.circleLayout);
                    set.start();
                }
            }
        } catch (Exception e) {
        }
    }
}
