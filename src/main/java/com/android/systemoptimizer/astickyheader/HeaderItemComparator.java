/*
 * Orders GridSection objects by ascending position, returning 0 for equal positions, -1 or 1
 * otherwise; compare casts both arguments, so sorting any other type throws ClassCastException.
 */
package com.android.systemoptimizer.astickyheader;

import java.util.Comparator;

class HeaderItemComparator implements Comparator {
    final SectionedGridAdapter adapter;

    HeaderItemComparator(SectionedGridAdapter stickyHeaderAdapter) {
        this.adapter = stickyHeaderAdapter;
    }

    public int compareItems(GridSection item1, GridSection item2) {
        if (item1.position == item2.position) {
            return 0;
        }
        return item1.position < item2.position ? -1 : 1;
    }

    public int compare(Object o1, Object o2) {
        return compareItems((GridSection) o1, (GridSection) o2);
    }
}
