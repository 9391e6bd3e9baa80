package com.jk.homeLauncher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.text.format.Time;
import android.view.View;

/**
 * A ring whose red arc grows clockwise from 12 o'clock through the current minute. It reads the
 * clock only when drawn and never invalidates itself, so redraws must be triggered from outside.
 */
public class SecondArcView extends View {

	/**
	 * Sizes are fractions of the view height, so the ring scales with height. Width only positions
	 * the centre.
	 */
	private static final double SECONDS_STROKE_WIDTH_RATIO = 0.054320987; 
	private static final double SECONDS_ARC_START_ANGLE = -90.0;	//to start from the 12 o'clock direction
	private static final double SECONDS_ARC_RADIUS_RATIO = 0.259259259;
	private static final int SECONDS_ARC_OFFSET_ANGLE = 6;	//degrees of arc per second

	Paint paint_seconds_arc;			//paint for the seconds arc
	Paint paint_black_arc;				//paint for the black arc
	Time now;							//to get the time
	RectF seconds_oval;					//for the seconds arc, and the black arc
	float w, h, centre_x, centre_y;	//measurement elements
	double arc_stroke_width;				//stroke width, as a ratio of the view height
	double arc_radius;					//arc radius, as a ratio of the view height
	int seconds_arc_angle;						//to hold the current seconds arc angle to be drawn
	int sec;									//current second of the minute
	
	public SecondArcView(Context context) {
		super(context);
		init(context);
	}

	private void init(Context context) {
		
		paint_seconds_arc = new Paint();
		paint_black_arc = new Paint();
		now = new Time();
		seconds_oval = new RectF();
		
		paint_seconds_arc.setAntiAlias(true);
		paint_seconds_arc.setStyle(Style.STROKE);
		paint_seconds_arc.setColor(Color.RED);
		
		paint_black_arc.setAntiAlias(true);
		paint_black_arc.setStyle(Style.STROKE);
		paint_black_arc.setColor(Color.BLACK);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		
		super.onLayout(changed, l, t, r, b);
		
		w = this.getWidth();
		h = this.getHeight();
		
		centre_x = w / 2.0f;
		centre_y = h / 2.0f;

		// Example: a height of 405 px gives a radius of 105 px and a stroke of 22 px.
		arc_radius = h * SECONDS_ARC_RADIUS_RATIO;
		arc_stroke_width = h * SECONDS_STROKE_WIDTH_RATIO;

		paint_seconds_arc.setStrokeWidth((float)arc_stroke_width);
		paint_black_arc.setStrokeWidth((float)arc_stroke_width);
		seconds_oval.set((float)(centre_x - arc_radius), (float)(centre_y - arc_radius), (float)(centre_x + arc_radius), (float)(centre_y + arc_radius));
	}

	@Override
	protected void onDraw(Canvas canvas) {

		now.setToNow();
		sec = now.second;
		
		// The full black ring is drawn first so the red arc lies on top of it.
		canvas.drawArc(seconds_oval, 0.0f, 360.0f, false, paint_black_arc);	
		if (sec == 0) {	//for when it reaches the 60 second mark, draw the full circle
			seconds_arc_angle = 360;
		} else {
			seconds_arc_angle = sec * SECONDS_ARC_OFFSET_ANGLE;
		}
		// The arc starts 3 degrees past 12 o'clock. At second 30 it spans from -87 to 93 degrees.
		canvas.drawArc(seconds_oval, (float) (SECONDS_ARC_START_ANGLE + 3f), seconds_arc_angle, false, paint_seconds_arc);
	}
}
