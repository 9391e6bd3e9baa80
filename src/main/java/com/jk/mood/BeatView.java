/*
 * Draws a ring of 64 bars whose lengths follow FFT data from the music player's visualizer.
 * setenable hooks a capture listener onto MusicService.mPlayer, and its FFT callback feeds
 * updateData. updateData turns pairs of FFT bytes into decibel-based bar lengths, keeps the peak
 * per bar over a window of captures, and asks for a redraw at the end of each window. onLayout
 * fixes the center, radius and per-bar colors, and onDraw paints each bar after rotating the
 * canvas. setUpdate gates both data intake and drawing, and the window length comes from a
 * CPU-speed check made at construction.
 */
package com.jk.mood;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.media.audiofx.Visualizer;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.jk.musicplayer.MusicService;
import com.jk.openlink.controller.JK_Log;

import java.io.IOException;
import java.io.InputStream;

@TargetApi(9)
public class BeatView extends View
{
	@SuppressWarnings("unused")
	private static final String TAG = BeatView.class.getSimpleName(); //for debugging
	@SuppressWarnings("unused")
	private static final boolean DEBUG = false;							 //for debugging
	/**
	 * Window lengths returned by getRefreshRate: with value n, updateData posts a redraw on every
	 * (n+1)th capture, so 1 redraws every second capture and 3 every fourth.
	 */
	private static final int refresh100 = 1;
	private static final int refresh150 = 2;
	private static final int refresh200 = 3;
	/**
	 * Per-bar length in pixels read by onDraw; updateData copies mBeatStore here, and onLayout and
	 * setUpdate(false) reset every entry to 1.
	 */
	private int[] 	mBeatValue = new int[64];
	/**
	 * Per-bar peak within the current refresh window, restarted from 1 when a window begins.
	 */
	private int[] 	mBeatStore = new int[64];
	private int[] 	mCenter = new int[2];
	/**
	 * Opaque glow color per bar, with the same RGB as the edge color of that bar's gradient.
	 */
	private int[]	mGrow = new int[64];
	private int 	mRadius = 0;
	private int		mBeatWidth = 0;
	private int		mRefreshcount = 0;
	/**
	 * Threshold from getRefreshRate; mRefreshcount runs from 0 up to this value and then wraps to
	 * 0.
	 */
	private int		mRefresh = 3;
	private Paint 	mSolidPaint = null; 
	private Paint 	mGrowPaint = null; 
	private LinearGradient[] mGradient = new LinearGradient[64];
	/**
	 * Cleared by reset() so the next layout recomputes geometry and colors.
	 */
	private boolean	isInit = false; //check whether the view is already initialised
	/**
	 * Gates updateData and onDraw; it starts false, so nothing is drawn until setUpdate(true).
	 */
	private boolean isUpdateable = false;
	/*
	 * Constructor (Fragment) 
	 * @parm context , activity Context
	 * @return void
	 */    	
	public BeatView (Context context){
		super(context);
		//initialise the class
		isInit = false;
		init();
	}
	
	
	/*
	 * Constructor ( XML embeded ) 
	 * @parm context  , activity Context
	 * @parm attrs 	  , attributes set for this view
	 * @return void
	 */
	public BeatView(Context context, AttributeSet attrs){
		super(context,attrs);
		//initialise the class
		isInit = false;
		init();
	}
	
	private int measureHeight(int measureSpec){
		
		int result = 0;
		int specMode = MeasureSpec.getMode(measureSpec);
		int specSize = MeasureSpec.getSize(measureSpec);
	    
	    if (specMode == MeasureSpec.EXACTLY)
	    {
	      result = specSize;
	    } 
	    else if (specMode == MeasureSpec.AT_MOST) 
	    {
	      result = specSize;
	    } 
	    else
	    {
	      // No constraint given; the spec size is used as well
	      result = specSize;
	    }
	    
	    
	    return result;
		 
	}
	
	
	private int measureWidth(int measureSpec)
	{
		
        
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        
        
        
        if (specMode == MeasureSpec.EXACTLY)
        {
          // We were told how big to be
          result = specSize;
        } 
        else if (specMode == MeasureSpec.AT_MOST)
        {
          // The child can be as large as it wants up to the specified size.
          result = specSize;
        } 
        else
        {
          // No constraint given; the spec size is used as well
          result = specSize;
        }
        
        return result;

	}

