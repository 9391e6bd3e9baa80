/*
 * Fills a black circle centred in the view; onLayout computes the centre and radius from the
 * current size, and onDraw uses them.
 */
package com.jk.homeLauncher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.View;

public class ClockBaseBlackCircleView extends View {
	private static final double CLOCK_BASE_RADIUS_RATIO = 0.49382716; // 200/405
	
	float centre_x, centre_y, w, h;
	double circle_radius;
	RectF clock_oval;
	Paint paint_clock_circle;
	
	public  ClockBaseBlackCircleView(Context context) {
		super(context);
		
		clock_oval = new RectF();
		paint_clock_circle = new Paint();
		paint_clock_circle.setAntiAlias(true);
		paint_clock_circle.setStyle(Paint.Style.FILL);
		paint_clock_circle.setColor(Color.BLACK);
	}
	
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);
		w = getWidth();
		h = getHeight();
		centre_x = w / 2;
		centre_y = h / 2;
		// The radius follows the height only; a height of 405 px gives a radius of 200 px, so the
		// circle spans 400 px.
		circle_radius = h * CLOCK_BASE_RADIUS_RATIO;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawCircle(centre_x, centre_y, (float)circle_radius, paint_clock_circle);
	}
}
