package com.android.systemoptimizer.astickyheader;

/* A section (group) of the sectioned grid: starts at base position `position` */
public class GridSection {
    static final int TYPE_HEADER = 0;
    static final int TYPE_HEADER_FILLER = 1;
    static final int TYPE_FILLER = 2;

    public int position;
    int sectionedPosition;
    int type = TYPE_HEADER;
    public String title;
    public int count;
    public int markedCount;
    public int groupNumber;

    public GridSection(int position, String title, int count, int markedCount, int groupNumber) {
        this.position = position;
        this.title = title;
        this.count = count;
        this.markedCount = markedCount;
        this.groupNumber = groupNumber;
    }

    GridSection copy(int type, int position, int sectionedPosition) {
        GridSection row = new GridSection(position, title, count, markedCount, groupNumber);
        row.type = type;
        row.sectionedPosition = sectionedPosition;
        return row;
    }
}
