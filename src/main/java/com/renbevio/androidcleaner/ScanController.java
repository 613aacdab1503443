package com.renbevio.androidcleaner;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/*
 * SQLite cache of the image hashes of the duplicate finder, one row per image
 * path. Read by DuplicateScanner: column 1 = path, 14 = hash, 16 = alternate hash.
 */
public class ScanController {
	static final String DATABASE_NAME = "duplicate_images.db";
	static final int DATABASE_VERSION = 1;
	static final String TABLE_IMAGES = "images";

	static final String KEY_ID = "_id";
	static final String KEY_PATH = "path";
	static final String KEY_NAME = "name";
	static final String KEY_FOLDER = "folder";
	static final String KEY_SIZE = "size";
	static final String KEY_MODIFIED = "modified";
	static final String KEY_THUMB_WIDTH = "thumb_width";
	static final String KEY_THUMB_HEIGHT = "thumb_height";
	static final String KEY_BLOCK_ROWS = "block_rows";
	static final String KEY_BLOCK_COLS = "block_cols";
	static final String KEY_HASH_BITS = "hash_bits";
	static final String KEY_ADDED = "added";
	static final String KEY_HASHED = "hashed";
	static final String KEY_HASH_LENGTH = "hash_length";
	static final String KEY_HASH = "hash";
	static final String KEY_HASH_VERSION = "hash_version";
	static final String KEY_ALT_HASH = "alt_hash";

	/* column order of every query: path is 1, hash 14, alternate hash 16 */
	static final String[] COLUMNS = { KEY_ID, KEY_PATH, KEY_NAME, KEY_FOLDER,
			KEY_SIZE, KEY_MODIFIED, KEY_THUMB_WIDTH, KEY_THUMB_HEIGHT,
			KEY_BLOCK_ROWS, KEY_BLOCK_COLS, KEY_HASH_BITS, KEY_ADDED,
			KEY_HASHED, KEY_HASH_LENGTH, KEY_HASH, KEY_HASH_VERSION,
			KEY_ALT_HASH };

	private static final String CREATE_TABLE = "CREATE TABLE " + TABLE_IMAGES
			+ " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, " + KEY_PATH
			+ " TEXT NOT NULL UNIQUE, " + KEY_NAME + " TEXT, " + KEY_FOLDER
			+ " TEXT, " + KEY_SIZE + " INTEGER, " + KEY_MODIFIED
			+ " INTEGER, " + KEY_THUMB_WIDTH + " INTEGER, "
			+ KEY_THUMB_HEIGHT + " INTEGER, " + KEY_BLOCK_ROWS
			+ " INTEGER, " + KEY_BLOCK_COLS + " INTEGER, " + KEY_HASH_BITS
			+ " INTEGER, " + KEY_ADDED + " INTEGER, " + KEY_HASHED
			+ " INTEGER, " + KEY_HASH_LENGTH + " INTEGER, " + KEY_HASH
			+ " BLOB, " + KEY_HASH_VERSION + " INTEGER, " + KEY_ALT_HASH
			+ " BLOB)";

	/* how the stored hashes are made (ThumbnailExtractor / HashTask) */
	static final int THUMB_SIZE = 64;
	static final int BLOCKS = 4;
	static final int HASH_VERSION = 1;

