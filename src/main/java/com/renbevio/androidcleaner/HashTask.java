/*
 * Hashes one file with 4×4 blocks. It then counts the result as hashed or failed under the
 * scanner's lock, the same monitor computeHash uses.
 */
package com.renbevio.androidcleaner;

public class HashTask implements Runnable {

	private int index = -1;
	private String path = null;
	private long size = 0;
	final DuplicateScanner scanner;

	public HashTask(DuplicateScanner scanner, int index, long size, String path) {
		this.scanner = scanner;
		this.index = index;
		this.size = size;
		this.path = path;
	}

	public void run() {
		byte[] hash = scanner.computeHash(index, path, size,
				4, 4);

		synchronized (scanner) {
			if (hash != null)
				scanner.hashedCount++;
			else
				scanner.failedCount++;
		}
	}

}
