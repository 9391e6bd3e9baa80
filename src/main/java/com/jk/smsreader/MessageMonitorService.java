package com.jk.smsreader;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.Process;

import com.jk.global.Constants;
import com.jk.openlink.controller.JK_Log;

public class MessageMonitorService extends Service {
	
	protected static final boolean DEBUG=false;
    private static final int MESSAGE_RETRY_PAUSE = 1000;
    private static final Object mStartingServiceSync = new Object();
    
    // SMS & MMS
    static private final int NEW_INCOMING_SMS = 1;
    static private final int NEW_INCOMING_MMS = 2;
    private static final String ACTION_SMS_RECEIVED = "android.provider.Telephony.SMS_RECEIVED";
    private static final String ACTION_MMS_RECEIVED = "android.provider.Telephony.WAP_PUSH_RECEIVED";
    private static final String MMS_DATA_TYPE = "application/vnd.wap.mms-message";
    private ServiceHandler mServiceHandler;
    private Looper mServiceLooper;
    private boolean bNewIncomingSms = false;
    private boolean bNewIncomingMms = false;
    private volatile boolean bMessageRead = false;
    private boolean bHandledSms = false;
    private boolean bHandledMms = false;
    private boolean bPopUpClose = false;
    private boolean bDiscardMsg = false;
    public Context mContext;
    private static String TAG = "SMS Service";
    private int serviceId = 0;
    private int messageType = 0;
    private int msgUnreadCnt = 0;
    private int msgReadCnt = 0;
    private int currMsgType = 0;
    private int smsProcessed = 0;
    private int mmsProcessed = 0;
    private int smsPrevCnt = 0;
    private int newUnreadMsgCnt = 0;
    
    private boolean isBTSource = false;
    
    private int newSmsType = 0;
    private int newMmsType = 0;
    
    private int newSmsCnt = 0;
    private int newMmsCnt = 0;
    private static final Object mDestroyActivitySync = new Object();
    private static boolean bDestroyActivity = false;
    
    @Override
    public void onCreate(){
        super.onCreate();
        
        mContext = this;
        
        // Start up the thread running the service. Note that we create a
        // separate thread because the service normally runs in the process's
        // main thread, which we don't want to block. We also make it
        // background priority so CPU-intensive work will not disrupt our UI.
        HandlerThread thread = new HandlerThread("MessageMonitorService Looper",
                Process.THREAD_PRIORITY_BACKGROUND);
        thread.start();

        mServiceLooper = thread.getLooper();
        mServiceHandler = new ServiceHandler(mServiceLooper, this);
        
        
        IntentFilter filterSms=new IntentFilter(ACTION_SMS_RECEIVED);	// SMS filter
        IntentFilter filterMms=new IntentFilter(ACTION_MMS_RECEIVED);	// MMS filter
        try {
            filterMms.addDataType(MMS_DATA_TYPE);
        } catch (IntentFilter.MalformedMimeTypeException e) {
        	e.printStackTrace();
        }
        
        IntentFilter filterSmsPopupFinish=new IntentFilter("action.SmsReaderPopUpFinish");  // SMS popup finish filter
        IntentFilter filterSmsPosponed=new IntentFilter("action.MessageSetRead");  // SMS popup postponed filter
        
        this.registerReceiver(mReceiver, filterSms, android.Manifest.permission.BROADCAST_SMS, null);
        this.registerReceiver(mReceiver, filterMms, android.Manifest.permission.BROADCAST_WAP_PUSH, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            this.registerReceiver(mReceiver, filterSmsPopupFinish, Context.RECEIVER_NOT_EXPORTED);
            this.registerReceiver(mReceiver, filterSmsPosponed, Context.RECEIVER_NOT_EXPORTED);
        }
        else {
            this.registerReceiver(mReceiver, filterSmsPopupFinish, Constants.BROADCAST_PERMISSION, null);
            this.registerReceiver(mReceiver, filterSmsPosponed, Constants.BROADCAST_PERMISSION, null);
        }

        JK_Log.GeneralLog_v(TAG, "MessageMonitorService onCreate", DEBUG);
    }
    
    
    @Override
    public int onStartCommand(Intent intent, int flags, int startId){
    	if(mServiceHandler==null){
    		FinishServiceOnDemand(this, startId);	// stop service
    	}
        else if(intent==null){
        	FinishServiceOnDemand(this, startId);	// stop service
        }
        else{
        	Message msg = mServiceHandler.obtainMessage();
        	if(msg==null){
        		FinishServiceOnDemand(this, startId);	// stop service
        	}
        	else{
        		msg.arg1 = startId;
        		msg.obj = intent;
        		
        		isBTSource=intent.getExtras().getBoolean("BTSource",false);
        		msgUnreadCnt=intent.getExtras().getInt("Unread",0);
        		mServiceHandler.sendMessage(msg);
        		
        		JK_Log.GeneralLog_v(TAG, "MessageMonitorService Started "+startId, DEBUG);
        	}
        }
        return START_NOT_STICKY;
    }

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	 public void onDestroy() {
		super.onDestroy();
		
		if(mReceiver!=null){
			unregisterReceiver(mReceiver);
			mReceiver=null;
		}
		
		if(mServiceLooper!=null){
			mServiceLooper.quit();
		}
	}

