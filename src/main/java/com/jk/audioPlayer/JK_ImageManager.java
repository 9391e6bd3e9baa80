/*
 * Caches album artwork bitmaps. getImage keeps per-instance soft references keyed by Long and
 * loads the artwork through JK_AudioPlayerUtils.getArtwork on a miss. mBitmaps and
 * _bitmaparray_background are static int-keyed maps shared by all instances and filled by the save
 * methods.
 */
package com.jk.audioPlayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.SparseArray;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class JK_ImageManager {
	public static SparseArray<Bitmap> mBitmaps = new SparseArray<Bitmap>();
	public static SparseArray<Bitmap> _bitmaparray_background = new SparseArray<Bitmap>();
	private HashMap<Long, SoftReference<Bitmap>> myCache = new HashMap<Long, SoftReference<Bitmap>>();
	
	//将歌曲的封面图片和背景图等设置
	private Context _context;
	public JK_ImageManager(Context context) {
		this._context = context;
	}
	public void putImage(Long k, Bitmap v) {
		myCache.put(k, new SoftReference<Bitmap>(v));
	}
	
	public Bitmap getImage(Long k) {
		Bitmap bitmap = null;
		SoftReference<Bitmap> softBitmap = myCache.get(k);
		if (softBitmap != null) {
			bitmap = softBitmap.get();
		}
		
		// Runs on a miss or when the soft reference was cleared under memory pressure. A null
		// artwork is cached too, but get then returns null, so the next call loads it again.
		if (bitmap == null) {
			bitmap = JK_AudioPlayerUtils.getArtwork(_context, Long.valueOf(k.longValue()));
			putImage(k, bitmap);
		}
		
		return bitmap;
	}
	
	public Bitmap getBitmap(int key) {
		return mBitmaps.get(key, null);
	}
	
	public void saveBitmap(int key){
		// The key is also the id passed to getArtwork.
		mBitmaps.put(key, JK_AudioPlayerUtils.getArtwork(_context, Long.valueOf(key)));
	}
	
	public void saveBitmapImage(int key, Bitmap b){
		mBitmaps.put(key, b);
	}
	
	public void saveBackgroundImage(int key, Bitmap b){
		_bitmaparray_background.put(key, b);
	}
	
	/**
	 * 清除
	 */
	public void recycleBitmaps(){
		// Both static maps are emptied, which affects every instance.
		mBitmaps.clear();
		_bitmaparray_background.clear();
	}
	
	public boolean isExisted(int key){
		Bitmap bitmap;
		bitmap = mBitmaps.get(key, null);

		if(bitmap != null){
			return true;
		}
		else {
			return false;
		}
	}
}
