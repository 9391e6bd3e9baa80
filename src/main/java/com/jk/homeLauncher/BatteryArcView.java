/*
 * Draws a half-ring in the right half of the view that turns from black to blue according to the
 * battery level. onLayout sizes the ring from the view height and builds a sweep gradient. Each
 * onDraw reads the level from the host JK_HomeLauncher4 and rotates that gradient, so onLayout
 * must run before the first draw. The blue part starts at 6 o'clock and grows toward 12 o'clock as
 * the level rises.
 */
package com.jk.homeLauncher;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.SweepGradient;
import android.view.View;

import java.lang.ref.WeakReference;

public class BatteryArcView extends View {
	/**
	 * The battery level is multiplied by this factor, so a level of 100 gives 180 degrees, the
	 * full length of the drawn half-ring.
	 */
	private static final double BATTERY_ARC_OFFSET_ANGLE = 1.8; // 360/200
	/**
	 * The radius and stroke width follow the height only; the width just sets the horizontal
	 * centre.
	 */
	private static final double BATTERY_INNER_CIRCLE_RATIO = 0.4444444444; // 160w/360w
	private static final double BATTERY_STROKE_WIDTH_RATIO = 0.074074074; // 40/540

	Matrix matrix;

	RectF battery_oval;
	Paint paint_battery_gradient_arc;
	Shader gradient; 
	float centre_x, centre_y, w, h;
	double arc_stroke_width, arc_radius;
	
	int[] colors = {
			   Color.BLACK, // Color.argb(255, 0, 0, 0)
			   Color.BLACK, 
			   Color.rgb(0x27, 0x28, 0xFF),//0xFF2728FF
			   Color.rgb(0x27, 0x28, 0xFF), 
			   };
	/**
	 * Black fills the first 0.4667 of the sweep and blue runs from 0.5 to the end, leaving a blend
	 * of about 12 degrees between them.
	 */
	float[] positions = {
			   0f,
			   0.46666667f,  
			   0.50f,  
			   1f
		};
	float battery_arc_angle;
	/**
	 * The activity is held weakly so the view does not keep it alive, and it is looked up again on
	 * every draw.
	 */
	private final WeakReference<JK_HomeLauncher4> fragmentactivity;
	JK_HomeLauncher4 fragact;
	private double battery;

	public BatteryArcView(Context context, JK_HomeLauncher4 f) {
		super(context);
		fragmentactivity = new WeakReference <JK_HomeLauncher4>(f);
		init(f);
	}
	
	private void init(JK_HomeLauncher4 fragact)
	{
		battery_oval= new RectF();
		battery= 0;
		paint_battery_gradient_arc = new Paint();
		paint_battery_gradient_arc.setAntiAlias(true);
		paint_battery_gradient_arc.setDither(true); // making a gradient
		paint_battery_gradient_arc.setStyle(Paint.Style.STROKE);
		matrix= new Matrix();
	} //end init

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {

		super.onLayout(changed, l, t, r, b);
		w = getWidth();
		h = getHeight();

		centre_x = w / 2;
		centre_y = h / 2;

		// With a height of 540 px, the radius is 240 px and the stroke is 40 px.
		arc_radius = h * BATTERY_INNER_CIRCLE_RATIO;
		arc_stroke_width = h * BATTERY_STROKE_WIDTH_RATIO;

		battery_oval.set((float) (centre_x - arc_radius), (float) (centre_y - arc_radius),
				(float) (centre_x + arc_radius), (float) (centre_y + arc_radius));

		paint_battery_gradient_arc.setStrokeWidth((float) arc_stroke_width);

		// background gradient, rotated by the battery level when drawing
		gradient = new SweepGradient(centre_x, centre_y, colors, positions);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		fragact = fragmentactivity.get();
		battery = fragact.getBattery();
		// At level 50 the angle is 90 and the rotation is 180, so blue starts at 3 o'clock; the
		// arc is black from 12 to 3 and blue from 3 to 6. At level 0 the drawn arc is black, and
		// at level 100 it is entirely blue.
		battery_arc_angle = (float) (battery * BATTERY_ARC_OFFSET_ANGLE);
		// move the background base north
		matrix.setRotate(270 - battery_arc_angle, centre_x, centre_y);

		gradient.setLocalMatrix(matrix);
		paint_battery_gradient_arc.setShader(gradient);

		// The arc starts at -90 degrees (12 o'clock) and sweeps 180 degrees clockwise; it is drawn
		// as a stroke because init set that style.
		canvas.drawArc(battery_oval, -90, 180, false, paint_battery_gradient_arc);
	}

}
