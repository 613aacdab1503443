/*
 * Applies each animated color from a ValueAnimator to both the colorizer's first view and its
 * action bar background; the value is cast to Integer, so the animator must produce int colors.
 */
package com.android.systemoptimizer.UI;

import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;

class ColorAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final ActionBarColorizer bar;

    ColorAnimationListener(ActionBarColorizer colorizer) {
        this.bar = colorizer;
    }

    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.bar.views[0].setBackgroundColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
        this.bar.actionBar.setBackgroundDrawable(new ColorDrawable(((Integer) valueAnimator.getAnimatedValue()).intValue()));
    }
}
