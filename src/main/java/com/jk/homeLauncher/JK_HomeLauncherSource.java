/*
 * Source-selection screen. Each button handler writes a two-byte code into a shared array and
 * broadcasts it, with a fixed command number, through one reused intent on the
 * "android.jvc.bkservice" action.
 */
package com.jk.homeLauncher;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.jk.openlink.R;

public class JK_HomeLauncherSource extends Activity {
	
	Intent srv_intent;
	/**
	 * One array reused by every handler; each click overwrites both bytes before broadcasting.
	 */
	byte[] msg_ar_byte = new byte[2];
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.homelaunchersource);
		
		srv_intent = new Intent("android.jvc.bkservice");
	
	}
	
	/**
	 * Broadcasts only when Srctype is 100, and any other value does nothing. Each call overwrites
	 * the CMDKEY and OBJCONTENT extras on the same intent.
	 */
	private void BroadcastMSG(int cmd, byte[] obj, int Srctype) {
		
	   if (Srctype == 100) {		 	
		 	srv_intent.putExtra("CMDKEY", cmd);
		 	srv_intent.putExtra("OBJCONTENT", obj);
		 	
		 	if (srv_intent != null) sendBroadcast(srv_intent);
	   }
	}
	
	public void onButtonFMClick(View v) {
		msg_ar_byte[0] = 0x03;
		msg_ar_byte[1] = 0x02;
    	
    	BroadcastMSG(5247233, msg_ar_byte, 100);
	}
	
	public void onButtonAMClick(View v) {
		msg_ar_byte[0] = 0x03;
		msg_ar_byte[1] = 0x01;
    	
    	BroadcastMSG(5247233, msg_ar_byte, 100);
	}
	
	public void onButtonCDClick(View v) {
		msg_ar_byte[0] = 0x01;
		msg_ar_byte[1] = 0x21;
    	
    	BroadcastMSG(5247233, msg_ar_byte, 100);
	}
	
	public void onButtonUSBClick(View v) {
		msg_ar_byte[0] = 0x04;
		msg_ar_byte[1] = 0x10;
    	
		BroadcastMSG(5247233, msg_ar_byte, 100);    	
	}
	
	public void onButtonAUXClick(View v) { 	
    	msg_ar_byte[0] = 0x02;
		msg_ar_byte[1] = 0x00;
    	
    	BroadcastMSG(5247233, msg_ar_byte, 100);
	}
	
	public void onButtonBTRClick(View v) {
    	msg_ar_byte[0] = 0x08;
		msg_ar_byte[1] = 0x00;
    
    	BroadcastMSG(5247233, msg_ar_byte, 100);
	}
	
	
	
	
	

}
