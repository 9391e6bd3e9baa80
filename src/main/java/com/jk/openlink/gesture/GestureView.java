/*
 * Draws freehand lines under up to two fingers, showing each line only while its finger is down.
 * dispatchTouchEvent passes touches to processEvent, which maps MotionEvent actions to
 * GestureDown, GestureMove and GestureUp. Those methods build a smoothed Path per finger slot,
 * store it in mLine1 or mLine2, and request a redraw. onDraw paints the first finger's paths, and
 * the second finger's only during a two-finger touch.
 */
package com.jk.openlink.gesture;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;

public class GestureView extends View {
	
	private int mCurrentColor; 	//当前画笔的颜色
	private float mGestureStrokeWidth;//线条的宽度
	
	/**
	 * Lists for finger slots 0 and 1. mPath holds the path each slot is extending, and myX/myY
	 * hold its last accepted point.
	 */
	private ArrayList<Path> mLine1;
	private ArrayList<Path> mLine2;
	private Paint mPaint;//画笔
	private Path mPath[];//路径
	private float myX[];//触点位置的x坐标的集合
	private float myY[];//触点位置的y坐标的集合
	private boolean isCanDraw ;//当前是否画
	private boolean isEnable ;
	/**
	 * Set when a second finger goes down; cleared when the last finger lifts or the touch is
	 * cancelled.
	 */
	private boolean isMultiTouch ;//当前是否同时双点触摸 

	public GestureView(Context context) {
		super(context);
		mCurrentColor = 0;
		mGestureStrokeWidth = 12.0F;
        mLine1 = null;
        mLine2 = null;
        mPaint = null;
        mPath = null;
        myX = null;
        myY = null;
        isCanDraw = true;
        isEnable  = true;
        isMultiTouch = false;
        init();
		}
	
	public GestureView(Context context, AttributeSet attrs) {
		super(context,attrs);
		mCurrentColor = 0;
		mGestureStrokeWidth = 12.0F;
        mLine1 = null;
        mLine2 = null;
        mPaint = null;
        mPath = null;
        myX = null;
        myY = null;
        isCanDraw = true;
        isEnable  = true;
        isMultiTouch = false;
        init();
	}
	//初始化画笔、集合等
	private void init()
    {
        // Clears the will-not-draw flag so that onDraw is called for this view.
        setWillNotDraw(false);
        mLine1 = new ArrayList<>();
        mLine2 = new ArrayList<>();
        mPaint = new Paint();
        mPaint.setAntiAlias(true); //消除锯齿
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeJoin(Paint.Join.ROUND);
        mPaint.setStrokeCap(Paint.Cap.ROUND);
        mPaint.setStrokeWidth(mGestureStrokeWidth);
        mPaint.setColor(Color.argb(204, 76, 240, 255));
        mPaint.setDither(true);        //设定是否使用图像抖动处理，会使绘制出来的图片颜色更加平滑和饱满，图像更加清晰
        mPath = new Path[2];
        myX = (new float[] {
            0.0F, 0.0F
        });
        myY = (new float[] {
            0.0F, 0.0F
        });
    }
	@Override
	protected void onDraw(Canvas canvas) {//绘制
		if(!isCanDraw || !isEnable)
			return;
		Path path;
        // The for statement draws each path in its update clause, after the body has fetched it,
        // so every stored path is drawn once per pass.
        for(Iterator<Path> iterator = mLine1.iterator(); iterator.hasNext(); canvas.drawPath(path, mPaint))
            path = iterator.next();

        if(isMultiTouch)
        {
            for(Iterator<Path> iterator2 = mLine2.iterator(); iterator2.hasNext(); canvas.drawPath(path, mPaint))
                path = iterator2.next();

        }
	} 

	public void setCandraw(boolean candraw)//设置可画
    {
        isCanDraw = candraw;
    }

    public void setEnable(boolean enable)//设置可用
    {
        isEnable = enable;
    }

    public void setGestureStrokeWidth(float width)//设置画笔宽度
    {
        mGestureStrokeWidth = width;
        mPaint.setStrokeWidth(mGestureStrokeWidth);
    }

 
   
