/*
 * File-name filter that accepts a name only when its last extension, leading dot included, is in
 * the supplied list; "a.tar.gz" is tested as ".gz", and names without a dot are rejected.
 */
package com.renbevio.androidcleaner;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;

public class ExtensionFilter implements FilenameFilter {
	private ArrayList extensions;

	public ExtensionFilter(ArrayList array) {
		this.extensions = array;
	}

	@Override
	public boolean accept(File dir, String name) {
		boolean ret = false;
		if (name.contains(".")) {
			try {
				String ext = name.substring(name.lastIndexOf("."),
						name.length());
				if (extensions.contains(ext))
					ret = true;
			} catch (Exception e) {
			}
		}
		return ret;
	}
}
