/*
 * Posts one status update per start request, using the access token saved by TwOAuthHelper.
 * onStartCommand reads the TWUpdate byte from the intent extras; with a stored token it sets that
 * token on the shared mTwit and runs postTweet, otherwise it stops that start at once. postTweet
 * builds the text from the update type and the extras, posts it in the background, shows a toast
 * with the outcome and then stops the start it belongs to. mTwit is created in onCreate and reused
 * by every request.
 */
package com.jk.socialnetwork;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.IBinder;
import android.text.format.Time;
import android.widget.Toast;

import com.jk.openlink.controller.JK_Log;

import twitter4j.Twitter;
import twitter4j.TwitterException;
import twitter4j.TwitterFactory;

public class TwUpdateService extends Service
{
	private static final String CONSUMER_KEY="YOUR_CONSUMER_KEY";
	private static final String CONSUMER_SECRET="YOUR_CONSUMER_SECRET";
	private Twitter mTwit = null;
	private TwOAuthHelper mOHelp =null;
	private String TAG="TwUpdateSrv";
	protected static final boolean DEBUG = false;
	private int serviceId =0;
	/**
	 * Values of the TWUpdate extra that select which status text postTweet builds.
	 */
	public static final byte TW_Music = 0x00;
	public static final byte TW_Moods = 0x01;
	public static final byte TW_OLConnected = 0x02;
	private byte twUpdate=0;
	private Bundle bundle=null;
	/**
	 * Prefixes of the status texts; postTweet appends the extras, a time stamp and a hashtag.
	 */
	private String music="I'm listening '";
	private String mood="I'm listening to '";
	private String OLConnected="I'm driving with JVC car receiver ";
	
	@Override
	public void onCreate()
	{

		super.onCreate();
		JK_Log.GeneralLog_v(TAG,"onCreate",DEBUG);
		mTwit = new TwitterFactory().getInstance();
		// The consumer pair can be set only once on a Twitter instance, so it is set here.
		mTwit.setOAuthConsumer(CONSUMER_KEY, CONSUMER_SECRET);
		mOHelp =new TwOAuthHelper(this);
	}
	
	// called when service started
	@Override
	public int onStartCommand(Intent intent, int flags, int startId)
	{
		JK_Log.GeneralLog_v(TAG,"onStartCommand() startId->"+startId+"<- "+intent,DEBUG);
		// Each start overwrites serviceId, bundle and twUpdate. Each posting task copies these
		// fields when it is created, so overlapping starts keep their own values.
		serviceId = startId;
		bundle=intent.getExtras();
		twUpdate=bundle.getByte("TWUpdate");
		// check for a stored access token
		if (mOHelp.hasAccessToken())
		{
			JK_Log.GeneralLog_v(TAG,"onStartCommand() hasAccessToken()",DEBUG);
			mTwit.setOAuthAccessToken(mOHelp.accessToken);
			(new postTweet()).execute();
		}
		else
		{
			// no access token -> stop service
			JK_Log.GeneralLog_v(TAG,"onStartCommand() No access token", DEBUG);
			stopService(this, serviceId);
		}
		// With START_NOT_STICKY the service is not recreated for this work if its process is
		// killed.
		return START_NOT_STICKY;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
	}
	
    @Override 
    public IBinder onBind(Intent intent) 
    { 
        return null; 
    }
    
	/**
	 * stopSelfResult stops the service only when startId is the latest start, so with two
	 * overlapping starts the earlier one finishing returns false and the service keeps running for
	 * the later one.
	 */
	private void stopService(Service sv, int startId)
	{
		boolean bStop = sv.stopSelfResult(startId);
		if (bStop)
		{
			JK_Log.GeneralLog_v(TAG,"stopService() - stop",DEBUG);
		}
		else
		{
			JK_Log.GeneralLog_v(TAG,"stopService() - still running",DEBUG);
		}
	}
	
    class postTweet extends AsyncTask<Void, Void, String>
	{
    	private final Bundle bundle = TwUpdateService.this.bundle;
    	private final byte twUpdate = TwUpdateService.this.twUpdate;
    	private final int serviceId = TwUpdateService.this.serviceId;
    	@Override
		protected String doInBackground(Void... params)
		{
    		String result = null;
    		// The time is formatted with strftime-style %T, for example [14:05:09], and appended
    		// to each status.
    		Time mTime = new Time();
    		mTime.setToNow();
    		String mmTime;
    		mmTime=mTime.format("[%T]");
    		if(twUpdate == TW_Music)
    		{
    			try{
    				mTwit.updateStatus(
    						music+
    						bundle.getString("Title")+"'"+
    						" of '"+bundle.getString("Artist")+"' "+
    						mmTime+" :D #JSMC");
    				JK_Log.GeneralLog_v(TAG,"Post tweet of listening music.", DEBUG);
    			}
    			catch (TwitterException e){
    				JK_Log.GeneralLog_e(TAG,"Post tweet error! "+e.getMessage());
    				e.printStackTrace();
    				result="Post tweet error!";
    			}
    		}
    		else if(twUpdate == TW_Moods)
    		{
    			try{
    				mTwit.updateStatus(
    						mood+
    						bundle.getString("Mood")+"' kind of music "+
    						mmTime+" :P #JSMC");
    				JK_Log.GeneralLog_v(TAG,"Post tweet current mood.", DEBUG);
    			}
    			catch (TwitterException e){
    				JK_Log.GeneralLog_e(TAG,"Post tweet error! "+e.getMessage());
    				e.printStackTrace();
    				result="Post tweet error!";
    			}
    		}
    		else if(twUpdate == TW_OLConnected)
    		{
    			try{
    				mTwit.updateStatus(
    						OLConnected+
    						mmTime+" :) #JSMC");
    				JK_Log.GeneralLog_v(TAG,"Post tweet of openlink connected.", DEBUG);
    			}
    			catch (TwitterException e){
    				JK_Log.GeneralLog_e(TAG,"Post tweet error! "+e.getMessage());
    				e.printStackTrace();
    				result="Post tweet error!";
    			}
    		}
    		return result;
		}
    	
    	@Override
    	protected void onPostExecute(String result)
    	{
    		super.onPostExecute(result);
    		// A null result means no TwitterException was caught in doInBackground.
    		if(result == null)
    		{
    			Toast.makeText(getBaseContext(),"Post tweet successful",Toast.LENGTH_SHORT).show();
    		}
    		else
    		{
    			Toast.makeText(getBaseContext(),result,Toast.LENGTH_SHORT).show();
    		}
    		// Uses the start id copied when the task was created, so a newer start keeps the
    		// service alive until its own task finishes.
    		stopService(TwUpdateService.this, serviceId);
    	}
	}

}
