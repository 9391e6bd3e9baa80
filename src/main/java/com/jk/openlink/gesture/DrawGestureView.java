/*
 * Draws a framed box that either pulses a dot in its centre when no gesture is set, or replays the
 * first stroke of a Gesture as a growing line with a dot at its end. setGesture loads that
 * stroke's interleaved x,y points and resets the path. onDraw then appends points a few at a time,
 * scaled to the view size. Each onDraw ends with invalidate(), so the view redraws continuously,
 * and the timing between steps comes from starttime and endtime rather than a timer. When a fade
 * cycle or a full replay finishes, TrystartActivity is called once, and the animation restarts
 * after a two-second pause.
 */
package com.jk.openlink.gesture;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GestureStroke;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;

public class DrawGestureView extends View {
	ArrayList<GestureStroke> pathAstokes;
	
	/**
	 * Pathtemp holds the stroke as x0,y0,x1,y1,... and stokesnum is its length in floats, not in
	 * points. value is the index of the next x to append.
	 */
	float Pathtemp[];
	float FixX=0,FixY=0,left,top;  
	float CurX=150,CurY=140,ratew,rateh,ScreenWidth,ScreenHeight,mscale;
	
	/**
	 * anomation selects animated drawing; alpha and for_back drive the dot's fade.
	 */
	boolean anomation=true;
	int value=0,alpha=0,stokesnum;
	Long starttime,endtime;
	boolean for_back=true;
	
	private Path path = new Path();
	private Paint mPlayPoint= new Paint();
	private Paint mLinePaint;
	private Paint mFramePaint;
	private Paint mPointPaints;
	
	Gesture mGesture;
	
	public DrawGestureView(Context context,int ScrnWidth,int ScrnHeight,int ViewRange){
		super(context);
		mPlayPoint.setColor(0xCC4CF0FF);
		mPlayPoint.setAntiAlias(true);
		mPlayPoint.setStyle(Paint.Style.FILL);	
	
		mLinePaint = new Paint();
		mLinePaint.setColor(Color.YELLOW);
		mLinePaint.setAntiAlias(true);
		mLinePaint.setStyle(Paint.Style.STROKE);
		
		mFramePaint = new Paint();
		mFramePaint.setColor(Color.YELLOW);
		mFramePaint.setAntiAlias(true);
		mFramePaint.setStyle(Paint.Style.STROKE);
	
		mPointPaints = new Paint();
		mPointPaints.setColor(Color.YELLOW);
		mPointPaints.setAntiAlias(true);
		mPointPaints.setStyle(Paint.Style.FILL);
	    ScreenWidth=ScrnWidth;
	    ScreenHeight=ScrnHeight;
	    // The view is not laid out yet here, so getHeight() and getWidth() return 0 and both rates
	    // start at 0. onDraw recomputes them from the real size in animated mode.
	    ratew = getHeight()/320f;
		rateh = getWidth()/320f;
		starttime=System.currentTimeMillis();
		endtime=System.currentTimeMillis();
	}
	    
	public DrawGestureView(Context context,AttributeSet attrs) {
		super(context,attrs);
		mPlayPoint.setColor(0xCC4CF0FF);
		mPlayPoint.setAntiAlias(true);
		mPlayPoint.setStyle(Paint.Style.FILL);	
		mPlayPoint.setStrokeWidth(2);
	
		mLinePaint = new Paint();
		mLinePaint.setColor(0xCC4CF0FF);
		mLinePaint.setAntiAlias(true);
		mLinePaint.setStyle(Paint.Style.STROKE);
		mLinePaint.setStrokeWidth(1);
		
		mFramePaint = new Paint();
		mFramePaint.setColor(Color.WHITE);
		mFramePaint.setAntiAlias(true);
		mFramePaint.setStyle(Paint.Style.STROKE);
		mFramePaint.setStrokeWidth(1);
	
		mPointPaints = new Paint();
		mPointPaints.setColor(0xFF4CF0FF);
		mPointPaints.setAntiAlias(true);
		mPointPaints.setStyle(Paint.Style.FILL);
		mPointPaints.setStrokeWidth(2);
		
		starttime=System.currentTimeMillis();
		endtime=System.currentTimeMillis();
	}
	
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
	
   /**
    * scale multiplies every stroke width and the dot radii drawn in onDraw. A non-null gesture
    * must have at least one stroke, or get(0) throws IndexOutOfBoundsException. Passing null
    * switches onDraw back to the dot.
    */
   public  void setGesture(Gesture gesture ,int height,int width,float scale,int id){
		this.mGesture = gesture;
		// Clearing the path here and setting value to 0 makes the replay start from the first
		// point.
		path.reset();
		this.mscale=scale;
		mPlayPoint.setStrokeWidth(3*scale);
		mFramePaint.setStrokeWidth(1*scale);
		mLinePaint.setStrokeWidth(3*scale);
		mPointPaints.setStrokeWidth(3*scale);
        if(gesture!=null){	
			pathAstokes = gesture.getStrokes();
			Pathtemp = pathAstokes.get(0).points;			
			value=0;
			ratew = 0.2f;
			
			rateh = width/320.f;;

			FixX=Pathtemp[0]*ratew*mscale+left;
			FixY=Pathtemp[1]*ratew*mscale+top;
			
			// CurX and CurY start at the stroke's last point, unscaled; animated drawing
			// overwrites them with scaled positions on its first step.
			CurX=Pathtemp[Pathtemp.length-2];
			CurY=Pathtemp[Pathtemp.length-1];
			stokesnum=Pathtemp.length;
		    path.setLastPoint(FixX, FixY);
		}
		else{
			pathAstokes=null;
		}
	}
	public void TrystartActivity(){
		
	};     
	
