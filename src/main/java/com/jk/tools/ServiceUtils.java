package com.jk.tools;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import java.util.List;

public class ServiceUtils {

	public static boolean isStartedService(Context context, Class<?> class_service) {
	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    String className = class_service.getName();
	    
	    // Integer.MAX_VALUE requests every running service the system returns.
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (className.equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    
	    return false;
	}

	/**
	 * Checks whether a Google speech recognition service with the given package name is available on the device.
	 * @param context
	 * @param packagename The package name of the recognition service.
	 * @return true if such a recognition service is found.
	 */
	public static boolean isVoiceSearchAvailable(Context context, String packagename)
	{
	    PackageManager pm = context.getPackageManager();
	    // Lists services that handle the speech RecognitionService action.
	    List<ResolveInfo> activities = pm.queryIntentServices(new Intent("android.speech.RecognitionService"), 0);
	    if (activities.size() > 0)
	    {
	      for (ResolveInfo res : activities){
	        // The package name must both contain "com.google.android" and equal packagename. Any
	        // other recognition service gives false.
	        if (res.serviceInfo.applicationInfo.packageName.contains("com.google.android")){
	          if(res.serviceInfo.applicationInfo.packageName.equals(packagename))
	        	  return true;
	        }//endif
	      }
	    }
	    
	    return false;
	}

}
