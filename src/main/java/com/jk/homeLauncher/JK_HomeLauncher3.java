/*
 * Shows a home screen page with navigation, apps, media-source and phone buttons, a scrolling
 * source line and an album-art image. onCreateView inflates the layout and binds the views. It
 * sets the source label from the service connection status and the scrolling text from the hosting
 * JK_HomeLauncher activity, then asks the activity to refresh the artwork once every view is
 * bound. Later the activity pushes label, text and bitmap changes through the public methods,
 * which return early until the view exists and the fragment is added.
 */
package com.jk.homeLauncher;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;

public class JK_HomeLauncher3 extends Fragment implements View.OnLongClickListener{
	
	LinearLayout _ll_launcher3;
	RelativeLayout _rl_navibutton;
	RelativeLayout _rl_appsbutton;
	RelativeLayout _rl_mediasourcebutton;
	RelativeLayout _rl_phonebutton;
	private TextView _tv_sourcemedia;
	private ScrollingTextView _stv_info;
	
	ScalingImageView _siv_albumart;
	
	/**
	 * Stays null until onCreateView inflates the layout, and the update methods use it to ignore
	 * calls made before then.
	 */
	private ViewGroup home3;

	public static Fragment newInstance(Context context) {

		JK_HomeLauncher3 f = new JK_HomeLauncher3();

		return f;
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		home3 = (ViewGroup) inflater.inflate(R.layout.homelauncher3, null);
		_ll_launcher3 = (LinearLayout) home3.findViewById(R.id.ll_launcher3);
		_rl_navibutton = (RelativeLayout) home3.findViewById(R.id.rl_navibutton);
		_rl_appsbutton = (RelativeLayout) home3.findViewById(R.id.rl_appsbutton);
		_rl_mediasourcebutton = (RelativeLayout) home3.findViewById(R.id.rl_mediasourcebutton);
		_rl_phonebutton = (RelativeLayout) home3.findViewById(R.id.rl_phonebutton);
		_siv_albumart = (ScalingImageView)home3.findViewById(R.id.siv_albumart);
		
		// All five views share this listener, so a long press anywhere on the page goes to the
		// activity's LongClickEvent.
		_ll_launcher3.setOnLongClickListener(this);
		_rl_navibutton.setOnLongClickListener(this);
		_rl_appsbutton.setOnLongClickListener(this);
		_rl_mediasourcebutton.setOnLongClickListener(this);
		_rl_phonebutton.setOnLongClickListener(this);
		
        _tv_sourcemedia = (TextView) home3.findViewById(R.id.sourceTView);
        if(JK_BKService.getOPconnectionStatus() == true)
        	_tv_sourcemedia.setText("SOURCE");
        else
        	_tv_sourcemedia.setText("MEDIA");
        
        _stv_info = (ScrollingTextView) home3.findViewById(R.id.stv_info);
        _stv_info.setSelected(true);
        _stv_info.setText(((JK_HomeLauncher) getActivity()).GetSrcScrollingInfo());       
       
        // ask the activity to refresh the album art
        ((JK_HomeLauncher) getActivity()).updateArtwork();

		return home3;
	}
	
public void changeSourceMediaText(String str){
		
	 	if(home3 == null || !isAdded())
			return;
		
		_tv_sourcemedia.setText(str);
	}
	
public void updateSrcScrollingInfo(String text_srcinfo){
	
	 	if(home3 == null || !isAdded())
			return;
	
	_stv_info.setText(text_srcinfo);
 }
	
public void updateMediaBitmap(Bitmap bm){
		
	 	if(home3 == null || !isAdded())
			return;
		
		// A null bitmap is ignored, so the last album art stays on screen rather than being
		// cleared.
		if(bm != null)
			_siv_albumart.setImageBitmap(bm);
		 
	}

@Override
public boolean onLongClick(View v) {
	
	((JK_HomeLauncher)getActivity()).LongClickEvent();
	// Returning true consumes the long press, so no normal click follows.
	return true;
}

}
