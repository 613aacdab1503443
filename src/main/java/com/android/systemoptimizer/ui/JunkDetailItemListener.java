package com.android.systemoptimizer.ui;

import android.view.View;

class JunkDetailItemListener implements View.OnClickListener, View.OnLongClickListener {
    static final int TOGGLE = 0;
    static final int OPEN = 1;
    static final int DETAILS = 2;
    final JunkDetailAdapter adapter;
    private final int position;
    private final int action;

    JunkDetailItemListener(JunkDetailAdapter adapter, int position, int action) {
        this.adapter = adapter;
        this.position = position;
        this.action = action;
    }

    public void onClick(View v) {
        if (action == TOGGLE) {
            adapter.toggleItem(position);
        } else if (action == OPEN) {
            adapter.openFolder(position);
        }
    }

    public boolean onLongClick(View v) {
        adapter.showDetails(v, position);
        return true;
    }
}
