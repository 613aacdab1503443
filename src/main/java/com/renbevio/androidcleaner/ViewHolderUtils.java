/*
 * Caches child-view lookups per row in a SparseArray stored as the row's tag, so repeated getView
 * calls skip findViewById. The row's tag must hold nothing else, or the cast fails.
 */
package com.renbevio.androidcleaner;

import android.util.SparseArray;
import android.view.View;

public class ViewHolderUtils {
    public static View findCachedView(View parentView, int id) {
        SparseArray<View> holder = (SparseArray<View>) parentView.getTag();
        if (holder == null) {
            holder = new SparseArray<View>();
            parentView.setTag(holder);
        }
        View childView = holder.get(id);
        if (childView == null) {
            childView = parentView.findViewById(id);
            holder.put(id, childView);
        }
        return childView;
    }
}
