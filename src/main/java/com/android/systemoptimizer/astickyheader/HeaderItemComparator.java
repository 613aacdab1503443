package com.android.systemoptimizer.astickyheader;

import java.util.Comparator;

class HeaderItemComparator implements Comparator {
    final StickyHeaderAdapter adapter;

    HeaderItemComparator(StickyHeaderAdapter stickyHeaderAdapter) {
        this.adapter = stickyHeaderAdapter;
    }

    public int compareItems(HeaderItem headerItem, HeaderItem headerItem2) {
        if (headerItem.position == headerItem2.position) {
            return 0;
        }
        return headerItem.position < headerItem2.position ? -1 : 1;
    }

    public int compare(Object obj, Object obj2) {
        return compareItems((HeaderItem) obj, (HeaderItem) obj2);
    }
}
