/*
 * Lets the user choose which ways of reaching one stored contact are enabled, edit their values,
 * and save the contact back through JK_HomeLauncherPhoneDBHandler. The caller passes the contact's
 * id as the "contactID" extra. onCreate loads that contact, shows its name and picture, and sets
 * three checkboxes; a shared listener shows and pre-fills the text field for each box. Save
 * requires text for every checked way, writes the contact, and returns RESULT_OK with the same id;
 * cancel returns RESULT_CANCELED. While the OpenLink connection is up, onResume and a broadcast
 * receiver control how the screen stays awake, and the receiver closes the screen on a disconnect
 * or a remote UI start.
 */
package com.jk.homeLauncher;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.global.Constants;
import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;

public class JK_HomeLauncherPhoneEdit extends Activity implements View.OnClickListener
{
	/**
	 * Refers to this Activity. The anonymous BroadcastReceiver uses it for preference lookups,
	 * because inside the receiver "this" would be the receiver itself.
	 */
	private Context _context = this;
	
    SquareImageView _iv_editcontactpic;
    TextView _tv_editcontactname;
    CheckBox _cb_mobileno;
    CheckBox _cb_skypeid;
    CheckBox _cb_viberno;
    EditText _et_mobileno;
    EditText _et_skypeid;
    EditText _et_viberno;
    RelativeLayout _rl_savebutton;
    RelativeLayout _rl_cancelbutton;

    private int contactID;
    /**
     * Loaded in onCreate. The checkbox listener reads stored values from it, and save changes it
     * and writes it back.
     */
    private JK_HomeLauncherPhoneContactClass contact;
    
    /**
     * Holds the dim wake lock only between its acquire in onResume and the delayed release. The
     * release sets it back to null so a later onResume can acquire a new lock.
     */
    private PowerManager.WakeLock wl_Dim = null;
	private PowerManager mPowerManager;
    
    JK_HomeLauncherPhoneDBHandler db;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
		setContentView(R.layout.homelauncherphone_appsedit);

    	// The launching intent must carry extras. If the "contactID" key is missing, getInt
    	// returns 0, and the screen finishes below unless a contact with id 0 is stored.
    	Bundle bundle = getIntent().getExtras();

		contactID = bundle.getInt("contactID");
		db = new JK_HomeLauncherPhoneDBHandler(this);
		mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		
        // One receiver is registered for three actions. The two OpenLink actions are accepted only
        // from senders holding Constants.BROADCAST_PERMISSION; USER_PRESENT is a system broadcast
        // registered without a permission.
        registerReceiver(mRecvMP, new IntentFilter("OpenLink"), Constants.BROADCAST_PERMISSION, null);
        registerReceiver(mRecvMP, new IntentFilter("com.jk.openlink.ACTION.startRemoteUI"), Constants.BROADCAST_PERMISSION, null);
    	registerReceiver(mRecvMP, new IntentFilter("android.intent.action.USER_PRESENT"));
    	
        _iv_editcontactpic = (SquareImageView) findViewById(R.id.iv_editcontactpic);
        _tv_editcontactname = (TextView) findViewById(R.id.tv_editcontactname);
 		_cb_mobileno = (CheckBox) findViewById(R.id.cb_mobileno);
 		_cb_skypeid = (CheckBox) findViewById(R.id.cb_skypeid);
 		_cb_viberno  = (CheckBox) findViewById(R.id.cb_viberno);
		_et_mobileno = (EditText) findViewById(R.id.et_mobileno);
		_et_skypeid = (EditText) findViewById(R.id.et_skypeid);
		_et_viberno = (EditText) findViewById(R.id.et_viberno);
		_rl_savebutton = (RelativeLayout)findViewById(R.id.rl_savebutton);
		_rl_cancelbutton = (RelativeLayout)findViewById(R.id.rl_cancelbutton);
		
		_cb_mobileno.setOnCheckedChangeListener(new myCheckBoxChangerListener());
		_cb_skypeid.setOnCheckedChangeListener(new myCheckBoxChangerListener());
		_cb_viberno.setOnCheckedChangeListener(new myCheckBoxChangerListener());
  		
        _rl_savebutton.setOnClickListener(this);
        _rl_cancelbutton.setOnClickListener(this);
        
        // Each field starts hidden. It becomes visible only when its checkbox turns on, including
        // when the boxes are set from the stored contact below.
        _et_mobileno.setVisibility(View.INVISIBLE);
        _et_skypeid.setVisibility(View.INVISIBLE);
        _et_viberno.setVisibility(View.INVISIBLE);

