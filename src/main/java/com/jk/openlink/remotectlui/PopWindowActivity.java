/*
 * Shows a transparent full-screen popup with the icon for a remote gesture, chosen from the
 * "action" int array extra. Element 0 selects the gesture kind and element 1 the specific action
 * code. The popup closes itself through handler message 1: after 3000 ms for GR_DOWN and after 500
 * ms for every other kind. While it is open, broadcasts can close it at once ("StopIntent"), show
 * EQ text ("ChangeProEQ") or show a source image ("ChangeSrc"). The last two restart the 500 ms
 * close.
 */
package com.jk.openlink.remotectlui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class PopWindowActivity extends Activity {
	/**
	 * Gesture kind codes, matched against element 0 of the launch intent's "action" array.
	 */
	static final int GR_UP = 0x01;
	static final int GR_DOWN = 0x02;
	static final int GR_LEFT = 0x03;
	static final int GR_RIGHT = 0x04;
	static final int GR_L_UP = 0x05;
	static final int GR_L_DOWN = 0x06;
	static final int GR_L_LEFT = 0x07;
	static final int GR_L_RIGHT = 0x08;
	static final int GR_CLICK = 0x09;
	
	protected static final String tag = "PopWindowActivity";
	
    ImageView img,srcimg;
    private TextView tv;
	private myHandler _handler;
	/**
	 * The three actions are checked one after another with plain ifs. Each branch that shows
	 * something replaces any pending close with a new 500 ms one, so the popup stays up 500 ms
	 * after the latest update.
	 */
	private BroadcastReceiver mReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent.getAction().equals("StopIntent")) {
				_handler.removeMessages(1);
				finish();
			}
			if (intent.getAction().equals("ChangeProEQ")) {
				String newProEQ = intent.getExtras().getString("NewProEQ");
			    tv.setText(newProEQ);
			    tv.setTypeface(null, Typeface.BOLD);
	    		_handler.removeMessages(1);
	    		Message msg = new Message();
	    		msg.what = 1;
	    		_handler.sendMessageDelayed(msg, 500);
			}
			if (intent.getAction().equals("ChangeSrc")) {
				String newSrc = intent.getExtras().getString("NewSrc");
				Bitmap srcBitmap=intent.getExtras().getParcelable("NewSrcImg");
				// Names are lowercased with a fixed locale so the comparison does not depend on
				// the device language. A name matching any of these nine preset names is ignored
				// entirely: no image change and no new close timer.
				if (!newSrc.toLowerCase(Locale.ENGLISH).equals("flat") &&
					!newSrc.toLowerCase(Locale.ENGLISH).equals("natural") &&
					!newSrc.toLowerCase(Locale.ENGLISH).equals("dynamic") &&
					!newSrc.toLowerCase(Locale.ENGLISH).equals("vocal") &&
					!newSrc.toLowerCase(Locale.ENGLISH).equals("bass") &&
					!newSrc.toLowerCase(Locale.ENGLISH).equals("user") &&
					!newSrc.toLowerCase(Locale.ENGLISH).equals("sound1") &&
					!newSrc.toLowerCase(Locale.ENGLISH).equals("sound2") &&
					!newSrc.toLowerCase(Locale.ENGLISH).equals("sound3")){
				    // Clearing the gesture icon leaves only the source image visible.
				    img.setImageDrawable(null);
				    srcimg.setImageBitmap(srcBitmap);
		    		_handler.removeMessages(1);
		    		Message msg = new Message();
		    		msg.what = 1;
		    		_handler.sendMessageDelayed(msg, 500);
				}
			}
		}
	};

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
		getWindow().setFlags(
			WindowManager.LayoutParams.FLAG_FULLSCREEN,
			WindowManager.LayoutParams.FLAG_FULLSCREEN
		);
		// Must come before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        setTheme(R.style.Transparent);

        setContentView(R.layout.pop);

		// Created before the receiver is registered, since onReceive uses _handler.
		_handler = new myHandler(this);
		
    	img=(ImageView)findViewById(R.id.view_img_GESTURE);
        srcimg=(ImageView)findViewById(R.id.view_img_Source);

    	// The array must hold at least two elements for the kinds that read element 1.
    	int[] value = getIntent().getExtras().getIntArray("action");
        IntentFilter filter0 = new IntentFilter("StopIntent");
        IntentFilter filter1 = new IntentFilter("ChangeProEQ");
        IntentFilter filter2 = new IntentFilter("ChangeSrc");
        
        // Each registration is wrapped separately so one failure does not skip the others;
        // unregisterReceiver in onDestroy removes all three filters at once.
        try{
        	registerReceiver(mReceiver, filter0);
        }catch(Exception e){}
        try{
        	registerReceiver(mReceiver, filter1);
        }catch(Exception e){}
        try{
        	registerReceiver(mReceiver, filter2);
        }catch(Exception e){}
        tv=(TextView)findViewById(R.id.view_tv_Source);
    	switch(value[0]){
        case GR_UP:
        	img.setImageResource(R.drawable.gt_eq);
        	break;
        case GR_DOWN:
        	img.setImageResource(R.drawable.gt_source);
        	break;
        // Codes 0x6b and 0x6f both show the shuffle-all icon, and any other code sets no image.
        case GR_LEFT:
        	if(value[1] == 0x6b)
				img.setImageResource(R.drawable.gt_shuffle_all);
			else if(value[1] == 0x6c)
				img.setImageResource(R.drawable.gt_shuffule_off);
			else if(value[1] == 0x6e)
				img.setImageResource(R.drawable.gt_shuffle_folder);
			else if(value[1] == 0x6f)
				img.setImageResource(R.drawable.gt_shuffle_all);
        	break;
        // Any code other than the four listed falls back to the repeat-all icon.
        case GR_RIGHT:
        	if(value[1] == 0x68)
				img.setImageResource(R.drawable.gt_repeat_one);
			else if(value[1] == 0x69)
				img.setImageResource(R.drawable.gt_repeat_all);
			else if(value[1] == 0x6a)
				img.setImageResource(R.drawable.gt_repeat_off);
			else if(value[1] == 0x6d)
				img.setImageResource(R.drawable.gt_repeat_folder);
        	else
        		img.setImageResource(R.drawable.gt_repeat_all);
        	break;
        // Codes 0x6f to 0x74 select one of six preset icons, and anything else shows the plain up
        // arrow.
        case GR_L_UP:
        	if(value[1] == 0x6f)
				img.setImageResource(R.drawable.gt_p1);
			else if(value[1] == 0x70)
				img.setImageResource(R.drawable.gt_p2);
			else if(value[1] == 0x71)
				img.setImageResource(R.drawable.gt_p3);
			else if(value[1] == 0x72)
				img.setImageResource(R.drawable.gt_p4);
			else if(value[1] == 0x73)
				img.setImageResource(R.drawable.gt_p5);
			else if(value[1] == 0x74)
				img.setImageResource(R.drawable.gt_p6);
        	else
        		img.setImageResource(R.drawable.gt_up);
        	break;
        case GR_L_DOWN:
        	img.setImageResource(R.drawable.gt_down);
        	break;
        case GR_L_LEFT:
        	img.setImageResource(R.drawable.gt_backward);
        	break;
        case GR_L_RIGHT:
        	img.setImageResource(R.drawable.gt_forward);
        	break;
        case GR_CLICK:
        	// Any code other than 0x64 to 0x67 sets no image.
        	if(value[1] == 0x64)
				img.setImageResource(R.drawable.gt_att_cancel);
			else if(value[1] == 0x65)
				img.setImageResource(R.drawable.gt_play);
			else if(value[1] == 0x66)
				img.setImageResource(R.drawable.gt_pause);
			else if(value[1] == 0x67)
				img.setImageResource(R.drawable.gt_playpause);
        	break;
        default:
        	break;
        }
        // GR_DOWN keeps the popup up for 3000 ms; every other kind closes after 500 ms.
        if(value[0] == GR_DOWN){
				Message msg = new Message();
				msg.what = 1;
				_handler.sendMessageDelayed(msg, 3000);
		}
		else{
				Message msg = new Message();
				msg.what = 1;
				_handler.sendMessageDelayed(msg, 500);
		}
    }
    @Override
	protected void onResume() {
    	super.onResume();
    	JK_BKService.sendIntentUIState(this, true);
    }

	@Override
	protected void onPause() {
		super.onPause();
		JK_BKService.sendIntentUIState(this, false);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mReceiver != null) {
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
    /**
     * Menu and Back are reported as handled, so they neither close the popup nor reach the default
     * handling. Other keys return false without calling the superclass.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean value = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_MENU:
		case KeyEvent.KEYCODE_BACK:
			value = true;
			return value;
		}
		return value;
	}
    /**
     * Holds the activity weakly so queued close messages do not keep it alive. Only what 1 does
     * anything, and it finishes the activity.
     */
    static class myHandler extends Handler {
    	private final WeakReference<PopWindowActivity> activity;
    	public myHandler(PopWindowActivity act){
    		activity = new WeakReference<PopWindowActivity>(act);
    	}
		@Override
		public void handleMessage(Message msg){
			PopWindowActivity act = activity.get();
			if(act != null){
				switch(msg.what){
				case 1:
					act.finish();
					break;
				}
			}
		}
	}
}