	public void StartAnomation(){
	}  
	
	public void StopAnomation(){
	}  

	
	boolean flag_act=false;
	
	protected void onDraw(Canvas canvas) {		
		canvas.drawLine(0, 0, getWidth(), 0, mFramePaint);
		canvas.drawLine(0, 0, 0, getHeight(), mFramePaint);
		canvas.drawLine(getWidth(), 0, getWidth(), getHeight(), mFramePaint);
		canvas.drawLine(0, getHeight(), getWidth(), getHeight(), mFramePaint);
		
		if(anomation){        // 动画效果
		   if(pathAstokes==null){     // 待机状态 或点状态 
			   // A step happens only when more than 10 ms have passed since the last step, and
			   // each step resets starttime.
			   if(System.currentTimeMillis()-starttime>10)
	            {
				// While for_back is true, alpha rises by 5 per step and the opacity is 255-alpha,
				// so after 51 steps (255/5) the dot is invisible. Alpha then falls by 5 per step
				// until the dot is opaque again.
				if(for_back){              // 圆点逐渐淡出
					if(alpha<255){
						alpha+=5;
						starttime=System.currentTimeMillis();
						mPlayPoint.setAlpha(255-alpha);
						flag_act=true;	
					}
					else{
						for_back=false;
					}	
					
				}
				else{                      // 圆点逐渐淡入
					if(alpha>0){
						alpha-=5;
						starttime=System.currentTimeMillis();
						mPlayPoint.setAlpha(255-alpha);
						flag_act=true;	
					}
					else{
					   // At full opacity the hook runs once per cycle, because flag_act records
					   // that steps happened. starttime stops updating here, so the 2000 ms wait
					   // counts from the last fade step.
					   mPlayPoint.setAlpha(255);
					   if(flag_act){
						   TrystartActivity();
						   flag_act=false;
					   }
					   endtime=System.currentTimeMillis();
					   if(endtime-starttime>2000){
							for_back=true;
							alpha=0;
						   endtime=System.currentTimeMillis();
						}
					}
					
				  }
	
					
	            }
			   canvas.drawCircle(getWidth()/2, getHeight()/2, 12*mscale, mPlayPoint);
		   }
		   else{             // 绘制状态
		   	// Points are mapped by width/320 and height/320. In a 640 by 480 view, for example,
		   	// the point (100, 160) lands at (200, 240) plus left and top.
		   	ratew = getWidth()/320.f;
			rateh = getHeight()/320.f;
			FixX=Pathtemp[0]*ratew+left;
			FixY=Pathtemp[1]*rateh+top;
		    if(System.currentTimeMillis()-starttime>10)
	        {
			 int i=0;
			 // At the start of each replay the path restarts at the first point, which discards
			 // the previous pass's line.
			 if(value==0){
				 path.reset();
				 path.setLastPoint(FixX, FixY);
			 }
			 // Each step appends at most two points. The bound i < stokesnum-1 keeps i+1 inside
			 // the array. For 6 floats, value goes 0, 4, then 6, which equals stokesnum once the
			 // last point is added.
			 for(i=0+value;i<value+3 && i<stokesnum-1;i+=2)
			 {   
				path.lineTo(Pathtemp[i]*ratew+left, Pathtemp[i+1]*rateh+top);
				CurX=Pathtemp[i]*ratew+left;
				CurY=Pathtemp[i+1]*rateh+top;
				starttime=System.currentTimeMillis();
				flag_act=true;
			 }
			 value=i;
		  }
		  // Once every point is drawn, the hook runs once. After 2000 ms with no new step, the
		  // path is reset so the replay starts over.
		  if(value>=stokesnum){
			  if(flag_act){
				   TrystartActivity();
				   flag_act=false;
			   }
			  endtime=System.currentTimeMillis();
			  if(endtime-starttime>2000){
				  value=0;
				  path.reset();
				  path.setLastPoint(FixX, FixY);   
				  endtime=System.currentTimeMillis();
			  }
			  
		  }
		 canvas.drawPath(path, mLinePaint);
		 canvas.drawCircle(CurX, CurY, 6*mscale, mPointPaints);
		}}
		else{              // 不使用动画
			// Without animation nothing advances: the path and end dot are drawn as setGesture
			// left them.
			if(pathAstokes==null){
				canvas.drawCircle(getWidth()/2, getHeight()/2, 12*mscale, mPlayPoint);
			}
			else{
			   canvas.drawPath(path, mLinePaint);
			   canvas.drawCircle(CurX, CurY, 6*mscale, mPointPaints);
			}
		}
		
		// Requesting another draw from inside onDraw turns drawing into a continuous redraw loop.
		invalidate();	
	}
   
}
