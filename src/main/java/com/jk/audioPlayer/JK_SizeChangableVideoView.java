/*
 * A VideoView whose measured size can be forced to fixed pixel values through setSize.
 */
package com.jk.audioPlayer;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.VideoView;

public class JK_SizeChangableVideoView extends VideoView {

	private int _width  = 0;
	private int _height = 0;
	
	public JK_SizeChangableVideoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setSize(int width, int height)
	{
		_width 	= width;
		_height = height;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// While either value is 0, the size computed by VideoView's own measuring is kept.
		if( _width != 0 && _height != 0 )
			setMeasuredDimension(_width, _height);
	}
}
