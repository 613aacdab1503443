/*
 * Finds groups of visually similar images. computeHashes reads stored hashes through
 * activity.scanner and splits the files into batches. In each batch it reuses a stored hash where
 * the path matches, and otherwise a HashTask on a thread pool calls computeHash. Each batch is
 * saved before the next starts, and at the end every hash is repacked into 64-bit words.
 * regroupAll must run after that: assignGroup puts each id into the first group whose members are
 * all similar enough, using similarity's Hamming distance. Worker threads change hashesById,
 * newHashes and the counters only inside blocks synchronized on this object.
 */
package com.renbevio.androidcleaner;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@SuppressLint("UseSparseArrays")
public class DuplicateScanner {

	/**
	 * Tallies kept while hashing: thumbnails that failed to load, thumbnails decoded, hashes
	 * obtained (computed or cached) and HashTask runs with no hash; each changes only under this
	 * scanner's lock.
	 */
	public int nullBitmapCount = 0, decodedCount = 0, hashedCount = 0, failedCount = 0;
	/**
	 * cachedHashes maps a stored path to its hash bytes and cachedPaths maps each stored path to
	 * itself, both filled by loadCache; pendingFiles gathers the batch being built, and newHashes
	 * gathers id-to-ImageHash entries not yet saved.
	 */
	HashMap cachedHashes, cachedPaths, pendingFiles, newHashes;

	// for hash compute and compare
	public HashMap<Integer, ImageHash> hashesById = null;
	public List<ScanHost> groups = null;

	/**
	 * Counts set bits by summing pairs, then nibbles, then bytes; the multiply adds the eight byte
	 * counts into the top byte, read out by the shift. Example: 0b1011 gives 3, and -1 gives 64.
	 */
	public static long bitCount(long x) {
		x = x - ((x >> 1) & 0x5555555555555555L);
		x = (x & 0x3333333333333333L) + ((x >> 2) & 0x3333333333333333L);
		x = (x + (x >> 4)) & 0x0f0f0f0f0f0f0f0fL;
		return (x * 0x0101010101010101L) >> 56;
	}

	// scanner settings
	public final boolean enabled = true;
	public final int hashWidth = 64, hashHeight = 64;
	public final int minGroupSize = 1;
	public final int blockCols = 8, blockRows = 8;
	public final int maxBatchThreads = 4;
	public final float matchThreshold = 0.7f;
	/**
	 * 8×8 blocks of 64 pixels give 4096 bits. A limit of 614 differing bits gives (4096-614)/4096
	 * ≈ 0.850, the same as assignGroup's 0.85 cut.
	 */
	public int hashBits = (blockCols * blockRows) * 64;
	// limit the number of differing bits in hash to more quickly reject images
	public long maxHammingDistance = 614L;

	// brightness weights for red, green and blue
	public final float lumaRed = 0.21f, lumaGreen = 0.72f, lumaBlue = 0.07f;
	public final float rec601Red = 0.299f, rec601Green = 0.587f, rec601Blue = 0.114f;
	public final float altLumaRed = 0.2545f, altLumaGreen = 0.6535f, altLumaBlue = 0.092f;

	ImageDuplicate activity = null;

	ThumbnailExtractor bitmapLoader = null;

	private int processedCount = 0;

	/**
	 * The cast throws ClassCastException unless the Context is an ImageDuplicate, whose scanner
	 * holds the stored hashes and whose scanTask gives cancellation and progress.
	 */
	public DuplicateScanner(Context activity) {
		this.activity = (ImageDuplicate) activity;
		this.bitmapLoader = new ThumbnailExtractor(activity);
		this.processedCount = 0;
		cachedHashes = new HashMap();
		cachedPaths = new HashMap();
		pendingFiles = new HashMap();
		newHashes = new HashMap();

	}

