package com.android.systemoptimizer.wrapper;

public class FolderEntry {
	private final String name;
	private final String path;

	public FolderEntry(String name, String path) {
		this.name = name;
		this.path = path;
	}

	public String getName() {
		return name;
	}

	public String getPath() {
		return path;
	}
}
