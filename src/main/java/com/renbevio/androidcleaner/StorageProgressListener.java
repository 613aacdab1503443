/*
 * Drives the storage gauge's title while it animates and, at the end, starts the circle animation
 * once. The cleaningInProgress flag is shared with MemProgressListener, so while it stays set,
 * whichever listener finishes first plays the animation.
 */
package com.renbevio.androidcleaner;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;

import com.android.systemoptimizer.UI.ProgressAnimationListener;
import com.android.systemoptimizer.utils.SystemTools;

class StorageProgressListener implements ProgressAnimationListener {
    final MainFragment fragment;

    StorageProgressListener(MainFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onProgress(int value) {
        try {
            // Under 1 percent used, the title shows the used size instead of a percent; for
            // example, 1 of 200 gives 0 under integer division, so the size is shown.
            if ((SystemTools.usedSize * 100) / SystemTools.totalSize < 1) {
                fragment.cleanProgressBar.setTitle(SystemTools.formatSize(SystemTools.usedSize));
            } else {
                fragment.cleanProgressBar.setTitle(value + "%");
            }
            Thread.sleep(1);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFinish() {
        try {
            fragment.cleanProgressBar.animate();
            if (fragment.circleLayout != null) {
                // The animation runs only on devices with more than two cores and only if no
                // listener has started it yet; any exception here is swallowed.
                if (SystemTools.cpuCount > 2 && !fragment.cleaningInProgress) {
                    fragment.cleaningInProgress = true;
                    AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(fragment.getActivity(), R.layout.fourthanimation);
                    set.setTarget(fragment.circleLayout);
                    set.start();
                }
            }
        } catch (Exception e) {
        }
    }
}
