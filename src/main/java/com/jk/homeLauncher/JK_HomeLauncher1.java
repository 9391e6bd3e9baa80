/*
 * Shows the first home-launcher page. It inflates the layout, sends every long press on its five
 * areas to the host activity's LongClickEvent, and sets the source label and scrolling info text.
 * The host activity must be a JK_HomeLauncher, because it is cast directly both for the info text
 * and for long presses. The two update methods change the views only after onCreateView has run
 * and while the fragment is attached.
 */
package com.jk.homeLauncher;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;

public class JK_HomeLauncher1 extends Fragment implements View.OnLongClickListener {
	private ViewGroup home1;
	private TextView _tv_sourcemedia;
	private ScrollingTextView _stv_info;
	RelativeLayout _rl_launcher1, _rl_navibutton, _rl_appsbutton, _rl_mediasourcebutton,  _rl_phonebutton;
	
	public static Fragment newInstance(Context context) {
		JK_HomeLauncher1 f = new JK_HomeLauncher1();
		return f;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		home1 = (ViewGroup) inflater.inflate(R.layout.homelauncher1, null);
		//bind widgets to respective object
		_rl_launcher1 		= (RelativeLayout) home1.findViewById(R.id.rl_launcher1);
		_rl_navibutton 		= (RelativeLayout) home1.findViewById(R.id.rl_navibutton);
		_rl_appsbutton 		= (RelativeLayout) home1.findViewById(R.id.rl_appsbutton);
		_rl_mediasourcebutton= (RelativeLayout) home1.findViewById(R.id.rl_mediasourcebutton);
		_rl_phonebutton 	= (RelativeLayout) home1.findViewById(R.id.rl_phonebutton);
		
		//set layout widget listener
		_rl_launcher1.setOnLongClickListener(this);
		_rl_navibutton.setOnLongClickListener(this);
		_rl_appsbutton.setOnLongClickListener(this);
		_rl_mediasourcebutton.setOnLongClickListener(this);
		_rl_phonebutton.setOnLongClickListener(this);
		
		_tv_sourcemedia = (TextView) home1.findViewById(R.id.sourceTView);
		// The label is read from the service's connection status only when the view is created;
		// later changes arrive through changeSourceMediaText.
		if (JK_BKService.getOPconnectionStatus())
			_tv_sourcemedia.setText("SOURCE");
		else
			_tv_sourcemedia.setText("MEDIA");
		_stv_info = (ScrollingTextView) home1.findViewById(R.id.stv_info);
		// Set the textview as selected for scrolling
		_stv_info.setSelected(true);
		// The scrolling info is taken from the host when the view is created; later text arrives
		// through updateSrcScrollingInfo.
		_stv_info.setText(((JK_HomeLauncher) getActivity()).GetSrcScrollingInfo());
		return home1;
	}
	
	public void changeSourceMediaText(String str)
	{
		// home1 is set only in onCreateView and isAdded checks attachment, so calls made before
		// the view exists or after the fragment is detached are ignored without keeping the text.
		if ((null!=home1) && isAdded()){
			_tv_sourcemedia.setText(str);
		}					
	}
	
	public void updateSrcScrollingInfo(String text_srcinfo)
	{
		if ((null!=home1) && isAdded()){
			_stv_info.setText(text_srcinfo);
		}					
	}

	@Override
	public boolean onLongClick(View v) {
		((JK_HomeLauncher)getActivity()).LongClickEvent();
		// Returning true marks the long press as handled, so no ordinary click follows it.
		return true;
	} 
}
