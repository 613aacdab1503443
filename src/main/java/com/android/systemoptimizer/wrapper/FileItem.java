package com.android.systemoptimizer.wrapper;

import java.io.File;

/* A row of the folder chooser: a file and whether it is a directory */
public class FileItem {
	private File file;
	private boolean directory;

	public FileItem() {
	}

	public File getFile() {
		return file;
	}

	public void setFile(File file) {
		this.file = file;
	}

	public boolean isDirectory() {
		return directory;
	}

	public void setDirectory(boolean directory) {
		this.directory = directory;
	}
}
