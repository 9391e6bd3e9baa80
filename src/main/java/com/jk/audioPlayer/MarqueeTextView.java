package com.jk.audioPlayer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.lang.reflect.Field;

/**
 * TextView whose marquee scrolls once and reports to a listener when it stops.
 */
public class MarqueeTextView extends TextView{
	private boolean mScrollingEnable = false;

	public MarqueeTextView(Context context) {
		super(context);
	}

	public MarqueeTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MarqueeTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void stopScrolling() {
		mScrollingEnable = false;
		// Reapplying the current text makes TextView rebuild its layout with the changed marquee
		// settings.
		setText(getText());
		setMarqueeRepeatLimit(0);
	}

	public void restartScrolling() {
		mScrollingEnable = true;
		setEllipsize(TextUtils.TruncateAt.MARQUEE);
		// A repeat limit of 1 scrolls the text through once.
		setMarqueeRepeatLimit(1);
		setText(getText());
	}

	/**
	 * @return true when the right fading edge is at full strength.
	 */
	public boolean isScrollable() {
		return (getRightFadingEdgeStrength() >= 1.0) ? true : false;
	}

	private static final byte MARQUEE_STOPPED = 0x0;

	/**
	 * @return true only while the text is scrolled.
	 */
	private boolean getScrollingStatus() {
		// In order to access to private field of the TextView.
		Field field = null;
		try {
			// Reads TextView's private mMarquee by reflection. A missing field or an access
			// failure reports "not scrolling".
			field = TextView.class.getDeclaredField("mMarquee");
		} catch (NoSuchFieldException e) {
			e.printStackTrace();
			return false;
		}
		field.setAccessible(true);

		// Get the Marquee Object.
		Object object = null;
		try {
			object = field.get(this);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			return false;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			return false;
		}

		// In order to access to private class of the TextView.
		Class<?> clazz = null;
		for (Class<?> inner : TextView.class.getDeclaredClasses()) {
			if (inner.getName().equals("android.widget.TextView$Marquee") == true) {
				clazz = inner;
				break;
			}
		}

		// Stays stopped when the Marquee inner class is not found or mMarquee is null.
		Byte status = MARQUEE_STOPPED; // In case of something unexpected occurs.
		if (clazz != null) {
			field = null;
			// Get the display status of text.
			try {
				field = clazz.getDeclaredField("mStatus");
			} catch (NoSuchFieldException e) {
				e.printStackTrace();
				return false;
			}
			field.setAccessible(true);

			if (object != null && field != null) {
				try {
					// mStatus must be a Byte; any other type throws ClassCastException, which is
					// not caught here.
					status = (Byte) field.get(object);
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
					return false;
				} catch (IllegalAccessException e) {
					e.printStackTrace();
					return false;
				}
			}
		}

		return (status == MARQUEE_STOPPED) ? false : true;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Reflection runs on every draw. mScrollingEnable is cleared in stopScrolling, so the
		// listener fires once per restartScrolling.
		boolean tmp = getScrollingStatus();
		if ( (tmp == false) &&
			 (mScrollingEnable == true)) {
			stopScrolling();
			if (mListener != null)
				mListener.onScrollingCompleted(this);
		}
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		// Focus loss is not passed on, so losing focus does not stop the marquee.
		if (focused)
			super.onFocusChanged(focused, direction, previouslyFocusedRect);
	}

	@Override
	public void onWindowFocusChanged(boolean focused) {
		if (focused) {
			super.onWindowFocusChanged(focused);
		}
	}

	@Override
	public boolean isFocused() {
		// Always report focus so the marquee keeps scrolling.
		return true;
	}

	public interface ScrollingCompletedListener {
		/**
		 * Scrolling reached the EOS or end of full string scroll.
		 *
		 * @param view the MarqueeTextView that has been scrolled
		 */
		void onScrollingCompleted(MarqueeTextView view);
	}

	/**
	 * Null means completion is not reported.
	 */
	ScrollingCompletedListener mListener;

	public void setScrollingCompletedListener(ScrollingCompletedListener l) {
		mListener = l;
	}
}
