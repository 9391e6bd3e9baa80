/*
 * Draws a speed gauge as a 240-degree ring, with a red segment up to the current speed and a black
 * remainder. onLayout sizes the ring from the view height. onDraw reads the speed from the
 * activity through a weak reference on every redraw.
 */
package com.jk.homeLauncher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.RectF;
import android.location.LocationManager;
import android.view.View;

import java.lang.ref.WeakReference;

public class SpeedArcView extends View {

	private static final int SPEED_ARC_START_ANGLE = -210;	
	private static final int SPEED_TOTAL_ARC_ANGLE = 240;
	private static final double SPEED_STROKE_WIDTH_RATIO = 0.1086419753; 
	private static final double SPEED_INNER_CIRCLE_RATIO = 0.3432098765;
	private static final int SPEED_ARC_OFFSET_ANGLE = 6;
	
	Paint paint_speed_arc;			//paint for the speed arc
	Paint paint_speed_black_arc;
	
	RectF speed_oval;				//for the arcs
	private double speed;					//speed
	
	int speed_arc_angle;	
	float w, h, centre_x, centre_y;	
	double arc_stroke_width;				
	double arc_radius;
	LocationManager lm;
	
	boolean gps_enabled=false;
	boolean network_enabled=false;
	
	/**
	 * Held weakly so this view does not keep the activity alive.
	 */
	private final WeakReference<JK_HomeLauncher4> fragmentactivity;
	
	public SpeedArcView(Context context, JK_HomeLauncher4 fragact) {
		super(context);
		
	    // saving a weak reference:
	    fragmentactivity = new WeakReference<JK_HomeLauncher4>(fragact);
		
		init(fragact);
	}

	private void init(JK_HomeLauncher4 fragact) {
		
		paint_speed_arc = new Paint();
		paint_speed_black_arc = new Paint();
		speed_oval = new RectF();
		speed = 0;
		
		paint_speed_arc.setAntiAlias(true);
		paint_speed_arc.setStyle(Style.STROKE);
		paint_speed_arc.setColor(Color.RED);
		
		paint_speed_black_arc.setAntiAlias(true);
		paint_speed_black_arc.setStyle(Style.STROKE);
		paint_speed_black_arc.setColor(Color.BLACK);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		
		w = this.getWidth();
		h = this.getHeight();
		
		centre_x = w / 2.0f;
		centre_y = h / 2.0f;

		// Both sizes scale with height; a 405-pixel-tall view gives a radius of about 139 and a
		// stroke of about 44.
		arc_radius = h * SPEED_INNER_CIRCLE_RATIO;
		arc_stroke_width  = h * SPEED_STROKE_WIDTH_RATIO;

		paint_speed_arc.setStrokeWidth((float)arc_stroke_width);
		paint_speed_black_arc.setStrokeWidth((float)arc_stroke_width);
		
		// The oval is a square centred in the view, so the arcs are circular even when the view is
		// not square.
		speed_oval.set((float)(centre_x - arc_radius), (float)(centre_y - arc_radius), (float)(centre_x + arc_radius), (float)(centre_y + arc_radius));		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		JK_HomeLauncher4 fragact = fragmentactivity.get();
		speed = fragact.getSpeed();
		// Integer division floors the speed to a multiple of 6 degrees; 47 becomes 42.
		speed_arc_angle = ((int)(speed / SPEED_ARC_OFFSET_ANGLE)) * SPEED_ARC_OFFSET_ANGLE;
		// With an angle of 42, the red arc starts at -213 and sweeps 48 degrees to -165. The black
		// arc then starts at -165 and sweeps 198 degrees, so together they cover the whole
		// 240-degree ring.
		canvas.drawArc(speed_oval, SPEED_ARC_START_ANGLE - 3, speed_arc_angle + SPEED_ARC_OFFSET_ANGLE, false, paint_speed_arc);
		canvas.drawArc(speed_oval, SPEED_ARC_START_ANGLE + speed_arc_angle + 3, SPEED_TOTAL_ARC_ANGLE - speed_arc_angle, false, paint_speed_black_arc);
	}
}