	/**
	 * Reads only when the store has at least one image. For each fetched row, column 1 is the path
	 * and its hash is the blob in column 14, or in 16 when 14 is null, so a path can be cached
	 * without a hash.
	 */
	private void loadCache() {

		activity.scanner.open();

		Cursor all = activity.scanner.fetchAllImages();
		int imageCount = all.getCount();
		all.close();
		if (imageCount > 0) {
			Cursor cur = null;
			try {
				cur = activity.scanner.fetchImagesWithHashes();
				if (cur.getCount() > 0) {
					for (int i = 0; i < cur.getCount(); i++) {
						cur.moveToPosition(i);
						try {
							String targetPath = cur.getString(1);
							cachedPaths.put(targetPath, targetPath);
							if (cur.getBlob(14) != null) {
								cachedHashes.put(targetPath,
										cur.getBlob(14));
							} else if (cur.getBlob(16) != null) {
								cachedHashes.put(targetPath,
										cur.getBlob(16));
							}

						} catch (Throwable e) {
							throw e;
						}
					}
				}
			} finally {
				cur.close();
				activity.scanner.close();
			}
		}
	}

	/**
	 * Returns the share of matching bits, e.g. 100 differing bits of 4096 give 3996/4096 ≈ 0.976.
	 * The XOR popcounts are summed, stopping once past maxHammingDistance. Such pairs, and pairs
	 * without words, get 0.7, below assignGroup's 0.85. Cancellation or an exception such as an
	 * unknown id gives 0.
	 */
	float similarity(int id1, int id2) {
		try {
			float sim = 0.0f;
			ImageHash h1 = hashesById.get(id1);
			ImageHash h2 = hashesById.get(id2);
			if (h1.hashWords != null && h2.hashWords != null) {
				long hd = 0;
				for (int i = 0; i < h1.hashWords.length; i++) {
					if (activity.scanTask.isCancelled()) {
						return sim;
					}

					hd += bitCount(h1.hashWords[i] ^ h2.hashWords[i]);

					if (hd > maxHammingDistance) {
						break;
					}
				}
				if (hd > maxHammingDistance) {
					sim = 0.7f;
				} else {
					sim = (float) (hashBits - hd) / hashBits;
				}
			} else {
				sim = 0.7f;
			}
			return sim;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * One thread per core but one, at least 1: 8 cores give 7, 1 core gives 1.
	 */
	public int getCpuCount() {
		return Math.max(Runtime.getRuntime().availableProcessors() - 1, 1);
	}

	/**
	 * Puts id i into the first group, in list order, where i scores at least 0.85 against every
	 * member; one low score ends that group's check. On a match, i takes its best member as
	 * matchId, and that member points back to i if it was alone or scored lower. With no match i
	 * starts a new group with score 1.0.
	 */
	void assignGroup(int i) {

		ScanHost targetGroup = null;
		// set by each good comparison, cleared by a failed one
		boolean matchOK = false;

		// check similarity with each group
		for (Iterator it = groups.iterator(); it.hasNext();)
		{
			ScanHost g = (ScanHost) it.next();

			// stop if cancelled
			if (activity.scanTask.isCancelled())
				return;

			float highest = 0.0f;
			int targetId = 0;

			try {
				if (activity.scanTask.isCancelled())
					return;

				for (Iterator git = g.members.iterator(); git.hasNext();)
				{
					int gid = (Integer) git.next();
					float sim = similarity(i, gid);
					if (sim >= 0.85f)
					{
						if (sim > highest)
						{
							targetId = gid;
							highest = sim;
						}
						matchOK = true;
					} else {
						// all similarities must be good for this to be a match, otherwise
						// we will look at other groups
						matchOK = false;
						break;
					}
				}
				if (matchOK) {
					if (g.members.size() == 1) {
						hashesById.get(targetId).score = highest;
						hashesById.get(targetId).matchId = i;
					}

					hashesById.get(i).score = highest;
					hashesById.get(i).matchId = targetId;
					if (hashesById.get(targetId).score < highest) {
						hashesById.get(targetId).score = highest;
						hashesById.get(targetId).matchId = i;
					}
					hashesById.get(i).group = g;
					g.members.add(i);
					break;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (!activity.scanTask.isCancelled())
			if (!matchOK) {
				// make a new group for this hash
				try {
					hashesById.get(i).matchId = i;
					hashesById.get(i).score = 1.0f;
					targetGroup = new ScanHost();
					targetGroup.members.add(i);
					hashesById.get(i).group = targetGroup;
					groups.add(targetGroup);

				} catch (Exception e2) {
					e2.printStackTrace();
				}
			}
	}

	/**
	 * File ids start at 1 and keep counting across batches, so they stay unique keys. A batch is
	 * cut when the counter reads 1000 on a new file, so a full batch holds 1001 files. Each
	 * batch's pool is fully awaited before its paths and hashes are saved; newHashes is then
	 * cleared, so each save holds one batch.
	 */
	public void computeHashes(int hashBatchSize, HashMap files) {
		ArrayList<HashMap<Integer, File>> hashThreadTasks = null;
		ArrayList<HashMap<String, File>> dbTasks = null;
		HashMap<Integer, File> tempfiles = null;
		try {
			loadCache();
			hashThreadTasks = new ArrayList<HashMap<Integer, File>>();
			dbTasks = new ArrayList<HashMap<String, File>>();

			hashesById = new HashMap<Integer, ImageHash>();
			tempfiles = new HashMap<Integer, File>();
			int fileIndex = 0;
			int batchCount = 0;
			for (Iterator git = files.keySet().iterator(); git.hasNext();) {
				if (activity.scanTask.isCancelled())
					return;
				String targetPath = (String) git.next();
				fileIndex++;
				tempfiles.put(fileIndex, (File) files.get(targetPath));

				pendingFiles.put(targetPath, (File) files.get(targetPath));
				if (batchCount > 0) {
					if (batchCount % 1000 == 0) {
						dbTasks.add(new HashMap(pendingFiles));
						hashThreadTasks.add(new HashMap(tempfiles));
						tempfiles.clear();
						pendingFiles.clear();
						batchCount = 0;
						continue;
					}
				}
				batchCount++;

			}
			if (batchCount <= hashBatchSize + 0) {
				dbTasks.add(new HashMap(pendingFiles)); // remaining
				hashThreadTasks.add(new HashMap(tempfiles));
			}
			pendingFiles.clear();
			tempfiles.clear();

			for (int j = 0; j < hashThreadTasks.size(); j++) {

				ExecutorService threadPool = Executors
						.newFixedThreadPool(Math.max(getCpuCount(), 1));

				if (tempfiles.size() > 0) {
					tempfiles.clear();
					tempfiles = null;
				}

				tempfiles = hashThreadTasks.get(j);

				for (Integer fi : tempfiles.keySet()) {
					int i = fi;

					if (activity.scanTask.isCancelled()) {
						threadPool.shutdown();
						return;
					}

					// A stored hash for this path is reused with no thumbnail work, but still goes
					// into newHashes and is passed to saveHashes.
					if (cachedHashes.containsKey((tempfiles.get(i))
							.getAbsolutePath())) {
						ImageHash ih = new ImageHash();
						ih.hashBytes = (byte[]) cachedHashes.get((tempfiles
								.get(i)).getAbsolutePath());
						ih.path = (tempfiles.get(i)).getAbsolutePath();
						ih.fileSize = (tempfiles.get(i)).length();
						ih.id = i;
						synchronized (this) {
							hashesById.put(i, ih);
							newHashes.put(i, ih);
							hashedCount++;
						}
					} else {
						threadPool.execute(new HashTask(this, i,
								(tempfiles.get(i)).length(),
								(tempfiles.get(i)).getAbsolutePath()));
					}
				}
				// shutdown lets queued tasks finish and the wait blocks until all have, so the
				// save below sees every hash of the batch.
				threadPool.shutdown();
				// await finish
				try {
					threadPool.awaitTermination(Long.MAX_VALUE,
							TimeUnit.NANOSECONDS);
				} catch (Exception e) {
					e.printStackTrace();
					if (activity.scanTask.isCancelled())
						return;
				}
				activity.scanner.open();
				activity.scanner.insertPaths(
						dbTasks.get(j), cachedPaths);
				activity.scanner.saveHashes(newHashes, cachedHashes);
				activity.scanner.close();

				newHashes.clear();

			}

			// convert to word[] arrays for quicker compute
			for (Integer hashId : hashesById.keySet()) {
				int i = hashId;
				try {
					// Every 8 bytes become one big-endian long, byte 0 highest: 512 bytes give 64
					// words. A length not divisible by 8 makes the last getLong throw, which is
					// printed.
					int wordlen = (hashesById.get(i).hashBytes.length + 7) / 8;
					hashesById.get(i).hashWords = new long[wordlen];

					ByteBuffer bb = ByteBuffer
							.wrap(hashesById.get(i).hashBytes);
					int bbi = 0;
					for (int wi = 0; wi < wordlen; wi++) {
						// pack 8 bytes into a single long
						hashesById.get(i).hashWords[wi] = bb
								.getLong(bbi);
						bbi += 8;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			hashThreadTasks.clear();
			tempfiles.clear();
			dbTasks.clear();
		}
	}

	/**
	 * Cuts the nano thumbnail into blockRows×blockCols whole-size blocks, dropping edge leftovers.
	 * The first pass stores each pixel's three-channel mean and each block's mean. The second pass
	 * walks the blocks in the same order, so indexes line up, and flags 1 for a pixel brighter
	 * than its block. Returns the flags, or null on a missing thumbnail or cancellation.
	 */
	public byte[] computeHash(int id, String imagePath, long fileSize,
			int blockRows, int blockCols) {

		Bitmap bitmap = null;
		byte[] hex = null;
		try {
			// load down-sampled
			bitmap = bitmapLoader.extractThumbnail(imagePath,
					ThumbnailKind.NANO_KIND);

			if (bitmap == null) {
				synchronized (this) {
					nullBitmapCount++;
				}
				return null;
			}

			// else
			synchronized (this) {
				decodedCount++;
			}

			// create hash
			int i = 0;

			if (activity.scanTask.isCancelled()) {
				return null;
			}

			int width = bitmap.getWidth();
			int height = bitmap.getHeight();

			// brightness of every visited pixel, block by block
			int[] bmpPixelArray = new int[4096];

			int tileCount = blockCols * blockRows;
			int[] avgBlockPixelArray = new int[tileCount];

			int bmpPixelArrayIndex = 0;
			int avgBlockPixelArrayIndex = 0;

			// E.g. a 64×64 thumbnail with 4×4 blocks gives 16-pixel sides, 256 pixels each, 4096
			// in all; the visited area must fit the 4096-entry buffer, or the caught exception
			// returns null. A side smaller than the block count gives 0, and the mean's division
			// throws.
			int blockHeight = height / blockRows;
			int blockWidth = width / blockCols;
			int row, aRowSStart, aRowEnd, bmpij, mid, col, bRowStart, bRowEnd, avgBlockPixelArray2Index = 0;

			for (row = 0; row < blockRows; row++) {
				for (col = 0; col < blockCols; col++) {
					// for each block, read the pixels row by row
					aRowSStart = row * blockHeight;
					aRowEnd = ((row + 1) * blockHeight) - 1;
					bRowStart = col * blockWidth;
					bRowEnd = ((col + 1) * blockWidth) - 1;
					mid = 0;
					if (activity.scanTask.isCancelled()) {
						return null;
					}
					for (i = aRowSStart; i <= aRowEnd; i++) {
						for (int j = bRowStart; j <= bRowEnd; j++) {
							avgBlockPixelArrayIndex++;

							bmpij = bitmap.getPixel(j, i);

							// average of the three color channels
							int p = ((bmpij & 0xFF)
									+ ((bmpij >> 16) & 0xFF) + ((bmpij >> 8) & 0xFF)) / 3;

							bmpPixelArray[bmpPixelArrayIndex] = p;
							bmpPixelArrayIndex++;
							mid += p;
						}
					}
					if (activity.scanTask.isCancelled()) {
						return null;
					}
					// The counter holds this block's pixel count, e.g. 256, so mid becomes its
					// mean gray; it is reset below.
					mid /= avgBlockPixelArrayIndex;

					avgBlockPixelArray[avgBlockPixelArray2Index] = mid;
					avgBlockPixelArray2Index++;
					avgBlockPixelArrayIndex = 0;
				}
			}

			bmpPixelArrayIndex = 0;

			int avgIndex = 0;
			int highLow = 0;
			int blockRow, blockCol, blockAvg, pixelRow;
			hex = new byte[4096];
			for (blockRow = 0; blockRow < blockRows; blockRow++) {
				for (blockCol = 0; blockCol < blockCols; blockCol++) {
					if (activity.scanTask.isCancelled()) {
						return null;
					}

					// compare each pixel of the block with the block average
					aRowSStart = blockRow * blockHeight;
					aRowEnd = ((blockRow + 1) * blockHeight) - 1;
					bRowStart = blockCol * blockWidth;
					bRowEnd = ((blockCol + 1) * blockWidth) - 1;
					blockAvg = avgBlockPixelArray[avgIndex];
					for (pixelRow = aRowSStart; pixelRow <= aRowEnd; pixelRow++) {
						for (int pixelCol = bRowStart; pixelCol <= bRowEnd; pixelCol++) {
							if (activity.scanTask.isCancelled()) {
								return null;
							}

							if (bmpPixelArray[bmpPixelArrayIndex] > blockAvg) {
								bmpij = 1;
							} else {
								bmpij = 0;
							}

							hex[highLow] = (byte) bmpij;

							bmpPixelArrayIndex++;
							highLow++;
						}
					}
					avgIndex++;
				}
			}

			bmpPixelArray = null;
			avgBlockPixelArray = null;

			// Packs 4096 flags into (4096+7)/8 = 512 bytes, first flag in the top bit:
			// 1,0,0,0,0,0,0,1 make 0x81.
			int hexlen = (hex.length + 7) / 8;
			ImageHash imageHash = new ImageHash();
			imageHash.path = imagePath;
			imageHash.fileSize = fileSize;
			imageHash.id = id;
			imageHash.hashBytes = new byte[hexlen];
			int wi = 0, leftShift = 0;
			for (int x = 0; x < hex.length; x++) {
				if (hex[x] == 1) {
					// set the bit, most significant first
					imageHash.hashBytes[wi] |= (byte)(1 << (8 - 1 - leftShift));
				}
				// move to the next byte after 8 bits
				leftShift++;
				if (leftShift == 8) {
					leftShift = 0;
					wi++;
				}
			}

			synchronized (this) {
				hashesById.put(id, imageHash);
				newHashes.put(id, imageHash);
			}

			return hex;

		} catch (Exception e) {
			e.printStackTrace();
			return hex;
		} finally {
			// Runs on every exit, so progress counts each file once; the bitmap's pixels are freed
			// at once.
			synchronized (this) {
				processedCount++;
				activity.scanTask.showProgress(processedCount);
			}

			if (bitmap != null) {
				bitmap.recycle();
			}

		}
	}

	/**
	 * Ids come in HashMap order, and as assignGroup takes the first fitting group, that order
	 * shapes the result.
	 */
	public void regroupAll() {

		processedCount = 0;

		groups = null;
		groups = new ArrayList<ScanHost>();
		int i = 0;
		for (Integer hi : hashesById.keySet()) {
			i++;
			assignGroup(hi);
			activity.scanTask.showProgressFraction(i, hashesById.size());
		}
	}
}