        // Check if Contact is in Database
        if( db.getContactExists(contactID) )        
        {
	        // Read a contact from db
	        contact = db.getContact(contactID);
	        
	        _tv_editcontactname.setText(contact.getName());
	        _iv_editcontactpic.setImageURI(contact.getUri());
            // If the URI yields no image, the view has no drawable, so the default contact picture
            // is shown instead.
            if (_iv_editcontactpic.getDrawable() == null) 
                _iv_editcontactpic.setImageResource(R.drawable.ic_contact_picture); 
	        // The boxes are set only after contact is assigned. setChecked(true) fires
	        // myCheckBoxChangerListener, which reads contact to fill the field. setChecked(false)
	        // on a box that is already unchecked fires nothing.
	        _cb_viberno.setChecked(contact.isViberNumberEnabled());
	        _cb_skypeid.setChecked(contact.isSkypeIDEnabled());
	        _cb_mobileno.setChecked(contact.isPhoneNumberEnabled());
        }
        else
        	finish();
	}

	@Override
	public void onClick(View v) // handles click events 
	{
		
		switch(v.getId()) 
		{
			case R.id.rl_savebutton:
			{
		        // The checks run in order (mobile, then Skype, then Viber) and stop at the first
		        // checked way whose field is blank after trimming. For example, Skype checked with
		        // "  " shows the Skype toast, saves nothing and leaves the screen open.
		        if( _cb_mobileno.isChecked() && _et_mobileno.getText().toString().trim().length()==0)
		        {
		        	Toast.makeText(this, "Please key in your Mobile Number or uncheck the Mobile Number checkbox", Toast.LENGTH_SHORT).show();		        
		        }
		        else if( _cb_skypeid.isChecked() && _et_skypeid.getText().toString().trim().length()==0)
		        {
		        	Toast.makeText(this, "Please key in your Skype ID or uncheck the Skype ID checkbox", Toast.LENGTH_SHORT).show();		        
		        }
		        else if( _cb_viberno.isChecked() && _et_viberno.getText().toString().trim().length()==0)
		        {
		        	Toast.makeText(this, "Please key in your Viber Number or uncheck the Viber Number checkbox", Toast.LENGTH_SHORT).show();		        
		        }
		        else
		        {
		        	contact.setPhoneNumberEnabled(_cb_mobileno.isChecked());
		        	// The field text is stored only when the box is checked. An unchecked
		        	// method keeps its stored value, and the flag records it as disabled.
		        	if (_cb_mobileno.isChecked())
		        		contact.setPhoneNumber(_et_mobileno.getText().toString());
		        	
		        	contact.setSkypeIDEnabled(_cb_skypeid.isChecked());
		        	if (_cb_skypeid.isChecked())
		        		contact.setSkypeID(_et_skypeid.getText().toString());
		        	
		        	contact.setViberNumberEnabled(_cb_viberno.isChecked());
		        	if (_cb_viberno.isChecked())
		        		contact.setViberNumber(_et_viberno.getText().toString());
		        	
		        	// This screen has no Line number control, so every save disables Line and
		        	// clears its value.
		        	contact.setLineNumberEnabled(false);
		        	contact.setLineNumber("");
		        	// The contact keeps the phone ID it was loaded with, so the same row is
		        	// overwritten.
		        	db.updateContact(contact);
		        	
		    	    Intent intent = new Intent();
		    	    Bundle bundle = new Bundle();
		    	    // The id is sent back so the calling screen knows which contact changed.
		    	    bundle.putInt("contactID", contactID);
		            intent.putExtras(bundle);
		    	    setResult(RESULT_OK, intent);
		            finish();
		        }
			}
			break;

			case R.id.rl_cancelbutton:
			{
				Intent intent = new Intent();
	    	    // Cancel returns no extras and leaves the database untouched.
	    	    setResult(RESULT_CANCELED, intent);
	    	    finish();
			}
			break;
	    }
	}

    /**
     * Called before finish() when a broadcast closes the screen. Setting mRecvMP to null makes
     * onDestroy skip a second unregisterReceiver, which would throw IllegalArgumentException for a
     * receiver that is no longer registered.
     */
    private void do_before_finish()
    {
    
   	 	if (mRecvMP != null)
        {
       	 unregisterReceiver(mRecvMP);
       	 mRecvMP = null;
        }
    	
        if( db != null )
        {
       	 db.close();
        }
    }

    /**
     * One instance per checkbox, all doing the same work. It tells the boxes apart by comparing
     * buttonView with each field reference. Checking a box shows its field, refills it from the
     * stored contact and focuses it.
     */
    class myCheckBoxChangerListener implements CompoundButton.OnCheckedChangeListener
    {
        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
        {
           if (isChecked) 
           {
               if (buttonView == _cb_mobileno)
               {
            	   _et_mobileno.setVisibility(View.VISIBLE);
	               // Each time the box is checked, this replaces any text typed before it was last
	               // unchecked with the stored value.
	               _et_mobileno.setText(contact.getPhoneNumber());
		        	_et_mobileno.requestFocus();
               }
               if (buttonView == _cb_skypeid)
               {	
            	   _et_skypeid.setVisibility(View.VISIBLE);
	               _et_skypeid.setText(contact.getSkypeID());
		        	_et_skypeid.requestFocus();
               }
               if (buttonView == _cb_viberno)
               {
            	   _et_viberno.setVisibility(View.VISIBLE);
	               _et_viberno.setText(contact.getViberNumber());
		        	_et_viberno.requestFocus();
               }
           } 
           else
           {
               // Unchecking only hides the field. Its text is not written on save.
               if (buttonView == _cb_mobileno)
            	   _et_mobileno.setVisibility(View.INVISIBLE);
               if (buttonView == _cb_skypeid)
            	   _et_skypeid.setVisibility(View.INVISIBLE);
               if (buttonView == _cb_viberno)
            	   _et_viberno.setVisibility(View.INVISIBLE);
           }
        }
    }

    @Override
    protected void onResume() 
    {
        super.onResume();
    	
       // Runs only while JK_BKService reports an OpenLink connection; otherwise the wake lock and
       // window flags are not touched.
       if( JK_BKService.getOPconnectionStatus() )	 
       {
	      	 KeyguardManager kgm = (KeyguardManager)getSystemService(Context.KEYGUARD_SERVICE);
	
	    	 boolean bLocked = kgm.inKeyguardRestrictedInputMode();
	    	 if( bLocked == true )
	    	 {
	    		 // While the device is locked, the screen is held on dim for 5000 ms. If an
	    		 // earlier lock is still pending (wl_Dim is not null), no new lock is created.
	    		 if(wl_Dim == null)
	    		 {
	    			 wl_Dim = mPowerManager.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK,"SCREEN_DIM_WAKE_LOCK");
	    			 if(wl_Dim != null && !wl_Dim.isHeld())
	    			 {
	    				 wl_Dim.acquire();

	    	            // The Handler is created on the UI thread, so the release runs there 5000
	    	            // ms later.
	    	            Handler handler = new Handler();
	    	            handler.postDelayed(new Runnable() {
	    	                public void run() {
	    	           		 if(wl_Dim != null && wl_Dim.isHeld())
	    	        		 {
	    	    	        	 	wl_Dim.release();
	    	    	        	 	wl_Dim = null;
	    	        		 }
	    	                }
	    	            }, 5000);
	    			 }
	    		 }
	    	 }
	    	 else
	    	 {
		    	 // "Preference_Display" defaults to true, so keep-screen-on applies unless the
		    	 // user has saved false.
		    	 SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(_context);
		    	 if (sharedPref.getBoolean("Preference_Display", true))
		    	 {
		    		 getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		    	 }
		    	 else
		    	 {
		    		 getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		    	 }
	    	 }
	    			 
       }        
    }
    
    private BroadcastReceiver mRecvMP
		 	 							 			 			 = new BroadcastReceiver() 
				{
    					@Override
    					public void onReceive(Context context, Intent intent) 
    					{
    						
	    					if (intent.getAction().equals("OpenLink"))
	    					{
	    						// If the "OpenLink_Connected" extra is missing, it reads as false
	    						// and also closes the screen; only an explicit true keeps it open.
	    						// No result is set, so the caller sees RESULT_CANCELED.
	    						if(intent.getExtras().getBoolean("OpenLink_Connected") == false)
	    						{
	    	            			do_before_finish();
	    	            			finish();
	    						}
	    					}

	    					// Starting the remote UI always closes this screen, whatever its
	    					// unsaved edits.
	    					if (intent.getAction().equals("com.jk.openlink.ACTION.startRemoteUI"))
	    					{
	            				do_before_finish();
	            				finish();
	    					}
	    							
	    			        // After unlock, applies the same preference-based keep-screen-on
	    			        // choice as the unlocked branch of onResume. An onResume that ran
	    			        // under the lock screen took the wake-lock branch instead.
	    			        if ("android.intent.action.USER_PRESENT".equals(intent.getAction()))
	    			        {
	    			       	 if( JK_BKService.getOPconnectionStatus() )	 
	    			       	 {
		   	    			      	SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(_context);
		   	    			      	if (sharedPref.getBoolean("Preference_Display", true))
		   	    			      	{
		   	    			      		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		   	    			      	}
		   	    			      	else
		   	    			      	{
		   	    			      		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		   	    			      	}
	    			       	 }
	    			        }
    					
    				}
    		  };    	

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        
        // Skips the unregister when do_before_finish has already done it and cleared mRecvMP.
        if (mRecvMP != null)
        {
        	unregisterReceiver(mRecvMP);
	       	 mRecvMP = null;
        }
       
        if( db != null )
        {
      	 db.close();
        }
    }           
}
