/*
 * Draws one Drawable cursor at a caller-set point, either as a 74dp square centered on the point
 * or, in helper mode, at half its intrinsic size placed up and to the left of the point.
 * setCursorDrawable must come first, since onMeasure, onDraw and setCursorPos all use the
 * drawable. onMeasure fixes the cursor size that setCursorPos later uses for the bounds.
 */
package com.jk.mood;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

public class CursorView extends View {

	private Drawable Cursor;
	private int Cursor_width = 0;
	private int Cursor_height = 0;
	private int Position_X = 0;
	private int Position_Y = 0;
	private boolean helper = false;
	/**
	 * Half of 74dp; in helper mode the cursor's right edge stays this far left of the point.
	 */
	private int offset = convertDIPtoPX(74)/2;
	
	public CursorView(Context context) {
		super(context);
	}
	
	public CursorView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CursorView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	private int measureHeight(int measureSpec) {

		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			result = specSize;
		} else {
			// No constraint given; the spec size is used as well
			result = specSize;
		}

		return result;

	}

	private int measureWidth(int measureSpec) {

		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);

		if (specMode == MeasureSpec.EXACTLY) {
			// We were told how big to be
			result = specSize;
		} else if (specMode == MeasureSpec.AT_MOST) {
			// The child can be as large as it wants up to the specified size.
			result = specSize;
		} else {
			// No constraint given; the spec size is used as well
			result = specSize;
		}

		return result;

	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		Cursor.draw(canvas);
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		setMeasuredDimension(measureWidth(widthMeasureSpec),
				measureHeight(heightMeasureSpec));
		
		// The cursor size is refreshed on every measure, and both sizes are 0 before the first
		// one.
		if (helper == false) {
			Cursor_width = convertDIPtoPX(74);
			Cursor_height = convertDIPtoPX(74);
		} else {
			Cursor_width = (int) (Cursor.getIntrinsicWidth()/2.0f);
			Cursor_height = (int) (Cursor.getIntrinsicHeight()/2.0f);
		}
		
	}
	
	public void setCursorDrawable(int drawableRes, boolean isHelper){
		Cursor = getResources().getDrawable(drawableRes);
		helper = isHelper;
	}
	
	public void setCursorPos(int x, int y) {
		Position_X = x;
		Position_Y = y;
		
		// e.g. 74dp at density 2 is 148px, so the point (300,400) gives bounds 226,326 to 374,474.
		if (helper == false) {
			Cursor.setBounds(
					Position_X - (int) (Cursor_width / 2f),
					Position_Y - (int) (Cursor_height / 2f),
					Position_X + (int) (Cursor_width / 2f),
					Position_Y + (int) (Cursor_height / 2f));
		} else {
			// The bottom-right corner sits offset pixels left of x and level with y, e.g. a 100x80
			// intrinsic drawable at density 2 with (300,400) gives 176,360 to 226,400.
			Cursor.setBounds(
					Position_X - offset - Cursor_width,
					Position_Y - Cursor_height,
					Position_X - offset,
					Position_Y);
		}
		ViewCompat.postInvalidateOnAnimation(this);
	}
	
	public void setalpha(int value)
	{
		// Ignored until a drawable has been set; the value is the Drawable alpha, 0 to 255.
		if ( Cursor != null ){
			Cursor.setAlpha(value);
		}
	}
	
	private int convertDIPtoPX(int dip) {
		Resources r = getResources();
		float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip,
				r.getDisplayMetrics());
		return (int) px;
	}
}
