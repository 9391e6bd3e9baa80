/*
 * Draws a square fader/balance pad: a scaled background image and a cursor marker whose position
 * comes from the balance and fader values. The constructors load those values, and their ranges,
 * from the ReceiverSettings JSON in default SharedPreferences. On each changed layout,
 * initBackground sizes the pad from the screen and derives per-axis Step and Offset.
 * updateCursorPosition then maps the values to pixels, and setCursorPos places the marker and asks
 * for a redraw. Step and Offset must be set before updateCursorPosition gives sensible pixels,
 * which is why onLayout calls initBackground first.
 */
package com.jk.receiversettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import com.google.gson.Gson;
import com.jk.openlink.R;
import com.jk.tools.DecodeDrawable;

public class FaderBalanceView extends View {
	/**
	 * Kept so the helpers can reach resources, preferences and the window service outside of the
	 * constructors.
	 */
	private Context mContext = null;
	/**
	 * Stays -1 until the first changed layout, then holds the Configuration orientation used to
	 * pick the screen edge for BGSize.
	 */
	private int mScreenOrientation = -1;
	
	private Drawable Background = null;
	private Drawable Cursor = null;
	
	/* Fader / Balance settings value load */
    String objKey = "JSMC_RCV_SETTINGS";
    /**
     * Starts as a fresh default object and is replaced by the stored copy when the preference
     * parses; it is the only source of ranges and start values.
     */
    ReceiverSettings rcv_settings = null;
    SharedPreferences pref = null;
    SharedPreferences.Editor edit = null;
    Gson gson = null;
    String json = null;

	/**
	 * Side length in px of the square pad; it stays 0 until initBackground runs, so measuring
	 * before the first changed layout falls back to 0.
	 */
	public int BGSize = 0;
	
	private int CursorSize = 0;
	
	private static final int X = 0;
	private static final int Y = 1;
	/**
	 * All of these arrays are indexed by X for balance and Y for fader; Division is the number of
	 * value steps per axis, Step the px per value, and Offset the px margin to value 0.
	 */
	private int[] Division = new int[2];
	private int[] CurrentValue = new int[2];
	private int[] CursorPos = new int[2];
	public int[] Step = new int[2];
	public int[] Offset = new int[2];
	
    public FaderBalanceView(Context context) {
        super(context);
        mContext = context;
        initView();
    }
	
    public FaderBalanceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
    	initView();
    }

	public FaderBalanceView(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	        mContext = context;
	    	initView();
	}
	
    private void initView() {
    	/* Fader / Balance settings value load */
    	rcv_settings = new ReceiverSettings();
    	pref = PreferenceManager.getDefaultSharedPreferences(mContext);
    	edit = pref.edit();
    	gson = new Gson();
    	
    	json = pref.getString(objKey, "");
    	// Gson yields null when there is no parseable object, so the defaults in rcv_settings
    	// stay.
    	ReceiverSettings stored = gson.fromJson(json, ReceiverSettings.class);
    	if (stored != null) {
    		rcv_settings = stored;
    	}
		
		// A range is doubled so values run 0..2*range with range at the centre; for example, range
		// 7 gives 14 divisions and value 7 in the middle.
		Division[X] = rcv_settings.get_bal_range()*2;
		Division[Y] = rcv_settings.get_fad_range()*2;
		CurrentValue[X] = rcv_settings.get_bal_value();
		CurrentValue[Y] = rcv_settings.get_fad_value();
    	
    	// 32 dp, truncated to whole px; the cursor is this wide and tall.
    	CursorSize = convertDIPtoPX(32);
    }
	
	private void initBackground() {
		WindowManager wm = (WindowManager)mContext.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		// These are whole-display sizes, not the view's own bounds.
		int nWidth = display.getWidth();
		int nHeight = display.getHeight();
		mScreenOrientation = getResources().getConfiguration().orientation;
		// Portrait takes the width and landscape the height, each less 95 dp, so the square is
		// based on one chosen screen edge.
		if(mScreenOrientation == Configuration.ORIENTATION_PORTRAIT) {
			/* Portrait mode */
			BGSize = nWidth - convertDIPtoPX(95);
		}
		else {
			/* Landscape mode */
			BGSize = nHeight - convertDIPtoPX(95);
		}
		/* Init Background image */
		Background = DecodeDrawable.getBitmapDrawable(mContext.getResources(),
				R.drawable.base_fader_balance, BGSize, BGSize);
		// If the bitmap can't be built, the previous background is left in place.
		if( Background != null ) {
			setBackgroundDrawable(Background);
		}
		/* Calculate Bar step & Offset */
		Offset[X] = (((BGSize - CursorSize) % Division[X]) / 2) + (CursorSize / 2);
		Offset[Y] = (((BGSize - CursorSize) % Division[Y]) / 2) + (CursorSize / 2);
		Step[X] = (BGSize - CursorSize) / Division[X];
		Step[Y] = (BGSize - CursorSize) / Division[Y];
	}
	
	/**
	 * An EXACTLY spec wins; otherwise BGSize is used, capped by the spec size under AT_MOST;
	 * measureWidth below follows the same rule.
	 */
	private int measureHeight(int measureSpec) {
		int h = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if(specMode == MeasureSpec.EXACTLY) h = specSize;
        else {
        	h = BGSize;
            if(specMode == MeasureSpec.AT_MOST) h = Math.min(h, specSize);
        }
        return h;
	}
	
	private int measureWidth(int measureSpec) {
		int w = 0;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if(specMode == MeasureSpec.EXACTLY) w = specSize;
        else {
        	w = BGSize;
            if(specMode == MeasureSpec.AT_MOST) w = Math.min(w, specSize);
        }
        return w;
	}
	
    @Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    	setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}
	
	/**
	 * Only the cursor is drawn here; the background drawable is painted by View itself.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		if( Cursor != null ) {
			Cursor.draw(canvas);
		}
	}
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		// Geometry is rebuilt only when size or position changed, and initBackground must run
		// before the cursor update because that update reads Step and Offset.
		if(changed == true) {
			initBackground();
			updateCursorPosition(CurrentValue[X], CurrentValue[Y]);
		}
	}
	
	public void updateCursorPosition(int x, int y) {
		// X is mirrored from the right edge while Y grows downward; with the numbers above, x = 7
		// gives 600 - 266 - 34 = 300 and y = 0 gives 34.
		CursorPos[X] = BGSize - (Step[X]*x) - Offset[X];
		CursorPos[Y] = (Step[Y]*y) + Offset[Y];
		
		setCursorPos(CursorPos[X], CursorPos[Y]);
	}
	
	public void setCursorPos(int x, int y) {
		// A new marker drawable is loaded on each call; its bounds are a CursorSize square centred
		// on (x, y), and invalidate leads to onDraw.
		Cursor = getResources().getDrawable(R.drawable.marker_fader_balance);
		Cursor.setBounds(x - CursorSize/2, y - CursorSize/2, x + CursorSize/2, y + CursorSize/2);
		invalidate();
	}
	
    private int convertDIPtoPX(int dip) {
    	Resources r = mContext.getResources();
    	float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dip, r.getDisplayMetrics());
    	return (int) px;
    }
}
