package com.jk.homeLauncher;

import android.content.Context;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.text.format.DateFormat;
import android.text.format.Time;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;

import java.util.List;

/**
 * The meter page: a speed gauge fed by GPS, and a clock face with a seconds ring and a battery arc,
 * plus the source label and scrolling info of the other pages. The host activity must be a
 * JK_HomeLauncher, since the callbacks cast getActivity() to it.
 */
public class JK_HomeLauncher4 extends Fragment implements View.OnLongClickListener, JK_GPSCallback {

	/**
	 * The speed gauge spans 240 degrees at one degree per km/h.
	 */
	private static final double MAX_SPEED = 240;
	private static final double MPS_TO_KMH = 3.6;

	LinearLayout _ll_launcher4;
	RelativeLayout _rl_mediasourcebutton;
	private TextView _tv_sourcemedia;
	private ScrollingTextView _stv_info;
	private AutoResizeTextView _artv_system_time;
	private TextView _tv_batterylevel;
	private ImageView _iv_batterycircle;
	private ScalingImageView _siv_gps_logo;
	private FrameLayout _fl_battery_arc;

	private SpeedArcView _speedArcView;
	private BatteryArcView _batteryArcView;
	private SecondArcView _secondArcView;

	private int _iBatteryLevel = 0;
	private boolean _bBatteryCharging = false;
	private boolean _bBatteryUnknown = false;

	private double _dSpeed = 0;
	private boolean _bGpsEnabled = false;
	private boolean _bGpsFix = false;
	private JK_GPSManager _gpsManager;

	private final Handler _secondsHandler = new Handler();
	private final Runnable _secondsTick = new Runnable() {
		@Override
		public void run() {
			_secondArcView.invalidate();
			// Wait for the start of the next second.
			_secondsHandler.postDelayed(this, 1000 - (System.currentTimeMillis() % 1000));
		}
	};

	private ViewGroup home4;

	public static Fragment newInstance(Context context) {
		JK_HomeLauncher4 f = new JK_HomeLauncher4();

		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		home4 = (ViewGroup) inflater.inflate(R.layout.homelauncher4, null);
		Context context = inflater.getContext();
		_ll_launcher4 = (LinearLayout) home4.findViewById(R.id.ll_launcher4);
		_rl_mediasourcebutton = (RelativeLayout) home4.findViewById(R.id.rl_mediasourcebutton);

		_ll_launcher4.setOnLongClickListener(this);
		_rl_mediasourcebutton.setOnLongClickListener(this);

		_tv_sourcemedia = (TextView) home4.findViewById(R.id.sourceTView);
		if(JK_BKService.getOPconnectionStatus() == true)
			_tv_sourcemedia.setText("SOURCE");
		else
			_tv_sourcemedia.setText("MEDIA");

		_stv_info = (ScrollingTextView) home4.findViewById(R.id.stv_info);
		// A marquee TextView only scrolls while it is selected.
		_stv_info.setSelected(true);
		_stv_info.setText(((JK_HomeLauncher) getActivity()).GetSrcScrollingInfo());

		// The arc views draw from their frame's height; the battery and seconds rings lie on the
		// black clock face.
		((FrameLayout) home4.findViewById(R.id.fl_clock_base_black)).addView(new ClockBaseBlackCircleView(context));
		_fl_battery_arc = (FrameLayout) home4.findViewById(R.id.fl_battery_arc);
		_batteryArcView = new BatteryArcView(context, this);
		_fl_battery_arc.addView(_batteryArcView);
		_secondArcView = new SecondArcView(context);
		((FrameLayout) home4.findViewById(R.id.fl_seconds_arc)).addView(_secondArcView);
		_speedArcView = new SpeedArcView(context, this);
		((FrameLayout) home4.findViewById(R.id.fl_speed_arc)).addView(_speedArcView);

		_artv_system_time = (AutoResizeTextView) home4.findViewById(R.id.artv_system_time);
		_tv_batterylevel = (TextView) home4.findViewById(R.id.tv_batterylevel);
		_iv_batterycircle = (ImageView) home4.findViewById(R.id.iv_batterycircle);
		_siv_gps_logo = (ScalingImageView) home4.findViewById(R.id.siv_gps_logo);

		updateClockInfo();

		// Seed the battery state from the activity, because setter calls made before this view
		// existed were dropped by their guards.
		_bBatteryCharging = ((JK_HomeLauncher) getActivity()).chkBatteryCharging();
		_iBatteryLevel = ((JK_HomeLauncher) getActivity()).getBatteryLevel();
		_bBatteryUnknown = ((JK_HomeLauncher) getActivity()).chkBatteryUnknown();

		UpdateBattUI();
		UpdateGpsUI();

		return home4;
	}

	public void changeSourceMediaText(String str){

		if(home4 == null || !isAdded())
			return;

		_tv_sourcemedia.setText(str);
	}

