package com.jk.audioPlayer;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * Vertical slider of one custom EQ band, 0 to 3000. Progress 0 sits at the top: the service sets
 * a band's level as max - progress, so the top is the highest gain. The bar is a SeekBar drawn
 * turned a quarter clockwise, with width and height swapped for it, and touches are mapped from
 * the vertical position.
 */
public class JK_Media_SeekBar extends SeekBar {
	public interface OnSeekBarChangeListener {
		void onProgressChanged(JK_Media_SeekBar VerticalSeekBar, int progress, boolean fromUser);

		void onStartTrackingTouch(JK_Media_SeekBar VerticalSeekBar);

		void onStopTrackingTouch(JK_Media_SeekBar VerticalSeekBar);
	}

	private static final int MAX = 3000;

	private OnSeekBarChangeListener _listener;
	/** True while a touch moves the thumb, so progress changes are reported as the user's. */
	private boolean _tracking;

	public JK_Media_SeekBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setMax(MAX);
		super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (_listener != null)
					_listener.onProgressChanged(JK_Media_SeekBar.this, progress, fromUser || _tracking);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});
	}

	public void setOnSeekBarChangeListener(OnSeekBarChangeListener listener) {
		this._listener = listener;
	}

	@Override
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		// The thumb is placed from the horizontal size the bar was given, so it is laid out again.
		onSizeChanged(getWidth(), getHeight(), 0, 0);
	}

	@Override
	protected synchronized void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(heightMeasureSpec, widthMeasureSpec);
		setMeasuredDimension(getMeasuredHeight(), getMeasuredWidth());
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(h, w, oldh, oldw);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		canvas.rotate(90);
		canvas.translate(0, -getWidth());
		super.onDraw(canvas);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled())
			return false;

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			setPressed(true);
			_tracking = true;
			if (_listener != null)
				_listener.onStartTrackingTouch(this);
			trackTouch(event);
			break;
		case MotionEvent.ACTION_MOVE:
			trackTouch(event);
			break;
		case MotionEvent.ACTION_UP:
			trackTouch(event);
			stopTracking();
			break;
		case MotionEvent.ACTION_CANCEL:
			stopTracking();
			break;
		}
		return true;
	}

	/**
	 * The drawn bar runs along the height between the paddings the SeekBar keeps at its two ends.
	 */
	private void trackTouch(MotionEvent event) {
		int available = getHeight() - getPaddingLeft() - getPaddingRight();
		float scale = available <= 0 ? 0 : (event.getY() - getPaddingLeft()) / available;
		scale = Math.max(0, Math.min(1, scale));
		setProgress(Math.round(scale * getMax()));
	}

	private void stopTracking() {
		if (_tracking) {
			_tracking = false;
			setPressed(false);
			if (_listener != null)
				_listener.onStopTrackingTouch(this);
		}
	}
}
