package com.jk.tools;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.FloatMath;

import com.jk.openlink.controller.JK_Log;

/** Utility class used to decode drawable resources.
 */
@SuppressLint("FloatMath")
public class DecodeDrawable {
	private static final String TAG = DecodeDrawable.class.getSimpleName();
	
	/** Creates a drawable and decode the resource in the desired resource size.<br>
	 * Decoding the resource using the source size of the resource is a waste of resources since we usually
	 * end up using an image dimension that is much smaller than the original size of the resource.
	 * 
	 * @param res
	 * @param resid
	 * @param desiredWidth
	 * @param desiredHeight
	 * @return The drawable created from the bitmap of the resource, or null if decoding ran out of memory.
	 */
	public static Drawable getBitmapDrawable(Resources res, int resid, int desiredWidth, int desiredHeight) {
		try{
			// Decode dimensions but not the pixel data itself.
			BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
			// With only bounds requested, decodeResource fills outWidth and outHeight and
			// allocates no pixel memory.
			bmpFactoryOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, resid, bmpFactoryOptions);
			
			// Compute sample size
			int inSampleSize	= 1;
			int heightRatio		= 1;
			int widthRatio		= 1;
			
			// Sampling happens only when both desired sizes are positive and the source is larger
			// in at least one dimension. Zero or negative sizes decode at full size and never
			// reach the division below.
			if(desiredWidth > 0 && desiredHeight > 0 && (bmpFactoryOptions.outHeight > desiredHeight || bmpFactoryOptions.outWidth > desiredWidth)){
				// Example: a 1000x600 source for a 300x200 target gives heightRatio ceil(600/200)
				// = 3 and widthRatio ceil(1000/300) = 4.
				heightRatio	= (int) FloatMath.ceil((float)bmpFactoryOptions.outHeight / (float) desiredHeight);
                widthRatio = (int) FloatMath.ceil((float)bmpFactoryOptions.outWidth / (float) desiredWidth);
			}
			
		    // The larger ratio wins so that both dimensions shrink to about the target. In the
		    // example above this is 4, about 250x150. The decoder may round a non-power-of-two
		    // sample size down.
		    if (heightRatio > 1 || widthRatio > 1) {
		        if (heightRatio > widthRatio) {
		            inSampleSize = heightRatio;
		        } else {
		            inSampleSize = widthRatio;
		        }
		    }
	        /* Set inSampleSize according to image size */
	        bmpFactoryOptions.inSampleSize = inSampleSize;
			// This must be reset, or the second decode would again fill only the bounds.
			bmpFactoryOptions.inJustDecodeBounds = false;
			Bitmap bm = BitmapFactory.decodeResource(res, resid, bmpFactoryOptions);
			return new BitmapDrawable(res, bm);

		}catch(OutOfMemoryError e){
			// Only OutOfMemoryError is caught. It is logged and the caller gets null. Any other
			// error propagates.
			JK_Log.GeneralLog_e(TAG, "getBitmapDrawable() -> ", e);
			return null;
		}
	}
	
	/** Decode the resource according to the desired width and desired height.
	 * 
	 * @param res
	 * @param resid
	 * @param desiredWidth	The desired width.
	 * @param desiredHeight	The desired height.
	 * @return The bitmap decoded from the resource, or null if decoding ran out of memory.
	 */
	public static Bitmap getBitmap(Resources res, int resid, int desiredWidth, int desiredHeight) {
		try{
			// Decode dimensions but not the pixel data itself.
			BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
			bmpFactoryOptions.inJustDecodeBounds = true;
			BitmapFactory.decodeResource(res, resid, bmpFactoryOptions);
			
			// Compute sample size
			int inSampleSize	= 1;
			int heightRatio		= 1;
			int widthRatio		= 1;
			
			// Same sizing as the resource drawable variant. The bitmap is returned as is.
			if(desiredWidth > 0 && desiredHeight > 0 && (bmpFactoryOptions.outHeight > desiredHeight || bmpFactoryOptions.outWidth > desiredWidth)){
				heightRatio	= (int) FloatMath.ceil((float)bmpFactoryOptions.outHeight / (float) desiredHeight);
                widthRatio = (int) FloatMath.ceil((float)bmpFactoryOptions.outWidth / (float) desiredWidth);
			}
			
		    if (heightRatio > 1 || widthRatio > 1) {
		        if (heightRatio > widthRatio) {
		            inSampleSize = heightRatio;
		        } else {
		            inSampleSize = widthRatio;
		        }
		    }
	        /* Set inSampleSize according to image size */
	        bmpFactoryOptions.inSampleSize = inSampleSize;
			bmpFactoryOptions.inJustDecodeBounds = false;
			Bitmap bm = BitmapFactory.decodeResource(res, resid, bmpFactoryOptions);
			return bm;
			
		}catch(OutOfMemoryError e){
			JK_Log.GeneralLog_e(TAG, "getBitmapDrawable() -> ", e);
			return null;
		}
	}
	
	/** Creates a drawable and decode the image file in the desired size.<br>
	 * A bitmap for an image can be very big. To avoid allocating more memory than what we will actually use
	 * we first decode the image in a smaller size, using {@link BitmapFactory.Options#inSampleSize},
	 * and create a {@link BitmapDrawable} out of it.
	 * 
	 * @param res
	 * @param path
	 * @param desiredWidth
	 * @param desiredHeight
	 * @return The drawable, or null if the path is null or decoding ran out of memory.
	 */
	public static Drawable getBitmapDrawable(Resources res, String path, int desiredWidth, int desiredHeight) {
		// The drawable stays null unless decoding completes, so an out-of-memory error below
		// is logged and yields null.
		Drawable drawable = null;
		
		if (path == null) {
			return null;
		} else {
			try{
				
				// Decode dimensions but not the pixel data itself.
				BitmapFactory.Options bmpFactoryOptions = new BitmapFactory.Options();
				bmpFactoryOptions.inJustDecodeBounds = true;
				// Bounds-only pass on the file, as for resources.
				BitmapFactory.decodeFile(path, bmpFactoryOptions);
				
				// Compute sample size
				int inSampleSize	= 1;
				int heightRatio		= 1;
				int widthRatio		= 1;
				
				if(desiredWidth > 0 && desiredHeight > 0 && (bmpFactoryOptions.outHeight > desiredHeight || bmpFactoryOptions.outWidth > desiredWidth)){
					heightRatio	= (int) FloatMath.ceil((float)bmpFactoryOptions.outHeight / (float) desiredHeight);
	                widthRatio = (int) FloatMath.ceil((float)bmpFactoryOptions.outWidth / (float) desiredWidth);
				}
				
			    if (heightRatio > 1 || widthRatio > 1) {
			        if (heightRatio > widthRatio) {
			            inSampleSize = heightRatio;
			        } else {
			            inSampleSize = widthRatio;
			        }
			    }
		        /* Set inSampleSize according to image size */
		        bmpFactoryOptions.inSampleSize = inSampleSize;
				bmpFactoryOptions.inJustDecodeBounds = false;
				Bitmap bm = BitmapFactory.decodeFile(path, bmpFactoryOptions);
				drawable = new BitmapDrawable(res, bm);
				
			}catch(OutOfMemoryError e){
				JK_Log.GeneralLog_e(TAG, "getBitmapDrawable() -> ", e);
			}
			
			return drawable;
		}
	}
}
