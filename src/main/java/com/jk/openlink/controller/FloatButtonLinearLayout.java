/*
 * Runs as a floating overlay window holding child views, which a drag can move and whose position
 * persists in the default SharedPreferences. init must run before AddHomeButton, which reads the
 * saved position and adds the view to the WindowManager, initially invisible. Dragging is armed
 * externally through startDragging; later move events then reposition the window and save the new
 * coordinates, and the release is consumed so children do not handle it.
 */
package com.jk.openlink.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

public class FloatButtonLinearLayout extends LinearLayout {
	
    /**
     * Used when no position is saved yet, placing the window at the top-left origin under TOP|LEFT
     * gravity.
     */
    private final int DEFLAUT_X    	  = 0;
	private final int DEFLAUT_Y		  = 0;
	private static final String FLOAT_X = "com.jk.openlink.controller.float.x";
	private static final String FLOAT_Y = "com.jk.openlink.controller.float.y";
	
	private WindowManager mWm;
	private SharedPreferences prefs;
	/**
	 * Set by startDragging and cleared on each ACTION_DOWN, so a drag must be armed after the
	 * touch begins.
	 */
	private boolean bDrag;
	
	public FloatButtonLinearLayout(Context context) {
		super(context);
	}
	
	public FloatButtonLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void init(WindowManager wm, Context context) {
		
		this.mWm = wm;
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		bDrag = false;
	}
	
	public void startDragging(){
		bDrag = true;
	}
	
	public void AddHomeButton(){
		
	    // prefs is assigned only in init, so calling this first throws NullPointerException.
	    int floatX = prefs.getInt(FLOAT_X, DEFLAUT_X);
		int floatY = prefs.getInt(FLOAT_Y, DEFLAUT_Y);

		WindowManager.LayoutParams paramsHome = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT,
				floatX,
				floatY,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
				PixelFormat.TRANSLUCENT);
		paramsHome.horizontalWeight = 0;
		paramsHome.gravity = Gravity.TOP|Gravity.LEFT;

		try
		{
			setVisibility(View.INVISIBLE);		// start invisible
			this.setBackgroundResource(0); // remove standard background

			if (mWm != null)
			{
				mWm.addView(this, paramsHome);
			}
		} 
		catch (Exception e)
		{
			// Any failure from addView is logged and swallowed, leaving the view unattached.
			JK_Log.displaySVData("JK_Serivce", "AddHomeButton() mSystemUI ERROR = " + e, false);
		}

	}
	
	public void RemoveHomeButton(){
		
		if (mWm != null){
			mWm.removeView(this);
			// Children are removed too, so they must be re-added before the button is shown again.
			this.removeAllViews();
		}
	}
	
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		
		// Forwarding to onTouchEvent lets this layout see every gesture even while children
		// receive it.
		this.onTouchEvent(ev);
		if(ev.getAction() == MotionEvent.ACTION_DOWN) {
			bDrag = false;
			this.invalidate();
		}else if(ev.getAction() == MotionEvent.ACTION_UP) {
			
			if(bDrag){
				bDrag = false;
				// Returning true intercepts the release, so children get a cancel instead of
				// completing a click after a drag.
				return true;
			}else{
				return false;
			}
		}else if(ev.getAction() == MotionEvent.ACTION_MOVE) {
		
			if(bDrag){
				
				// Centres the window horizontally on the finger and puts its bottom edge at it;
				// e.g. raw (300, 500) with width 100 and height 80 gives x 250, y 420.
				WindowManager.LayoutParams paramsHome =  new WindowManager.LayoutParams(
					WindowManager.LayoutParams.WRAP_CONTENT,
					WindowManager.LayoutParams.WRAP_CONTENT,
					(int)(ev.getRawX() - this.getWidth() / 2),
					(int)(ev.getRawY() - this.getHeight()),
					WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
	                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,
	                PixelFormat.TRANSLUCENT);
				paramsHome.horizontalWeight = 0;
				paramsHome.gravity = Gravity.TOP|Gravity.LEFT;

				if (mWm != null){
					mWm.updateViewLayout(this, paramsHome);
				}

				// Save the new X/Y properties that were applied above into the shared preferences
				SharedPreferences.Editor editor = prefs.edit();
				editor.putInt(FLOAT_X, (int)(ev.getRawX() - this.getWidth() / 2));
				editor.putInt(FLOAT_Y, (int)(ev.getRawY() - this.getHeight()));
				// Writes synchronously on every move event, so the last position survives for the
				// next AddHomeButton.
				editor.commit();
				
			}
		}
		
		return false;
	}
}
