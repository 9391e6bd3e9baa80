/*
 * Shows a home screen page with navigation, apps, media-source and phone buttons, a scrolling
 * source line, a clock with date, and a battery gauge. onCreateView inflates the layout, binds the
 * views, and fills their text and the cached battery state from the hosting JK_HomeLauncher
 * activity before drawing the clock and the gauge. After that, the activity pushes changes through
 * the public methods, which return early until the view exists and the fragment is added. Each
 * battery setter replaces one cached field and redraws the gauge from all three, and onResume
 * redraws the clock.
 */
package com.jk.homeLauncher;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;

/**
 * Each getActivity() cast below needs the host activity to be a JK_HomeLauncher, or a
 * ClassCastException is thrown.
 */
public class JK_HomeLauncher2 extends Fragment implements View.OnLongClickListener {

	LinearLayout _ll_launcher2;
	RelativeLayout _rl_navibutton;
	RelativeLayout _rl_appsbutton;
	RelativeLayout _rl_mediasourcebutton;
	RelativeLayout _rl_phonebutton;
	private TextView _tv_sourcemedia;
	private ScrollingTextView _stv_info;
	private ScalingImageView _siv_battcharging;
	private ScalingImageView _siv_battgaugelevel;
	private TextView _tv_battpercent;

	private AutoResizeTextView _artv_ampm;
	private AutoResizeTextView _artv_system_time;
	private AutoResizeTextView _artv_date;

	private AutoResizeTextView _artv_battlevel;

	/**
	 * Cached battery state: each setter replaces one value and UpdateBattUI renders from all
	 * three, so a level update keeps the last charging and unknown flags.
	 */
	private int _iBatteryLevel = 0;
	private boolean _bBatteryCharging = false;
	private boolean _bBatteryUnknown = false;

	private ViewGroup home2;

	public static Fragment newInstance(Context context) {
		JK_HomeLauncher2 f = new JK_HomeLauncher2();

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// home2 acts as the created-view flag: it stays null until this line, and every update
		// method checks it before touching a bound view.
		home2 = (ViewGroup) inflater.inflate(R.layout.homelauncher2, null);
		_ll_launcher2 = (LinearLayout) home2.findViewById(R.id.ll_launcher2);
		_rl_navibutton = (RelativeLayout) home2.findViewById(R.id.rl_navibutton);
		_rl_appsbutton = (RelativeLayout) home2.findViewById(R.id.rl_appsbutton);
		_rl_mediasourcebutton = (RelativeLayout) home2.findViewById(R.id.rl_mediasourcebutton);
		_rl_phonebutton = (RelativeLayout) home2.findViewById(R.id.rl_phonebutton);
		
		// The page background and all four buttons share this fragment as long-click listener, so
		// onLongClick treats them alike.
		_ll_launcher2.setOnLongClickListener(this);
		_rl_navibutton.setOnLongClickListener(this);
		_rl_appsbutton.setOnLongClickListener(this);
		_rl_mediasourcebutton.setOnLongClickListener(this);
		_rl_phonebutton.setOnLongClickListener(this);
		
        _tv_sourcemedia = (TextView) home2.findViewById(R.id.sourceTView);
        // The initial label depends on the service connection status, and later changes arrive
        // through changeSourceMediaText.
        if(JK_BKService.getOPconnectionStatus() == true)
        	_tv_sourcemedia.setText("SOURCE");
        else
        	_tv_sourcemedia.setText("MEDIA");
        
        _stv_info = (ScrollingTextView) home2.findViewById(R.id.stv_info);
        _stv_info.setSelected(true);
        _stv_info.setText(((JK_HomeLauncher) getActivity()).GetSrcScrollingInfo());        
        
        _artv_system_time = (AutoResizeTextView) home2.findViewById(R.id.artv_system_time);
        _artv_date = (AutoResizeTextView) home2.findViewById(R.id.artv_date);
        _artv_ampm = (AutoResizeTextView) home2.findViewById(R.id.artv_ampm);
        
        // This runs after home2 is set and the three clock views are found, so its guard passes
        // and the clock is filled at creation.
        updateClockInfo();
        
        _siv_battcharging = (ScalingImageView) home2.findViewById(R.id.siv_battcharging);
        _tv_battpercent = (TextView) home2.findViewById(R.id.tv_battpercent);
        _artv_battlevel = (AutoResizeTextView) home2.findViewById(R.id.artv_battlevel);
        _siv_battgaugelevel = (ScalingImageView) home2.findViewById(R.id.siv_battgaugelevel);
        
        // The battery fields are filled from the activity before the first draw, so the gauge does
        // not show the defaults of level 0 and not charging.
        _bBatteryCharging = ((JK_HomeLauncher) getActivity()).chkBatteryCharging();
        _iBatteryLevel = ((JK_HomeLauncher) getActivity()).getBatteryLevel();
        _bBatteryUnknown = ((JK_HomeLauncher) getActivity()).chkBatteryUnknown();
        
        UpdateBattUI();
        
		return home2;
	}
	
	
	public void changeSourceMediaText(String str){
		
		if(home2 == null || !isAdded())
			return;

		_tv_sourcemedia.setText(str);
	}
	
public void updateSrcScrollingInfo(String text_srcinfo){
		
		if(home2 == null || !isAdded())
			return;
		
		_stv_info.setText(text_srcinfo);
	}
	
