/*
 * Reports whether any sensor on the device has the given type, by scanning the full list from the
 * sensor service.
 */
package com.jk.tools;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;

import java.util.List;

/**
* Checks whether the device reports a given sensor type.
*/
public class SensorUtils {

	public static boolean isSensorAvailable(Context context, int sensor) {

        boolean result = false;
        
        SensorManager mSensorManager = (SensorManager)context.getSystemService(Context.SENSOR_SERVICE);
        
        List<Sensor> mList = mSensorManager.getSensorList(Sensor.TYPE_ALL);
        // The loop stops at the first match; an empty list leaves the result false.
        for (Sensor mSensor : mList) {
            if(mSensor.getType() == sensor){
            	result = true;
            	break;
            }
        }

		return result;
	}

}
