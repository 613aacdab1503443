/*
 * Converts dp and sp to pixels using display density; dpToPx adds 0.5 so truncating the result to
 * int rounds it.
 */
package com.android.systemoptimizer.UI;

import android.content.res.Resources;

public class DisplayUtils {
    public static float dpToPx(Resources resources, float f) {
        return (resources.getDisplayMetrics().density * f) + 0.5f;
    }

    public static float spToPx(Resources resources, float f) {
        return resources.getDisplayMetrics().scaledDensity * f;
    }
}
