/*
 * Orders AppEntry objects by descending score: the higher score compares as -1 and sorts first,
 * and equal scores give 0. Numerically equal scores with different bit patterns fall back to their
 * raw bits, so 0.0 sorts before -0.0. Because the Comparator is raw, an argument that is not an
 * AppEntry fails the cast.
 */
package com.renbevio.androidcleaner;

import com.android.systemoptimizer.wrapper.AppEntry;

import java.util.Comparator;

class WrapperScoreComparator implements Comparator {
    final AppExclutionManager manager;

    WrapperScoreComparator(AppExclutionManager appExclutionManager) {
        manager = appExclutionManager;
    }

    public int compareScore(AppEntry entry, AppEntry entry2) {
        return entry.score <= entry2.score ? (entry.score < entry2.score ? 1
                : (Double.doubleToLongBits(entry.score) == Double
                .doubleToLongBits(entry2.score) ? 0 : (Double
                .doubleToLongBits(entry.score) <= Double
                .doubleToLongBits(entry2.score) ? 1 : -1))) : -1;
    }

    @Override
    public int compare(Object entry, Object entry2) {
        return compareScore((AppEntry) entry, (AppEntry) entry2);
    }
}
