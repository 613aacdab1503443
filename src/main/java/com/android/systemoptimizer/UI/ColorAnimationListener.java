package com.android.systemoptimizer.UI;

import android.animation.ValueAnimator;
import android.graphics.drawable.ColorDrawable;

class ColorAnimationListener implements ValueAnimator.AnimatorUpdateListener {
    final ActionBarColorizer bar;

    ColorAnimationListener(ActionBarColorizer barHolder) {
        this.bar = barHolder;
    }

    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        this.bar.views[0].setBackgroundColor(((Integer) valueAnimator.getAnimatedValue()).intValue());
        this.bar.backgroundHolder.setBackgroundDrawable(new ColorDrawable(((Integer) valueAnimator.getAnimatedValue()).intValue()));
    }
}
