/*
 * Activity showing one stored contact, with buttons for a phone call, a skype: URI call and a call
 * through an external app's call action. Each button is shown only when that channel is enabled
 * for the contact. The contact ID comes from the launching intent, and the record is re-read from
 * JK_HomeLauncherPhoneDBHandler on every click, so edits made on the settings screen are used. The
 * settings screen's result also refreshes which buttons are visible. A single broadcast receiver
 * closes the screen when the connection is reported lost or the remote UI starts, and reapplies
 * the keep-screen-on preference when the user unlocks the device.
 */
package com.jk.homeLauncher;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.global.Constants;
import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;

public class JK_HomeLauncherPhoneCall extends Activity implements View.OnClickListener {
	
	LinearLayout _phoneButton;
	LinearLayout _viberButton;
	LinearLayout _skypeButton;
	
	ImageView _phoneiconView;
	ImageView _vibericonView;
	ImageView _skypeiconView;
	
    ImageView _contactpicView;
    TextView _nameView;
    ImageButton _settingsButton;
    private Context _context = this;
	
	/**
	 * Marks results coming from the edit screen started by the settings button; onActivityResult
	 * ignores any other request code.
	 */
	final int MY_REQUEST_CODE = 42;
    private int contactID;
 
    JK_HomeLauncherPhoneDBHandler db;
    private JK_HomeLauncherPhoneContactClass contact;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    	requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.homelauncherphone_appscall);
        
        Bundle extras = getIntent().getExtras(); 
        // Bundle.getInt returns 0 when the key is absent.
        contactID = extras.getInt("contactID");
        
        db = new JK_HomeLauncherPhoneDBHandler(this);
        // The same receiver is registered for three actions. The first two require the sender to
        // hold Constants.BROADCAST_PERMISSION, while the unlock broadcast is registered without a
        // permission.
        registerReceiver(mRecvMP, new IntentFilter("OpenLink"), Constants.BROADCAST_PERMISSION, null);
        registerReceiver(mRecvMP, new IntentFilter("com.jk.openlink.ACTION.startRemoteUI"), Constants.BROADCAST_PERMISSION, null);
        registerReceiver(mRecvMP, new IntentFilter(Intent.ACTION_USER_PRESENT));
                
        _nameView =(TextView) findViewById(R.id.nameView);
        _contactpicView =(ImageView) findViewById(R.id.contactpicView);
        _settingsButton =(ImageButton) findViewById(R.id.settingsButton);
        _phoneButton =(LinearLayout) findViewById(R.id.phoneButton);
        _viberButton =(LinearLayout) findViewById(R.id.viberButton);
        _skypeButton =(LinearLayout) findViewById(R.id.skypeButton);
        _phoneiconView =(ImageView) findViewById(R.id.phoneiconView);
        _vibericonView =(ImageView) findViewById(R.id.vibericonView);
        _skypeiconView =(ImageView) findViewById(R.id.skypeiconView);
             
        _settingsButton.setOnClickListener(this);
        _phoneButton.setOnClickListener(this);
        _viberButton.setOnClickListener(this);
        _skypeButton.setOnClickListener(this);


        // An ID that is not found in the database closes the activity at once.
        if(db.getContactExists(contactID)) {
            contact = db.getContact(contactID);
            
            _nameView.setText(contact.getName());
            _contactpicView.setImageURI(contact.getUri());
            // When the stored URI yields no image, the bundled contact picture is shown instead.
            if(_contactpicView.getDrawable() == null) {
            	_contactpicView.setImageResource(R.drawable.ic_contact_picture);
            }
                  
            if(contact.isPhoneNumberEnabled()) {
                _phoneButton.setVisibility(View.VISIBLE);
                _phoneiconView.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the button's space in the layout, so the other buttons do not
                // shift.
                _phoneButton.setVisibility(View.INVISIBLE);
                _phoneiconView.setVisibility(View.INVISIBLE);
            }
            if(contact.isViberNumberEnabled()) {
                _viberButton.setVisibility(View.VISIBLE);
                _vibericonView.setVisibility(View.VISIBLE);
            } else {
                _viberButton.setVisibility(View.INVISIBLE);
                _vibericonView.setVisibility(View.INVISIBLE);
            }
            if(contact.isSkypeIDEnabled()) {
                _skypeButton.setVisibility(View.VISIBLE);
                _skypeiconView.setVisibility(View.VISIBLE);
            } else {
                _skypeButton.setVisibility(View.INVISIBLE);
                _skypeiconView.setVisibility(View.INVISIBLE);
            }
        } else finish();
    }

    @Override
    public void onClick(View view) {
    	switch (view.getId()) {
    	case R.id.settingsButton:
    	{
    		// Button settings
            Intent intent = new Intent(this, JK_HomeLauncherPhoneEdit.class);
            Bundle b = new Bundle();
         	b.putInt("contactID", contactID);
         	intent.putExtras(b);
         	// When the edit screen returns RESULT_OK, onActivityResult picks up the contact that
         	// may have changed.
         	startActivityForResult(intent, MY_REQUEST_CODE);
            break;  
    	}
    	case R.id.phoneButton:
    		// Button phone 
            if(db.getContactExists(contactID)) {
            	// The contact is read again here rather than reusing the field, so changes saved
            	// since onCreate are used.
            	contact = db.getContact(contactID);
            	String tel = contact.getPhoneNumber();
   	        	// trim removes only leading and trailing spaces, so " 555 1234 " becomes "tel:555
   	        	// 1234". ACTION_CALL dials without a confirmation screen, which the platform
   	        	// allows only when the app holds the call permission.
   	        	String teluri = "tel:" + tel.trim();
   	        	Intent intent = new Intent(Intent.ACTION_CALL);
   	        	intent.setData(Uri.parse(teluri));
   	        	startActivity(intent);
            }
            // The screen closes after every call button, including when the contact no longer
            // exists.
            finish();
            break;
    	case R.id.skypeButton:
    		// Button skype
            if(db.getContactExists(contactID)) {
                contact = db.getContact(contactID);                
                String skypeid = contact.getSkypeID();
                try {
                	Intent skype_intent = new Intent(Intent.ACTION_VIEW);
                   	// This targets one explicit component; if that app is not installed,
                   	// startActivity throws ActivityNotFoundException and a toast is shown instead.
                   	skype_intent.setClassName("com.skype.raider", "com.skype.raider.Main");
                   	// Builds a URI of the form skype:<id>?call, inserting the stored ID as it is.
                   	skype_intent.setData(Uri.parse("skype:" + skypeid + "?call"));
                   	startActivity(skype_intent);
                } catch (ActivityNotFoundException e) {
                	Toast.makeText(this, "Error running Skype! Is Skype installed?", Toast.LENGTH_LONG).show();
                }
            }
            finish();
            break;    		
    	case R.id.viberButton:
    		// Button viber
            if(db.getContactExists(contactID)) {
            	contact = db.getContact(contactID);
            	String tel = contact.getViberNumber();
            	try {
            		// The stored number is passed as tel: data together with this action and the
            		// extras. If no app handles the intent, ActivityNotFoundException leads to the
            		// toast below.
            		Intent intent = new Intent("com.viber.voip.action.CALL");
            		intent.setType("vnd.android.cursor.item/vnd.com.viber.voip.call");
            		intent.setData(Uri.parse("tel:" + tel));
            		intent.putExtra("external_call", true);
            		intent.putExtra("contact_id", -1L);
            		startActivity(intent);
            	} catch (ActivityNotFoundException e) {
            		Toast.makeText(this, "Error running Viber! Is Viber installed?", Toast.LENGTH_LONG).show();
            	}
            }
            finish();
    		break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        if(requestCode == MY_REQUEST_CODE) {
    		if(resultCode == RESULT_OK)
    	    {
    			// The edit screen returns the contact ID in its result extras, and that ID
    			// replaces the current one.
    			contactID = intent.getExtras().getInt("contactID");
    		    contact = db.getContact(contactID);
                // Only button visibility is refreshed here; the name and picture set in onCreate
                // stay as they were.
                if(contact.isPhoneNumberEnabled()) {
                    _phoneButton.setVisibility(View.VISIBLE);
                    _phoneiconView.setVisibility(View.VISIBLE);
                } else {
                    _phoneButton.setVisibility(View.INVISIBLE);
                    _phoneiconView.setVisibility(View.INVISIBLE);
                }
                if(contact.isViberNumberEnabled()) {
                    _viberButton.setVisibility(View.VISIBLE);
                    _vibericonView.setVisibility(View.VISIBLE);
                } else {
                    _viberButton.setVisibility(View.INVISIBLE);
                    _vibericonView.setVisibility(View.INVISIBLE);
                }
                if(contact.isSkypeIDEnabled()) {
                    _skypeButton.setVisibility(View.VISIBLE);
                    _skypeiconView.setVisibility(View.VISIBLE);
                } else {
                    _skypeButton.setVisibility(View.INVISIBLE);
                    _skypeiconView.setVisibility(View.INVISIBLE);
                }
                                
    	    }
        }
    }


    // ------------------------------------------------------------------------------
    // wake & release Locks on Resume
    private PowerManager.WakeLock wl_Dim = null;
    /**
     * Fetched lazily in onResume and then kept for later resumes.
     */
    private PowerManager mPowerManager;

    /**
     * Called when the activity is no longer needed.
     */

    private void do_before_finish() {
        // unregister the BroadcastReceiver
        if (mRecvMP != null)
        {
            // Unregistering removes all three filters of this receiver. Setting the field to null
            // lets onDestroy skip a second unregister, which would throw IllegalArgumentException.
            unregisterReceiver(mRecvMP);
            mRecvMP = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        boolean bLocked;

        // Nothing is changed unless JK_BKService reports the connection as up.
        if (JK_BKService.getOPconnectionStatus() == true)
        {
            KeyguardManager kgm = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
            // True while the lock screen is showing.
            bLocked = kgm.inKeyguardRestrictedInputMode();
            if (bLocked == true)
            {
                // --- screen on ---
                if (wl_Dim == null)
                {
                    if (mPowerManager == null)
                        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
                    // A dim wake lock turns the screen on at reduced brightness while the device
                    // is locked. wl_Dim stays non-null until the delayed release, so resuming
                    // again within that window does not create a second lock.
                    wl_Dim = mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, "SCREEN_DIM_WAKE_LOCK");
                    if ((wl_Dim != null) && (wl_Dim.isHeld() == false))
                    {
                        wl_Dim.acquire();

                        // wait some seconds for screen to light up in bright, then unlock it
                        final Handler handler = new Handler();
                        // After 5000 ms the lock is released and cleared, so the screen can time
                        // out normally again.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if ((wl_Dim != null) && (wl_Dim.isHeld() == true))
                                {
                                    wl_Dim.release();
                                    wl_Dim = null;
                                }
                            }
                        }, 5*1000);
                    }
                }
            }
            else
            {
                // With the device unlocked, the "Preference_Display" setting, which defaults to
                // true, decides whether the window keeps the screen on.
                if (PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("Preference_Display", true))
                    getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                else
                    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            }
        }
    }


    // listen if the OPConnect is disconnected to leave this screen
    // or if the user unlocks the screen to set the keep-screen-on flag
    private BroadcastReceiver mRecvMP = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // op-connect service disconnected
            if (intent.getAction().equals("OpenLink") == true)
            {
                // getBoolean returns false for a missing key, so a broadcast without this extra
                // also closes the screen.
                if (intent.getExtras().getBoolean("OpenLink_Connected") == false)
                {
                    do_before_finish();
                    finish();
                }
            }

            // remote user interface started => leave this screen
            if (intent.getAction().equals("com.jk.openlink.ACTION.startRemoteUI") == true)
            {
                // Starting the remote UI always closes this screen, whatever the connection state.
                do_before_finish();
                finish();
            }

            // user has unlocked the screen
            if (Intent.ACTION_USER_PRESENT.equals(intent.getAction()) == true)
            {
                // Unlocking reapplies the keep-screen-on flag only while connected, matching the
                // unlocked branch of onResume.
                if (JK_BKService.getOPconnectionStatus() == true)
                {
                    if (PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("Preference_Display", true))
                        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                    else
                        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
                }
            }
        }
    };

    @Override
    public void onDestroy() {
        super.onDestroy();

        // unregister the BroadcastReceiver
        if (mRecvMP != null)
        {
            // Skipped when do_before_finish has already unregistered the receiver.
            unregisterReceiver(mRecvMP);
            mRecvMP = null;
        }
        // Closes the database handler opened in onCreate.
        if (db != null) db.close();
    }


}