	private final DatabaseHelper helper;
	private SQLiteDatabase db;
	private final List<Cursor> openCursors = new ArrayList<Cursor>();

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(CREATE_TABLE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + TABLE_IMAGES);
			onCreate(db);
		}
	}

	public ScanController(Context context) {
		helper = new DatabaseHelper(context.getApplicationContext());
	}

	/* open the database; does nothing when it is open already */
	public synchronized void open() {
		if (db == null || !db.isOpen())
			db = helper.getWritableDatabase();
	}

	public synchronized void close() {
		if (db != null && db.isOpen() && !db.inTransaction()) {
			helper.close();
			db = null;
		}
	}

	/* every stored image */
	public synchronized Cursor fetchAllImages() {
		open();
		Cursor cursor = db.query(TABLE_IMAGES, new String[] { KEY_ID, KEY_PATH },
				null, null, null, null, null);
		openCursors.add(cursor);
		return cursor;
	}

	/* every stored image with the full column set (path 1, hash 14, alt hash 16) */
	public synchronized Cursor fetchImagesWithHashes() {
		open();
		Cursor cursor = db.query(TABLE_IMAGES, COLUMNS, null, null, null,
				null, null);
		openCursors.add(cursor);
		return cursor;
	}

	/* add rows for the paths of the batch that are not stored yet */
	public synchronized void insertPaths(HashMap<String, File> batch,
			HashMap cachedPaths) {
		open();
		long now = System.currentTimeMillis();
		db.beginTransaction();
		try {
			for (Map.Entry<String, File> entry : batch.entrySet()) {
				String path = entry.getKey();
				if (cachedPaths != null && cachedPaths.containsKey(path))
					continue;
				File file = entry.getValue();
				ContentValues values = new ContentValues();
				putFile(values, path, file, now);
				values.put(KEY_THUMB_WIDTH, THUMB_SIZE);
				values.put(KEY_THUMB_HEIGHT, THUMB_SIZE);
				values.put(KEY_BLOCK_ROWS, BLOCKS);
				values.put(KEY_BLOCK_COLS, BLOCKS);
				values.put(KEY_HASH_BITS, THUMB_SIZE * THUMB_SIZE);
				db.insertWithOnConflict(TABLE_IMAGES, null, values,
						SQLiteDatabase.CONFLICT_IGNORE);
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/* the columns that describe the image's file */
	private static void putFile(ContentValues values, String path, File file, long now) {
		values.put(KEY_PATH, path);
		values.put(KEY_NAME, file.getName());
		values.put(KEY_FOLDER, file.getParent());
		values.put(KEY_SIZE, file.length());
		values.put(KEY_MODIFIED, file.lastModified());
		values.put(KEY_ADDED, now);
	}

	/* store the hashes just computed; those that came from the cache are skipped */
	public synchronized void saveHashes(HashMap<Integer, ImageHash> newHashes,
			HashMap cachedHashes) {
		open();
		long now = System.currentTimeMillis();
		db.beginTransaction();
		try {
			for (ImageHash hash : newHashes.values()) {
				if (hash == null || hash.path == null || hash.hashBytes == null)
					continue;
				if (cachedHashes != null && cachedHashes.containsKey(hash.path))
					continue;
				ContentValues values = new ContentValues();
				values.put(KEY_HASH, hash.hashBytes);
				values.put(KEY_HASH_LENGTH, hash.hashBytes.length);
				values.put(KEY_HASH_VERSION, HASH_VERSION);
				values.put(KEY_HASHED, now);
				int updated = db.update(TABLE_IMAGES, values, KEY_PATH + "=?",
						new String[] { hash.path });
				if (updated == 0) {
					putFile(values, hash.path, new File(hash.path), now);
					db.insertWithOnConflict(TABLE_IMAGES, null, values,
							SQLiteDatabase.CONFLICT_IGNORE);
				}
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	/* start a transaction syncing the table with the images found */
	public synchronized void begin() {
		open();
		if (!db.inTransaction())
			db.beginTransaction();
	}

	/*
	 * drop the rows of files that are gone, and of the images found whose size
	 * or modification time differ from the stored ones (their hash is stale)
	 */
	public synchronized void update(HashMap<String, File> images) {
		open();
		List<String> stale = new ArrayList<String>();
		Cursor cursor = db.query(TABLE_IMAGES, new String[] { KEY_PATH,
				KEY_SIZE, KEY_MODIFIED }, null, null, null, null, null);
		try {
			while (cursor.moveToNext()) {
				String path = cursor.getString(0);
				File file = images.containsKey(path) ? images.get(path)
						: new File(path);
				if (!file.exists() || cursor.getLong(1) != file.length()
						|| cursor.getLong(2) != file.lastModified())
					stale.add(path);
			}
		} finally {
			cursor.close();
		}
		for (String path : stale)
			db.delete(TABLE_IMAGES, KEY_PATH + "=?", new String[] { path });
	}

	/* commit the sync transaction and close */
	public synchronized void end() {
		if (db != null && db.isOpen() && db.inTransaction()) {
			db.setTransactionSuccessful();
			db.endTransaction();
		}
		close();
	}

	/* close the cursors handed out */
	public synchronized void clear() {
		for (Cursor cursor : openCursors) {
			if (!cursor.isClosed())
				cursor.close();
		}
		openCursors.clear();
	}

	/* roll back a sync left unfinished (a cancelled scan) */
	public synchronized void resetState() {
		if (db != null && db.isOpen() && db.inTransaction())
			db.endTransaction();
	}

	/* close the database */
	public synchronized void release() {
		resetState();
		helper.close();
		db = null;
	}

	/* delete every stored hash */
	public synchronized void clearCache() {
		open();
		db.delete(TABLE_IMAGES, null, null);
		close();
	}
}
