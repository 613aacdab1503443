/*
 * Relays data-set events from the wrapped base adapter to the sectioned grid adapter, setting its
 * hasHeaders flag first so headers appear only while the base adapter has items.
 */
package com.android.systemoptimizer.astickyheader;

import android.database.DataSetObserver;

class HeaderDataSetObserver extends DataSetObserver {
    final SectionedGridAdapter adapter;

    HeaderDataSetObserver(SectionedGridAdapter stickyHeaderAdapter) {
        this.adapter = stickyHeaderAdapter;
    }

    public void onChanged() {
        this.adapter.hasHeaders = !this.adapter.baseAdapter.isEmpty();
        this.adapter.notifyDataSetChanged();
    }

    public void onInvalidated() {
        this.adapter.hasHeaders = false;
        this.adapter.notifyDataSetInvalidated();
    }
}
