/*
 * Background service that posts to Facebook for the action in the start intent's "FBUpdate" byte:
 * a fixed connected status, a now-playing line, a mood line or a place check-in. Each action is a
 * chain of asynchronous steps joined by listener callbacks; a successful status post continues
 * into the check-in chain when the auto check-in preference is on. The check-in chain takes one
 * location fix, searches nearby places and checks in at the first result. Ending steps report
 * toasts through mHandler and call stopService with the stored start id, while the token, start
 * id, location and static place array are shared fields.
 */
package com.jk.socialnetwork;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.widget.Toast;

import com.facebook.android.AsyncFacebookRunner;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.jk.openlink.controller.JK_Log;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FbUpdateService extends Service {

	/**
	 * Passed as the flag of each verbose log call below.
	 */
	protected static final boolean DEBUG = false;

	/**
	 * Action codes read from the "FBUpdate" extra; 0 and any unlisted value reach the default case
	 * and post nothing.
	 */
	public static final byte OL_Disconnected = 0;
	public static final byte FB_OLConnected = 1;
	public static final byte FB_CheckIn = 2;
	public static final byte FB_ThumbUp = 3;
	public static final byte FB_Moods = 4;

	/**
	 * Message codes sent to mHandler, each mapped to one toast text.
	 */
	private static final int TOAST_UPDATE_SUCCESS = 0;
	private static final int TOAST_UPDATE_FAIL = 1;
	private static final int TOAST_CHECKIN_SUCCESS = 2;
	private static final int TOAST_CHECKIN_FAIL1 = 3;
	private static final int TOAST_CHECKIN_FAIL2 = 4;
	private static final int TOAST_CHECKIN_FAIL3 = 5;
	private static final int TOAST_ENABLE_GPS = 6;

	private static String APP_ID = "YOUR_FACEBOOK_APP_ID";
	private static String TAG = "Facebook";

	protected LocationManager locMng;

	protected MyLocationListener locationListener;

	/**
	 * Static, so the latest search result is shared across instances; updateCheckin reads only its
	 * first entry.
	 */
	protected static JSONArray jsonArray;

	private Facebook mFacebook = new Facebook(APP_ID);

	private SharedPreferences mPrefs;
	private String mAccessToken;
	private AsyncFacebookRunner mAsyncRun;

	private String status = "is connected to JVC car receiver using JVC Smart Music Control app.";
	/**
	 * Prefixes completed in onStartCommand with values from the intent.
	 */
	private String thumbup = "I'm listening '";
	private String mood = "I'm listening to '";

	/**
	 * Holds latitude and longitude of the last fix; fetchPlaces uses it as the search centre and
	 * updateCheckin sends it as coordinates.
	 */
	private JSONObject location; 

	@Override
	public IBinder onBind(Intent intent) {
		// Binding returns null, so the service is driven only by start intents.
		return null;
	}


	private int serviceId = 0;
	private byte fbUpdate = 0;
	
	@Override
	public void onCreate() {
		super.onCreate();
		location = new JSONObject();
		
		mAsyncRun = new AsyncFacebookRunner(mFacebook);

		JK_Log.GeneralLog_v(TAG,  "FbUpdateService onCreate()", DEBUG);
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		JK_Log.GeneralLog_v(TAG,  "FbUpdateService onStart() startId->" + startId+ "<- " + intent, DEBUG);

		// stopSelfResult later compares against this id, so a newer start replaces it and the
		// service stops only once the newest command finishes.
		serviceId = startId;
		Bundle bundle = intent.getExtras();
		// Bundle.getByte returns 0 when the key is missing, which matches no action.
		fbUpdate = bundle.getByte("FBUpdate");
		
		// load stored token
		mPrefs = getSharedPreferences("facebook-session", Context.MODE_PRIVATE);
		mAccessToken = mPrefs.getString("access_token", null);
		
		// Without a stored token nothing is posted and the service stops at once.
		if(mAccessToken == null){
			JK_Log.GeneralLog_v(TAG,  "access token is null!!!", DEBUG);
			stopService(this, serviceId);
		}
		else
		{
			switch (fbUpdate) {
			case FB_OLConnected:
				updateStatus(status);
				break;
			case FB_CheckIn:
				getLocation();
				break;
			case FB_ThumbUp:						
				updateStatus(thumbup 
						+ bundle.getString("Title") 
						+ "'"
						+ " of '" 
						+ bundle.getString("Artist")
						+ "' now");
				break;
			case FB_Moods:
				updateStatus(mood 
						+ bundle.getString("Mood") 
						+ "' kind of music.");
				break;
			default:
				break;
			}
		}
		// Not sticky: if the process is killed the service is not restarted until a new intent
		// arrives.
		return START_NOT_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	

	}
	
	/**
	 * Built with the service on the main thread, so toasts sent from SDK callback threads or the
	 * location thread are shown on the UI thread.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TOAST_UPDATE_SUCCESS:
				Toast.makeText(FbUpdateService.this.getBaseContext(), "Facebook status updated" , Toast.LENGTH_SHORT).show();
				break;
			case TOAST_UPDATE_FAIL:
				Toast.makeText(FbUpdateService.this.getBaseContext(), "Facebook update status error!" , Toast.LENGTH_SHORT).show();
				break;
			case TOAST_CHECKIN_SUCCESS:
				Toast.makeText(FbUpdateService.this.getBaseContext(), "Facebook check-in successful" , Toast.LENGTH_SHORT).show();
				break;
			case TOAST_CHECKIN_FAIL1:
				Toast.makeText(FbUpdateService.this.getBaseContext(), "Facebook check-in error! No places fetched!" , Toast.LENGTH_SHORT).show();
				break;
			case TOAST_CHECKIN_FAIL2:
				Toast.makeText(FbUpdateService.this.getBaseContext(), "Facebook check-in error! Nearby places could not be fetched!" , Toast.LENGTH_SHORT).show();
				break;
			case TOAST_CHECKIN_FAIL3:				
				Toast.makeText(FbUpdateService.this.getBaseContext(), "Facebook check-in error!" , Toast.LENGTH_SHORT).show();
				break;
			case TOAST_ENABLE_GPS:
				Toast.makeText(FbUpdateService.this.getBaseContext(), "Please enable GPS" , Toast.LENGTH_SHORT).show();
				break;				
			default:
				break;
			}
		}
	};

	/**
	 * Posts to the user's feed asynchronously; updateStatusListener receives the result and
	 * decides whether to continue into check-in or stop.
	 */
	private void updateStatus(String fbStatus) {
		Bundle bundle = new Bundle();

		bundle.putString("message", fbStatus);
		bundle.putString("link", "https://play.google.com/store/apps/details?id=com.jk.openlink&hl=en");
		bundle.putString("picture", "http://sphotos-b.ak.fbcdn.net/hphotos-ak-ash4/481682_103598793142506_2117683091_n.jpg");
		bundle.putString("access_token", mAccessToken);


		mAsyncRun.request("me/feed", bundle, "POST", new updateStatusListener(), null);
	}

	/**
	 * Checks in at the first place of the latest search; an empty array makes getJSONObject(0)
	 * throw, which is logged and stops the service without a toast.
	 */
	private void updateCheckin() {	

		JK_Log.GeneralLog_v(TAG, "updateCheckin() start", DEBUG);

		try {
			String placeID  = jsonArray.getJSONObject(0).getString("id");

			Bundle params = new Bundle();
			params.putString("access_token", mAccessToken);
			params.putString("place", placeID);
			params.putString("message", "Check-in from JVC Smart Music Control");
			// Sent as the JSON text of location, e.g. {"latitude":51.5,"longitude":-0.1}.
			params.putString("coordinates", location.toString());

			mAsyncRun.request("me/checkins", params, "POST", new placesCheckInListener(), null);
		} 
		catch (JSONException e) {
			JK_Log.GeneralLog_e(TAG, "JSONException" + e.getMessage());
			stopService(this, serviceId);

		}
	}

	private void getLocation(){
		// Location setup runs on a new thread; the manager and listener are created once and
		// reused by later check-ins.
		new Thread(){
			public void run(){
				Looper.prepare();

				if(locMng == null)
					locMng = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

				if(locationListener == null)
					locationListener = new MyLocationListener();

				Criteria criteria = new Criteria();
				criteria.setAccuracy(Criteria.ACCURACY_COARSE);

				// getBestProvider is limited to enabled providers, so null means no usable
				// provider and leads to the enable-GPS toast.
				String strLocationprovider = locMng.getBestProvider(criteria, true); 

				if(strLocationprovider != null && locMng.isProviderEnabled(strLocationprovider)){
					// minTime 1 ms and minDistance 0 ask for a fix as soon as possible; callbacks
					// run on the main looper, and the listener removes itself after the first fix.
					locMng.requestLocationUpdates(strLocationprovider, 1, 0, 
							locationListener , Looper.getMainLooper()); // get current location

					JK_Log.GeneralLog_v(TAG, "getLocation provider != null" + strLocationprovider, DEBUG);

					// Nothing is delivered on this thread's looper, so it is quit and loop() returns.
					Looper.myLooper().quit();

					Looper.loop();
				}	
				else
				{
					mHandler.sendEmptyMessage(TOAST_ENABLE_GPS);

					stopService(FbUpdateService.this, serviceId);
				}
			}
		}.start();
	}

	/**
	 * Receives fixes on the main looper; each branch removes updates first, so a later fix cannot
	 * start a second search.
	 */
	public class MyLocationListener implements LocationListener {

		@Override
		public void onLocationChanged(Location loc) {
			JK_Log.GeneralLog_v(TAG, "onLocationChanged()", DEBUG);

			if(loc != null){     
				try {
					// Stored as doubles; fetchPlaces reads them back as strings for the search
					// centre.
					location.put("latitude", new Double(loc.getLatitude()));
					location.put("longitude", new Double(loc.getLongitude()));

				} catch (JSONException e) {
					JK_Log.GeneralLog_e(TAG, "JSONException" + e.getMessage());

					locMng.removeUpdates(this);
					stopService(FbUpdateService.this, serviceId);
					return;
				}
				JK_Log.GeneralLog_v(TAG, "Location acquired: " + String.valueOf(loc.getLatitude()) +
						" "  + String.valueOf(loc.getLongitude()), DEBUG);
				locMng.removeUpdates(this);

				fetchPlaces();
			}
			else{
				JK_Log.GeneralLog_e(TAG, "Location == null!!");
				locMng.removeUpdates(this);
				stopService(FbUpdateService.this, serviceId);
			}
		}

		@Override
		public void onStatusChanged(String provider, int status,
				Bundle extras) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}
	}

	/**
	 * Searches places within 1000 m of the stored fix and hands the response to
	 * placesRequestListener.
	 */
	private void fetchPlaces() {
		JK_Log.GeneralLog_v(TAG, "fetchPlaces() start", DEBUG);

		// Prepare the parameters for the request.
		Bundle params = new Bundle();
		params.putString("access_token", mAccessToken);
		params.putString("type", "place");

		try {
			// Example: a fix of 51.5, -0.1 gives center "51.5,-0.1"; a missing coordinate throws,
			// shows the no-places toast and stops.
			params.putString("center", location.getString("latitude") + "," + location.getString("longitude"));
		} catch (JSONException e) {
			mHandler.sendEmptyMessage(TOAST_CHECKIN_FAIL1);
			JK_Log.GeneralLog_e(TAG, "JSONException" + e.getMessage());

			stopService(this, serviceId);
			return;
		}
		params.putString("distance", "1000");
		mAsyncRun.request("search", params, new placesRequestListener());

		JK_Log.GeneralLog_v(TAG, "fetchPlaces() end", DEBUG);
	}

	/**
	 * Handles the status post result; success continues into check-in only when
	 * Preference_SNSAutoCheckin is true.
	 */
	public class updateStatusListener extends FbBaseReqListener {

		/**
		 * Default preferences are fetched when the listener is constructed, before the request is
		 * sent.
		 */
		SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
		public void onComplete(String response, Object state) {

			JK_Log.GeneralLog_v(TAG, "Update response: " + response, DEBUG);

			mHandler.sendEmptyMessage(TOAST_UPDATE_SUCCESS);

			
			if(settings.getBoolean("Preference_SNSAutoCheckin", false)){
				// The service keeps running until the new check-in chain stops it.
				getLocation();
			}
			else{
				stopService(FbUpdateService.this, serviceId);
			}	
		}

		public void onFacebookError(FacebookError error) {
			JK_Log.GeneralLog_e(TAG, "Update status error: " + error.getMessage());

			mHandler.sendEmptyMessage(TOAST_UPDATE_FAIL);

			stopService(FbUpdateService.this, serviceId);
		}
	}

	/**
	 * Parses the search response into the static jsonArray before checking in; a malformed
	 * response or a missing data key throws, is logged and stops without a toast.
	 */
	public class placesRequestListener extends FbBaseReqListener {

		public void onComplete(String response, Object state) {

			JK_Log.GeneralLog_v(TAG, "Got response: " + response, DEBUG);
			JSONObject json;
			try {							
				json = new JSONObject(response);
				jsonArray = json.getJSONArray("data");

				if(jsonArray == null){					
					mHandler.sendEmptyMessage(TOAST_CHECKIN_FAIL2);					
					stopService(FbUpdateService.this, serviceId);
					return;
				}
			} catch (JSONException e) {
				JK_Log.GeneralLog_e(TAG, "JSONException" + e.getMessage());
				stopService(FbUpdateService.this, serviceId);

				return;
			}

			updateCheckin();
		}

		public void onFacebookError(FacebookError error) {
			JK_Log.GeneralLog_e(TAG, "Fetch places error: " + error.getMessage());

			stopService(FbUpdateService.this, serviceId);
		}
	}

	/**
	 * Last step of the check-in chain; success and failure both toast and stop.
	 */
	public class placesCheckInListener extends FbBaseReqListener {

		public void onComplete(String response, Object state) {
			JK_Log.GeneralLog_v(TAG, "Check-in response: " + response, DEBUG);

			mHandler.sendEmptyMessage(TOAST_CHECKIN_SUCCESS);

			stopService(FbUpdateService.this, serviceId);
		}

		public void onFacebookError(FacebookError error) {

			JK_Log.GeneralLog_e(TAG, "Check-in error: " + error.getMessage());

			mHandler.sendEmptyMessage(TOAST_CHECKIN_FAIL3);

			stopService(FbUpdateService.this, serviceId);
		}
	}

	/**
	 * stopSelfResult stops the service only when startId is the latest one received; otherwise a
	 * newer command is still being served and the service keeps running.
	 */
	private void stopService(Service service, int startId){

		if(service.stopSelfResult(startId))
			JK_Log.GeneralLog_v(TAG, "stopService() - stop", DEBUG);
		else
			JK_Log.GeneralLog_v(TAG, "stopService() - still running", DEBUG);
	}
}