	// Receiver ---------------------------------------------------------------------------------------------------
	  private BroadcastReceiver mReceiver = new BroadcastReceiver(){
		    @Override
		    public void onReceive(Context context, Intent intent){
		    	
		    	String	action=intent.getAction();
		    	if(action.equals(ACTION_SMS_RECEIVED)){
		    		JK_Log.GeneralLog_v(TAG, "onRecive: New incoming SMS", DEBUG);
		    		
		    		if(bNewIncomingSms==false){		// first sms coming
		    			newSmsType=0;
		    			newSmsCnt=SmsReaderUtils.getSmsInboxCnt(mContext);
		    			JK_Log.GeneralLog_v(TAG, "SMS_RECEIVED - newSmsCnt: "+newSmsCnt, DEBUG);
		    		}
		    		
					bNewIncomingSms=true;
					// post a message to handle the new SMS
					Message msg = mServiceHandler.obtainMessage();
			 		msg.what = NEW_INCOMING_SMS;
			 		msg.arg1 = serviceId;
			 		msg.obj = intent;
			 		mServiceHandler.sendMessage(msg);
		    	}
		    	else if(action.equals(ACTION_MMS_RECEIVED)){
		    		JK_Log.GeneralLog_v(TAG, "onRecive: New incoming MMS", DEBUG);
		    		
		    		if(bNewIncomingMms==false){	// first mms coming
		    			newMmsType=1;
		    			newMmsCnt=SmsReaderUtils.getMmsInboxCnt(mContext);
		    			JK_Log.GeneralLog_v(TAG, "WAP_PUSH_RECEIVED - newMmsCnt: "+newMmsCnt, DEBUG);
		    		}
		    		
					bNewIncomingMms=true;
					// post a message to handle the new MMS
					Message msg = mServiceHandler.obtainMessage();
			 		msg.what = NEW_INCOMING_MMS;
			 		msg.arg1 = serviceId;
			 		msg.obj = intent;
			 		mServiceHandler.sendMessage(msg);
		    	}
		    	// Activity finish
		    	else if(action.equals("action.SmsReaderPopUpFinish")){
		    		JK_Log.GeneralLog_v(TAG, "onRecive: SmsReaderPopUp finished", DEBUG);
		    		
		    		Bundle bundle=intent.getExtras();
		    		bPopUpClose=bundle.getBoolean("PopUpFinish");
		    		
		    		if(currMsgType==0) {
		    			smsProcessed=bundle.getInt("MsgProcessed");
		    			msgReadCnt=bundle.getInt("ReadMessage"); 
		    			newUnreadMsgCnt=bundle.getInt("NewUnreadMsg");
		    			JK_Log.GeneralLog_v(TAG, "ACTION_SMSPOPUP_FINISH - smsProcessed: "+smsProcessed, DEBUG);
		    			JK_Log.GeneralLog_v(TAG, "ACTION_SMSPOPUP_FINISH - msgReadCnt: "+msgReadCnt, DEBUG);
		    			JK_Log.GeneralLog_v(TAG, "ACTION_SMSPOPUP_FINISH - newUnreadMsgCnt: "+newUnreadMsgCnt, DEBUG);
		    		}
		    		else{
		    			mmsProcessed=bundle.getInt("MsgProcessed");
		    			JK_Log.GeneralLog_v(TAG, "ACTION_SMSPOPUP_FINISH - mmsProcessed: "+mmsProcessed, DEBUG);
		    		}
		    		
		    		// update msgUnreadCnt for SMS
	    			if(currMsgType==0)
	    			{
		    			int temp=smsProcessed-msgReadCnt;
		    			smsPrevCnt=smsPrevCnt-newUnreadMsgCnt;
		    			if(bHandledSms)	{
		    				msgUnreadCnt=smsPrevCnt+temp;
		    				JK_Log.GeneralLog_v(TAG, "ACTION_SMSPOPUP_FINISH - msgUnreadCnt: "+msgUnreadCnt, DEBUG);
		    			}
		    			else if(bNewIncomingSms){
		    				newSmsCnt=smsPrevCnt+temp;
		    				JK_Log.GeneralLog_v(TAG, "ACTION_SMSPOPUP_FINISH - newSmsCnt: "+newSmsCnt, DEBUG);
		    			}
	    			}
			    	
			    	
			    	if(currMsgType==0){
				    	if(smsProcessed!=0) 	// nothing to count down when no message was processed
				    		smsProcessed--;
			    	}
			    	else{
			    		if(mmsProcessed!=0) 	// nothing to count down when no message was processed
			    			mmsProcessed--;
			    	}
			    	
			    	// popup closed: let a waiting message go on, otherwise stop the service
			    	if(bPopUpClose){
				    	if(bHandledSms || bHandledMms){
				    		bMessageRead=true;
				    	}
				    	else{
				    		FinishServiceOnDemand(MessageMonitorService.this, serviceId);
				    	}
			    	}
		    	}

		    }// end onRecive();
		  };
// Receiver end----------------------------------------------------------------------------------

		
	// start service on demand
    public static void StartServiceOnDemand(Context context, Intent intent)
    {
        synchronized (mStartingServiceSync)
        {
            ComponentName name = context.startService(intent);

            if (name != null)
            	JK_Log.GeneralLog_v(TAG, "StartServiceOnDemand()"+ name.getPackageName(), DEBUG);
            else
            	JK_Log.GeneralLog_v(TAG, "StartServiceOnDemand() FAIL", DEBUG);
        }
    }
    
	
	//----
	    public static void FinishServiceOnDemand(Service service, int startId)
	    {
	        synchronized(mStartingServiceSync)
	        {
	            if (service.stopSelfResult(startId))
	            	JK_Log.GeneralLog_v(TAG, "FinishServiceOnDemand() - stop "+startId, DEBUG);
	            else
	            	JK_Log.GeneralLog_v(TAG, "FinishServiceOnDemand() - still running", DEBUG);
	        }
	    }
	    
