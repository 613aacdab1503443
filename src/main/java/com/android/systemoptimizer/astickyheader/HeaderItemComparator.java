package com.android.systemoptimizer.astickyheader;

import java.util.Comparator;

class HeaderItemComparator implements Comparator {
    final SectionedGridAdapter adapter;

    HeaderItemComparator(SectionedGridAdapter stickyHeaderAdapter) {
        this.adapter = stickyHeaderAdapter;
    }

    public int compareItems(GridSection headerItem, GridSection headerItem2) {
        if (headerItem.position == headerItem2.position) {
            return 0;
        }
        return headerItem.position < headerItem2.position ? -1 : 1;
    }

    public int compare(Object obj, Object obj2) {
        return compareItems((GridSection) obj, (GridSection) obj2);
    }
}
