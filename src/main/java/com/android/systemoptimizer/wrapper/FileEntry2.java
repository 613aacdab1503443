package com.android.systemoptimizer.wrapper;

import java.io.Serializable;
import java.util.List;

public class FileEntry2 implements Serializable, Comparable<FileEntry2> {
	private static final long serialVersionUID = 1L;
	public String name;
	public String path;
	public String type;
	public String sizeText;
	public long size;
	public boolean checked = true;
	public int index;
	public int iconRes;

	public FileEntry2() {
	}

	public FileEntry2(String name, String path, String type, boolean checked, long size) {
		this.name = name;
		this.path = path;
		this.type = type;
		this.checked = checked;
		this.size = size;
	}

	public FileEntry2(String name, String path, String type, boolean checked, long size, int iconRes) {
		this(name, path, type, checked, size);
		this.iconRes = iconRes;
	}

	public long getSize() {
		return size;
	}

	// Sum of the sizes of all the entries of the list
	public long computeTotal(List list) {
		long total = 0;
		for (int i = 0; i < list.size(); i++) {
			total += ((FileEntry2) list.get(i)).size;
		}
		return total;
	}

	// Biggest first
	@Override
	public int compareTo(FileEntry2 other) {
		return Long.compare(other.size, size);
	}
}
