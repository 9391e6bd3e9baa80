/*
 * Shows a full-screen popup with an icon for the current media source and a status text, both read
 * from the starting intent's extras. The popup closes either when an "action.StopGeneralStatus"
 * broadcast reaches mReceiver or, when StartTimer is set, when mTimer runs ReleaseGeneralStatus
 * after TimeOut milliseconds. mReceiver doubles as the registration flag: whichever path runs
 * first unregisters it and sets it to null, so onDestroy and the other path skip a second
 * unregister.
 */
package com.jk.openlink.remotectlui;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.jk.global.Constants;
import com.jk.openlink.R;

import java.util.Timer;
import java.util.TimerTask;

public class JK_GerneralStatus extends Activity{
	/**
	 * Static handle to the live popup, set in onCreate and cleared in onDestroy.
	 */
	public static JK_GerneralStatus JK_GerneralStatus_Instance = null;
	/**
	 * Runs ReleaseGeneralStatus on the Timer's own background thread, not the UI thread.
	 */
	Timer 		                    mTimer = new Timer();

	// Closes this popup when the stop broadcast arrives.
    private BroadcastReceiver mReceiver = new BroadcastReceiver()
    {
	    @Override
        public void onReceive(final Context context,final Intent intent) 
	    {
		if (intent.getAction().equals("action.StopGeneralStatus")) {
			finish();
			// Setting mReceiver to null after unregistering keeps onDestroy and the timer task
			// from unregistering it a second time.
			try
			{
				if (null != mReceiver)
				{
					unregisterReceiver(mReceiver);
				    mReceiver = null;
				    
				}
			}
			catch (Exception e)
			{
				System.out.println(e); 
			}
			
		}

        }
    };
	
    /** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JK_GerneralStatus_Instance = this;
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN , WindowManager.LayoutParams.FLAG_FULLSCREEN); 
        // requestWindowFeature has to come before setContentView, or the platform throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.pop);
		
		// The intent must carry extras, since getExtras() is dereferenced directly; a missing
		// TimeOut reads as 0.
		String GeneralStatus = getIntent().getExtras().getString("GeneralStatus");
        Constants.SRC_TYPE CurrentSource = Constants.SRC_TYPE.IntToEnum(getIntent().getExtras().getInt("CurrentSource"));
        boolean bTimer = getIntent().getExtras().getBoolean("StartTimer");
        int iTimeOut = getIntent().getExtras().getInt("TimeOut");
        
		//来源
		ImageView iv_Srouce 	= (ImageView)findViewById(R.id.view_img_Source);
		
		//手势
		ImageView iv_Gesture 	= (ImageView)findViewById(R.id.view_img_GESTURE);
		iv_Gesture.setImageDrawable(null);
		// Chooses the source icon; source types not listed fall to default and keep the layout's
		// own image.
		switch(CurrentSource){
		case SRC_BackUSB1_iPodAppMode:
		case SRC_FrontUSB_iPodAppMode:
		case SRC_BackUSB2_iPodAppMode:
			iv_Srouce.setImageResource(R.drawable.sr_ipod_app);
			break;
		case SRC_BackUSB1_BT_A2DP:
		case SRC_BackUSB1_BT_Pandora:
		case SRC_FrontUSB_BT_A2DP:
		case SRC_FrontUSB_BT_Pandora:
		case SRC_BackUSB2_BT_A2DP:
		case SRC_BackUSB2_BT_Pandora:
			iv_Srouce.setImageResource(R.drawable.sr_ipod_app);
			break;			
		case SRC_BackUSB1_iPodMode:
		case SRC_FrontUSB_iPodMode:
		case SRC_BackUSB2_iPodMode:
			iv_Srouce.setImageResource(R.drawable.sr_ipod_ipod);
			break;
		case SRC_BackUSB1_iPodHeadUnit:	
		case SRC_FrontUSB_iPodHeadUnit:			
		case SRC_BackUSB2_iPodHeadUnit:
			iv_Srouce.setImageResource(R.drawable.sr_ipod_head);
			break;
		case SRC_BackUSB1_MassStorage:
		case SRC_FrontUSB_MassStorage:
		case SRC_BackUSB2_MassStorage:
			iv_Srouce.setImageResource(R.drawable.sr_usb);
			break;
		case SRC_SD:
			iv_Srouce.setImageResource(R.drawable.sr_sd);
			break;
		case SRC_CDAUDIO:
		case SRC_CDDATA:
		// A CD source shows the eject icon instead of the disc icon only when the status text is
		// exactly "Eject".
		if (GeneralStatus.equals("Eject"))
			iv_Srouce.setImageResource(R.drawable.st_eject);
		else
			iv_Srouce.setImageResource(R.drawable.sr_cd);
		break;
		default:
			break;
		}
		TextView tv = (TextView)findViewById(R.id.view_tv_Source);
		tv.setText(GeneralStatus);
		
		IntentFilter filter = new IntentFilter("action.StopGeneralStatus");
		registerReceiver(mReceiver, filter);

		// Without StartTimer the popup stays open until the stop broadcast or another close. A
		// TimeOut of 0 closes it at once.
		if(bTimer == true)
		     mTimer.schedule(new ReleaseGeneralStatus(), iTimeOut);		
	} 
	
	class ReleaseGeneralStatus extends java.util.TimerTask {
		public void run() {
			// If the broadcast already closed the popup, mReceiver is null and this task does
			// nothing.
			if( null != mReceiver )
			{
				unregisterReceiver(mReceiver);
				mReceiver = null;
				finish();
			}
		}
	}
	
      @Override
    protected void onPause() {
		super.onPause();
	}
	

	@Override
    protected void onStop() {
		super.onStop();
	}

	@Override
    protected void onDestroy() {
		super.onDestroy();
		// Cleared only if it still points here, so a newer popup's handle is not wiped out.
		if (JK_GerneralStatus_Instance == this)
			JK_GerneralStatus_Instance = null;
		if( null != mReceiver )
		{
			unregisterReceiver(mReceiver);
			mReceiver = null;
		}
	}
}
