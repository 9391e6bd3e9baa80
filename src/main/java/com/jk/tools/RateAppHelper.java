package com.jk.tools;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;

import java.util.Date;

/** A single class to helper to ask the user to rate the application.<br>
 * 
 * In this class, we have initially set:<br>
 *      * A minimum of {@link #LAUNCH_TIMES}, <br>
 * <br>
 * 
 * Example of Usage<br>
 * 
 * <pre>
 * public class MainActivity extends Activity {
 * 
 * 	private Activity current_Activity = null;
 * 
 * 	protected void onCreate(Bundle savedInstanceState) {
 * 		super.onCreate(savedInstanceState);
 * 		setContentView(R.layout.activity_main);
 * 		
 * 		current_Activity = MainActivity.this;
 * 	}
 * 	
 * 	protected void onStart() {
 * 		super.onStart();
 * 		RateAppHelper.onStarted(current_Activity);
 * 		if(RateAppHelper.needRate(current_Activity)){
 * 			RateAppHelper.showRatingDialog(current_Activity);
 * 		}
 * 	}
 * 	
 * }
 * </pre>
 */
public class RateAppHelper {
	
	private static final String APP_TITLE = "JVC Smart Music Control";// App Name
	
	/** Key for storing the time of the first launch. */
	private static final String KEY_INSTALL_DATE = "install_date";
	
	/** Key for storing the number of launch times of the application. */
	private static final String KEY_LAUNCH_TIMES = "launch_times";
	
	/** Key for storing whether the user has opt out and do not wish to be asked anymore. */
	private static final String KEY_OPT_OUT = "opt_out";
	
	/** The shared-preference filename for this class. */
	private static final String PREF_NAME = "RateAppHelper";
	
	/** The amount of launch times of the application before we ask the user for rating. */
	public static final int LAUNCH_TIMES = 3;
	
	/** Call this method every time the activity is started. */
	public static void onStarted(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0); // 0 - for private mode
		SharedPreferences.Editor editor = pref.edit();
		
		// Get install date, which is a Date represented using a long
		long date_firstLaunch = pref.getLong(KEY_INSTALL_DATE, 0);
		// 0 means no date stored yet. The first launch time is written once and kept until
		// clearSharedPreferences removes it.
		if (date_firstLaunch == 0) {
			date_firstLaunch = (new Date()).getTime();
			editor.putLong(KEY_INSTALL_DATE, date_firstLaunch);
		}
		
		// Increment launch times
		int launch_times = pref.getInt(KEY_LAUNCH_TIMES, 0);
		// The count grows on every start, including after opt-out. needRate checks opt-out
		// separately.
		launch_times++;
		editor.putInt(KEY_LAUNCH_TIMES, launch_times);
		// Both values are written together in one synchronous commit.
		editor.commit();
	}
	
	/**
	 * Reminds the user to rate the application after launching for {@link #LAUNCH_TIMES}.<br>
	 * Note: This method ignores the days launched.
	 */
	public static boolean needRate(final Context context) {
		
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0); // 0 - for private mode
		int launchTimes = pref.getInt(KEY_LAUNCH_TIMES, 0);
		boolean optOut = pref.getBoolean(KEY_OPT_OUT, false);
		
		// Example: with LAUNCH_TIMES 3, the third onStarted makes this true. It stays true on
		// every later start until a dialog choice resets the count or opts out.
		if (!optOut && launchTimes >= LAUNCH_TIMES)
			return true;
		else
			return false;
	}

	/** Shows the rating dialog box. */
	public static void showRatingDialog(final Context context){
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle("Rate " + APP_TITLE);
		
		builder.setMessage("If you enjoy using JVC Smart Music Control. please rate it and review. " + 
				"Thanks for your support!");
		
		builder.setPositiveButton("Rate it", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				String appPackage = context.getPackageName();
				// Store page address built from this app's package name.
				Intent intent = new Intent(
						Intent.ACTION_VIEW,
						Uri.parse("https://play.google.com/store/apps/details?id="+appPackage));
				context.startActivity(intent);
				// Rating opts out for good, so the dialog is not offered again.
				setOptOut(context, true);
			}
		});
		
		builder.setNeutralButton("Remind me later", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Clearing the count means the prompt returns after LAUNCH_TIMES more starts.
				// Opt-out is unchanged.
				clearSharedPreferences(context);
			}
		});
		
		builder.setNegativeButton("No Thanks", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				setOptOut(context, true);
			}
		});
		
		// Dismissing the dialog without a button behaves like "Remind me later".
		builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(android.content.DialogInterface dialog) {
				clearSharedPreferences(context);
			}
		});
		builder.create().show();
	}
	
	/** Clears the stored first launch time and launch count. */
	private static void clearSharedPreferences(Context context) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0); // 0 - for private mode
		SharedPreferences.Editor editor = pref.edit();
		
		// The opt-out flag is kept.
		editor.remove(KEY_INSTALL_DATE);
		editor.remove(KEY_LAUNCH_TIMES);
		
		editor.commit();
	}
	private static void setOptOut(Context context, boolean optout) {
		SharedPreferences pref = context.getSharedPreferences(PREF_NAME, 0); // 0 - for private mode
		SharedPreferences.Editor editor = pref.edit();
		
		editor.putBoolean(KEY_OPT_OUT, optout);
		editor.commit();
	}

}
