/*
 * Orders FolderEntry objects by name, ignoring case, for sorting raw lists; compare casts both
 * arguments, so other element types throw ClassCastException.
 */
package com.renbevio.androidcleaner;

import com.android.systemoptimizer.wrapper.FolderEntry;

import java.util.Comparator;

class AppNameComparator implements Comparator {
    public int compareNames(FolderEntry e1, FolderEntry e2) {
        return e1.getName().compareToIgnoreCase(e2.getName());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return compareNames((FolderEntry) o1, (FolderEntry) o2);
    }
}
