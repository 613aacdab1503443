package com.android.systemoptimizer.UI;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.app.ActionBar;
import android.graphics.Color;
import android.view.View;

/**
 * Animates the colour of the action bar and of the given views (views[0] gets the colour)
 * while a scan runs.
 */
public class ActionBarColorizer {
    final ActionBar actionBar;
    final View[] views;
    private ValueAnimator animator;

    public ActionBarColorizer(ActionBar actionBar, View... views) {
        this.actionBar = actionBar;
        this.views = views;
    }

    public void refresh() {
        reset();
        animator = ValueAnimator.ofObject(new ArgbEvaluator(),
                Integer.valueOf(Color.parseColor("#003265")),
                Integer.valueOf(Color.parseColor("#cd8800")),
                Integer.valueOf(Color.parseColor("#BE2A38")));
        animator.setDuration(3000);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new ColorAnimationListener(this));
        animator.start();
    }

    public void reset() {
        if (animator != null) {
            animator.removeAllUpdateListeners();
            animator.cancel();
            animator = null;
        }
    }
}
