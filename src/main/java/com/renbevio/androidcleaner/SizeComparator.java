package com.renbevio.androidcleaner;

import java.util.Comparator;

import com.android.systemoptimizer.wrapper.FileEntry2;

/**
 * Comparator for sorting the items based on size, largest first.
 */
class SizeComparator implements Comparator {
    // Reference to the enclosing MediaContentActivity.
    final MediaContentActivity activity;

    SizeComparator(MediaContentActivity mediaContentActivity) {
        this.activity = mediaContentActivity;
    }

    /**
     * Largest first: -1 means item1 is bigger. Numerically equal sizes fall to a bit comparison,
     * which only tells 0.0 (placed first) from -0.0.
     */
    public int compareSize(FileEntry2 item1, FileEntry2 item2) {
        // Also covers NaN sizes, which are ordered first
        if (!(item1.getSize() <= item2.getSize())) {
            return -1;
        } else if (item1.getSize() < item2.getSize()) {
            return 1;
        } else if (Double.doubleToLongBits(item1.getSize()) == Double.doubleToLongBits(item2.getSize())) {
            return 0;
        } else if (Double.doubleToLongBits(item1.getSize()) > Double.doubleToLongBits(item2.getSize())) {
            return -1;
        } else if (Double.doubleToLongBits(item1.getSize()) < Double.doubleToLongBits(item2.getSize())) {
            return 1;
        }
        return -1;
    }

    public int compare(Object o1, Object o2) {
        return compareSize((FileEntry2) o1, (FileEntry2) o2);
    }
}
