package com.jk.receiversettings;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.view.View;

import java.lang.ref.WeakReference;

/**
 * Plots the low-pass and high-pass response curves over a log-frequency grid, reading cutoff
 * frequencies from the owning activity.
 */
public class LPFHPF_PlotView extends View
{
    private static final float PLOT_LINE_THICKNESS = 3.0f;

    private static final int LPFHLP_PLOT_LINE_COLOR = 0xFF606060;
    private static final int LPFHLP_LPF_LINE_COLOR = 0xFF92D2FF;
    private static final int LPFHLP_HPF_LINE_COLOR = 0xFFffffff;
    private static final int LPFHLP_PLOT_BKGND_COLOR = 0xFF2B2B2B;

    /**
     * Fractions of plot height: index 0 is the 0 dB line and index 1 the -3 dB line. The others
     * are grid only.
     */
    private static final double[] HORIZON_LINES =
    { 0.33333, 0.5, 0.83333, 1.00000 };

    /**
     * Fractions of plotwidth for the vertical grid, on the same 0..1 scale as the cutoff x
     * positions in onDraw.
     */
    private static final double[] VERT_LOGS_LINE =
    { 0.0, 0.150515, 0.23856, 0.30103, 0.349485, 0.389076, 0.422549, 0.451545, 0.477121, 0.500000, 0.650515, 0.73856, 0.80103, 0.849485, 0.889076, 0.922549, 0.951545, 0.977121, 1.000000 };

    private static final int RIGHT_PIXEL_MARGIN = 10;

    /**
     * Held weakly so this view does not keep the activity alive.
     */
    private final WeakReference<ReceiverSettings_LPFHPF> activity;
        
    float view_w;
    float view_h;
    float plotwidth;
    float plotheight;
    Point view_start;
    Point view_end;
    Point neg3db;
    Point zerodb;
    Point lpf_neg3db;
    Point hpf_neg3db;
    Point lpf_xaxis;
    Point hpf_xaxis;
    Point lpf_0db;
    Point hpf_0db;
    Paint paint_plot_line;
    Paint paint_lpf_line;
    Paint paint_hpf_line;
    
    Path lpf_line;
    Path hpf_line;
    
    private static final double RADIAN_ANGLE = 0.3490658503988659; //20度(弧度)
    
    public LPFHPF_PlotView(Context context, ReceiverSettings_LPFHPF act)
    {
        super(context);
        
        // Preset support is read once here, so later changes in the activity are not seen by this
        // view.
        lpf_preset_support = act.getLPFPresetSupport();
        hpf_preset_support = act.getHPFPresetSupport();
        activity = new WeakReference<ReceiverSettings_LPFHPF>(act);
        act_init(act);
        
    }
    
