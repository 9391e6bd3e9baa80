package com.jk.openlink.controller;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jk.openlink.R;

import java.util.Set;

/**
 * Lists bonded Bluetooth devices and returns the picked address to the caller.
 */
public class JK_BTDeviceList extends Activity {
	
	// Debugging
	private static final String TAG = "OpenLinkService";
	private static final boolean DEBUG = false;
	
	// Return Intent extra
	public static String VALID_MAC_ADDRESS  = "valid_mac_address";
	public static String EXTRA_DEVICE_ADDRESS = "device_address";
	
	// Member fields
	private ListView lvPaired = null;
	private BluetoothAdapter mBtAdapter = null;
	private ArrayAdapter<String> mPairedDevicesArrayAdapter = null;

	
	/**
	 * onCreate()
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);

		JK_Log.GeneralLog_v(TAG, "onCreate", false);

			    
	    // Setup the window
	    requestWindowFeature(Window.FEATURE_INDETERMINATE_PROGRESS);
	    // requestWindowFeature has to come before setContentView.
	    setContentView(R.layout.bt_devicelist);

	    // Set result CANCELED in case the user backs out
	    setResult(Activity.RESULT_CANCELED);

		// Initialize the ArrayAdapter
		mPairedDevicesArrayAdapter = new ArrayAdapter<String>(this, R.layout.bt_devicename);
		
		// Find and set up the ListView for paired devices
		lvPaired = (ListView) findViewById(R.id.paired_devices);
		lvPaired.setAdapter(mPairedDevicesArrayAdapter);
		lvPaired.setOnItemClickListener(mItemClickListener);

		// Register for broadcasts when a device is discovered
		IntentFilter filter = new IntentFilter(BluetoothDevice.ACTION_FOUND);
		// mReceiver is registered for both actions and unregistered in onDestroy.
		this.registerReceiver(mReceiver, filter);

		// Register for broadcasts when discovery has finished
		filter = new IntentFilter(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
		this.registerReceiver(mReceiver, filter);
		
		// Get a set of currently paired devices
		getPairedDevices();
	}
	
	/**
	 * onStop()
	 */
	@Override
	protected void onStop()
	{
		super.onStop();

		JK_Log.GeneralLog_v(TAG, "onStop", false);
		
		// Leaving the screen finishes it, so the caller gets the CANCELED result.
		finish();
	}

	/**
	 * onDestroy()
	 */
    @Override
    protected void onDestroy() {
		
		super.onDestroy();
		
		JK_Log.GeneralLog_v(TAG, "onDestroy", false);
		
		// Make sure we're not doing discovery anymore
		if (mBtAdapter != null) {
			mBtAdapter.cancelDiscovery();
		}

		// Unregister broadcast listeners
		this.unregisterReceiver(mReceiver);
	}
	
	/**
	 * Get a paired bluetooth device
	 * if no device, display "No paired device" message
	 */
    private void getPairedDevices() {
    	
		JK_Log.GeneralLog_v(TAG, "getPairedDevices", false);
			
		mBtAdapter = BluetoothAdapter.getDefaultAdapter();		
	    Set<BluetoothDevice> pairedDevices = (mBtAdapter == null) ? null : mBtAdapter.getBondedDevices();
	    if (pairedDevices != null && pairedDevices.size() > 0) {
			findViewById(R.id.title_paired_devices).setVisibility(View.VISIBLE);
			for (BluetoothDevice device : pairedDevices) {
	            // Each entry ends with the address, which the click handler reads as the last 17
	            // characters.
	            mPairedDevicesArrayAdapter.add(device.getName() + "\n" + device.getAddress());
	        }
	        
	    } else {
	        // Shorter than 17 characters, so clicking it returns VALID_MAC_ADDRESS false.
	        String noDevices = "No paired device";
	        mPairedDevicesArrayAdapter.add(noDevices);
	    }  
    }

    
    /**
     * The on-click listener for all devices in the ListViews
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() 
    {
        public void onItemClick(AdapterView<?> parent, View v, int arg2, long arg3) 
        {
			String info = ((TextView) v).getText().toString();
            
            // Check MAC Address Length (Length is less the MAC Address Length)
            //	Set Result Value
			if(info.length() < 17)	
			{
				Intent intent = new Intent();
				intent.putExtra(VALID_MAC_ADDRESS,false);
				setResult(Activity.RESULT_OK, intent);				
				finish();	
			}	
			else {
				String address = info.substring(info.length() - 17);
				Intent intent = new Intent();
				intent.putExtra(VALID_MAC_ADDRESS, true);
				intent.putExtra(EXTRA_DEVICE_ADDRESS, address);
				setResult(Activity.RESULT_OK, intent);
				finish();
			}
            
        }
    };
    
 
    /**
     * The BroadcastReceiver registered for device discovery broadcasts
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            
        }
    };
}
