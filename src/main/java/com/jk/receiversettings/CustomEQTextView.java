package com.jk.receiversettings;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.AttributeSet;
import android.widget.TextView;

import com.google.gson.Gson;

public class CustomEQTextView extends TextView
{
	private Context	mContext = null;
	/**
	 * CustomEQView reads the same key, so both views read one JSON-serialised ReceiverSettings.
	 */
	private String	objKey	= "JSMC_RCV_SETTINGS";
	private ReceiverSettings rcv_settings = null;

    private SharedPreferences pref = null;
    private Gson gson = null;
    private String json = null;
	
	public CustomEQTextView(Context context)
	{
		super(context);
		mContext = context;
		initView();
	}

	public CustomEQTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		mContext = context;
		initView();
	}

	public CustomEQTextView(Context context, AttributeSet attrs, int defStyle)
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
    	// When nothing is stored, json is empty and Gson returns null, so the default built
    	// above is kept.
    	ReceiverSettings stored = gson.fromJson(json, ReceiverSettings.class);
    	if (stored != null)
    		rcv_settings = stored;
	}

    /**
     * Every mode, including UNSPECIFIED, ends with the size carried by the spec.
     */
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
     * Unless told an exact size, the view takes one band's share. For example, 800px at most with
     * 10 bands gives 80px. With zero bands it keeps the full 800px.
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
}