    private void act_init(ReceiverSettings_LPFHPF activity)
    {
        // Initialize the view members...
        paint_plot_line = new Paint();
        paint_plot_line.setAntiAlias(true);
        paint_plot_line.setStyle(Paint.Style.STROKE);
        paint_plot_line.setStrokeWidth(PLOT_LINE_THICKNESS);
        paint_plot_line.setColor(LPFHLP_PLOT_LINE_COLOR);
        
        paint_lpf_line = new Paint();
        paint_lpf_line.setAntiAlias(true);
        paint_lpf_line.setStyle(Paint.Style.STROKE);
        paint_lpf_line.setStrokeWidth(PLOT_LINE_THICKNESS);
        paint_lpf_line.setColor(LPFHLP_LPF_LINE_COLOR);

        paint_hpf_line = new Paint();
        paint_hpf_line.setAntiAlias(true);
        paint_hpf_line.setStyle(Paint.Style.STROKE);
        paint_hpf_line.setStrokeWidth(PLOT_LINE_THICKNESS);
        paint_hpf_line.setColor(LPFHLP_HPF_LINE_COLOR);
        
        // Initialize some drawing points
        zerodb = new Point();
        neg3db = new Point();
        view_start = new Point();
        view_end = new Point();
        lpf_neg3db = new Point();
        hpf_neg3db = new Point();
        lpf_xaxis = new Point();
        hpf_xaxis = new Point();
        lpf_0db = new Point();
        hpf_0db = new Point();
        
        lpf_line = new Path();
        hpf_line = new Path();
    }
    
    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);

        if (changed)
        {
            // Recalculate all view parameters
            view_w = (float)(right - left);
            view_h = (float)(bottom - top);

            view_start.x = 0;
            view_start.y = 0;

            view_end.x = right - left;
            view_end.y = bottom - top;
            
            // The right margin is left out of the plot width, so the grid line at 1.0 falls short
            // of the right edge.
            plotwidth = (float)(right - left - RIGHT_PIXEL_MARGIN);
            plotheight = view_h;

            zerodb.x = 0;
            // With plotheight 300, the 0 dB line lands at y 99 (99.999 truncated) and the -3 dB
            // line at y 150.
            zerodb.y = (int)(HORIZON_LINES[0] * plotheight);

            neg3db.x = 0;
            neg3db.y = (int)(HORIZON_LINES[1] * plotheight);
        }
    }
    
    int lpf_cutoff_freq;
    int hpf_cutoff_freq;
    private boolean lpf_preset_support;
    private boolean hpf_preset_support;
    
    @Override
    protected void onDraw(Canvas canvas)
    {
        // Draw vertical gray lines
        for (int i = 0; i < VERT_LOGS_LINE.length; i++)
            canvas.drawLine((float)(view_start.x + plotwidth*VERT_LOGS_LINE[i]), view_start.y, (float)(view_start.x + plotwidth*VERT_LOGS_LINE[i]), view_end.y, paint_plot_line);
        
        // Draw horizontal gray lines
        for (int i = 0; i < HORIZON_LINES.length; i++)
            canvas.drawLine(view_start.x, (float)(view_start.y + plotheight*HORIZON_LINES[i]), view_end.x, (float)(view_start.y + plotheight*HORIZON_LINES[i]), paint_plot_line);

        // Cutoffs are re-read on each draw, so invalidate() is enough to show a new value.
        ReceiverSettings_LPFHPF act = activity.get();

        if (lpf_preset_support == true) {
        	lpf_cutoff_freq = act.getLPFCutOffFreq();
        }
        
        if (hpf_preset_support == true) {
        	hpf_cutoff_freq = act.getHPFCutOffFreq();
        }
        
		if (lpf_preset_support == true) {
			// Zero means a flat response and must not reach log10 below, where 0 would give
			// negative infinity.
			if (lpf_cutoff_freq != 0) {// LPF cut off freq
		        //==============================================================
		        // LPF dB Line Style
		        //==============================================================
		        lpf_neg3db.x = (int)(view_start.x + (Math.log10(lpf_cutoff_freq / 10.0f)/2 * plotwidth)); //for -3dB logx point
		        lpf_neg3db.y = neg3db.y;
		        // lpf, calculate bottom point
		        lpf_xaxis.x = (int)(lpf_neg3db.x + (view_end.y - lpf_neg3db.y)*Math.tan(RADIAN_ANGLE)); //for 0(over-3db)dB logx point
		        lpf_xaxis.y = view_end.y;
		        // lpf, calculate bow point 衰減0db位置座標
		        int diff_x = (int)((lpf_neg3db.y - zerodb.y) * Math.tan(RADIAN_ANGLE));
		        lpf_0db.x = (int)(lpf_neg3db.x - (lpf_neg3db.y - zerodb.y)*Math.tan(RADIAN_ANGLE)); //use for 定位點
		        lpf_0db.y = zerodb.y;
		
		        lpf_line.reset();
		        lpf_line.moveTo(lpf_xaxis.x,  	lpf_xaxis.y);	//start point at bottom
		        lpf_line.lineTo(lpf_neg3db.x, 	lpf_neg3db.y);	//line drawing to 低頻衰減起始點位置
		        
		        //quadTo(轉折點座標x, 轉折點座標y, 終點座標x, 終點座標y)
		        lpf_line.quadTo(lpf_0db.x, lpf_0db.y, lpf_0db.x - (diff_x*2) , lpf_0db.y); //diff_x * 2, 從轉折點位置往左移中線位置
		        lpf_line.lineTo(zerodb.x, zerodb.y); //line drawing to 0dB point, finish
		
		        canvas.drawPath(lpf_line, paint_lpf_line);
			}
			else {//LPFHPF_DEFAULT_FREQ_INDEX,  default flat line ->all through filter
				if (hpf_preset_support == true && hpf_cutoff_freq == 0) {//if hpf and lpf are both flat, offset the lines so both stay visible
					canvas.drawLine(zerodb.x, zerodb.y - 1,	view_end.x, zerodb.y - 1, paint_lpf_line);
				}
				else {//otherwise draw flat line at 0dB
					canvas.drawLine(zerodb.x, zerodb.y,	view_end.x,	zerodb.y, paint_lpf_line);
				}
			}
		}
		
		if(hpf_preset_support == true) {
			if (hpf_cutoff_freq != 0) {// HPF cut off freq
		        //==============================================================
		        // HPF dB Line Style
		        //==============================================================
		        hpf_neg3db.x =  (int)(view_start.x + (Math.log10(hpf_cutoff_freq / 10.0f)/2 * plotwidth)); //for -3dB logx point
		        hpf_neg3db.y =  neg3db.y;
		        // hpf, calculate bottom point
		        hpf_xaxis.x =   (int)(hpf_neg3db.x - (view_end.y - hpf_neg3db.y)*Math.tan(RADIAN_ANGLE)); //for 0(over-3dB)dB logx point
		        hpf_xaxis.y =   view_end.y;
		        // hpf, calculate bow point
		        int diff_x =    (int)((hpf_neg3db.y - zerodb.y) *Math.tan(RADIAN_ANGLE));
		        hpf_0db.x =     (int)(hpf_neg3db.x + (hpf_neg3db.y - zerodb.y)*Math.tan(RADIAN_ANGLE)); //use for 定位點
		        hpf_0db.y =     zerodb.y;
		
		        hpf_line.reset();
		        hpf_line.moveTo(hpf_xaxis.x,  hpf_xaxis.y);	//start point at bottom
		        hpf_line.lineTo(hpf_neg3db.x, hpf_neg3db.y);	//line drawing to -3dB point
		
		        //quadTo(轉折點座標x, 轉折點座標y, 終點座標x, 終點座標y)
		        hpf_line.quadTo(hpf_0db.x, hpf_0db.y, hpf_0db.x + (diff_x*2) , hpf_0db.y); //diff_x*2, 從轉折點位置往右移中線位置
		        // Runs to the right edge, whereas the LPF runs to x 0.
		        hpf_line.lineTo(view_end.x, zerodb.y); //line drawing to 0dB point, finish
		
		        canvas.drawPath(hpf_line, paint_hpf_line);
			}
			else{//LPFHPF_DEFAULT_FREQ_INDEX,  default flat line
				if (lpf_preset_support == true && lpf_cutoff_freq == 0) {//if hpf and lpf are both flat, offset the lines so both stay visible
					canvas.drawLine(zerodb.x, zerodb.y + 1,	view_end.x,	zerodb.y + 1, paint_hpf_line);
				}
				else {//otherwise draw flat line at 0dB
					canvas.drawLine(zerodb.x, zerodb.y,	view_end.x,	zerodb.y, paint_hpf_line);
				}
			}
		}
    }
}
