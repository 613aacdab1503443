/*
 * Makes small, square, grayscale bitmaps from image files for duplicate comparison.
 * extractThumbnail reads the image bounds first and picks a sample size through
 * calculateSampleSize and computeSampleSize. It then decodes the reduced bitmap, turns it gray in
 * place and stretches it to the size that ThumbnailKind selects. It returns null when the
 * ImageDuplicate scan is cancelled, when the file cannot be read or decoded, or when memory runs
 * out.
 */
package com.renbevio.androidcleaner;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.Log;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

public class ThumbnailExtractor {
	private ImageDuplicate activity;
	
	/**
	 * Each of the first three rows sets its colour channel to 0.3R + 0.59G + 0.11B, so all three
	 * channels end up the same gray; the last row keeps alpha unchanged.
	 */
	private static final float[] grayscaleMatrix = new float[] {
    	0.3f, 0.59f, 0.11f, 0, 0,
        0.3f, 0.59f, 0.11f, 0, 0,
        0.3f, 0.59f, 0.11f, 0, 0,
        0, 0, 0, 1f, 0,
    };
	private static final float[] luminanceMatrix = new float[] {
		0.299f, 0.587f, 0.114f, 0, 0,
        0.299f, 0.587f, 0.114f, 0, 0,
        0.299f, 0.587f, 0.114f, 0, 0,
        0, 0, 0, 1, 0
	};
    public ThumbnailExtractor(Context context){
    	activity = (ImageDuplicate) context;
    }
    
    /**
     * Rounds the computed factor up to a power of two when it is at most 8, and otherwise up to a
     * multiple of 8: 3 becomes 4, 5 becomes 8, and 31 becomes 32.
     */
    private static int calculateSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
        int initialSize = computeSampleSize(options, minSideLength, maxNumOfPixels);
        int roundedSize;
        if (initialSize <= 8) {
            roundedSize = 1;
            while (roundedSize < initialSize) {
                roundedSize <<= 1;
            }
        } else {
            roundedSize = (initialSize + 7) / 8 * 8;
        }
        return roundedSize;
    }
    /**
     * lowerBound is the smallest factor that keeps the pixel count at most maxNumOfPixels, and
     * upperBound is the largest that keeps both sides at least minSideLength; -1 turns a limit
     * off. For a 4000x3000 image with the micro values, lowerBound is ceil(sqrt(12000000/19200)) =
     * 25 and upperBound is min(41, 31) = 31, so 31 is returned.
     */
    private static int computeSampleSize(BitmapFactory.Options options, int minSideLength, int maxNumOfPixels) {
    	double w = options.outWidth;
        double h = options.outHeight;
        int lowerBound = (maxNumOfPixels == -1) ? 1 :
                (int) Math.ceil(Math.sqrt(w * h / maxNumOfPixels));
        int upperBound = (minSideLength == -1) ? 128 :
                (int) Math.min(Math.floor(w / minSideLength), Math.floor(h / minSideLength));

        if (upperBound < lowerBound) {
            // return the larger one when there is no overlapping zone.
            return lowerBound;
        }

        // With the values extractThumbnail passes, neither limit is -1, so any result here is
        // upperBound.
        if ((maxNumOfPixels == -1) && (minSideLength == -1)) {
            return 1;
        } else if (minSideLength == -1) {
            return lowerBound;
        } else {
            return upperBound;
        }
		
    }
    
    public Bitmap extractThumbnail(String imagePath, ThumbnailKind kind){
    	Bitmap bitmap = null;
    	int targetSize;
    	int minSideLength;
    	int maxPixels;
    	// Micro decodes toward 96-pixel sides and about 19200 pixels, and mini toward 320 and
    	// 196608. Nano decodes like micro but ends at 64 pixels square.
    	if(kind == ThumbnailKind.MICRO_KIND){
    		targetSize = 96;
    		minSideLength = 96;
    		maxPixels = 19200;
    		
    	}
    	else if( kind == ThumbnailKind.MINI_KIND){
    		targetSize = 320;
    		minSideLength = 320;
    		maxPixels = 196608;
    	}
    	else{
    		targetSize = 64;
    		minSideLength = 96;
    		maxPixels = 19200;
    	}

    	if(this.activity.scanTask.isCancelled()){
    		return null;
    	}
    	FileInputStream fileInputStream  = null;
    	try{
    		if(this.activity.scanTask.isCancelled())
	    		return null;
    		
    		fileInputStream = new FileInputStream(imagePath);
    		
    		try{
    			FileDescriptor fileDescriptor = fileInputStream.getFD();
    			BitmapFactory.Options options = new BitmapFactory.Options();
    			options.inSampleSize = 1; // max real size
            
    			// This first decode only fills outWidth and outHeight without allocating pixels;
    			// -1 there means the file could not be decoded as an image.
    			options.inJustDecodeBounds = true;
    			BitmapFactory.decodeFileDescriptor( fileDescriptor, null, options);
            
    			if(options.mCancel || options.outWidth == -1 || options.outHeight == -1){
    				return null;
    			}
            
    			options.inSampleSize = calculateSampleSize(options, minSideLength, maxPixels);
            
    			options.inJustDecodeBounds = false;
            
    			options.inDither = false;
    			// The bitmap must be mutable because a Canvas draws onto it after decoding.
    			options.inMutable = true;
    		
    			options.inPreferredConfig = Bitmap.Config.ARGB_8888;
    			if(this.activity.scanTask.isCancelled())
    				return null;
    			bitmap = BitmapFactory.decodeFileDescriptor( fileDescriptor, null, options);
    		}
    		catch(IOException e){
    			Log.e("ThumbnailExtractor", "", e);
    		}
    		catch(OutOfMemoryError e){
    			Log.e("ThumbnailExtractor", "Unable to decode file "+imagePath+". OutOfMemoryError.",e);
    		}
    		finally{
    			if(fileInputStream != null){
    				try {
						fileInputStream.close();
					} catch (IOException e) {
						Log.e("ThumbnailExtractor", "", e);
					}
    			}
    		}
    	}
		catch(IOException e){
			Log.e("ThumbnailExtractor", "", e);
		}
		catch(OutOfMemoryError e){
			Log.e("ThumbnailExtractor", "Unable to decode file "+imagePath+". OutOfMemoryError.",e);
		}
		finally{
			if(fileInputStream != null){
				try {
					fileInputStream.close();
				} catch (IOException e) {
					Log.e("ThumbnailExtractor", "", e);
				}
			}
		}
    	if(bitmap == null)
    		return null;
    	
    	//make thumbnail in BLACK AND WHITE.
    	Canvas canvas = new Canvas(bitmap);
		Paint paint = new Paint();
		if(this.activity.scanTask.isCancelled())
			return null;
		// Drawing the bitmap onto itself through the color filter replaces its pixels with their
		// gray values.
		paint.setColorFilter(new ColorMatrixColorFilter(grayscaleMatrix));
		canvas.drawBitmap(bitmap, 0, 0, paint);
    	
    	try{
    		Matrix minThumbOutMatrix = new Matrix();
    		// FILL scales width and height separately, so a non-square image is stretched to
    		// targetSize by targetSize; if scaling throws, the unscaled gray bitmap is returned.
    		minThumbOutMatrix.setRectToRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), new RectF(0, 0, targetSize, targetSize), Matrix.ScaleToFit.FILL);
    		if (this.activity.scanTask.isCancelled()) return null;
			bitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), minThumbOutMatrix, true);
    	}
    	catch (Exception e){
    		e.printStackTrace();
    	}
    	return bitmap;
    }
}
