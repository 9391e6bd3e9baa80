package com.jk.homeLauncher;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView that scales its image to the width it is given and takes the height that keeps the
 * image's aspect ratio, within the height its parent allows.
 */
public class ScalingImageView extends ImageView {

	public ScalingImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setScaleType(ScaleType.FIT_CENTER);
		setAdjustViewBounds(true);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Drawable d = getDrawable();
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		if (d == null || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0
				|| widthMode == View.MeasureSpec.UNSPECIFIED) {
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
			return;
		}
		int width = View.MeasureSpec.getSize(widthMeasureSpec);
		int height = width * d.getIntrinsicHeight() / d.getIntrinsicWidth();
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		int maxHeight = View.MeasureSpec.getSize(heightMeasureSpec);
		if (heightMode == View.MeasureSpec.EXACTLY) {
			height = maxHeight;
		} else if (heightMode == View.MeasureSpec.AT_MOST && height > maxHeight) {
			// Too tall for the parent: keep the ratio by narrowing instead.
			height = maxHeight;
			if (widthMode != View.MeasureSpec.EXACTLY)
				width = height * d.getIntrinsicWidth() / d.getIntrinsicHeight();
		}
		setMeasuredDimension(width, height);
	}
}