	public void updateClockInfo(){
		
		if(home2 == null || !isAdded())
			return;
		
		// Time.month is zero-based, so it indexes month_names directly, and that array needs
		// twelve entries with January first.
		Time time = new Time(Time.getCurrentTimezone());
		time.setToNow();
		int iHour = time.hour;
		
		int iMonth = time.month;
		
		int iDay = time.monthDay;
		
		if(_artv_ampm != null && _artv_system_time !=null){
			if (DateFormat.is24HourFormat(getActivity())){
				String sTimeFormat = time.format("%H:%M");
				if(_artv_system_time != null)
					_artv_system_time.setText(sTimeFormat);
	        	
				// INVISIBLE rather than GONE keeps the space of the AM/PM slot, so the layout does
				// not shift between formats.
				_artv_ampm.setVisibility(View.INVISIBLE);
	        }else{
	        	String sTimeFormat = time.format("%I:%M");
	        	if(_artv_system_time != null)
	        		_artv_system_time.setText(sTimeFormat);
	        	
	        	_artv_ampm.setVisibility(View.VISIBLE);
	        	
	        	if(_artv_ampm != null){
		        	if(iHour >= 12)
		        		_artv_ampm.setText("PM");
		        	else
		        		_artv_ampm.setText("AM");
	        	}
	        }
		}
    	
    	String[] months = this.getResources().getStringArray(R.array.month_names);
    	
    	
    	// For example, 7 March gives monthDay 7 and month 2, so the text is 7, a space, then
    	// months[2].
    	String sDate = String.valueOf(iDay) 
    			+ " " + months[iMonth];
    	_artv_date.setText(sDate);
		
	}
	
	public void setBattCharging(boolean bstatus){
		
		if(home2 == null || !isAdded())
			return;
		
		_bBatteryCharging = bstatus;
		UpdateBattUI(); 
	}
	
	public void setBattLevel(int istatus){
		
		if(home2 == null || !isAdded())
			return;
		
		_iBatteryLevel = istatus;
		UpdateBattUI(); 
	}
	
	public void setBatteryUnknown(boolean bstatus){
		
		if(home2 == null || !isAdded())
			return;
	
		_bBatteryUnknown = bstatus;
		UpdateBattUI(); 
	}
	
	/**
	 * Redraws the gauge from the cached fields; an unknown battery hides all four battery views,
	 * whatever the level or charging flag.
	 */
	private void UpdateBattUI(){
		
		if(home2 == null || !isAdded())
			return;
		
		if(_bBatteryUnknown){
			_siv_battcharging.setVisibility(View.INVISIBLE);
			_artv_battlevel.setVisibility(View.INVISIBLE);
			_tv_battpercent.setVisibility(View.INVISIBLE);
			_siv_battgaugelevel.setVisibility(View.INVISIBLE);
		}else{
		
			// Picks one of four gauge images by quarter: 80 shows the 100 image, 60 falls in 50 to
			// 74 and shows the 75 image, and 10 shows the 25 image. A negative level matches no
			// branch and leaves the previous image, while the number is still shown.
			if(_iBatteryLevel >= 75)
			{
				_siv_battgaugelevel.setImageResource(R.drawable.home_clock_digital_battery_100);
			}
			else if(_iBatteryLevel >=50 && _iBatteryLevel < 75)
			{
				_siv_battgaugelevel.setImageResource(R.drawable.home_clock_digital_battery_75);
			}
			else if(_iBatteryLevel >=25 && _iBatteryLevel < 50)
			{
				_siv_battgaugelevel.setImageResource(R.drawable.home_clock_digital_battery_50);
			}
			else if(_iBatteryLevel >=0 && _iBatteryLevel < 25)
			{
				_siv_battgaugelevel.setImageResource(R.drawable.home_clock_digital_battery_25);
			}
		
			// These views are made visible again here because an earlier unknown state may have
			// hidden them.
			_siv_battgaugelevel.setVisibility(View.VISIBLE);
	        _artv_battlevel.setText(String.valueOf(_iBatteryLevel));
	        
	    	_artv_battlevel.setVisibility(View.VISIBLE);
			_tv_battpercent.setVisibility(View.VISIBLE);
	        
	        if(_bBatteryCharging){
	        	_siv_battcharging.setVisibility(View.VISIBLE);
	        }else{
	        	_siv_battcharging.setVisibility(View.INVISIBLE);
	        }
		}
	}

	@Override
	public boolean onLongClick(View v) {
		
		((JK_HomeLauncher)getActivity()).LongClickEvent();
		// Returning true consumes the long press, so the view does not also deliver a normal
		// click.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();
		
		// Refreshes the clock each time the page comes back to the foreground, since nothing in
		// this class updates it on a timer.
		updateClockInfo();
	}
	
}