	    // New Service Handler
	    private final class ServiceHandler extends Handler {

	        public ServiceHandler(Looper looper, Context context) {
	            super(looper);
	            JK_Log.GeneralLog_v(TAG, "ServiceHandler() contructor", DEBUG);
	        }

	        @Override
	        public void handleMessage(Message msg){
	        	serviceId = msg.arg1;
	        	Intent	intent=(Intent)msg.obj;
	        	JK_Log.GeneralLog_v(TAG, "handleMessage()", DEBUG);
	        	
	        	if (msg.what == NEW_INCOMING_SMS) {
	        		JK_Log.GeneralLog_v(TAG, "NEW_INCOMING_SMS", DEBUG);
	        		bNewIncomingSms=false;	// ready to process new incoming sms
	        		bHandledSms=true;		// message in processing
	        		
	        	}
	        	else if (msg.what == NEW_INCOMING_MMS) {
	        		JK_Log.GeneralLog_v(TAG, "NEW_INCOMING_MMS", DEBUG);
	        		bNewIncomingMms=false;	// ready to process new incoming mms
	        		bHandledMms=true;		// message in processing
	        	}
	        	
	        	if(intent==null){
	        		JK_Log.GeneralLog_v(TAG, "intent == null", DEBUG);
	        	}
	        	else{
		        	String action=intent.getAction();
		        	
		        	// Message In Processing
		        	String type=intent.getType();
		        	if(ACTION_SMS_RECEIVED.equals(action)){
			        		if(bHandledSms){
			        			messageType=newSmsType;
			        			msgUnreadCnt=newSmsCnt;
		        	    		
		        	    	while(!bMessageRead || !getDestroyActivity())
		        	    	{	// wait until previous message to be read
		        	        	JK_Log.GeneralLog_v(TAG, "Wait for previous message to be read...", DEBUG);
		        	    		try {
		        					Thread.sleep(MESSAGE_RETRY_PAUSE);
		        				} catch (InterruptedException e) {
		        					e.printStackTrace();
		        				}
		        			}
		        	    	
		        	    	// messages already shown by the last popup are not popped up again
		        	    	if(smsProcessed!=0) {
		        	    		smsProcessed--;
		        	    		JK_Log.GeneralLog_v(TAG, "smsProcessed = "+smsProcessed, DEBUG);
		        	    		bDiscardMsg=true;
		        	    	}
		        	    	
				    		bHandledSms=false;			// set to available to process new message
				    		if(!bDiscardMsg){
				    			JK_Log.GeneralLog_v(TAG, "Start new SMS Reader activity.", DEBUG);
				        		bMessageRead=false;		// recreate read flag
				        		smsPrevCnt=msgUnreadCnt;	
				    			currMsgType=0;
				            	Intent smsIntent=new Intent(mContext,SmsReaderPopUp.class);
				        		smsIntent.putExtra("Type", messageType);
								smsIntent.putExtra("Unread", msgUnreadCnt);
								smsIntent.putExtra("isBTSource", isBTSource);
								
				    			smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);			
				    			startActivity(smsIntent);
				    		}
				    		
				    		if(bDiscardMsg){
				    			JK_Log.GeneralLog_v(TAG, "Discard sms message", DEBUG);
				    			if(bNewIncomingSms)	newSmsCnt=msgUnreadCnt;	// reset unread count (message discard)
				    		}
				    		bDiscardMsg=false;
				    		
				    		// no pending message in queue and prev msg processed then finish
				        	if(!mServiceHandler.hasMessages(NEW_INCOMING_SMS) && !mServiceHandler.hasMessages(NEW_INCOMING_MMS) && 
				        			bMessageRead && !bNewIncomingSms && !bNewIncomingMms){
				        		JK_Log.GeneralLog_v(TAG, "No more new message 1", DEBUG);
					    		FinishServiceOnDemand(MessageMonitorService.this, serviceId);
				        	}
		        	    		
		        	}
		        	else{	// request from onStartCommand: show the popup directly
		        		
				    		messageType=0;	// default SMS
				    		
				    		smsPrevCnt=msgUnreadCnt; // save msgUnreadCnt as prevCntSms
				    		
				    			currMsgType=0;
				            	Intent smsIntent=new Intent(mContext,SmsReaderPopUp.class);
				        		smsIntent.putExtra("Type", messageType);
								smsIntent.putExtra("Unread", msgUnreadCnt);
								smsIntent.putExtra("isBTSource", isBTSource);
								
				    			smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);			
				    			startActivity(smsIntent);
		        	}
		        }
		        else if(ACTION_MMS_RECEIVED.equals(action) && MMS_DATA_TYPE.equals(type)){
		        	// extract sender
		        	String incomingNumber = "";
		        	Bundle	bundle = intent.getExtras();
			     	if (bundle != null)
					{
						try 
						{
							byte[] buffer = bundle.getByteArray("data");
							incomingNumber = new String(buffer);
							
							int	indx = incomingNumber.indexOf("/TYPE");
							if(indx>0 && (indx-15>0))
							{
								indx-=15;
								incomingNumber = incomingNumber.substring(indx, indx+15);
								indx = incomingNumber.indexOf("+");
								if(indx>0)
								{
									incomingNumber = incomingNumber.substring(indx);
									JK_Log.GeneralLog_v(TAG, "incomingNumber: " +incomingNumber, DEBUG);
								}
						    }
						    
					    } catch (Exception e){
					    	e.printStackTrace() ;
					    }
			     	}

			     	// Start new activity only if previous MSG has been processed. Otherwise update count.
			     	if(bHandledMms){
			     		messageType=newMmsType;
			     		msgUnreadCnt=newMmsCnt;
			     		
			    		while(!bMessageRead || !getDestroyActivity())
			    		{	// wait until previous message to be read
			        		JK_Log.GeneralLog_v(TAG, "Wait for previous message to be read...", DEBUG);
			    			try {
								Thread.sleep(MESSAGE_RETRY_PAUSE);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
			    		}
			    		
				    	// messages already shown by the last popup are not popped up again
				    	if(mmsProcessed!=0) {
				    		mmsProcessed--;
				    		JK_Log.GeneralLog_v(TAG, "mmsProcessed = "+mmsProcessed, DEBUG);
				    		bDiscardMsg=true;
				    	}
				    	
			    		bHandledMms=false;
			    		if(!bDiscardMsg){
			        		bMessageRead=false;
			        		
			    			currMsgType=1;
			            	Intent smsIntent=new Intent(mContext,SmsReaderPopUp.class);
			        		smsIntent.putExtra("Type", messageType);
							smsIntent.putExtra("Unread", msgUnreadCnt);
							smsIntent.putExtra("isBTSource", isBTSource);
							smsIntent.putExtra("incomingNumber", incomingNumber);
							 
							smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							startActivity(smsIntent);
			    		}
			    		
			    		if(bDiscardMsg){
			    			JK_Log.GeneralLog_v(TAG, "Discard mms message", DEBUG);
			    			if(bNewIncomingMms)	newMmsCnt=msgUnreadCnt;	// reset unread count (message discard)
			    		}
			    		bDiscardMsg=false;
			    		
			    		// no pending message in queue and prev msg processed then finish
			        	if(!mServiceHandler.hasMessages(NEW_INCOMING_SMS) && !mServiceHandler.hasMessages(NEW_INCOMING_MMS) && 
			        			bMessageRead && !bNewIncomingSms && !bNewIncomingMms){
			        		JK_Log.GeneralLog_v(TAG, "No more new message 2", DEBUG);
				    		FinishServiceOnDemand(MessageMonitorService.this, serviceId);
			        	}
			    	}
			    	else{	// request from onStartCommand: show the popup directly
			
			    		messageType=1;	// default MMS
			    		currMsgType=1;
		            	Intent smsIntent=new Intent(mContext,SmsReaderPopUp.class);
		        		smsIntent.putExtra("Type", messageType);
						smsIntent.putExtra("Unread", msgUnreadCnt);
						smsIntent.putExtra("isBTSource", isBTSource);
						smsIntent.putExtra("incomingNumber", incomingNumber);
						
		    			smsIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);			
		    			startActivity(smsIntent);
			    	}
		        }
		        else{
		        	 // Stop the service using the startId, so that we don't stop
		            // the service in the middle of handling another job
		        	FinishServiceOnDemand(MessageMonitorService.this, serviceId);
		        }
	        	
	        }// end if(handle something)
	        }
	    }
	    
	    public static void setDestroyActivity(boolean destroyActivity)
	    {
	    	synchronized(mDestroyActivitySync)
	    	{
	    		bDestroyActivity = destroyActivity;
	    	}
	    }
	    
	    public static boolean getDestroyActivity()
	    {
	    	synchronized(mDestroyActivitySync)
	    	{
	    		return bDestroyActivity;
	    	}
	    }
	    
}
