/*
 * Reports whether the device declares the given system feature name, asking the package manager of
 * the context.
 */
package com.jk.tools;

import android.content.Context;
import android.content.pm.PackageManager;

/**
* Checks device features using PackageManager.hasSystemFeature.
*/
public class FeaturesUtils {

	public static boolean isFeatureAvailable(Context context, String feature){
        PackageManager mPackageManager = context.getPackageManager();
        boolean result = mPackageManager.hasSystemFeature(feature);

        return result;

	}

}
