package com.android.systemoptimizer.wrapper;

public class ProcessEntry {
	public String packageName;
	public String appName;
	public String processName;
	public int pid;
	public int uid;
	// memory held by the process, in KB
	public long memory;
	public boolean isChecked;
}
