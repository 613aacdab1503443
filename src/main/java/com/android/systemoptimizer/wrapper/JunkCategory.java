package com.android.systemoptimizer.wrapper;

import java.io.Serializable;
import java.util.ArrayList;

public class JunkCategory implements Serializable {
	private static final long serialVersionUID = 1L;
	public String name;
	public ArrayList items = new ArrayList();
	public long totalSize;
	public long selectedSize;
	// 0 all items ticked, 1 some, 2 none
	public int status;
	public boolean selected;

	public long getTotalSize() {
		return totalSize;
	}
}
