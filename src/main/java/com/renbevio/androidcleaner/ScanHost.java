package com.renbevio.androidcleaner;

import java.util.ArrayList;
import java.util.List;

/* A group of similar images: ids (keys of DuplicateScanner.hashesById) */
public class ScanHost {
	public List<Integer> members = new ArrayList<Integer>();
}
