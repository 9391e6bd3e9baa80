/*
 * A ListView drawn through an offscreen layer whose opacity, 0 to 255, is set by setAlpha, so the
 * whole list is composited at that opacity.
 */
package com.jk.audioPlayer;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.widget.ListView;

public class JK_ListView extends ListView {
	private int alpha = 255;
	public JK_ListView(Context context) {
		super(context);
	}

	public JK_ListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public JK_ListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	protected void onDraw(Canvas canvas) {
		// 4: layer with alpha channel
		canvas.saveLayerAlpha(0, 0, canvas.getWidth(), canvas.getHeight(), 
                alpha, 4 );  
      super.onDraw(canvas);//draw children to offscreen canvas
	}
	
    /**
     * Returns the 0–255 value as a float, not on the 0–1 scale of View.getAlpha.
     */
    @SuppressLint("Override")
	public float getAlpha(){  
        return alpha;  
    } 
    
    public void setAlpha(int opacity ){  
        alpha = opacity;  
        // Makes onDraw run again with the new alpha.
        invalidate();  
    }

}
