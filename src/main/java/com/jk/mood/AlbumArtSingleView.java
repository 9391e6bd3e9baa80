package com.jk.mood;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Draws one album-art drawable in a fixed 150dp square, centered in whatever size the parent
 * gives.
 */
public class AlbumArtSingleView extends View {

	//======================================================================
	// Private variables
	//======================================================================

	private Context mContext = null;
	private Drawable mAlbumArt = null;

	private int mAlbumArt_width = 0;
	private int mAlbumArt_height = 0;
	private int Position_X = 0;
	private int Position_Y = 0;

	//======================================================================
	// Constructors
	//======================================================================
	public AlbumArtSingleView(Context context) {
		super(context);
		mContext = context;
		// The art box is 150dp, truncated to whole pixels. For example, at density 2.0 it is
		// 300px, drawn from center-150 to center+150.
		mAlbumArt_width = convertDIPtoPX(150);
		mAlbumArt_height = convertDIPtoPX(150);
	}

	public AlbumArtSingleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		mAlbumArt_width = convertDIPtoPX(150);
		mAlbumArt_height = convertDIPtoPX(150);
	}

	//======================================================================
	// implement onMeasure
	//======================================================================	

	/**
	 * Determines the height of this view
	 * @param measureSpec A measureSpec packed into an int
	 * @return The height of the view, honoring constraints from measureSpec
	 */
	private int measureHeight(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		// Every mode returns the spec size, so the view fills what it is given and never asks for
		// the art's own size.
		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			result = specSize;
			if (specMode == MeasureSpec.AT_MOST) {
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	/**
	 * Determines the width of this view
	 * @param measureSpec A measureSpec packed into an int
	 * @return The width of the view, honoring constraints from measureSpec
	 */
	private int measureWidth(int measureSpec) {
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else {
			result = specSize;
			if (specMode == MeasureSpec.AT_MOST) {
				// Respect AT_MOST value if that was what is called for by measureSpec
				result = Math.min(result, specSize);
			}
		}
		return result;
	}

	
	//======================================================================
	// implement onDraw
	//======================================================================	

	@Override
	protected void onDraw(Canvas canvas) {
		if (mAlbumArt != null) {
			mAlbumArt.draw(canvas);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = measureWidth(widthMeasureSpec);
		int height = measureHeight(heightMeasureSpec);
		setMeasuredDimension(width, height);
	}

	@Override
	@SuppressLint("DrawAllocation")
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Bounds are recomputed only when the size or position changed. Otherwise the bounds
		// already set stay in use.
		if (changed == true) {
			// The center is truncated to whole pixels. For example, a 301px width gives a center
			// of 150.
			Position_X =(int)( getWidth()/2f);
			Position_Y = (int) (getHeight()/2f);
			if (mAlbumArt != null ) {
				mAlbumArt.setBounds(Position_X-(int) (mAlbumArt_width/2f),
						Position_Y-(int) (mAlbumArt_height/2f),
						Position_X+(int)( mAlbumArt_width/2f),
						Position_Y+(int)( mAlbumArt_height/2f));
			}
		}
	}

	
	//======================================================================
	// Interfaces
	//======================================================================

	/**
	 * Sets the album art bitmap, centered in the view, and redraws
	 * @param bm
	 */
	public void setBitmap(final Bitmap bm) {
		// A null bitmap keeps the previous art but still schedules a redraw.
		if (bm != null) {
			mAlbumArt = new BitmapDrawable(mContext.getResources(), bm);
			// Before the first changed layout the center is still 0,0, so the art sits around the
			// origin until onLayout re-centers it.
			mAlbumArt.setBounds(Position_X-(int) (mAlbumArt_width/2f),
					Position_Y-(int) (mAlbumArt_height/2f),
					Position_X+(int)( mAlbumArt_width/2f),
					Position_Y+(int)( mAlbumArt_height/2f));
		}
		ViewCompat.postInvalidateOnAnimation(this);
	}
	
	//======================================================================
	private int convertDIPtoPX(int dip) {
		Resources r = mContext.getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
		return (int) px;
	}
}