	public void updateSrcScrollingInfo(String text_srcinfo){

		if(home4 == null || !isAdded())
			return;

		_stv_info.setText(text_srcinfo);
	}

	public void updateClockInfo(){

		if(home4 == null || !isAdded())
			return;

		Time time = new Time(Time.getCurrentTimezone());
		time.setToNow();
		if (DateFormat.is24HourFormat(getActivity())){
			_artv_system_time.setText(time.format("%H:%M"));
		}else{
			_artv_system_time.setText(time.format("%I:%M") + (time.hour >= 12 ? " PM" : " AM"));
		}
		_secondArcView.invalidate();
	}

	public void setBattCharging(boolean bstatus){

		if(home4 == null || !isAdded())
			return;

		_bBatteryCharging = bstatus;
		UpdateBattUI();
	}

	public void setBattLevel(int istatus){

		if(home4 == null || !isAdded())
			return;

		_iBatteryLevel = istatus;
		UpdateBattUI();
	}

	public void setBatteryUnknown(boolean bstatus){

		if(home4 == null || !isAdded())
			return;

		_bBatteryUnknown = bstatus;
		UpdateBattUI();
	}

	/**
	 * Read by SpeedArcView when it draws: km/h, 0 to 240.
	 */
	public double getSpeed(){
		return _dSpeed;
	}

	/**
	 * Read by BatteryArcView when it draws: percent, 0 to 100.
	 */
	public int getBattery(){
		return _iBatteryLevel;
	}

	private void UpdateBattUI(){

		// Unknown hides the arc, the number and the charging mark.
		if(_bBatteryUnknown){
			_fl_battery_arc.setVisibility(View.INVISIBLE);
			_tv_batterylevel.setVisibility(View.INVISIBLE);
			_iv_batterycircle.setVisibility(View.INVISIBLE);
		}else{
			_tv_batterylevel.setText(String.valueOf(_iBatteryLevel) + "%");
			_tv_batterylevel.setVisibility(View.VISIBLE);
			_fl_battery_arc.setVisibility(View.VISIBLE);
			_batteryArcView.invalidate();
			_iv_batterycircle.setVisibility(_bBatteryCharging ? View.VISIBLE : View.INVISIBLE);
		}
	}

	private void UpdateGpsUI(){

		if(home4 == null || !isAdded())
			return;

		// The logo shows only while GPS is on: lit with a fix, dim while searching.
		if(_bGpsEnabled){
			_siv_gps_logo.setImageResource(_bGpsFix ? R.drawable.home_clock_gps_icon : R.drawable.home_clock_gps_icon1);
			_siv_gps_logo.setVisibility(View.VISIBLE);
		}else{
			_siv_gps_logo.setVisibility(View.INVISIBLE);
		}
		_speedArcView.invalidate();
	}

	private void lostFix(){
		_bGpsFix = false;
		_dSpeed = 0;
	}

	@Override
	public void on_Location_Changed(Location location) {
		_bGpsFix = true;
		_dSpeed = location.hasSpeed() ? Math.min(location.getSpeed() * MPS_TO_KMH, MAX_SPEED) : 0;
		UpdateGpsUI();
	}

	@Override
	public void on_Provider_Disabled(String provider, List<String> enabledproviders) {
		_bGpsEnabled = enabledproviders.contains(LocationManager.GPS_PROVIDER);
		if(!_bGpsEnabled)
			lostFix();
		UpdateGpsUI();
	}

	@Override
	public void on_Provider_Enabled(String provider, List<String> enabledproviders) {
		_bGpsEnabled = enabledproviders.contains(LocationManager.GPS_PROVIDER);
		UpdateGpsUI();
	}

	@Override
	public void on_GPS_Status_Changed(int event) {
		if(event == GpsStatus.GPS_EVENT_STOPPED){
			lostFix();
			UpdateGpsUI();
		}
	}

	@Override
	public boolean onLongClick(View v) {

		((JK_HomeLauncher)getActivity()).LongClickEvent();
		// Returning true consumes the long click, so no normal click follows it.
		return true;
	}

	@Override
	public void onResume() {
		super.onResume();

		updateClockInfo();
		_secondsHandler.post(_secondsTick);

		// A new manager each time; it reuses the shared listeners.
		LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
		_bGpsEnabled = lm != null && lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		lostFix();
		_gpsManager = new JK_GPSManager();
		_gpsManager.setGPSCallback(this);
		try {
			_gpsManager.startListening(getActivity().getApplicationContext());
		} catch (SecurityException e) {
			// No location permission: the gauge stays at 0 without the logo.
			_bGpsEnabled = false;
		}
		UpdateGpsUI();
	}

	@Override
	public void onPause() {
		super.onPause();

		_secondsHandler.removeCallbacks(_secondsTick);
		if(_gpsManager != null){
			_gpsManager.setGPSCallback(null);
			_gpsManager.stopListening();
			_gpsManager = null;
		}
	}
}
