package com.android.systemoptimizer.astickyheader;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

/*
 * A GridView adapter wrapping a base adapter: before the first item of each
 * section a full-width header row (header + numColumns-1 invisible header
 * fillers); the last row of a section is completed with invisible fillers.
 */
public class SectionedGridAdapter extends BaseAdapter {
    boolean hasHeaders = true;
    BaseAdapter baseAdapter;
    private final LayoutInflater inflater;
    private final int sectionLayoutRes;
    private final int headerLayoutId;
    private final int headerTextId;
    private GridView gridView;
    private int numColumns = 1;
    private GridSection[] initialSections = new GridSection[0];
    private final SparseArray<GridSection> rows = new SparseArray<GridSection>();
    private int lastItemHeight = 0;

    public SectionedGridAdapter(Context context, BaseAdapter base, int sectionLayoutRes, int headerLayoutId, int headerTextId) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.baseAdapter = base;
        this.sectionLayoutRes = sectionLayoutRes;
        this.headerLayoutId = headerLayoutId;
        this.headerTextId = headerTextId;
        base.registerDataSetObserver(new HeaderDataSetObserver(this));
    }

    public void setGridView(GridView gridView) {
        this.gridView = gridView;
        numColumns = Math.max(gridView.getNumColumns(), 1);
    }

    public void setSections(GridSection[] sections) {
        initialSections = sections;
        rows.clear();
        if (gridView != null)
            numColumns = Math.max(gridView.getNumColumns(), 1);
        Arrays.sort(initialSections, new HeaderItemComparator(this));
        int offset = 0;
        for (int i = 0; i < initialSections.length; i++) {
            GridSection section = initialSections[i];
            GridSection row = section.copy(GridSection.TYPE_HEADER, section.position, section.position + offset);
            rows.append(row.sectionedPosition, row);
            ++offset;
            for (int j = 0; j < numColumns - 1; j++) {
                row = section.copy(GridSection.TYPE_HEADER_FILLER, section.position, section.position + offset);
                rows.append(row.sectionedPosition, row);
                ++offset;
            }
            if (i < initialSections.length - 1) {
                int nextPos = initialSections[i + 1].position;
                int itemsCount = nextPos - section.position;
                int fillerCount = (numColumns - itemsCount % numColumns) % numColumns;
                for (int k = 0; k < fillerCount; k++) {
                    row = section.copy(GridSection.TYPE_FILLER, nextPos, nextPos + offset);
                    rows.append(row.sectionedPosition, row);
                    ++offset;
                }
            }
        }
        notifyDataSetChanged();
    }

    public int sectionedPositionToPosition(int sectionedPosition) {
        if (isSectionHeaderPosition(sectionedPosition))
            return ListView.INVALID_POSITION;
        int offset = 0;
        for (int i = 0; i < rows.size(); i++) {
            if (rows.valueAt(i).sectionedPosition > sectionedPosition)
                break;
            --offset;
        }
        return sectionedPosition + offset;
    }

    public boolean isSectionHeaderPosition(int position) {
        return rows.get(position) != null;
    }

    @Override
    public int getCount() {
        return hasHeaders ? baseAdapter.getCount() + rows.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return isSectionHeaderPosition(position) ? rows.get(position)
                : baseAdapter.getItem(sectionedPositionToPosition(position));
    }

    @Override
    public long getItemId(int position) {
        return isSectionHeaderPosition(position) ? Integer.MAX_VALUE - rows.indexOfKey(position)
                : baseAdapter.getItemId(sectionedPositionToPosition(position));
    }

    @Override
    public int getItemViewType(int position) {
        GridSection row = rows.get(position);
        if (row == null)
            return baseAdapter.getItemViewType(sectionedPositionToPosition(position));
        int baseTypes = baseAdapter.getViewTypeCount();
        return row.type == GridSection.TYPE_FILLER ? baseTypes + 1 : baseTypes;
    }

    @Override
    public int getViewTypeCount() {
        return baseAdapter.getViewTypeCount() + 2;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return !isSectionHeaderPosition(position)
                && baseAdapter.isEnabled(sectionedPositionToPosition(position));
    }

    @Override
    public boolean hasStableIds() {
        return baseAdapter.hasStableIds();
    }

    @Override
    public boolean isEmpty() {
        return baseAdapter.isEmpty();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GridSection row = rows.get(position);
        if (row == null) {
            View view = baseAdapter.getView(sectionedPositionToPosition(position), convertView, parent);
            if (view.getHeight() > 0)
                lastItemHeight = view.getHeight();
            return view;
        }
        if (row.type == GridSection.TYPE_FILLER) {
            View filler = convertView;
            if (filler == null)
                filler = new View(parent.getContext());
            filler.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, lastItemHeight));
            filler.setVisibility(View.INVISIBLE);
            return filler;
        }
        View header = convertView;
        if (header == null)
            header = inflater.inflate(sectionLayoutRes, parent, false);
        View headerLayout = header.findViewById(headerLayoutId);
        TextView headerText = (TextView) header.findViewById(headerTextId);
        headerText.setText(row.title);
        if (row.type == GridSection.TYPE_HEADER) {
            header.setVisibility(View.VISIBLE);
            // one header spans the whole row; the fillers beside it stay invisible
            int width = gridView != null ? gridView.getWidth()
                    - gridView.getPaddingLeft() - gridView.getPaddingRight() : 0;
            header.setLayoutParams(new AbsListView.LayoutParams(
                    width > 0 ? width : AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
            if (headerLayout != null)
                headerLayout.setVisibility(View.VISIBLE);
        } else {
            header.setVisibility(View.INVISIBLE);
            header.setLayoutParams(new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AbsListView.LayoutParams.WRAP_CONTENT));
        }
        return header;
    }
}
