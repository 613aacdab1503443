package com.android.systemoptimizer.util;

import java.io.File;
import java.util.Locale;

// Tells document files apart by their extension
public class FileTypeChecker {

	private static final String[] DOCUMENT_EXTENSIONS = { "pdf", "doc", "docx", "xls", "xlsx", "ppt", "pptx", "txt", "rtf",
			"odt", "ods", "odp", "csv", "epub" };

	public FileTypeChecker() {
	}

	public boolean isDocument(File file) {
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		if (dot < 0 || dot == name.length() - 1) {
			return false;
		}
		String extension = name.substring(dot + 1).toLowerCase(Locale.US);
		for (int i = 0; i < DOCUMENT_EXTENSIONS.length; i++) {
			if (DOCUMENT_EXTENSIONS[i].equals(extension)) {
				return true;
			}
		}
		return false;
	}
}