	private void init(){
		
		// Bar stroke is 5dp; the glow paint copies these settings, doubles the width and blurs by
		// twice the width minus 1dp, e.g. at density 2: stroke 10px, glow 20px, blur 18px.
		mBeatWidth = convertDIPtoPX(5);
		mSolidPaint = new Paint ();
		mSolidPaint.setAntiAlias(true);
		mSolidPaint.setDither(true);
		mSolidPaint.setStrokeWidth(mBeatWidth);
		mSolidPaint.setStyle(Paint.Style.STROKE);
		mSolidPaint.setStrokeJoin(Paint.Join.ROUND);
		mSolidPaint.setStrokeCap(Paint.Cap.ROUND);
		
		
		mGrowPaint = new Paint ();
		mGrowPaint.set(mSolidPaint);
		mGrowPaint.setStrokeWidth(mBeatWidth*2);
		mGrowPaint.setMaskFilter(new BlurMaskFilter(mBeatWidth*2-convertDIPtoPX(1), BlurMaskFilter.Blur.NORMAL));
		
		// Decided once at construction; the check can launch up to three cat processes.
		mRefresh = getRefreshRate();
	}
	
	/**
	 * true installs an anonymous listener on the shared player that forwards only FFT captures to
	 * updateData and ignores waveform captures; false removes it by passing null. Both do nothing
	 * when MusicService.mPlayer is null.
	 */
	public void setenable(boolean enable)
	{
		if (enable == true)
		{
			if (MusicService.mPlayer != null)
				MusicService.mPlayer.setListener_Visualizer(new Visualizer.OnDataCaptureListener(){

					@Override
					public void onWaveFormDataCapture(Visualizer visualizer,
							byte[] bytes, int samplingRate) {

					}

					@Override
					public void onFftDataCapture(Visualizer visualizer,
							byte[] bytes, int samplingRate) 
					{
							updateData (bytes,samplingRate);
							
					}});
			
		}
		else {
			if (MusicService.mPlayer != null)
				MusicService.mPlayer.setListener_Visualizer(null);
		}
	}
	
