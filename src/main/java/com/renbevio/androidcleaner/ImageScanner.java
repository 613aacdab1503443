/*
 * Finds image files to compare for duplicates and collects them in images, keyed by absolute path.
 * scanFolder builds a folder list and asks the media store for the images in each folder;
 * scanDirectory instead walks the file tree itself. Both skip files of 40 KB or less and count
 * what they drop. Both stop early once the owning ImageDuplicate's scanTask is cancelled.
 */
package com.renbevio.androidcleaner;

import android.content.Context;
import android.database.Cursor;
import android.os.Environment;
import android.provider.MediaStore;

import com.android.systemoptimizer.utils.SystemTools;
import com.android.systemoptimizer.util.ImageFileFilter;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class ImageScanner {
	private Context context;
	private ImageFileFilter imageFilter = null;
	/**
	 * 1024 * 40 = 40960 bytes; files at or below this length are not kept.
	 */
	private int minImageSize = 1024 * 40; // limit to 40 kb.
	public HashMap<String, File> images = null;
	ArrayList folders = null;
	public int excludedCount = 0;
	public int ignoredCount = 0;
	/**
	 * The constructor casts the given context to ImageDuplicate, so the context must be one; its
	 * scanTask is polled for cancellation during every scan loop.
	 */
	public ImageDuplicate activity = null;
	
	public ImageScanner(Context context) {
		this.context = context;
		this.images = new HashMap<String, File>();
		this.folders = new ArrayList<String>();
		imageFilter = new ImageFileFilter();
		activity = (ImageDuplicate) this.context; 
	}
	
	/**
	 * The media-store query compares this value with BUCKET_ID, so each folder maps to a bucket
	 * through the hash of its lower-cased path.
	 */
	public static String bucketId(String path) {
		return String.valueOf(path.toLowerCase().hashCode());
	}
	
	private void collectFolders(String path, boolean isSingleFolder) {
		// Single-folder mode lists camera folders. It uses the given path if it exists, otherwise
		// the DCIM/100MEDIA folder on external storage. It adds the same suffix under the
		// secondary storage root named by SECONDARY_STORAGE or, failing that, EXTERNAL_STORAGE2.
		if (isSingleFolder) {
			ArrayList<String> folderPaths = null;
			try {
				folderPaths = new ArrayList<String>(2);
				//try to get the potential primary and secondary external storage.
				String suffix = "/DCIM/Camera";
				
				File file = new File(path);
				if (!file.exists()) {
					suffix = "/DCIM/100MEDIA";
					path = Environment.getExternalStorageDirectory().toString() + suffix;
				} else {
					suffix = "/DCIM/Camera";
				}
				
				if (System.getenv("SECONDARY_STORAGE") != null) {
					folderPaths.add(System.getenv("SECONDARY_STORAGE"));
				} else if (System.getenv("EXTERNAL_STORAGE2") != null) {
					folderPaths.add(System.getenv("EXTERNAL_STORAGE2"));
				}
				
				for (String folderPath : folderPaths) {
					folders.add(folderPath + suffix);
				}
				folders.add(path);
			} finally {
				folderPaths.clear();
			}
		} else {
			// walk the whole folder tree below path.
			if (folders.size() == 0) {
				folders.add(path);
			}
			
			File file = new File(path);
			File files[] = file.listFiles();
			if (null == files) {
				return;
			}
			
			for (File f : files) {
				if (activity.scanTask.isCancelled()) {
					break;
				}
				
				if (f.isDirectory()) {
					String dir = f.getAbsolutePath();
					// Folders whose names start with a dot are neither listed nor descended into.
					if (f.getName().startsWith(".")) {
						SystemTools.noOp(String.format("\tFolder is hidden:\t%s", dir));
						continue;
					}
					folders.add(f.getAbsolutePath());
					collectFolders(f.getAbsolutePath(), isSingleFolder);
				}
			}	
		}
	}
	
	public void scanDirectory(File dir) {
		File files[] = dir.listFiles();
		if (null == files) {
			return;
		}
		
        for (int i = 0 ; i < files.length ; i++) {
        	
        	if (activity.scanTask.isCancelled()) {
				break;
			}
        	
        	// Names starting with "Android" or a dot are skipped, whether file or directory, and
        	// counted in excludedCount.
        	if(files[i].getName().startsWith("Android") || files[i].getName().startsWith(".")){
        		//ignore android folder
        		//ignore folder starting with '.'
        		SystemTools.noOp(String.format("\tExclude folder/file name:\t%s", files[i]));
    			excludedCount++;
        		continue;
        	}
        			
            if (files[i].isDirectory()) {
            	scanDirectory(files[i]);
            } else {
            	if (imageFilter.isImage(files[i].getAbsolutePath())) {
            		// Images of 40960 bytes or less are counted in ignoredCount; larger ones are
            		// stored, and a repeated path replaces the earlier entry.
            		if(files[i].length() <= this.minImageSize){
            			ignoredCount++;
            			SystemTools.noOp(String.format("\tImage ignore length:\t%s", files[i]));
            		}
            		else
            			this.images.put(files[i].getAbsolutePath(), files[i]);
            	}
            }
        }
	}
	
	public void scanFolder(String path, boolean isSingleFolder) {
		
		// Clearing first keeps folders from an earlier call out of this scan; images and the
		// counters are not reset here.
		folders.clear(); // (re)set
		collectFolders(path, isSingleFolder);
		
		if (folders.size() <= 0) {
			return;
		}
		
		String [] proj={MediaStore.Images.Media.DATA};
		for (String folderPath : (ArrayList<String>) folders) {
			if (activity.scanTask.isCancelled()) {
				break;
			}
			String id = bucketId(folderPath);
			// Each folder's images come back newest first by DATE_TAKEN. Only rows whose file
			// still exists and is larger than the size limit are kept.
			Cursor cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					proj, MediaStore.Images.Media.BUCKET_ID + " = ?",
                    new String[] { id }, MediaStore.Images.Media.DATE_TAKEN + " DESC");
			if (cursor.moveToFirst()) {
				do {
					String imgPath = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
					File f = new File(imgPath);
					if(f.exists() && f.length() > this.minImageSize)
						this.images.put(imgPath, f);
					else {
						ignoredCount++;
						SystemTools.noOp(String.format("\tImage ignore length:\t%s", f));
						continue;
					}
				} while (cursor.moveToNext());
			}
			cursor.close();
		}
	}
}
