package com.jk.homeLauncher;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

/**
 * A TextView that shrinks its text until it fits the width and height it is given. The size set
 * in the layout is the largest it uses; it never goes below MIN_TEXT_SIZE_SP.
 */
public class AutoResizeTextView extends TextView {

	private static final float MIN_TEXT_SIZE_SP = 8;

	private float _fMaxTextSize;
	private float _fMinTextSize;

	public AutoResizeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		_fMaxTextSize = getTextSize();
		_fMinTextSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
				context.getResources().getDisplayMetrics());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = View.MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = View.MeasureSpec.getMode(heightMeasureSpec);
		// Only a bounded width gives something to fit into.
		if (widthMode != View.MeasureSpec.UNSPECIFIED && _fMaxTextSize > 0) {
			int width = View.MeasureSpec.getSize(widthMeasureSpec) - getCompoundPaddingLeft() - getCompoundPaddingRight();
			int height = (heightMode == View.MeasureSpec.UNSPECIFIED) ? Integer.MAX_VALUE
					: View.MeasureSpec.getSize(heightMeasureSpec) - getCompoundPaddingTop() - getCompoundPaddingBottom();
			float size = fittingTextSize(width, height);
			if (size != getTextSize())
				super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/**
	 * The largest size between the minimum and the maximum at which the text fits, found by
	 * halving the range; the minimum when nothing fits.
	 */
	private float fittingTextSize(int width, int height) {
		CharSequence text = getText();
		if (text == null || text.length() == 0 || width <= 0 || fits(text, _fMaxTextSize, width, height))
			return _fMaxTextSize;
		float lo = Math.min(_fMinTextSize, _fMaxTextSize);
		float hi = _fMaxTextSize;
		while (hi - lo > 0.5f) {
			float mid = (lo + hi) / 2;
			if (fits(text, mid, width, height))
				lo = mid;
			else
				hi = mid;
		}
		return lo;
	}

	private boolean fits(CharSequence text, float size, int width, int height) {
		TextPaint paint = new TextPaint(getPaint());
		paint.setTextSize(size);
		if (getMaxLines() == 1) {
			return paint.measureText(text, 0, text.length()) <= width
					&& paint.getFontMetricsInt(null) <= height;
		}
		StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
				getLineSpacingMultiplier(), getLineSpacingExtra(), getIncludeFontPadding());
		if (layout.getHeight() > height || (getMaxLines() > 0 && layout.getLineCount() > getMaxLines()))
			return false;
		// A word wider than the box is split across lines; that does not count as fitting.
		for (String word : text.toString().split("\\s+")) {
			if (paint.measureText(word) > width)
				return false;
		}
		return true;
	}
}
