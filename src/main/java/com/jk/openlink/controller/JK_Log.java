/*
 * Static logging helpers that write to android.util.Log only when the caller passes a true flag.
 * Most methods have empty bodies, so calls to them produce no output.
 */
package com.jk.openlink.controller;

import android.util.Log;

import java.io.IOException;

public class JK_Log {

    public static final boolean DEBUG = false;
    public static final String LOGTAG = "OpenLinkService_raw";   
    public static final String LOGCMDTAG = "OpenLinkService_CMD";  
    public static final String LOGCMDDTTAG = "OpenLinkService_CMD_DT";  
    public static final String LOGBTTAG = "OpenLinkService_BT";        
    public static final String LOGUITAG = "OpenLinkService_UI";       
    public static final String LOGSVTAG = "SmartGesture_SV";  

	  /**
	   * Has no body, so text passed here from e or displayOPComData is dropped, though callers
	   * still build the string.
	   */
	  public static void appendLog(String text)       
	    {          	    	   
	    }
	    
	  public static void v(String msg)
	   {	
       }
	  
	 public static void e(String msg)
       {	         	  
		 appendLog(msg + " ");  
       }	
	 
	 public static void e(String msg, IOException e)
     {	      	  
		 appendLog(msg + " " + e);  
     }	
	 	 
	 public static void displayUIData(String pfunc, String pinformation)
     {
     }
	
	public static void displayThreadName(String pfunc, String pinformation)
	{
	}
	/**
	 * Logs pfunc--->pinformation under LOGSVTAG only when onlyif is true. The queues in this
	 * package pass false, so their calls print nothing.
	 */
	public static void displaySVData(String pfunc, String pinformation, boolean onlyif)
    {
		if(onlyif) 
		 {
			 Log.v(LOGSVTAG,pfunc +"--->"+ pinformation);
		 }
    }
	
	/**
	 * Logs pfunc alone at verbose level under the caller's own tag, gated by onlyif.
	 */
	public static void GeneralLog_v(String pTag, String pfunc, boolean onlyif)
    {
		if(onlyif) 
		 {
			 Log.v(pTag,pfunc );
		 }
    }
	
	public static void GeneralLog_e(String pTag, String pinformation)
	{
	}
	
	public static void GeneralLog_e(String pTag, String pfunc, Throwable pinformation)
	{
	}
	
	
	/**
	 * When debugoption is true, logs at verbose level under LOGBTTAG with a fixed prefix and also
	 * hands pinformation to appendLog.
	 */
	public static void displayOPComData(String pfunc, String pinformation,boolean debugoption)
    {
		if(debugoption) 
		 {
			 Log.v(LOGBTTAG,"BTOpenLinkCom: " + pfunc +"--->"+ pinformation);
			 appendLog(pinformation);
		 }
    }
	
	
	/**
	 * Same gating, but at error level under LOGCMDDTTAG.
	 */
	public static void displayOPComError(String pfunc, String pinformation,boolean debugoption)
    {
		if(debugoption) 
		 {
			 Log.e(LOGCMDDTTAG,"BTOpenLinkCom Error: " + pfunc +"--->"+ pinformation);					
		 }
    }
	public static void displayCMDCtlData(String pfunc, String pinformation)
    {
    }
	
	public static void receivedData(byte[] d, int len)
	{
	}
	
	
	public static void receivedData3(byte[] d, int len)
	{
	}
	
	
	public static void sentData(byte[] d, int len)
	{
	}
	
	
	public static void sentACK(byte[] d)
	{
	}
	
	
	public static void receivedACK(byte[] d)
	{
	}
	
	
	public static void receivedIntData(int[] d, int len)
	{
	}	
}
