/*
 * Orders AppEntry objects by appName, ignoring case; compare casts both arguments, so it suits
 * only raw lists of AppEntry.
 */
package com.renbevio.androidcleaner;

import com.android.systemoptimizer.wrapper.AppEntry;

import java.util.Comparator;

class LabelComparator implements Comparator {
    public int compareLabels(AppEntry e1, AppEntry e2) {
        return e1.appName.compareToIgnoreCase(e2.appName);
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareLabels((AppEntry) o1, (AppEntry) o2);
    }
}
