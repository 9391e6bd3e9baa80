/*
 * Draws one equaliser band as a smooth bump whose peak height follows a level value. At
 * construction it reads receiver settings stored as JSON in the default shared preferences. From
 * these it takes the band range used to scale the peak, and the band count used to share the
 * available width. Callers push a new level and curve sharpness through updateFreqCurve, which
 * redraws. drawHighlight adds a yellow border, which appears on the next draw.
 */
package com.jk.receiversettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.google.gson.Gson;

public class CustomEQView extends View
{
	private Context	mContext = null;
	/**
	 * The preference key whose string value holds the settings serialised by Gson.
	 */
	private String	objKey	= "JSMC_RCV_SETTINGS";
	private ReceiverSettings rcv_settings = null;

    private SharedPreferences pref = null;
    private Gson gson = null;
    private String json = null;

    protected Paint paint_;
    protected Path path_;
    protected Rect rect_;
    protected float rate_ = 0.0f;
    
    private boolean enableHighlight = false;
    private int freq_level = 0;
    private int band_level	= 0;
    
    private float curve_height = 0f;
	
	public CustomEQView(Context context)
	{
		super(context);
		mContext = context;
		initView();
	}

	public CustomEQView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initView();
	}

	public CustomEQView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	private void initView()
	{
		rcv_settings = new ReceiverSettings();

		pref = PreferenceManager.getDefaultSharedPreferences(mContext);
    	gson = new Gson();
	    json = pref.getString(objKey, "");
    	ReceiverSettings saved = gson.fromJson(json, ReceiverSettings.class);
    	// An empty stored string makes Gson return null, in which case the defaults built above
    	// are kept.
    	if (saved != null)
    		rcv_settings = saved;

    	// Doubles the stored band level to give the divisor for onDraw. For example, level 6 gives
    	// band_level 12.
    	band_level = rcv_settings.get_eq_band_level() * 2;
    	paint_ = new Paint();
        path_ = new Path();
        rect_ = new Rect();
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        getDrawingRect(rect_);

        rect_.set(rect_);
        paint_.setColor(Color.BLACK);
        // Alpha 0 makes this black fill fully transparent, so the view's background shows through.
        paint_.setAlpha(0);
        paint_.setStyle(Paint.Style.FILL);
        canvas.drawRect(rect_, paint_);

        // Map the frequency level onto the view height, keeping a 3dp margin at top and bottom
        curve_height = (rect_.height() - convertDIPtoPX(6)) * freq_level / band_level +	convertDIPtoPX(3);
        // The calculation is integer arithmetic. With a height of 200 px and density 2, the
        // margins are 12 px and 6 px; freq_level 6 over band_level 12 gives 188 * 6 / 12 + 6 =
        // 100. Canvas y grows downward, so a larger level places the peak lower.
        drawCubic(canvas, 0f, curve_height, rect_.width(), rect_.height());
        
    	// Drawn last so the border sits on top of the curve.
    	if(enableHighlight)
    	{
    		paint_.setColor(Color.YELLOW);
    		paint_.setStyle(Paint.Style.STROKE);
    		paint_.setStrokeWidth(3);
            canvas.drawRect(rect_, paint_);
    	}
    }

    /**
     * Draws two cubic segments: from the left edge at mid-height up (or down) to the peak at the
     * centre, then back to mid-height at the right edge. The path is reset before each segment so
     * they are stroked separately. x shifts only the first segment's start and its second control
     * point.
     */
    protected void drawCubic(Canvas canvas, float x, float y, float width, float height)
    {
        paint_.setColor(Color.WHITE);
        paint_.setStyle(Paint.Style.STROKE);
        paint_.setStrokeWidth(3);

        path_.reset();
        path_.moveTo(x, height / 2);

        // Adding rate_ moves both control points of the left half to the right. The right half
        // subtracts it, so the bump stays mirrored about the centre, and a larger rate_ narrows
        // its flanks.
        path_.cubicTo(width * 0.3f + rate_, height / 2, width * 0.1f + x + rate_, y, width * 0.5f, y);
        canvas.drawPath(path_, paint_);

        path_.reset();
        path_.moveTo(width * 0.5f, y);

        path_.cubicTo(width - width * 0.1f - rate_, y, width * 0.7f - rate_, height / 2, width, height / 2);
        canvas.drawPath(path_, paint_);
    }

    private int measureHeight(int measureSpec)
    {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        result = specSize;
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else if (specMode == MeasureSpec.AT_MOST) {
            // Respect AT_MOST value if that was what is called for by
            // measureSpec
            result = Math.min(result, specSize);
        }
        return result;
    }

    /**
     * Unless an exact width is given, the available width is split evenly across the stored band
     * count. For example, AT_MOST 600 with 10 bands gives 60. With a band count of 0, the full
     * width is used.
     */
    private int measureWidth(int measureSpec)
    {
        int result = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        result = specSize;
        if (specMode == MeasureSpec.EXACTLY) {
            // We were told how big to be
            result = specSize;
        } else {
            // Share the available width among all EQ bands
        	if (rcv_settings.get_eq_total_band() != 0)
        		result = specSize / rcv_settings.get_eq_total_band();
            if (specMode == MeasureSpec.AT_MOST) {
                // Respect AT_MOST value if that was what is called for by
                // measureSpec
                result = Math.min(result, specSize);
            }
        }
        return result;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
    	setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
    }
    
    /**
     * Does not call invalidate, so the border changes only on the next redraw, for example after
     * updateFreqCurve.
     */
    public void drawHighlight(boolean enable)
    {
    	enableHighlight = enable;
    }
    
    /**
     * Scales factor into a pixel offset for the control points: factor 1.5 moves them 15 px.
     * invalidate schedules onDraw with the new values.
     */
    public void updateFreqCurve(int level, float factor)
    {
    	freq_level = level;
	  	rate_ = factor * 10.0f;
	  	invalidate();
    }

    private int convertDIPtoPX(int dip)
    {
        Resources r = mContext.getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
        // The cast truncates: 3 dp at density 1.5 is 4.5 px, which becomes 4.
        return (int)px;
    }
}
