/*
 * Wraps display size, view background and image alpha calls so each works on both older and newer
 * Android API levels. overrideGetSize and overridesetImageAlpha look up the newer method by
 * reflection and fall back to the older call if the lookup or call fails. The two
 * overridesetBackground overloads choose by SDK version instead. No state is shared.
 */
package com.jk.tools;

import android.annotation.SuppressLint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Display;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class DepreciationFixUtils {

	/**
	 * Retrieve the current size of the display.
	 *
	 * 	@param outSize
	 *            A {@link android.graphics.Point Point} object to receive the
	 *            size information.
	 */
	public static void overrideGetSize(Display display, Point outSize) {
		// Set only after the reflective call returns, so any caught failure leaves it false and
		// triggers the fallback below.
		boolean flag = false;
		try {
			Class sClass = Class.forName("android.graphics.Point");
			Method newGetSize = Display.class.getMethod("getSize", new Class[] { sClass });
			newGetSize.invoke(display, outSize);
			flag = true;
		} catch (NoSuchMethodException e) {}
		catch(ClassNotFoundException e){}
		catch(IllegalArgumentException e){}
		catch(IllegalAccessException e){}
		catch(InvocationTargetException e){}

		if(!flag){
			outSize.x = display.getWidth();
			outSize.y = display.getHeight();
		}
	}

	/**
	 * Set the background drawable of a view.
	 */
	@SuppressLint("NewApi")
	public static void overridesetBackground(View view, Drawable drawable){
		// setBackground exists from API 16; older versions only offer setBackgroundDrawable.
		if(Build.VERSION.SDK_INT >= 16){
			view.setBackground(drawable);
		}else{
			view.setBackgroundDrawable(drawable);
		}
	}

	/**
	 * Set the background drawable of a RelativeLayout.
	 */
	@SuppressLint("NewApi")
	public static void overridesetBackground(RelativeLayout view, Drawable drawable){
		if(Build.VERSION.SDK_INT >= 16){
			view.setBackground(drawable);
		}else{
			view.setBackgroundDrawable(drawable);
		}
	}

	public static void overridesetImageAlpha(ImageView imageview, int alpha){
		// Stays false if setImageAlpha is missing or its call fails, so setAlpha(int) is used
		// instead.
		boolean flag = false;
		try {
			Method newSetImageAlpha = ImageView.class.getMethod("setImageAlpha", new Class[] { int.class });
			newSetImageAlpha.invoke(imageview, alpha);
			flag = true;
		}catch (NoSuchMethodException e) {}
		catch(IllegalArgumentException e){}
		catch(IllegalAccessException e){}
		catch(InvocationTargetException e){}

		if(!flag){
			imageview.setAlpha(alpha);
		}
	}
}
