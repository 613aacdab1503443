package com.android.systemoptimizer.wrapper;

import java.util.ArrayList;

public class CleanerResult {
	private static CleanerResult instance;
	public ArrayList categories = new ArrayList();
	public ArrayList items = new ArrayList();
	public ArrayList folders = new ArrayList();
	public ArrayList images = new ArrayList();
	public ArrayList audio = new ArrayList();
	public ArrayList video = new ArrayList();
	public ArrayList documents = new ArrayList();
	public ArrayList downloads = new ArrayList();
	public ArrayList largeFiles = new ArrayList();

	public static synchronized CleanerResult getInstance() {
		if (instance == null) {
			instance = new CleanerResult();
		}
		return instance;
	}
}