	/*
	 * Replace the values in the vector with the updated values 
	 * @parm byte [] bytes , new values to be updated
	 * @return void
	 */
	public void updateData(byte [] bytes,int samplingRate){
		
		// While updates are disabled the capture is dropped entirely, and the refresh counter does
		// not advance either.
		if ( isUpdateable == true ){
		
					int mDivisions = 8;
					// Bar i reads the real and imaginary bytes at (i+9)*8 and (i+9)*8+1, so it
					// skips the first 72 bytes and samples every fourth complex pair; a 128-byte
					// capture fills 8 bars, a 1024-byte capture 64.
					for ( int i =0 ; i < bytes.length/(mDivisions*2); i ++ )
					{
						   byte rfk = bytes[(i+9)*mDivisions];
						   byte ifk = bytes[(i+9)*mDivisions+1];
						   // Bin power in decibels, e.g. rfk 10 and ifk 0 give magnitude 100,
						   // dbValue 20, and temp (40-10)*2 = 60 pixels of bar length.
						   int magnitude = (rfk*rfk + ifk*ifk);
						   int dbValue = (int) (10*Math.log10(magnitude));
						   if (mRefreshcount == 0)
							   mBeatStore[i] = 1; //set the base and clear previous value
						   
						   int temp = ((dbValue*2)-10)*2;
						   
						   // Peak hold: within a window each bar keeps the largest temp seen, and
						   // a negative store falls back to 1.
						   if (temp > mBeatStore[i])
							   mBeatStore[i] = temp;
						   
						   if (mBeatStore[i] < 0)
							   mBeatStore[i] = 1;
						   
						   mBeatValue[i] = (mBeatStore[i]);
	   
					}
					

					// With mRefresh 3, counts 0, 1 and 2 only increment, and the fourth capture
					// redraws and restarts the window, so the redraw shows the peaks gathered
					// across those captures.
					if (mRefreshcount == mRefresh )
					{
						ViewCompat.postInvalidateOnAnimation(this);
						mRefreshcount = 0;
					}
					else 
					{
						mRefreshcount ++;
						
					}
		}

	
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom){
		
	    super.onLayout(changed, left, top, right, bottom);
	    
		// Geometry and colors are built on the first layout and again only after reset(); a size
		// change alone does not rebuild them.
		if (isInit == false )
		{   
			// Half the width in portrait and half the height otherwise, minus 25dp, e.g. width 720
			// at density 2 gives 360-50 = 310.
			if ( getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT )
				mRadius = getWidth()/2-convertDIPtoPX(25);
			else 
				mRadius = getHeight()/2-convertDIPtoPX(25);
				
			mCenter[0] = getWidth()/2;
			mCenter[1] = getHeight()/2;
			
      
			// Colors run in bands, each varying one channel linearly, from red-orange through
			// yellow, green, cyan and blue to violet; neighbouring bands nearly meet, e.g. i=21
			// has red 202 and i=22 red 200.
			for (int i =0 ; i < 64 ; i++){
				mBeatValue[i] = 1;
				
	    		
	    		if (i < 3)
	    		{
	    			 // The gradient spans half a stroke width from the center x and mirrors, so a
	    			 // bar is white along its axis and colored at both edges. Every bar is drawn
	    			 // on the vertical through the center of a rotated canvas, so the same
	    			 // gradient geometry fits each one.
	    			 mGradient[i] = new LinearGradient(mCenter[0],0,
	    					 (float)mCenter[0]+ ((float)mBeatWidth/2),0,
	    					 Color.WHITE,Color.argb(248, 252,(i*51)+10, 40),
	    					 Shader.TileMode.MIRROR);
	    			 mGrow[i] = Color.argb(255, 252,(i*51)+10, 40);
	    		}
		   		else if (i >= 3 && i < 11)
	    		{
					 mGradient[i] = new LinearGradient(mCenter[0],0,
							 (float)mCenter[0]+ ((float)mBeatWidth/2),0,
	    					 Color.WHITE,Color.argb(248, 252,((i-3)*8)+163, 40),
	    					 Shader.TileMode.MIRROR);
					 mGrow[i] = Color.argb(255, 252,((i-3)*8)+163, 40);
	    		} 
		   		else if (i >= 11 && i < 22)
	    		{
					 mGradient[i] = new LinearGradient(mCenter[0],0,
							 (float)mCenter[0]+ ((float)mBeatWidth/2),0,
	    					 Color.WHITE,Color.argb(248, 252-((i-11)*5),227, 40),
	    					 Shader.TileMode.MIRROR);
					 mGrow[i] = Color.argb(255, 252-((i-11)*5),227, 40);
	    		} 
		   		else if (i >= 22 && i < 34)
	    		{
					 mGradient[i] = new LinearGradient(mCenter[0],0,
							 (float)mCenter[0]+ ((float)mBeatWidth/2),0,
	    					 Color.WHITE,Color.argb(248, 200-((i-22)*14),227, 40),
	    					 Shader.TileMode.MIRROR);
					 mGrow[i] = Color.argb(255, 200-((i-22)*14),227, 40);
	    		} 
		   		else if (i >= 34 && i < 38)
	    		{
					 mGradient[i] = new LinearGradient(mCenter[0],0,
							 (float)mCenter[0]+ ((float)mBeatWidth/2),0,
	    					 Color.WHITE,Color.argb(248, 46,227, 40+((i-34)*28)),
	    					 Shader.TileMode.MIRROR);
					 mGrow[i] = Color.argb(255, 46,227, 40+((i-34)*28));
	    		} 
		   		else if (i >= 38 && i < 42)
	    		{
					 mGradient[i] = new LinearGradient(mCenter[0],0,
							 (float)mCenter[0]+ ((float)mBeatWidth/2),0,
	    					 Color.WHITE,Color.argb(248, 46,227, 150+((i-38)*13)),
	    					 Shader.TileMode.MIRROR);
					 mGrow[i] = Color.argb(255, 46,227, 150+((i-38)*13));
	    		} 
		   		else if (i >= 42 && i < 56)
	    		{
					 mGradient[i] = new LinearGradient(mCenter[0],0,
							 (float)mCenter[0]+ ((float)mBeatWidth/2),0,
	    					 Color.WHITE,Color.argb(248, 46,227-((i-42)*16), 200),
	    					 Shader.TileMode.MIRROR);
					 mGrow[i] = Color.argb(255, 46,227-((i-42)*16), 200);
	    		} 
		   		else 
	    		{
					 mGradient[i] = new LinearGradient(mCenter[0],0,
							 (float)mCenter[0]+ ((float)mBeatWidth/2),0,
	    					 Color.WHITE,Color.argb(248, 46+((i-56)*26),19, 200),
	    					 Shader.TileMode.MIRROR);
					 mGrow[i] = Color.argb(255, 46+((i-56)*26),19, 200);
	    		} 
			}
			isInit = true;
			JK_Log.GeneralLog_v(TAG,"Width = "+getWidth()+" Height = "+getHeight()+" Center X = "+ mCenter[0]+ " Center Y = " + mCenter[1] + " Radius = "+mRadius,false);
		}
	    	
	}
	
	
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		// Nothing is drawn while updates are disabled, which is how setUpdate(false) hides the
		// ring.
		if ( mBeatValue != null && isUpdateable == true){
			for (int i = 0; i < 64; i ++ )
			{
				canvas.save();
				// Bar i sits 20+5i degrees clockwise from the top, so the bars cover 20 to 335
				// degrees and leave a gap near the top.
				canvas.rotate(20+i*5,mCenter[0],mCenter[1]);
				mSolidPaint.setShader(mGradient[i]);
				mGrowPaint.setColor(mGrow[i]);
				// Glow first, 5px longer at each end, then the solid bar over it, both centered on
				// the radius; e.g. value 60 with radius 310 puts the solid bar from 280 to 340 px
				// above the center.
				canvas.drawLine(mCenter[0],mCenter[1]-mRadius-((float)mBeatValue[i]/2)-5f, mCenter[0],mCenter[1]-mRadius+((float)mBeatValue[i]/2)+5f,mGrowPaint);
				canvas.drawLine(mCenter[0],mCenter[1]-mRadius-((float)mBeatValue[i]/2), mCenter[0],mCenter[1]-mRadius+((float)mBeatValue[i]/2),mSolidPaint);
				canvas.restore();
			}
		}
	}
	
	@Override
	 protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	 {
		setMeasuredDimension(measureWidth(widthMeasureSpec),measureHeight(heightMeasureSpec));
	 }
	
	/**
	 * Only clears the flag; the next layout pass rebuilds geometry and colors, and reset itself
	 * requests no layout.
	 */
	public void reset()
	{
		isInit = false;
	}
	
	/**
	 * Returns the previous state. Disabling resets every bar to 1 and posts a redraw, and onDraw
	 * then draws nothing, leaving the view blank.
	 */
	public boolean setUpdate(boolean enable)
	{
		boolean prevstate = isUpdateable;
		isUpdateable = enable;
		if (isUpdateable == false){
			// Ensure an up to date value after stop monitoring
			// Also fully hide the view
			ViewCompat.postInvalidateOnAnimation(this);
			
			for (int i =0 ; i < 64 ; i++){
		   		mBeatValue[i] = 1;
			}
		}
		
		return prevstate;
	}
	
	/**
	 * Truncates toward zero, e.g. 25dp at density 1.5 is 37.5 and becomes 37.
	 */
	private int convertDIPtoPX(int dip)
	{
		Resources r = getResources();
	    float px = TypedValue.applyDimension(
	        TypedValue.COMPLEX_UNIT_DIP, 
	        dip, 
	        r.getDisplayMetrics()
	    );
	    return (int)px;
	}
	
	/**
	 * Frequencies are in kHz as cpufreq reports them. A positive cpu3 reading gives 1. Otherwise
	 * cpu1 at or above 1200000 gives 1, and a positive cpu1 below that gives 2. With no cpu1
	 * value, cpu0 above 1000000 gives 2 and anything else gives 3.
	 */
	private int getRefreshRate()
	{
		//If the CPU 3 exist then use 100ms refresh rate
		
		int maxfreq = 0;
	
		if ( ReadCPUinfo(3) <= 0 )
		{
			maxfreq = ReadCPUinfo(1);
			
			if ( maxfreq < 1200000 )  {
				
				if (maxfreq > 0 )
					return refresh150;  //not very powerful CPU
				else if (ReadCPUinfo(0) > 1000000 )
					return refresh150;  //not very powerful CPU
				else 
					return refresh200;   //not very powerful CPU 2	
			} 
			else 
				return refresh100;  //powerful CPU
				
		} 
		else 
			return refresh100; //powerful CPU
		
	}
	
	/**
	 * Runs /system/bin/cat on the core's cpuinfo_max_freq file, reading cpu0 for any core other
	 * than 1, 2 or 3. Returns 0 when the command fails or the output does not split into exactly
	 * two pieces on newlines.
	 */
	private int ReadCPUinfo(int cpucore){
		int value = 0;
		String result = new String();
		try{
			 String Path = "";
			 
			 if ( cpucore == 3)
				 Path = "/sys/devices/system/cpu/cpu3/cpufreq/cpuinfo_max_freq";
			 else if ( cpucore == 2)
				 Path = "/sys/devices/system/cpu/cpu2/cpufreq/cpuinfo_max_freq";
			 else if ( cpucore == 1)
				 Path = "/sys/devices/system/cpu/cpu1/cpufreq/cpuinfo_max_freq";
			 else 
				 Path = "/sys/devices/system/cpu/cpu0/cpufreq/cpuinfo_max_freq";
			
			 String[] args = {
	                   "/system/bin/cat",
	                   Path };
	   
			 ProcessBuilder cmd = new ProcessBuilder(args);
			 
			 Process process = cmd.start();
			 try {
			 InputStream in = process.getInputStream();
			 // Output is gathered in 10-byte reads, and each read appends the whole buffer.
			 byte[] re = new byte[10];
	             
			 while(in.read(re) != -1){
	                 
				 result = result + new String(re);
			 }
			 in.close();
			 } finally {
				 // The process is destroyed and its three streams closed even if reading fails.
				 process.destroy();
				 process.getInputStream().close();
				 process.getErrorStream().close();
				 process.getOutputStream().close();
			 }
			 String[] line = result.split("\n");
			 // A value such as 1200000 plus a newline fills 8 bytes of the first read; the newline
			 // splits off the 2 unused buffer bytes as a second piece, and the first piece is
			 // parsed.
			 if ( line.length == 2 ) {
				 value = Integer.valueOf(line[0]);
				 JK_Log.GeneralLog_v(TAG,"CPU " + cpucore + " Max freq = " + value,false);
			 }
			 
		} 
		catch(IOException ex){
			 
			// The error is only printed; value stays 0, which getRefreshRate treats as no reading.
			ex.printStackTrace();
		  }
		return value;       
	}
	
}
