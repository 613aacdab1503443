package com.renbevio.androidcleaner;

import com.android.systemoptimizer.wrapper.AppEntry;

import java.util.Comparator;

class LabelComparator implements Comparator {
    public int compareLabels(AppEntry e1, AppEntry e2) {
        return e1.appName.compareToIgnoreCase(e2.appName);
    }

    @Override
    public int compare(Object x0, Object x1) {
        return compareLabels((AppEntry) x0, (AppEntry) x1);
    }
}
