/*
 * Android helpers for a radio-style activity: one reads the system airplane-mode setting, one
 * checks the audio mode for an active or ringing call, and one applies a user-chosen background to
 * a view. initBackground reads the saved background choice from default shared preferences. It
 * caps the display size by orientation, then decodes a built-in or custom image through
 * DecodeDrawable and applies it with DepreciationFixUtils. The three methods are independent and
 * share no state.
 */
package com.jk.tools;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.Display;
import android.view.View;
import android.widget.Toast;

import com.jk.openlink.R;

public class Utils {
    static final String TAG = "Utils";
    
    /**
      * Check if airplane mode is on.
      */
    public static boolean isAirplaneModeOn(Context context) {
        // A null context or a null content resolver leaves the result false instead of throwing.
        boolean ret = false;
        if (context != null) {
            ContentResolver contentResolver = context.getContentResolver();
            if (contentResolver != null) {
                // A missing setting reads as 0, so airplane mode counts as off; any nonzero value
                // counts as on.
                ret = (Settings.System.getInt(contentResolver,
                        Settings.System.AIRPLANE_MODE_ON, 0) != 0);
            }
        }
        
        return ret;
    }
    
    /**
     * Ringing counts as active, so callers treat an incoming call like one in progress. The
     * context must be non-null and must return an AudioManager.
     */
    public static boolean isCallActive(Context context) {
        AudioManager manager = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);

        return ((manager.getMode() == AudioManager.MODE_IN_CALL) || (manager.getMode() == AudioManager.MODE_RINGTONE));
    }
    
    /**
     * The view may be null. For built-in choices nothing then happens, but a custom image is still
     * decoded and a toast can still appear.
     */
    public static void initBackground(Activity activity, View bg_view) {
        // Get the screen dimensions so we can scale the background
        // appropriate.
        final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        int orientation = activity.getResources().getConfiguration().orientation;
        // "Default", "Red" and "Black" are fixed choices; any other stored string is treated as a
        // custom image and passed to DecodeDrawable as given.
        String background = prefs.getString("Preference_Background_Change1", "Default");
        Display display = activity.getWindowManager().getDefaultDisplay();
        
        Point outSize = new Point();
        DepreciationFixUtils.overrideGetSize(display, outSize);
        // outSize is read after the helper call. Its x value goes into backgroundHeight and its y
        // value into backgroundWidth, and both are passed in that order to DecodeDrawable.
        int backgroundHeight = outSize.x;
        int backgroundWidth = outSize.y;
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Example: in portrait on a 1080 by 1920 display, the values cap to 480 and 800; a
            // smaller display keeps its own size.
            backgroundHeight = Math.min(backgroundHeight, 480);
            backgroundWidth = Math.min(backgroundWidth, 800);
            
            // A null drawable from a built-in resource is ignored silently, so the view keeps its
            // previous background.
            if (background.equals("Default")) {
                if (bg_view != null) {
                    Drawable backgroundDrawable = DecodeDrawable.getBitmapDrawable(activity.getResources(),
                            R.drawable.background_blue_portrait, backgroundHeight, backgroundWidth);
                    if (backgroundDrawable != null) {
                        DepreciationFixUtils.overridesetBackground(bg_view, backgroundDrawable);
                    }
                }
            } else if (background.equals("Red")) {
                if (bg_view != null) {
                    Drawable backgroundDrawable = DecodeDrawable.getBitmapDrawable(activity.getResources(),
                            R.drawable.background_red_portrait, backgroundHeight, backgroundWidth);
                    if (backgroundDrawable != null) {
                        DepreciationFixUtils.overridesetBackground(bg_view, backgroundDrawable);
                    }
                }
            } else if (background.equals("Black")) {
                if (bg_view != null) {
                    bg_view.setBackgroundColor(Color.BLACK);
                }
            } else { // Custom background
                Drawable backgroundDrawable = DecodeDrawable.getBitmapDrawable(activity.getResources(), background, backgroundHeight,
                        backgroundWidth);
                if (backgroundDrawable == null) {
                    // The toast shows only for a custom choice that fails to decode; it does not
                    // depend on whether bg_view is null.
                    Toast.makeText(activity, "Selected background image is not valid", Toast.LENGTH_SHORT).show();
                } else {
                    if (bg_view != null) {
                        DepreciationFixUtils.overridesetBackground(bg_view, backgroundDrawable);
                    }
                }
            }
        } else {
            // Landscape swaps the caps to 800 and 480 and loads the landscape resources; otherwise
            // the logic matches the portrait branch.
            backgroundHeight = Math.min(backgroundHeight, 800);
            backgroundWidth = Math.min(backgroundWidth, 480);

            if (background.equals("Default")) {
                if (bg_view != null) {
                    Drawable backgroundDrawable = DecodeDrawable.getBitmapDrawable(activity.getResources(),
                        R.drawable.background_blue_landscape, backgroundHeight, backgroundWidth);
                    if (backgroundDrawable != null) {
                        DepreciationFixUtils.overridesetBackground(bg_view, backgroundDrawable);
                    }
                }
            } else if (background.equals("Red")) {
                if (bg_view != null) {
                    Drawable backgroundDrawable = DecodeDrawable.getBitmapDrawable(activity.getResources(),
                        R.drawable.background_red_landscape, backgroundHeight, backgroundWidth);
                    if (backgroundDrawable != null) {
                        DepreciationFixUtils.overridesetBackground(bg_view, backgroundDrawable);
                    }
                }
            } else if (background.equals("Black")) {
                if (bg_view != null) {
                    bg_view.setBackgroundColor(Color.BLACK);
                }

            } else { // Custom background
                Drawable backgroundDrawable = DecodeDrawable.getBitmapDrawable(activity.getResources(), background, backgroundHeight,
                        backgroundWidth);
                if (backgroundDrawable == null) {
                    Toast.makeText(activity, "Selected background image is not valid", Toast.LENGTH_SHORT).show();
                } else {
                    if (bg_view != null) {
                        DepreciationFixUtils.overridesetBackground(bg_view, backgroundDrawable);
                    }
                }
            }
        }
    }
}
