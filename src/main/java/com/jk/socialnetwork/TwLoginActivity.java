/*
 * Runs the OAuth login to Twitter through twitter4j and reports the outcome by broadcast. onCreate
 * queues a start message and launches loginToTwitterTask, which fetches a request token and opens
 * its authentication URL in a browser. When an intent carrying the twitterapp callback is
 * delivered, onNewIntent trades the verifier for an access token on a worker thread, stores it
 * through TwOAuthHelper and starts getUserDataTask to read the screen name. Each stage posts a
 * message code to mHandler, which on the main thread shows a status dialog and, for a final
 * result, broadcasts it and finishes the activity. requestToken must be set by the login task
 * before the callback is handled.
 */
package com.jk.socialnetwork;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.jk.openlink.R;
import com.jk.openlink.controller.JK_Log;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;

public class TwLoginActivity extends Activity 
{
	private static final String CONSUMER_KEY="YOUR_CONSUMER_KEY";
	private static final String CONSUMER_SECRET="YOUR_CONSUMER_SECRET";
	private Twitter mTwitter = null;
	private TwOAuthHelper mOAuthHelp=null;
	/**
	 * Set by loginToTwitterTask and read again in onNewIntent, so it must stay in place until the
	 * browser callback arrives.
	 */
	private RequestToken requestToken=null;
	private AccessToken accessToken=null;
	private final String CALLBACKURL="twitterapp://connect";
	/**
	 * Non-null only while the login task may still be pending; back press and dialog cancel use it
	 * to choose between cancelling the task and reporting a cancel directly.
	 */
	private loginToTwitterTask loginTask = null;
	private AlertDialog mDialog = null;
	/**
	 * Lets the handler cases call initUI once per run; MSG_LOGIN_START calls it unconditionally.
	 */
	private boolean bInitUI =false;
	Context mContext = this;
	/**
	 * Last status text shown; sendLoginResult sends it as LoginMessage, so each handler case sets
	 * it before broadcasting.
	 */
	private String DialogMessage ="";
	private String ScreenName="";
	private String TAG="Twitter";
	protected static final boolean DEBUG = false;
	/**
	 * Values sent in the LoginResult extra of the broadcast.
	 */
	private static final int RESULT_NG=0;
	private static final int RESULT_OK=1;
	private static final int RESULT_CANCEL=2;
	/**
	 * Message codes handled by mHandler; worker threads and tasks use them to hand progress and
	 * results to the main thread.
	 */
	private static final int MSG_ERROR_AUTH=0;
	private static final int MSG_ERROR_TOKEN=1;
	private static final int MSG_ERROR_GETNAME=2;
	private static final int MSG_ERROR_VERIFIER=3;
	private static final int MSG_LOGIN_START=4;
	private static final int MSG_FETCH_NAME=5;
	private static final int MSG_LOGIN_SUCCESS=6;

    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        JK_Log.GeneralLog_v(TAG,"onCreate",DEBUG);
        // The message is handled only after onCreate returns, so the layout and wait dialog are
        // set up once the activity is running.
        mHandler.sendEmptyMessage(MSG_LOGIN_START);
        mTwitter = new TwitterFactory().getInstance();
        mOAuthHelp =new TwOAuthHelper(this);
        loginTask = new loginToTwitterTask();
        loginTask.execute();
    }
    
    @Override
    public void onDestroy()
    {
    	// Dismissing here keeps the dialog from outliving the activity window it is attached to.
    	if (mDialog != null) {
    		mDialog.dismiss();
    		mDialog = null;
    	}
    	super.onDestroy();
    	JK_Log.GeneralLog_v(TAG,"onDestroy",DEBUG);
    }
    
    @Override
    public void onBackPressed()
    {
		JK_Log.GeneralLog_v(TAG,"onBackPressed",DEBUG);
		// While the login task is pending, cancelling it leads to onCancelled, which reports the
		// cancel; once it has finished, the cancel is reported here instead.
		if (loginTask != null){
			JK_Log.GeneralLog_v(TAG,"loginTask != null",DEBUG);
			loginTask.cancel(true);
			loginTask = null;
		}
		else{
			mHandler.sendEmptyMessage(MSG_ERROR_VERIFIER);
		}
    }
    
    private void initUI()
    {
	    setContentView(R.layout.twitter_login);
	    bInitUI = true;
    }
    
    @Override
    public void onNewIntent(Intent intent)
    {	
    	super.onNewIntent(intent);
    	JK_Log.GeneralLog_v(TAG,"onNewIntent: "+intent, DEBUG);
    	Uri uri=intent.getData();
    	// Only the twitterapp scheme used in CALLBACKURL is handled; other intents are ignored.
    	if(uri != null && uri.getScheme().equals("twitterapp")){
    		JK_Log.GeneralLog_v(TAG,"callback: "+uri.getPath(), DEBUG);

    		// A callback without oauth_verifier is treated as a refusal: any stored token is
    		// cleared and RESULT_CANCEL is sent.
    		final String verifier=uri.getQueryParameter("oauth_verifier");
    		JK_Log.GeneralLog_v(TAG,"verifier: "+verifier, DEBUG);
    		if(verifier != null){
    			// The token exchange is network I/O, so it runs off the main thread.
    			new Thread() { public void run() {
	    		try{
		    		accessToken=mTwitter.getOAuthAccessToken(requestToken, verifier);
		    		mOAuthHelp.storeAccessToken(accessToken);
		    		mHandler.sendEmptyMessage(MSG_FETCH_NAME);
		    		// AsyncTask has to be started from the main thread, so the worker thread hands
		    		// this step to runOnUiThread.
		    		runOnUiThread(new Runnable() { public void run() { (new getUserDataTask()).execute(); } });
	    		}
	    		catch (TwitterException e){
	    			JK_Log.GeneralLog_e(TAG,"Error in getOAuthAccessToken "+e.getMessage());
	    			e.printStackTrace();
	    			mHandler.sendEmptyMessage(MSG_ERROR_TOKEN);
	    		}
    			} }.start();
    		}
    		else
    		{
    			JK_Log.GeneralLog_e(TAG,"verifier == null");
    			mOAuthHelp.clearAccessToken();
    			mHandler.sendEmptyMessage(MSG_ERROR_VERIFIER);
    		}
    	}
    }
    
    /**
     * Broadcasts the TwitterLoginResult action with LoginResult set to RESULT_NG, RESULT_OK or
     * RESULT_CANCEL and LoginMessage set to the current DialogMessage.
     */
    private void sendLoginResult(int result)
    {
    	Intent intent = new Intent();
		intent.setAction("TwitterLoginResult");
		intent.putExtra("LoginResult", result);
		intent.putExtra("LoginMessage", DialogMessage);
		if (intent != null) {
		    sendBroadcast(intent);
	    }
    }
    
    /**
     * Replaces any dialog already shown with a new one titled with the message, so mDialog holds
     * at most one status dialog.
     */
    private void showDialog(String message)
    {
    	AlertDialog.Builder builder;
    	builder = new AlertDialog.Builder(mContext);
    	builder.setTitle(message);
    	builder.setOnCancelListener(new DialogInterface.OnCancelListener()
    	{
    		@Override
    		public void onCancel(DialogInterface arg0)
    		{
    			JK_Log.GeneralLog_v(TAG,"Dialog: onBackPressed",DEBUG);
    			if (loginTask != null){
    				JK_Log.GeneralLog_v(TAG,"loginTask != null",DEBUG);
    				loginTask.cancel(true);
    				loginTask = null;
    			}
    			else{
    				mHandler.sendEmptyMessage(MSG_ERROR_VERIFIER);
    			}
    		}
    	});
    	if (mDialog != null) {
    		mDialog.dismiss();
    	}
    	mDialog = builder.create();
    	mDialog.show();
    	
    }
    
    Handler mHandler = new Handler()
    {
    	@Override 
		public void handleMessage(Message msg)
		{
    		// Error cases show the message, broadcast RESULT_NG and finish; MSG_ERROR_VERIFIER
    		// broadcasts RESULT_CANCEL and finishes with no dialog; start and fetch only update
    		// the dialog.
    		switch (msg.what)
    		{
    		case MSG_ERROR_AUTH:
    			if(!bInitUI) initUI();
    			DialogMessage="TwitterException: Error in authentication.";
    			showDialog(DialogMessage);
    			sendLoginResult(RESULT_NG);
    			finish();
    			break;
    		case MSG_ERROR_TOKEN:
    			if(!bInitUI) initUI();
    			DialogMessage="TwitterException: Error in getting access token.";
    			showDialog(DialogMessage);
    			sendLoginResult(RESULT_NG);
    			finish();
    			break;
    		case MSG_ERROR_GETNAME:
    			if(!bInitUI) initUI();
    			DialogMessage="TwitterException: Error getting screen name.";
    			showDialog(DialogMessage);
    			sendLoginResult(RESULT_NG);
    			finish();
    			break;
    		case MSG_ERROR_VERIFIER:
    			sendLoginResult(RESULT_CANCEL);
    			finish();
    			break;
    		case MSG_LOGIN_START:
    			initUI();
    			DialogMessage="Please wait. Trying to login your twitter account.";
    			showDialog(DialogMessage);
    			break;
    		case MSG_FETCH_NAME:
    			if(!bInitUI) initUI();
    			DialogMessage="Please wait. Fetching user name...";
    			showDialog(DialogMessage);
    			break;
    		case MSG_LOGIN_SUCCESS:
    			// The screen name serves as both the dialog title and the LoginMessage extra.
    			DialogMessage=ScreenName;
    			showDialog(DialogMessage);
    			sendLoginResult(RESULT_OK);
    			finish();	
    			break;
    		default:
    			break;
    		}
		}
    };

   /**
    * Reads the screen name of the account just signed in; a TwitterException leaves the result
    * null, which becomes MSG_ERROR_GETNAME.
    */
   class getUserDataTask extends AsyncTask<Void, Void, String>
    {
    	@Override
		protected String doInBackground(Void... params)
    	{
    		String screenName = null;
    		try {
				screenName = mTwitter.getScreenName();
			} catch (TwitterException e) {
				JK_Log.GeneralLog_e(TAG,"Error getting screen name "+e.getMessage());
				e.printStackTrace();
			}
    		return screenName;
    	}
    	
    	@Override
    	protected void onPostExecute(String result)
    	{
    		super.onPostExecute(result);
    		if(result != null)
    		{
    			mHandler.sendEmptyMessage(MSG_LOGIN_SUCCESS);
    			// Assigning after queuing the message is still in time, since mHandler cannot
    			// process it until this main-thread method returns.
    			ScreenName=result;
    		}
    		else
    		{
    			mHandler.sendEmptyMessage(MSG_ERROR_GETNAME);
    		}
    	}
    }
    
    /**
     * Gets a request token bound to CALLBACKURL and opens its authentication URL with ACTION_VIEW;
     * returns null on success or an error text on TwitterException.
     */
    private class loginToTwitterTask extends AsyncTask<Void, Void, String>
    {
    	@Override
    	protected String doInBackground(Void... params)
    	{
    		String result = null;
    		try{
        		JK_Log.GeneralLog_v(TAG,"loginToTwitter getting authentication...",DEBUG);
        		mTwitter.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
        		requestToken=mTwitter.getOAuthRequestToken(CALLBACKURL);
        		String AuthUrl=requestToken.getAuthenticationURL();
        		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(AuthUrl));
    			// Skips opening the browser if the task was cancelled while the token request was
    			// in progress.
    			if(!isCancelled())
    			{
    				startActivity(intent);
    			}
    		}
    		catch (TwitterException e){
    			JK_Log.GeneralLog_e(TAG,"Error in authentication "+e.getMessage());
    			e.printStackTrace();
    			result="TwitterException: Error in authentication.";
    		}
			return result;
    	}
    	
    	@Override
    	protected void onCancelled()
    	{
    		JK_Log.GeneralLog_v(TAG,"loginToTwitterTask: onCancelled",DEBUG);
    		mHandler.sendEmptyMessage(MSG_ERROR_VERIFIER);
    	}
    	
    	@Override
    	protected void onPostExecute(String result)
    	{
    		super.onPostExecute(result);
    		if(result != null)
    		{
    			mHandler.sendEmptyMessage(MSG_ERROR_AUTH);	
    		}
    		// Cleared so later back presses report the cancel through the handler instead of
    		// cancelling a finished task.
    		loginTask = null;
    	}
    }
}