    /**
     * While the view is enabled this returns true whatever the superclass returns, so it keeps
     * receiving the moves and ups that follow a down. isEnable separately decides whether those
     * events become lines.
     */
    public boolean dispatchTouchEvent(MotionEvent event)
    {
        if(isEnabled())
        {
            if(isEnable)
                processEvent(event);
            super.dispatchTouchEvent(event);
            return true;
        } else
        {
            return super.dispatchTouchEvent(event);
        }
    }

 
    private void processEvent(MotionEvent motion)
    {
        // Masking with 0xff drops the pointer index bits and leaves the MotionEvent action: 0
        // down, 1 up, 2 move, 3 cancel, 4 outside, 5 pointer down, 6 pointer up.
        switch(motion.getAction() & 0xff)
        {
       	
        case 0: //'\0'
            GestureDown(motion.getX(0), motion.getY(0), 0);
            break;

        case 1: // '\001'
        case 3: // '\003'
            // After a two-finger touch, pointer-up has already ended both lines, so the final up
            // only clears the flag.
            if(!isMultiTouch)
                GestureUp(0);
            isMultiTouch = false;
            break;

        case 2: // '\002'
            GestureMove(motion.getX(0), motion.getY(0), 0);
            // Only pointers 0 and 1 are tracked, because mPath has two slots; a third finger's
            // movement is ignored.
            if(motion.getPointerCount() == 2)
                GestureMove(motion.getX(1), motion.getY(1), 1);
            break;

     

        case 5: // '\005'
            isMultiTouch = true;
            if(motion.getX(1) == myX[0])
            {
                GestureUp(0);
                GestureDown(motion.getX(0), motion.getY(0), 0);
                GestureDown(motion.getX(1), motion.getY(1), 1);
            } else
            {
                GestureDown(motion.getX(1), motion.getY(1), 1);
            }
            break;

        case 6: // '\006'
            if(isMultiTouch)
            {
                // Lifting either finger ends both lines, and isMultiTouch stays true until the
                // last finger lifts.
                for(int i = 0; i < 2; i++)
                    GestureUp(i);

            }
            break;

        case 4: // '\004'
        default:
        	break;
        }
    }

    private void GestureDown(float x, float y, int index)
    {
        // moveTo and lineTo to the same point give a zero-length segment, so with the round cap a
        // tap still shows a dot.
        myX[index] = x;
        myY[index] = y;
        mPath[index] = new Path();
        mPath[index].moveTo(x, y);
        mPath[index].lineTo(x, y);
        if(index == 0)
            mLine1.add(mPath[index]);
        else
        if(index == 1)
            mLine2.add(mPath[index]);
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void GestureMove(float x, float y, int index)
    {
        float prevX = myX[index];
        float prevY = myY[index];
        float dx = Math.abs(x - prevX);
        float dy = Math.abs(y - prevY);
        // Moves under 8 px on both axes are skipped without updating the last point, so small
        // jitter accumulates until it crosses the threshold.
        if(dx >= 8F || dy >= 8F)
        {
            // The previous point is the control point and the curve ends halfway to the new one.
            // For example, previous (0, 0) and new (10, 4) give quadTo(0, 0, 5, 2), so the line
            // trails the finger by half a step.
            float cX = (x + prevX) / 2.0F;
            float cY = (y + prevY) / 2.0F;
            mPath[index].quadTo(prevX, prevY, cX, cY);
            myX[index] = x;
            myY[index] = y;
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private void GestureUp(int index)
    {
        // Clearing the list removes this finger's line from the screen at once; the path is then
        // closed but no longer drawn.
        if(index == 0)
            mLine1.clear();
        else
        if(index == 1)
            mLine2.clear();
        mPath[index].close();
        ViewCompat.postInvalidateOnAnimation(this);
    }

    private void setPaintAlpha(int alpha)
    {
        // Scales the alpha of mCurrentColor by alpha/255 in integer math. Adding alpha >> 7 turns
        // 255 into 256, so alpha 255 keeps the colour's alpha. With a stored alpha of 200 and
        // alpha 128, 200 * 129 >> 8 gives 100. Shifting left then unsigned right by 8 keeps only
        // the RGB bits.
        int useAlpha = mCurrentColor >>> 24;
        useAlpha = useAlpha * (alpha + (alpha >> 7)) >> 8;
        mPaint.setColor(useAlpha << 24 | (mCurrentColor << 8) >>> 8);
    }


}
