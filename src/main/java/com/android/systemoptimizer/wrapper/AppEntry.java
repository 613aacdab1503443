package com.android.systemoptimizer.wrapper;

import java.io.File;
import java.io.Serializable;

public class AppEntry implements Serializable {
	private static final long serialVersionUID = 1L;
	public String packageName;
	public String appName;
	public String installDate;
	public String versionName;
	public File sourceFile;
	public long size;
	public String sizeText;
	public boolean isChecked;
	public double score;
}
