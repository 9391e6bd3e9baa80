/*
 * Fills a scrolling help screen with gesture examples: onCreate loads named gestures from a raw
 * resource and sorts each one, by its name, into one of eight DrawGestureView slots with a
 * matching caption. Two more slots get no gesture, for tap and long press. Four ImageViews get
 * frame animations, which startAnimation loops once the views can run them. A public static field
 * exposes the live instance; onDestroy clears it only while it still points at the activity being
 * destroyed, so a newer instance is not wiped.
 */
package com.jk.openlink.gesture;

import android.app.Activity;
import android.gesture.Gesture;
import android.gesture.GestureLibraries;
import android.gesture.GestureLibrary;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.jk.openlink.R;

import java.util.ArrayList;
import java.util.Set;

public class JVCGestureScrollViewActivity extends Activity {
    private GestureLibrary mLibrary;
	ScrollView sclv;
	DrawGestureView dgv1;
	DrawGestureView dgv2;
	DrawGestureView dgv3;
	DrawGestureView dgv4;
	DrawGestureView dgv5;
	DrawGestureView dgv6;
	DrawGestureView dgv7;
	DrawGestureView dgv8;
	DrawGestureView dgv9;
	DrawGestureView dgv15;
	TextView tt1;
	TextView tt2;
	TextView tt3;
	TextView tt4;
	TextView tt5;
	TextView tt6;
	TextView tt7;
	TextView tt8;
	TextView tt9;
	TextView tt15;
	TextView expt1;
	TextView expt2;
	TextView expt3;
	TextView expt4;
	TextView expt5;
	TextView expt6;
	TextView expt7;
	TextView expt8;
	TextView expt9;
	public static JVCGestureScrollViewActivity JVCGestureScrollViewActivity_Instance = null;
	/**
	 * Number of distinct gesture names in the loaded library, set once in onCreate.
	 */
	int totalitem=0;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.scrollview);
        // Holds the most recent instance; each onCreate overwrites it and onDestroy clears it.
        JVCGestureScrollViewActivity_Instance = this;
        

        // Reads the gesture set from res/raw/gestures; load() returns false when it cannot be
        // read.
        mLibrary = GestureLibraries.fromRawResource(this, R.raw.gestures);
        if (!mLibrary.load()) {
            // finish() only asks the system to close the activity; the rest of onCreate still
            // runs, so the views below are still looked up and filled.
            finish();
        }
        
		dgv1 = (DrawGestureView)this.findViewById(R.id.DrawView1);
		dgv2 = (DrawGestureView)this.findViewById(R.id.DrawView2);
		dgv3 = (DrawGestureView)this.findViewById(R.id.DrawView3);
		dgv4 = (DrawGestureView)this.findViewById(R.id.DrawView4);
		dgv5 = (DrawGestureView)this.findViewById(R.id.DrawView5);
		dgv6 = (DrawGestureView)this.findViewById(R.id.DrawView6);
		dgv7 = (DrawGestureView)this.findViewById(R.id.DrawView7);
		dgv8 = (DrawGestureView)this.findViewById(R.id.DrawView8);
		dgv9 = (DrawGestureView)this.findViewById(R.id.DrawView9);
		dgv15 = (DrawGestureView)this.findViewById(R.id.DrawView15);
		
		tt1 = (TextView)this.findViewById(R.id.TTView1);
		tt2 = (TextView)this.findViewById(R.id.TTView2);
		tt3 = (TextView)this.findViewById(R.id.TTView3);
		tt4 = (TextView)this.findViewById(R.id.TTView4);
		tt5 = (TextView)this.findViewById(R.id.TTView5);
		tt6 = (TextView)this.findViewById(R.id.TTView6);
		tt7 = (TextView)this.findViewById(R.id.TTView7);
		tt8 = (TextView)this.findViewById(R.id.TTView8);
		tt9 = (TextView)this.findViewById(R.id.TTView9);
		tt15 = (TextView)this.findViewById(R.id.TTView15);
		
		expt1 = (TextView)this.findViewById(R.id.TTView01);
		expt2 = (TextView)this.findViewById(R.id.TTView02);
		expt3 = (TextView)this.findViewById(R.id.TTView03);
		expt4 = (TextView)this.findViewById(R.id.TTView04);
		expt5 = (TextView)this.findViewById(R.id.TTView05);
		expt6 = (TextView)this.findViewById(R.id.TTView06);
		expt7 = (TextView)this.findViewById(R.id.TTView07);
		expt8 = (TextView)this.findViewById(R.id.TTView08);
		expt9 = (TextView)this.findViewById(R.id.TTView09);

        // Running index passed to each setGesture call. It counts every non-null gesture across
        // all names, including ones that match no slot, so a name with two gestures uses two
        // consecutive values, e.g. 0 and 1.
        int ii = 0;
        
    	Set<String> entries = mLibrary.getGestureEntries();
        totalitem = entries.size();
        
        // Scale factor from dp to pixels, e.g. 1.0 at 160 dpi and 2.0 at 320 dpi, passed to every
        // setGesture call.
        float dpi = getResources().getDisplayMetrics().density;
		// Tap and long press have no stroke shape, so these two slots get a null gesture and index
		// 0.
		dgv1.setGesture(null, dgv1.getHeight(), dgv1.getWidth(), dpi, 0 ); 
		tt1.setText(R.string.gesture_Tap);
        
		dgv15.setGesture(null, dgv15.getHeight(), dgv15.getWidth(), dpi, 0 ); 
		tt15.setText("Start Voice Command by long press");
		
        // Names containing "line" map to the four swipe slots and all others to the four curve
        // slots. Within each group the direction test runs up, down, right, left, so a name
        // holding both "up" and "left" lands in the up slot. If several gestures map to one slot,
        // the last one visited stays, in the order of the set returned by the library.
        for (String key : entries) {
        
            ArrayList<Gesture> gestures = mLibrary.getGestures(key);
            for (Gesture gesture : gestures){
            	if(gesture!=null){
            	
            		if(key.contains("line")){
	            		if(key.contains("up")) {
	            			dgv2.setGesture(gesture, dgv2.getHeight(), dgv2.getWidth(), dpi, ii ); 
	            			tt2.setText(R.string.gesture_SwipeUp);
	            		}else if(key.contains("down")) {
	            			dgv3.setGesture(gesture, dgv3.getHeight(), dgv3.getWidth(), dpi, ii ); 
	            			tt3.setText(R.string.gesture_SwipeDown);	
	            		}else if(key.contains("right")) {
	            			dgv4.setGesture(gesture, dgv4.getHeight(), dgv4.getWidth(), dpi, ii ); 
	            			tt4.setText(R.string.gesture_SwipeRight);
	            		}else if(key.contains("left")) {
	            			dgv5.setGesture(gesture, dgv5.getHeight(), dgv5.getWidth(), dpi, ii ); 
	            			tt5.setText(R.string.gesture_SwipeLeft);
	            		}
            		}else{
	            		if(key.contains("up")) {
	            			dgv6.setGesture(gesture, dgv6.getHeight(), dgv6.getWidth(), dpi, ii ); 
	            			tt6.setText(R.string.gesture_CurveUp);
	            		}else if(key.contains("down")) {
	            			dgv7.setGesture(gesture, dgv7.getHeight(), dgv7.getWidth(), dpi, ii );
	            			tt7.setText(R.string.gesture_CurveDown);
	            		}else if(key.contains("right")) {
	            			dgv8.setGesture(gesture, dgv8.getHeight(), dgv8.getWidth(), dpi, ii ); 
	            			tt8.setText(R.string.gesture_CurveRight);
	            		}else if(key.contains("left")) {
	            			dgv9.setGesture(gesture, dgv9.getHeight(), dgv9.getWidth(), dpi, ii ); 
	            			tt9.setText(R.string.gesture_CurveLeft);
	            		}
            		}
            		
            		ii++;
            	}
            }
        }
 
        TextView tt11 = (TextView)this.findViewById(R.id.TTView11);
        tt11.setText(R.string.gesture_FingerUp);
        ImageView straight1 = (ImageView)this.findViewById(R.id.DrawView11);
        straight1.setBackgroundResource(R.drawable.doublefingertop_anim);
        final AnimationDrawable straightAnimation1 = (AnimationDrawable) straight1.getBackground();
        // The cast above needs the drawable resource to be an animation list; starting it is
        // deferred through startAnimation.
        startAnimation(straight1,straightAnimation1);

        TextView tt12 = (TextView)this.findViewById(R.id.TTView12);
        tt12.setText(R.string.gesture_FingerDown);
        ImageView straight2 = (ImageView)this.findViewById(R.id.DrawView12);
        straight2.setBackgroundResource(R.drawable.doublefingerdown_anim);
        final AnimationDrawable straightAnimation2 = (AnimationDrawable) straight2.getBackground();
        startAnimation(straight2,straightAnimation2);

        TextView tt13 = (TextView)this.findViewById(R.id.TTView13);
        tt13.setText(R.string.gesture_FingerLeft);
        ImageView straight3 = (ImageView)this.findViewById(R.id.DrawView13);
        straight3.setBackgroundResource(R.drawable.doublefingerright_anim);
        final AnimationDrawable straightAnimation3 = (AnimationDrawable) straight3.getBackground();
        startAnimation(straight3,straightAnimation3);

        TextView tt14 = (TextView)this.findViewById(R.id.TTView14);
        tt14.setText(R.string.gesture_FingerRight);
        ImageView straight4 = (ImageView)this.findViewById(R.id.DrawView14);
        straight4.setBackgroundResource(R.drawable.doublefingerleft_anim);
        final AnimationDrawable straightAnimation4 = (AnimationDrawable) straight4.getBackground();
        startAnimation(straight4,straightAnimation4);
        
		// Kept in a field; onCreate does nothing else with it.
		sclv = (ScrollView)this.findViewById(R.id.scrollView1);

    }
	
	
	@Override
	protected void onDestroy() {
		if (JVCGestureScrollViewActivity_Instance == this) {
			JVCGestureScrollViewActivity_Instance = null;
		}
		super.onDestroy();
	}

	/*
	 * Start animation after views are completely in layout
	 */
    void startAnimation(View v, final AnimationDrawable a) {
        // post queues the runnable on the UI thread's message queue, so it runs after onCreate
        // returns rather than inside it.
        v.post(new Runnable() {   
          @Override
          public void run() {
              // getBackground returns null when the view has no background, and the cast keeps
              // that null, so this check skips such views.
              if (a != null) {
                  // Looping is forced here whatever the oneshot setting in the drawable resource
                  // says.
                  a.setOneShot(false);
                  a.start();
              }
          }
        });
    }

	
}
