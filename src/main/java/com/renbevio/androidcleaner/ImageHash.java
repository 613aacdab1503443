/*
 * Holds one image's hash as packed bytes and as 64-bit words, plus its group, best match and
 * score.
 */
package com.renbevio.androidcleaner;

public class ImageHash {

	public ScanHost group;
	public String path;
	public long fileSize;
	public int id;
	public boolean checked;
	public byte[] hashBytes;
	public long[] hashWords;
	public int groupNumber;
	public int matchId;
	public float score;
}
