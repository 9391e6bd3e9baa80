/*
 * Shows one page of up to eight preset color buttons and reports which preset the user taps to the
 * hosting activity. A zero-based page index, passed through the argument bundle by newInstance,
 * picks one of five layouts in onCreateView. onActivityCreated then binds the buttons and sets up
 * click handling. On the pages with index 3 and 4 it also starts a worker thread that runs its
 * setup once: it waits until the fragment has an activity, then installs looping AnimationDrawable
 * backgrounds on the UI thread, built from the color tables at the end of the class. onResume
 * starts those backgrounds again, and onClick turns the tapped button into a global preset number,
 * page index times eight plus slot.
 */
package com.jk.receiversettings;

import android.app.Activity;
import android.content.Context;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.jk.openlink.R;

/**
 * Fragment for one preset page. It implements both listener interfaces itself, so every button on
 * the page shares the two handlers below.
 */
public class ReceiverSettings_ColorPresetFrag  extends Fragment implements View.OnClickListener, View.OnLongClickListener{
    
    /**
     * Host activity saved in onAttach. onClick casts it to OnClickColorIDListener to report a
     * preset.
     */
    Activity activity;
    String objKey = "JSMC_RCV_SETTINGS";
	/**
	 * Zero-based page number, -1 until onCreateView reads it. It picks the layout, decides which
	 * animated backgrounds are built, and sets the base of every preset number (index * 8).
	 */
	private int index = -1;
    /**
     * Bundle key shared by newInstance, which writes the page number, and onCreateView, which
     * reads it back.
     */
    private static final String FRAG_INDEX = "FragIndex";
    /**
     * Root view inflated in onCreateView. onActivityCreated looks up the eight buttons in it, so
     * it must be set before that callback runs.
     */
    private View view = null;
    /**
     * Global preset number from the most recent click. It is reset to 0 at the start of each
     * onClick and passed on only when a known button was hit.
     */
    private int id = 0;
    /**
     * Buttons per page, used both as the bound of the listener loop and as the stride between
     * pages' preset numbers: page index 3 starts at 3 * 8 = 24.
     */
    static final int TOTAL_NOS_OF_BUTTONS = 8;
    /**
     * Same buttons as the eight fields below, in the same order, so entry i is button i + 1.
     */
    private RelativeLayout[] RLS_presetcolorbuttons;

    /**
     * Button containers. Each is null when the inflated page layout has no view with the matching
     * id.
     */
    private RelativeLayout _rl_presetcolorbutton1, _rl_presetcolorbutton2, _rl_presetcolorbutton3,
            _rl_presetcolorbutton4, _rl_presetcolorbutton5, _rl_presetcolorbutton6, _rl_presetcolorbutton7,
            _rl_presetcolorbutton8 ;
    /**
     * Static, so it is shared by every page instance and holds the context from the most recent
     * newInstance call.
     */
    private static Context _context = null;
    /**
     * Loop flag for the background-building threads. It is set true just before a thread starts
     * and cleared by that thread right after it posts its UI work, so each thread's loop posts
     * only once.
     */
    private boolean keeprunning = true;

    /**
     * Runs before onCreateView. It keeps the activity so onClick can report through it later.
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = activity;
    }


    /**
     * Factory for a page. It stores the page index in the argument bundle and remembers the
     * context in the shared static field.
     */
    public static ReceiverSettings_ColorPresetFrag newInstance(Context context, int position) {
    	ReceiverSettings_ColorPresetFrag f = new ReceiverSettings_ColorPresetFrag();
        Bundle bundle = new Bundle();
        // The index is kept in the arguments rather than only in a field, so the framework hands
        // it back when it recreates the fragment.
        bundle.putInt(FRAG_INDEX, position);
        f.setArguments(bundle);
        // Overwrites the static context for all existing page instances, not just this one.
        _context = context;
        return f;
    }

    /**
     * Inflates the layout for this page. Indexes 0 to 4 select five different layouts.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reads the page number written by newInstance. A fragment created without those arguments
        // has a null bundle here, so pages should only be created through newInstance.
        index = getArguments().getInt(FRAG_INDEX);

        switch (index) {
		
		case 0:
			// Inflated with no parent, so the view is not attached by this call. Returning it lets
			// the framework attach it to the container.
			view = (ViewGroup) inflater.inflate(R.layout.receiversettings_colorpresetlayoutpg1,
				null);

			break;
		
		case 1:
			view = (ViewGroup) inflater.inflate(R.layout.receiversettings_colorpresetlayoutpg2,
				null);
			break;
			
		case 2:
			view = (ViewGroup) inflater.inflate(R.layout.receiversettings_colorpresetlayoutpg3,
					null);
			
			break;
	
		case 3:
			view = (ViewGroup) inflater.inflate(R.layout.receiversettings_colorpresetlayoutpg4,
					null);
			
			break;
	
			
		case 4:
			view = (ViewGroup) inflater.inflate(R.layout.receiversettings_colorpresetlayoutpg5,
					null);
			
			break;
	// Any other index has no page layout, so the host activity is asked to finish instead.
	default:
			getActivity().finish();
	}
        // Keeps this fragment object, and with it index, keeprunning and the color tables, across
        // configuration changes of the activity. The view itself is still inflated again each
        // time.
        setRetainInstance(true);
        return view;
    }

    /**
     * Runs after onCreateView, so view is already inflated. It binds the buttons and, for index 3
     * and 4, schedules the animated backgrounds.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
    	super.onActivityCreated(savedInstanceState);

        // Every layout is searched for all eight ids. A layout that lacks one of them yields null
        // here.
        _rl_presetcolorbutton1  = (RelativeLayout) view.findViewById(R.id.rl_presetcolorbutton1 );
        _rl_presetcolorbutton2  = (RelativeLayout) view.findViewById(R.id.rl_presetcolorbutton2 );
        _rl_presetcolorbutton3  = (RelativeLayout) view.findViewById(R.id.rl_presetcolorbutton3 );
        _rl_presetcolorbutton4  = (RelativeLayout) view.findViewById(R.id.rl_presetcolorbutton4 );
        _rl_presetcolorbutton5  = (RelativeLayout) view.findViewById(R.id.rl_presetcolorbutton5 );
        _rl_presetcolorbutton6  = (RelativeLayout) view.findViewById(R.id.rl_presetcolorbutton6 );
        _rl_presetcolorbutton7  = (RelativeLayout) view.findViewById(R.id.rl_presetcolorbutton7 );
        _rl_presetcolorbutton8  = (RelativeLayout) view.findViewById(R.id.rl_presetcolorbutton8 );

        // Bundles the eight fields so the listener loop can walk them by slot.
        RLS_presetcolorbuttons = new RelativeLayout[]{
        _rl_presetcolorbutton1,  _rl_presetcolorbutton2,  _rl_presetcolorbutton3,  _rl_presetcolorbutton4, _rl_presetcolorbutton5,
        _rl_presetcolorbutton6, _rl_presetcolorbutton7,  _rl_presetcolorbutton8
        };

		// Both listeners are this fragment. Null buttons are skipped, so layouts with fewer
		// buttons still work.
		for (int i = 0; i < TOTAL_NOS_OF_BUTTONS ; i++) {
			if (RLS_presetcolorbuttons[i] != null) {
				RLS_presetcolorbuttons[i].setOnClickListener(this);
				RLS_presetcolorbuttons[i].setOnLongClickListener(this);
			}	
		}

		//the animated backgrounds are built once, as soon as the activity is available
		
		//Colorflow 123 on page 4
		if (index==3){
		// Reset before starting, because a retained instance may still hold false from a thread
		// that ran earlier.
		keeprunning = true;
		// Worker thread whose only job is to wait, in 50 ms steps, until getActivity() returns an
		// activity and then hand the background setup to the UI thread.
		Thread colorflow123_anim = new Thread() {
			public void run() {
				while (keeprunning){
				    try {
				        // Each pass waits 50 ms first, so even when the activity is ready the
				        // backgrounds appear about 50 ms after onActivityCreated. An interrupt
				        // just ends the wait early and the loop goes on.
				        sleep(50);
				         } 
				        catch (InterruptedException e) {
				       	 
				        }
				    // getActivity() is null while the fragment is detached. In that case the loop
				    // keeps polling instead of posting, and keeprunning stays true.
				    if(getActivity()!=null){
				    // View and drawable changes must happen on the UI thread, so the setup is
				    // posted through the activity rather than done on this thread.
				    getActivity().runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							AnimationDrawable colorflow_anim1;
							int i;
							colorflow_anim1 = new AnimationDrawable();
							
					           // Builds one solid ColorDrawable frame per entry of colorflow123,
					           // in table order.
					           for (i = 0; i < colorflow123.length; i++){
					        	   // 97 ms per frame. The same table is reused below at 50 and 30
					        	   // ms, so buttons 6, 7 and 8 show one color sequence at three
					        	   // speeds, the last about 97 / 30 ≈ 3.2 times as fast as the
					        	   // first.
					        	   colorflow_anim1.addFrame(new ColorDrawable(colorflow123[i]), 97);
					        	  
					           }
					           // Loops the frames forever instead of stopping on the last one.
					           colorflow_anim1.setOneShot(false);
					           // Replaces the background the layout gave button 6. onResume later
					           // reads this drawable back through getBackground().
					           _rl_presetcolorbutton6.setBackgroundDrawable(colorflow_anim1);
					           colorflow_anim1.start();
					           
					           AnimationDrawable colorflow_anim2 ;
							colorflow_anim2 = new AnimationDrawable();
							
					           for (i = 0; i < colorflow123.length; i++){
					        	   // 50 ms per frame for button 7.
					        	   colorflow_anim2.addFrame(new ColorDrawable(colorflow123[i]), 50);
					        	  
					           }
					           colorflow_anim2.setOneShot(false);
					           _rl_presetcolorbutton7.setBackgroundDrawable(colorflow_anim2);
					           colorflow_anim2.start();
					           
					           AnimationDrawable colorflow_anim3 ;
							colorflow_anim3 = new AnimationDrawable();
							
					           for (i = 0; i < colorflow123.length; i++){ 
					        	   // 30 ms per frame for button 8, the fastest of the three.
					        	   colorflow_anim3.addFrame(new ColorDrawable(colorflow123[i]), 30);
					        	  
					           }
					           colorflow_anim3.setOneShot(false);
					           _rl_presetcolorbutton8.setBackgroundDrawable(colorflow_anim3);
					           colorflow_anim3.start();
							
						}
				    	
				    });           
			           // Cleared right after posting, before the posted Runnable has necessarily
			           // run, so the while loop ends after this single post.
			           keeprunning = false;
			           
					           
				   }
				}
			}
		};
		// Starts the one-shot wait-and-post thread for page index 3.
		colorflow123_anim.start();
		}
		
		
		//gradient presets on page 5
		if (index==4){
			// Same one-shot pattern as the index 3 thread, reset here for the same reason: a
			// retained instance may still hold false.
			keeprunning = true;
			Thread colorflowpng_anim = new Thread() {
				public void run() {
					while (keeprunning){
					    try {
					        sleep(50);
					         } 
					        catch (InterruptedException e) {
					       	 
					        }
					    if(getActivity()!=null){
					    // All gradient animations are built in this one posted Runnable, so they
					    // appear together on the UI thread.
					    getActivity().runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								
								/*groove gradient animation   */
								AnimationDrawable groove_anim;
								int i;
								groove_anim = new AnimationDrawable();
								
						           // One ShapeDrawable frame per groove row. Each row holds the
						           // three color stops of a horizontal gradient.
						           for (i = 0; i < groove.length; i++){
						        	   // The loop counter changes on every pass, so its value is
						        	   // copied into p, which the anonymous factory can capture as
						        	   // effectively final.
						        	   int p = i;
										// The factory is asked for a shader whenever the
										// drawable's bounds change, with the new width and height.
										// Each gradient therefore spans the button's current width
										// rather than a fixed size.
										ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {   
										  @Override
										public Shader resize(int width, int height) {
										    // Horizontal gradient from x = 0 to x = width, with
										    // the three row colors at 25%, 50% and 75%; CLAMP
										    // extends the edge colors outside that span. For width
										    // 200, the left 50 px are the solid first color, 50 to
										    // 100 blend to the second, 100 to 150 blend to the
										    // third, and the last 50 px are the solid third color.
										    LinearGradient gradient = new LinearGradient(0.0f, 0.0f,
										      width, 0.0f, new int [] {groove[p][0],groove[p][1], groove[p][2]},
											  new float[]{0.25f, 0.5f, 0.75f},
										      Shader.TileMode.CLAMP
										    );                
										      return gradient;
										  }
										};
									   
										// A RectShape fills the drawable's whole bounds, so the
										// gradient covers the entire button background.
										ShapeDrawable grad = new ShapeDrawable(new RectShape());
										grad.setShaderFactory(sf);
										
									    // 142 ms per groove frame.
									    groove_anim.addFrame(grad, 142);
						        	   
						        	   
						           }
						           // Loops instead of stopping on the last groove frame.
						           groove_anim.setOneShot(false);
						           // Groove goes on button 1. The following blocks put techno,
						           // emotion, relax, spectrum, sweep and pop on buttons 2 to 7.
						           _rl_presetcolorbutton1.setBackgroundDrawable(groove_anim);
						           groove_anim.start();
						        
						         /*techno gradient animation   */
								AnimationDrawable techno_anim;	
						           int k;
								techno_anim = new AnimationDrawable();
								
						           for (k = 0; k < techno.length; k++){
						        	   // Copied for capture, as in the groove loop.
						        	   int p = k;
										ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {   
										  @Override
										public Shader resize(int width, int height) {
										    // Same stop layout as groove: solid first color in the
										    // left quarter, solid third color in the right
										    // quarter.
										    LinearGradient gradient = new LinearGradient(0.0f, 0.0f,
										      width, 0.0f, new int [] {techno[p][0],techno[p][1], techno[p][2]},
											  new float[]{0.25f, 0.5f, 0.75f},
										      Shader.TileMode.CLAMP
										    );                
										      return gradient;
										  }
										};
									   
										ShapeDrawable grad = new ShapeDrawable(new RectShape());
										grad.setShaderFactory(sf);
										
									    // 90 ms per techno frame, faster than groove's 142 ms.
									    techno_anim.addFrame(grad, 90);
						        	   
						        	   
						           }
						           techno_anim.setOneShot(false);
						           // Techno is shown on button 2.
						           _rl_presetcolorbutton2.setBackgroundDrawable(techno_anim);
						           techno_anim.start();
						           
						         /*emotion gradient animation   */
								AnimationDrawable emotion_anim;	
						           int l;
								emotion_anim = new AnimationDrawable();
								
						           for (l = 0; l < emotion.length; l++){
						        	   // Copied for capture, as in the groove loop.
						        	   int p = l;
										ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {   
										  @Override
										public Shader resize(int width, int height) {
										    LinearGradient gradient = new LinearGradient(0.0f, 0.0f,
										      width, 0.0f, new int [] {emotion[p][0],emotion[p][1], emotion[p][2]},
											  new float[]{0.25f, 0.5f, 0.75f},
										      Shader.TileMode.CLAMP
										    );                
										      return gradient;
										  }
										};
									   
										ShapeDrawable grad = new ShapeDrawable(new RectShape());
										grad.setShaderFactory(sf);
										
									    // Emotion uses the same 142 ms frame time as groove.
									    emotion_anim.addFrame(grad, 142);
						        	   
						        	   
						           }
						           emotion_anim.setOneShot(false);
						           // Emotion is shown on button 3.
						           _rl_presetcolorbutton3.setBackgroundDrawable(emotion_anim);
						           emotion_anim.start();
						           
						         /*relax gradient animation   */
								AnimationDrawable relax_anim;	
						           int m;
								relax_anim = new AnimationDrawable();
								
						           for (m = 0; m < relax.length; m++){
						        	   // Copied for capture, as in the groove loop.
						        	   int p = m;
										ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {   
										  @Override
										public Shader resize(int width, int height) {
										    LinearGradient gradient = new LinearGradient(0.0f, 0.0f,
										      width, 0.0f, new int [] {relax[p][0],relax[p][1], relax[p][2]},
											  new float[]{0.25f, 0.5f, 0.75f},
										      Shader.TileMode.CLAMP
										    );                
										      return gradient;
										  }
										};
									   
										ShapeDrawable grad = new ShapeDrawable(new RectShape());
										grad.setShaderFactory(sf);
										
									    // 67 ms per relax frame.
									    relax_anim.addFrame(grad, 67);
						        	   
						        	   
						           }
						           relax_anim.setOneShot(false);
						           // Relax is shown on button 4.
						           _rl_presetcolorbutton4.setBackgroundDrawable(relax_anim);
						           relax_anim.start();
						           
						         /*spectrum gradient animation   */
								AnimationDrawable spectrum_anim;	
						           int n;
								spectrum_anim = new AnimationDrawable();
								
						           for (n = 0; n < spectrum.length; n++){
						        	   // Copied for capture, as in the groove loop.
						        	   int p = n;
										ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {   
										  @Override
										public Shader resize(int width, int height) {
										    LinearGradient gradient = new LinearGradient(0.0f, 0.0f,
										      width, 0.0f, new int [] {spectrum[p][0],spectrum[p][1], spectrum[p][2]},
											  new float[]{0.25f, 0.5f, 0.75f},
										      Shader.TileMode.CLAMP
										    );                
										      return gradient;
										  }
										};
									   
										ShapeDrawable grad = new ShapeDrawable(new RectShape());
										grad.setShaderFactory(sf);
										
									    // 333 ms per frame, the slowest set on this page; a table
									    // of 10 rows would take 3.33 s per cycle at this rate.
									    spectrum_anim.addFrame(grad, 333);
						        	   
						        	   
						           }
						           spectrum_anim.setOneShot(false);
						           // Spectrum is shown on button 5.
						           _rl_presetcolorbutton5.setBackgroundDrawable(spectrum_anim);
						           spectrum_anim.start();
						           
						         /*sweep gradient animation   */
								AnimationDrawable sweep_anim;	
						           int o;
								sweep_anim = new AnimationDrawable();
								
						           for (o = 0; o < sweep.length; o++){
						        	   // Copied for capture, as in the groove loop.
						        	   int p = o;
										ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {   
										  @Override
										public Shader resize(int width, int height) {
										    LinearGradient gradient = new LinearGradient(0.0f, 0.0f,
										      width, 0.0f, new int [] {sweep[p][0],sweep[p][1], sweep[p][2]},
											  new float[]{0.25f, 0.5f, 0.75f},
										      Shader.TileMode.CLAMP
										    );                
										      return gradient;
										  }
										};
									   
										ShapeDrawable grad = new ShapeDrawable(new RectShape());
										grad.setShaderFactory(sf);
										
									    // 42 ms per frame, the fastest on this page together with
									    // pop.
									    sweep_anim.addFrame(grad, 42);
						        	   
						        	   
						           }
						           sweep_anim.setOneShot(false);
						           // On this page, button 6 gets the sweep gradient set instead of
						           // the solid colorflow frames used on page index 3.
						           _rl_presetcolorbutton6.setBackgroundDrawable(sweep_anim);
						           sweep_anim.start();
						           
						         /*pop gradient animation   */
								AnimationDrawable pop_anim;	
						           int q;
								pop_anim = new AnimationDrawable();
								
						           for (q = 0; q < pop.length; q++){
						        	   // Copied for capture, as in the groove loop.
						        	   int p = q;
										ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {   
										  @Override
										public Shader resize(int width, int height) {
										    LinearGradient gradient = new LinearGradient(0.0f, 0.0f,
										      width, 0.0f, new int [] {pop[p][0],pop[p][1], pop[p][2]},
											  new float[]{0.25f, 0.5f, 0.75f},
										      Shader.TileMode.CLAMP
										    );                
										      return gradient;
										  }
										};
									   
										ShapeDrawable grad = new ShapeDrawable(new RectShape());
										grad.setShaderFactory(sf);
										
									    // 42 ms per pop frame, matching sweep.
									    pop_anim.addFrame(grad, 42);
						        	   
						        	   
						           }
						           pop_anim.setOneShot(false);
						           // Pop is shown on button 7, again instead of the colorflow
						           // frames used on page index 3.
						           _rl_presetcolorbutton7.setBackgroundDrawable(pop_anim);
						           pop_anim.start();
						           
						           }
								
							});           
						           // Ends the loop after the single post, exactly as in the index
						           // 3 thread.
						           keeprunning = false;

						}
					}
				}
			};
			// Starts the one-shot wait-and-post thread for page index 4.
			colorflowpng_anim.start();
			}

    }
    
    
    /**
     * Starts the animated backgrounds each time the fragment resumes. Pages with index 3 and 4
     * handle buttons 6 to 8 here, and index 4 then repeats the same step for all eight buttons.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Only the pages with index 3 and 4 install AnimationDrawable backgrounds, so lower pages
        // skip this whole block.
        if(index>=3) {
	          // A button missing from the layout is null and is skipped.
	          if(_rl_presetcolorbutton6!=null){
	        	  final		
				  AnimationDrawable anim_rl_presetcolorbutton6 = (AnimationDrawable)_rl_presetcolorbutton6.getBackground();
				  // Posting defers start() to the view's message queue, so it runs on the UI
				  // thread once the view is attached rather than inside onResume itself.
				  _rl_presetcolorbutton6.post(new Runnable(){
					
					@Override
					public void run() {
						// getBackground() is null for a view with no background, and nothing is
						// started in that case.
						if(anim_rl_presetcolorbutton6!=null){
							anim_rl_presetcolorbutton6.start();
						}
					}
					
				  });
	        }
	          // Same post-and-start step for button 7.
	          if(_rl_presetcolorbutton7!=null){
	        	  final	 
				  AnimationDrawable anim_rl_presetcolorbutton7 = (AnimationDrawable)_rl_presetcolorbutton7.getBackground();
				  _rl_presetcolorbutton7.post(new Runnable(){
					
					@Override
					public void run() {
						if(anim_rl_presetcolorbutton7!=null){
							anim_rl_presetcolorbutton7.start();
						}
					}
					
				  });
	        }
	          // Same post-and-start step for button 8.
	          if(_rl_presetcolorbutton8!=null){
	        	  final 
				  AnimationDrawable anim_rl_presetcolorbutton8 = (AnimationDrawable)_rl_presetcolorbutton8.getBackground();
				  _rl_presetcolorbutton8.post(new Runnable(){
					
					@Override
					public void run() {
						if(anim_rl_presetcolorbutton8!=null){
							anim_rl_presetcolorbutton8.start();
						}
					}
					
				  });
	        }
	        
	      //page 5 has animated backgrounds on all of its buttons
    		if(index == 4){
    		      // Page index 4 repeats the pattern for every button, including 6 to 8, which the
    		      // block above already handled.
    		      if(_rl_presetcolorbutton1!=null){
    		    	  final 
    				  AnimationDrawable anim_rl_presetcolorbutton1 = (AnimationDrawable)_rl_presetcolorbutton1.getBackground();
    				  _rl_presetcolorbutton1.post(new Runnable(){
    					
    					@Override
    					public void run() {
    						if(anim_rl_presetcolorbutton1!=null){
    							anim_rl_presetcolorbutton1.start();
    						}
    					}
    					
    				  });
    		        }
    		          if(_rl_presetcolorbutton2!=null){
    		        	  final
    				  AnimationDrawable anim_rl_presetcolorbutton2 =  (AnimationDrawable)_rl_presetcolorbutton2.getBackground();
    				  _rl_presetcolorbutton2.post(new Runnable(){
    					
    					@Override
    					public void run() {
    						if(anim_rl_presetcolorbutton2!=null){
    							anim_rl_presetcolorbutton2.start();
    						}
    					}
    					
    				  });
    		        }
    		          if(_rl_presetcolorbutton3!=null){
    		        	  final 
    				  AnimationDrawable anim_rl_presetcolorbutton3 = (AnimationDrawable)_rl_presetcolorbutton3.getBackground();
    				  _rl_presetcolorbutton3.post(new Runnable(){
    					
    					@Override
    					public void run() {
    						if(anim_rl_presetcolorbutton3!=null){
    							anim_rl_presetcolorbutton3.start();
    						}
    					}
    					
    				  });
    		        }
    		          if(_rl_presetcolorbutton4!=null){
    		        	  final 
    				  AnimationDrawable anim_rl_presetcolorbutton4 = (AnimationDrawable)_rl_presetcolorbutton4.getBackground();
    				  _rl_presetcolorbutton4.post(new Runnable(){
    					
    					@Override
    					public void run() {
    						if(anim_rl_presetcolorbutton4!=null){
    							anim_rl_presetcolorbutton4.start();
    						}
    					}
    					
    				  });
    		        }
    		          if(_rl_presetcolorbutton5!=null){
    		        	  final 
    				  AnimationDrawable anim_rl_presetcolorbutton5 = (AnimationDrawable)_rl_presetcolorbutton5.getBackground();
    				  _rl_presetcolorbutton5.post(new Runnable(){
    					
    					@Override
    					public void run() {
    						if(anim_rl_presetcolorbutton5!=null){
    							anim_rl_presetcolorbutton5.start();
    						}
    					}
    					
    				  });
    		        }
    		          if(_rl_presetcolorbutton6!=null){
    		        	  final 
    				  AnimationDrawable anim_rl_presetcolorbutton6 = (AnimationDrawable)_rl_presetcolorbutton6.getBackground();
    				  _rl_presetcolorbutton6.post(new Runnable(){
    					
    					@Override
    					public void run() {
    						if(anim_rl_presetcolorbutton6!=null){
    							anim_rl_presetcolorbutton6.start();
    						}
    					}
    					
    				  });
    		        }
    		          if(_rl_presetcolorbutton7!=null){
    		        	  final 
    				  AnimationDrawable anim_rl_presetcolorbutton7 = (AnimationDrawable)_rl_presetcolorbutton7.getBackground();
    				  _rl_presetcolorbutton7.post(new Runnable(){
    					
    					@Override
    					public void run() {
    						if(anim_rl_presetcolorbutton7!=null){
    							anim_rl_presetcolorbutton7.start();
    						}
    					}
    					
    				  });
    		        }
    		          if(_rl_presetcolorbutton8!=null){
    		        	  final 
    				  AnimationDrawable anim_rl_presetcolorbutton8 = (AnimationDrawable)_rl_presetcolorbutton8.getBackground();
    				  _rl_presetcolorbutton8.post(new Runnable(){
    					
    					@Override
    					public void run() {
    						if(anim_rl_presetcolorbutton8!=null){
    							anim_rl_presetcolorbutton8.start();
    						}
    					}
    					
    				  });
    		        }
    			}
               
          
	}
    }
    
    
    /**
     * Maps the tapped button to a global preset number and passes it to the hosting activity. The
     * host activity must implement OnClickColorIDListener, or the cast below fails.
     */
    @Override
    public void onClick(View view) {
    		// Reset so that a tap on an unknown view never reuses the previous number.
    		id = 0;
    		boolean SetPresetColor = false;
    		
	        // Slot numbers are the button number minus one, whatever order the cases are written
	        // in.
	        switch (view.getId()) {
	        
	        
	        case R.id.rl_presetcolorbutton1:
	        	// Slot 0 is the first preset of the page: page index 2 gives 2 * 8 = 16.
	        	id = (index * TOTAL_NOS_OF_BUTTONS);
	        	SetPresetColor = true;
	        	break;
	        	
			case R.id.rl_presetcolorbutton3:
				id = (index * TOTAL_NOS_OF_BUTTONS) + 2;
				SetPresetColor = true;
	        	break;
			case R.id.rl_presetcolorbutton5:
				id = (index * TOTAL_NOS_OF_BUTTONS) + 4;
				SetPresetColor = true;
	        	break;
			case R.id.rl_presetcolorbutton7:
				// Button 7 is slot 6: on page index 1 it gives 1 * 8 + 6 = 14.
				id = (index * TOTAL_NOS_OF_BUTTONS) + 6;
				SetPresetColor = true;
	        	break;
	        case R.id.rl_presetcolorbutton2:
	        	id = (index * TOTAL_NOS_OF_BUTTONS) + 1;
	        	SetPresetColor = true;
	        	break;
			case R.id.rl_presetcolorbutton4:
				id = (index * TOTAL_NOS_OF_BUTTONS) + 3;
				SetPresetColor = true;
	        	break;
			case R.id.rl_presetcolorbutton6:
				id = (index * TOTAL_NOS_OF_BUTTONS) + 5;
				SetPresetColor = true;
	        	break;
			case R.id.rl_presetcolorbutton8:
				id = (index * TOTAL_NOS_OF_BUTTONS) + 7;
				SetPresetColor = true;
	        	break;
	        // Views with any other id leave SetPresetColor false, so nothing is reported.
	        default:
	            break;
	        }
	        // Uses the activity stored in onAttach, not getActivity().
	        if (SetPresetColor){
	        	((OnClickColorIDListener) activity).OnClickColorID(id);
	        }
    }

	/**
	 * Returning true marks the long press as handled, so the view does not also run onClick for
	 * it. A long press therefore selects no preset.
	 */
	@Override
	public boolean onLongClick(View view) {
        return true;
	}	  
	
	/**
	 * Returns the page index read in onCreateView, or -1 before the view has been created.
	 */
	public int getPosition() {
        return index;
    }
	
	/**
	 * Callback the hosting activity implements to receive the chosen preset. Numbers run from
	 * index * 8 to index * 8 + 7, so 0 to 39 across the five pages.
	 */
	public interface OnClickColorIDListener {
		/**
		 * Receives the global preset number, not the slot within the page.
		 */
		public void OnClickColorID( int id);
	}

	//Colorflow123
	int[] colorflow123 = {-65536, -589816, -1114096, -1703911, -2228191, -2752471, -3276751, -3866566, -4390846,
			-4915126, -5439406, -5963686, -6553501, -7077781, -7602061, -8126341, -8716156, -9240436, -9764716,
			-10288996, -10878811, -11403091, -11927371, -12451651, -12975931, -13565746, -14090026, -14614306,
			-15138586, -15728401, -16252681, -16776961, -16774921, -16772881, -16770586, -16768546, -16766506,
			-16764466, -16762171, -16760131, -16758091, -16756051, -16754011, -16751716, -16749676, -16747636,
			-16745596, -16743301, -16741261, -16739221, -16737181, -16734886, -16732846, -16730806, -16728766,
			-16726726, -16724431, -16722391, -16720351, -16718311, -16716016, -16713976, -16711936, -16189696,
			-15667456, -15079936, -14557696, -14035456, -13513216, -12925696, -12403456, -11881216, -11358976,
			-10836736, -10249216, -9726976, -9204736, -8682496, -8094976, -7572736, -7050496, -6528256, -5940736,
			-5418496, -4896256, -4374016, -3851776, -3264256, -2742016, -2219776, -1697536, -1110016, -587776, -65536};
	
	/**
	 * Frame table for the spectrum animation on button 5. Each row is one frame with three packed
	 * ARGB ints, read at positions 0, 1 and 2 as the left, middle and right gradient stops, so
	 * every row needs at least three entries. The first and last rows are equal, so at 333 ms per
	 * frame the loop's seam holds one look for 666 ms.
	 */
	int[][] spectrum = {{-48624, -11382066, -54875}, {-1687024, -9221435, -52852}, {-2737656, -7585091, -52877},
			{-4376056, -5422403, -50598}, {-5948920, -3851595, -50622}, {-7065344, -1691219, -48599},
			{-8703744, -54875, -48624}, {-7056896, -52860, -1687024}, {-5410048, -52885, -3261944},
			{-3236856, -50614, -5424632}, {-1655544, -50639, -7065344}, {-8696, -48624, -8703744},
			{-2169336, -1687024, -7056896}, {-4332024, -2737656, -5936384}, {-5902576, -4376056, -4355064},
			{-8063216, -5948920, -2710264}, {-10225904, -7065344, -1653496}, {-12386544, -8703744, -8696},
			{-12386519, -7056896, -2693624}, {-12386502, -5410048, -4854008}, {-12910766, -3236856, -7540976},
			{-12910749, -1655544, -9701616}, {-12910725, -8696, -12386544}, {-12392820, -2169336, -12386527},
			{-12401260, -4332024, -12386511}, {-11883099, -5902576, -12910774}, {-11891531, -8063216, -12910758},
			{-11373635, -10225904, -12910741}, {-11382066, -12386544, -12910725}, {-9221435, -12386519, -12394868},
			{-7060803, -12386502, -12403300}, {-4375883, -12910766, -11889491}, {-2215507, -12910749, -11373635},
			{-54875, -12910725, -11382066}, {-52852, -12392820, -9221435}, {-52877, -12401260, -7585091},
			{-50598, -11883099, -5422403}, {-50622, -11891531, -3851595}, {-48599, -11373635, -1691219},
			{-48624, -11382066, -54875}};

	//techno
	int[][] techno = {{-63488, -16777216, -16777216}, {-67, -16711936, -11382206}, {-8092573, -8061085, -5395077},
			{-16777216, -67, -67}, {-67, -16777216, -16777216}, {-16777216, -17152, -67}, {-8092573, -67, -15128065},
			{-67, -16777216, -16711936}, {-8092573, -16743424, -8061085}, {-16777216, -16711936, -67},
			{-8092573, -16743424, -8092573}, {-67, -16777216, -16777216}, {-16777216, -15128065, -17152},
			{-17152, -67, -16777216}, {-16711936, -67, -67}, {-16743424, -8061085, -8092573},
			{-16777216, -16711936, -16777216}, {-15128065, -16777216, -5959425}, {-7564066, -8124416, -11401084},
			{-67, -63488, -16777216}, {-8092573, -31645, -8092573}, {-16777216, -67, -67},
			{-11403264, -5395077, -5395077}, {-5437440, -11382206, -11382206}, {-63488, -16777216, -16777216},
			{-67, -17152, -16248750}, {-8092573, -40192, -15722067}, {-16777216, -63488, -15128065},
			{-16711936, -67, -63488}, {-16743424, -8092573, -31645}, {-16777216, -16777216, -67},
			{-5959425, -67, -16777216}, {-2716450, -8092573, -16743424}, {-67, -16777216, -16711936},
			{-8092573, -11401084, -16743424}, {-16777216, -5959425, -16777216}, {-8124416, -2716450, -11401084},
			{-63488, -67, -5959425}, {-8124416, -8092573, -2716450}, {-16777216, -16777216, -67},
			{-17152, -16711936, -8092573}, {-5959425, -17152, -16777216}, {-15128065, -67, -17152},
			{-16777216, -16777216, -67}, {-16711936, -67, -16777216}, {-67, -16777216, -14614479},
			{-8092573, -11401084, -12449685}, {-16777216, -5959425, -10286948}, {-14088126, -2716450, -8122162},
			{-11401084, -67, -5959425}, {-8712003, -16777216, -67}, {-5959425, -67, -5959425}, {-67, -16777216, -67},
			{-63488, -17152, -63488}, {-2226094, -10686, -2226094}, {-3862355, -6533, -3862355},
			{-5959425, -67, -5959425}, {-11401084, -2716450, -2748284}, {-16777216, -5959425, -63488},
			{-16711936, -67, -16777216}, {-63488, -16777216, -67}, {-31645, -12451840, -8092573},
			{-67, -8124416, -16777216}, {-8605, -4388864, -16743424}, {-17152, -63488, -16711936},
			{-16777216, -67, -63488}, {-8124416, -15128065, -67}, {-63488, -16777216, -16711936},
			{-5959425, -67, -63488}, {-16777216, -16711936, -17152}, {-15128065, -67, -16777216}, {-67, -8092573, -67},
			{-17152, -16777216, -16777216}, {-8605, -16743424, -8124416}, {-67, -16711936, -63488},
			{-8092573, -8069632, -8124416}, {-16777216, -17152, -16777216}, {-67, -67, -15128065},
			{-16777216, -16777216, -67}, {-17152, -8092573, -17152}, {-16711936, -67, -17152},
			{-16777216, -15128065, -16711936}, {-17152, -67, -16777216}, {-16777216, -16777216, -16777216},
			{-63488, -8101120, -15128065}, {-67, -17152, -17152}, {-16777216, -16711936, -16777216},
			{-15128065, -67, -63488}, {-15722108, -8092573, -31645}, {-16777216, -16777216, -67}};
	
	//Groove
	int[][] groove = {{-65446, -65446, -65446}, {-65446, -65446, -3264182}, {-65446, -65446, -6528198},
			{-65446, -65446, -10249183}, {-65446, -65446, -13513200}, {-65446, -65446, -16711936},
			{-65446, -5418438, -16711936}, {-65446, -11358943, -16711936}, {-65446, -16711936, -16711936},
			{-5418438, -16711936, -11337918}, {-11358943, -16711936, -5374085}, {-16711936, -16711936, -67},
			{-16711936, -16711936, -8605}, {-16711936, -16711936, -17152}, {-16711936, -8061085, -23284},
			{-16711936, -67, -29673}, {-8061085, -8605, -36061}, {-67, -17152, -40146}, {-8605, -29673, -46534},
			{-17152, -41426, -52923}, {-41171, -53691, -59055}, {-65446, -65446, -65446}, {-65446, -65446, -3264182},
			{-65446, -65446, -6528198}, {-65446, -65446, -10249183}, {-65446, -65446, -13513200},
			{-65446, -65446, -16711936}, {-65446, -5418438, -16711936}, {-65446, -11358943, -16711936},
			{-65446, -16711936, -11337918}, {-5418438, -16711936, -5374085}, {-11358943, -16711936, -67},
			{-16711936, -16711936, -8605}, {-16711936, -16711936, -17152}, {-16711936, -8061085, -23284},
			{-16711936, -67, -29673}, {-8061085, -8605, -36061}, {-67, -17152, -40146}, {-8605, -29673, -46534},
			{-17152, -41426, -52923}, {-41171, -53691, -59055}, {-65446, -65446, -65446}, {-65446, -65446, -4178108},
			{-65446, -65446, -8356050}, {-65446, -65446, -12468712}, {-65446, -65446, -16711936},
			{-65446, -5418438, -16711936}, {-65446, -11358943, -16711936}, {-65446, -16711936, -16711936},
			{-5418438, -16711936, -16711936}, {-11358943, -16711936, -16711936}, {-16711936, -16711936, -16711936},
			{-12390656, -16711936, -8397312}, {-8069632, -8397312, -17152}, {-4338176, -17152, -17152},
			{-17152, -17152, -4141568}, {-17152, -8397312, -8331776}, {-8397312, -16711936, -12456192},
			{-16711936, -16730798, -16711936}, {-16739201, -16747603, -16739201}, {-16766465, -16766465, -16766465},
			{-16766465, -16766465, -13557282}, {-16766465, -16766465, -10282563}, {-16766465, -16766465, -6547044},
			{-16766465, -16766465, -3274629}, {-16766465, -16766465, -65446}, {-16766465, -12443178, -65446},
			{-16766465, -8119891, -65446}, {-16766465, -4388732, -65446}, {-16766465, -65446, -65446},
			{-12443178, -65446, -44421}, {-8119891, -65446, -21092}, {-4388732, -65446, -67}, {-65446, -65446, -8605},
			{-65446, -65446, -17152}, {-65446, -31604, -2053600}, {-65446, -67, -4155584}, {-31604, -8605, -6192032},
			{-67, -17152, -8228224}, {-8605, -4350910, -10264672}, {-17152, -8096892, -12366656},
			{-8096892, -12430659, -14403103}, {-16766465, -16766465, -16766465}, {-16766465, -16766465, -12443178},
			{-16766465, -16766465, -8119891}, {-16766465, -16766465, -4388732}, {-16766465, -16766465, -65446},
			{-16766465, -12443178, -65446}, {-16766465, -8119891, -65446}, {-16766465, -4388732, -65446},
			{-16766465, -65446, -65446}, {-12443178, -65446, -65446}, {-8119891, -65446, -65446},
			{-4388732, -65446, -65446}, {-65446, -65446, -65446}, {-54421, -65446, -31604}, {-43397, -43653, -67},
			{-32628, -22116, -8605}, {-21604, -67, -17152}, {-10579, -8605, -25584}, {-67, -17152, -34015},
			{-8605, -28906, -42455}, {-17152, -40660, -48582}, {-40147, -52413, -57014}, {-65446, -65446, -65446}};
	/**
	 * Relax frames for button 4 at 67 ms each. The first and last rows are equal, so where the
	 * loop wraps the same frame shows twice, for about 134 ms.
	 */
	int[][] relax = {{-14031352, -14031352, -14031352}, {-14553303, -14031352, -14031352},
			{-15077558, -14031352, -14031352}, {-15665309, -14031352, -14031352}, {-16189564, -14031352, -14031352},
			{-16711771, -14031352, -14031352}, {-16711771, -14031352, -14553311}, {-16711771, -14031352, -15077574},
			{-16711771, -14031352, -15075502}, {-16711771, -14031352, -15665293}, {-16187508, -14031352, -16187508},
			{-16189573, -14031352, -16711771}, {-15665309, -14031352, -16711780}, {-15077558, -14031352, -16711788},
			{-14553286, -14031352, -16187508}, {-14555615, -14031352, -16189564}, {-14031352, -14031352, -16189564},
			{-14031352, -14553295, -16189573}, {-14031352, -15665326, -15665293}, {-14031352, -16189573, -15665301},
			{-14031352, -16711771, -15665309}, {-14031352, -16711788, -15665318}, {-14031352, -16187508, -15077550},
			{-14031352, -16189573, -15077558}, {-14031352, -15665293, -15077566}, {-14031352, -15665309, -15077574},
			{-14031352, -15075494, -14553286}, {-14031352, -15077558, -14553295}, {-14031352, -15077574, -14553303},
			{-14031352, -14553295, -14555615}, {-14031352, -14555615, -14031335}, {-14031352, -14031335, -14031344},
			{-14031352, -14031352, -14031352}, {-11342072, -14031352, -14031352}, {-8655096, -14031352, -14031352},
			{-5376256, -14031352, -14031352}, {-2689280, -14031352, -14031352}, {-256, -14031352, -14031352},
			{-256, -14031352, -11866360}, {-256, -14031352, -9179384}, {-256, -14031352, -7014656},
			{-256, -14031352, -4851968}, {-2162944, -14031352, -2162944}, {-4851968, -14031352, -256},
			{-7014656, -14031352, -524544}, {-9179384, -14031352, -1638656}, {-11866360, -14031352, -2162944},
			{-14031352, -14031352, -2689280}, {-14031352, -10227960, -3213568}, {-14031352, -7016704, -4327680},
			{-14031352, -3213568, -4851968}, {-14031352, -256, -5376256}, {-14031352, -1048832, -6490368},
			{-14031352, -2162944, -7014648}, {-14031352, -3803392, -7540984}, {-14031352, -4851968, -8655096},
			{-14031352, -5900544, -9179384}, {-14031352, -7014656, -9703672}, {-14031352, -8067576, -10227960},
			{-14031352, -9179384, -11342072}, {-14031352, -10817784, -11868664}, {-14031352, -11866360, -12392952},
			{-14031352, -12917240, -13507064}, {-14031352, -14031352, -14031352}, {-14553303, -14031352, -14031352},
			{-15077558, -14031352, -14031352}, {-15665309, -14031352, -14031352}, {-16189564, -14031352, -14031352},
			{-16711771, -14031352, -14031352}, {-16711771, -14031352, -14553311}, {-16711771, -14031352, -15077574},
			{-16711771, -14031352, -15665318}, {-16711771, -14031352, -16189581}, {-16187508, -14031352, -16187508},
			{-16189581, -14031352, -16711771}, {-15665318, -14031352, -16711780}, {-15077574, -14031352, -16187500},
			{-14553311, -14031352, -16189564}, {-14031352, -14031352, -16189573}, {-14031352, -14553303, -15665293},
			{-14031352, -15077558, -15665301}, {-14031352, -15665309, -15665309}, {-14031352, -16189564, -15667374},
			{-14031352, -16711771, -15077558}, {-14031352, -16187508, -15077566}, {-14031352, -16189573, -15077574},
			{-14031352, -15665309, -14553295}, {-14031352, -15077558, -14553303}, {-14031352, -14553295, -14555623},
			{-14031352, -14555615, -14031344}, {-14031352, -14031352, -14031352}};
	/**
	 * Sweep frames for button 6 at 42 ms each. Runs of equal rows act as pauses: five consecutive
	 * equal rows hold one look for 5 × 42 = 210 ms. The last three rows match the first, so the
	 * wrap holds that look for 4 × 42 = 168 ms.
	 */
	int[][] sweep = {{-34048, -15728582, -15728582}, {-1872896, -9752793, -15728582}, {-3711744, -4893164, -15728582},
			{-5550592, -34048, -15728582}, {-7389440, -1872896, -11000532}, {-9228544, -3712000, -7388642},
			{-11067392, -5551104, -3776752}, {-14088192, -7389952, -34048}, {-14088192, -9229056, -2595328},
			{-14088192, -11067904, -5222144}, {-14088192, -14088192, -7783680}, {-14088192, -14088192, -10410496},
			{-14088192, -14088192, -14088192}, {-14088192, -14088192, -14088192}, {-14088192, -14088192, -14088192},
			{-14088192, -14088192, -14088192}, {-14088192, -14088192, -14088192}, {-14088192, -14088192, -10410496},
			{-14088192, -14088192, -7783680}, {-14088192, -14088192, -5222144}, {-14088192, -14088192, -2595328},
			{-14088192, -14088192, -34048}, {-14088192, -9754112, -1872896}, {-14088192, -6536192, -3712000},
			{-14088192, -3252736, -5551104}, {-14088192, -34048, -7389952}, {-11399680, -1676032, -9229056},
			{-9761792, -3251968, -11067904}, {-8123904, -4893696, -14088192}, {-6551552, -6535424, -14088192},
			{-4913664, -8111616, -14088192}, {-3275776, -9753600, -14088192}, {-1703424, -11395328, -14088192},
			{-65536, -14088192, -14088192}, {-1900544, -8713216, -14088192}, {-3735552, -4389120, -14088192},
			{-5570560, -65536, -14088192}, {-7405568, -1900544, -9761792}, {-9240576, -3735552, -6551552},
			{-11075584, -5570560, -3275776}, {-12976128, -7405568, -65536}, {-12976128, -9240576, -2621440},
			{-12976128, -11075584, -5242880}, {-12976128, -12976128, -7798784}, {-12976128, -12976128, -10420224},
			{-12976128, -12976128, -12976128}, {-12976128, -12976128, -12976128}, {-12976128, -12976128, -12976128},
			{-12976128, -12976128, -12976128}, {-12976128, -12976128, -12976128}, {-12976128, -12976128, -10420224},
			{-12976128, -12976128, -7798784}, {-12976128, -12976128, -5242880}, {-12976128, -12976128, -2621440},
			{-12976128, -12976128, -65536}, {-12976128, -9764864, -1900544}, {-12976128, -6553600, -3735552},
			{-12976128, -3276800, -5570560}, {-12976128, -65536, -7405568}, {-13302496, -1703936, -9240576},
			{-13563328, -3276800, -11075584}, {-13823904, -4915200, -12976128}, {-14084736, -6553600, -12976128},
			{-14345568, -8126464, -12976128}, {-14606400, -9764864, -12976128}, {-14867231, -11403264, -12976128},
			{-15128065, -12976128, -12976128}, {-15391773, -13693355, -12976128}, {-15589689, -14410583, -12976128},
			{-15787861, -15128065, -12976128}, {-15986033, -15391773, -13563328}, {-16249741, -15589689, -14084737},
			{-16447657, -15787861, -14606401}, {-16775110, -15986033, -15128065}, {-16775110, -16249741, -15457320},
			{-16775110, -16447657, -15786832}, {-16775110, -16775110, -16050807}, {-16775110, -16775110, -16380063},
			{-16775110, -16775110, -16775110}, {-16775110, -16775110, -16775110}, {-16775110, -16775110, -16775110},
			{-16775110, -16775110, -16775110}, {-16775110, -16775110, -16775110}, {-16775110, -16775110, -16445599},
			{-16775110, -16775110, -16116343}, {-16775110, -16775110, -15786832}, {-16775110, -16775110, -15457320},
			{-16775110, -16775110, -15128065}, {-16775110, -16379797, -15391517}, {-16775110, -15984228, -15589433},
			{-16775110, -15523378, -15787349}, {-16775110, -15128065, -15985265}, {-15398574, -15325722, -16248717},
			{-14087573, -15523378, -16446377}, {-12711036, -15721035, -16775110}, {-11400036, -15918692, -16775110},
			{-10023755, -16116348, -16775110}, {-8712754, -16314261, -16775110}, {-7336218, -16446382, -16775110},
			{-5959425, -16775110, -16775110}, {-7204893, -13235333, -16775110}, {-8450361, -9630019, -16775110},
			{-9695829, -5959425, -16775110}, {-10941297, -7204893, -14087573}, {-12186765, -8450361, -11400036},
			{-13432233, -9695829, -8712498}, {-15728582, -10941297, -5959425}, {-15728582, -12186765, -7729192},
			{-15728582, -13432233, -9433168}, {-15728582, -15728582, -11137143}, {-15728582, -15728582, -12906655},
			{-15728582, -15728582, -15728582}, {-15728582, -15728582, -15728582}, {-15728582, -15728582, -15728582},
			{-15728582, -15728582, -15728582}, {-15728582, -15728582, -15728582}, {-15728582, -15728582, -12907935},
			{-15728582, -15728582, -11137911}, {-15728582, -15728582, -9433680}, {-15728582, -15728582, -7729192},
			{-15728582, -15728582, -5959425}, {-15728582, -12449173, -7204893}, {-15728582, -10285924, -8450361},
			{-15728582, -8122674, -9695829}, {-15728582, -5959425, -10941297}, {-12839118, -7073818, -12186765},
			{-11000533, -8122674, -13432233}, {-9161949, -9237067, -15728582}, {-7388644, -10285668, -15728582},
			{-5550059, -11400060, -15728582}, {-3776755, -12448917, -15728582}, {-1938170, -13563310, -15728582},
			{-34048, -15728582, -15728582}, {-34048, -15728582, -15728582}, {-34048, -15728582, -15728582}};
	/**
	 * Pop frames for button 7 at 42 ms each. The first and last rows match, so the loop wraps onto
	 * the frame it ended with.
	 */
	int[][] pop = {{-16711936, -16711936, -16711936}, {-16711909, -16711921, -16711926},
			{-16711882, -16711906, -16711915}, {-16711855, -16711892, -16711905}, {-16711827, -16711877, -16711895},
			{-16711800, -16711862, -16711885}, {-16711771, -16711847, -16711874}, {-16718157, -16711832, -16711864},
			{-16724286, -16711818, -16711854}, {-16730671, -16711803, -16711843}, {-16737056, -16711788, -16711833},
			{-16743185, -16711771, -16711823}, {-16749569, -16718157, -16711813}, {-16749569, -16724286, -16711802},
			{-16749569, -16730671, -16711792}, {-16749569, -16737056, -16711782}, {-16749569, -16743185, -16711771},
			{-16749569, -16749569, -14886988}, {-16749569, -16743185, -13127742}, {-16749569, -16737056, -11302959},
			{-16749569, -16730672, -9543712}, {-16749569, -16724288, -7718673}, {-16749569, -16718159, -5959425},
			{-16749569, -16711771, -7598337}, {-16749569, -14886733, -9303041}, {-16743184, -13127486, -11073281},
			{-16737055, -11302447, -12777985}, {-16730669, -9543200, -14482433}, {-16724284, -7718161, -16252673},
			{-16718155, -5959425, -16252673}, {-16711771, -7729409, -16252673}, {-14952269, -9433857, -16252673},
			{-13193022, -11138561, -16252673}, {-11433519, -12908545, -16252673}, {-9608736, -14613249, -16252673},
			{-7849233, -16252673, -16252673}, {-5959425, -14482433, -16252673}, {-5040159, -12777985, -16252673},
			{-4055358, -11073281, -16252673}, {-3070812, -9303041, -16252673}, {-2086011, -7598337, -16252673},
			{-1101465, -5959425, -14482433}, {-50614, -5040159, -12777985}, {-53171, -4055358, -11073281},
			{-55472, -3070812, -9303041}, {-58029, -2086011, -7598337}, {-60330, -1101465, -5959425},
			{-62888, -50614, -5040159}, {-65446, -53172, -4055358}, {-65446, -55729, -3070556},
			{-65446, -58287, -2085755}, {-65446, -60844, -1100953}, {-65446, -63402, -50614}, {-65446, -65446, -46786},
			{-65446, -62888, -42959}, {-65446, -60331, -39131}, {-65446, -57774, -35303}, {-65446, -55473, -31220},
			{-65446, -52916, -27648}, {-65446, -50614, -1727232}, {-65446, -47042, -3492096},
			{-62888, -43215, -5191680}, {-60587, -39387, -6891264}, {-58030, -35559, -8656384},
			{-55729, -31732, -10223872}, {-53172, -27648, -10223872}, {-50614, -1726976, -10223872},
			{-47042, -3491840, -10223872}, {-43215, -5191168, -10223872}, {-39387, -6890496, -10223872},
			{-35559, -8655104, -10223872}, {-31732, -10223872, -10223872}, {-27648, -8524544, -10223872},
			{-31744, -6825216, -10223872}, {-36096, -5060352, -10223872}, {-40192, -3361024, -10223872},
			{-44544, -1661696, -10223872}, {-48640, -27648, -8524544}, {-52992, -31744, -6825216},
			{-2867447, -36096, -5191424}, {-5676013, -40192, -3492096}, {-8418788, -44544, -1792768},
			{-11227098, -48640, -27648}, {-14035409, -52992, -31744}, {-16711878, -2867447, -36096},
			{-16711878, -5676013, -40192}, {-16711878, -8418788, -44544}, {-16711878, -11227098, -48640},
			{-16711878, -14035409, -52992}, {-16711878, -16711878, -2867456}, {-16711878, -14035409, -5676032},
			{-16711878, -11227098, -8418816}, {-16711878, -8418788, -11227136}, {-16711878, -5676013, -14035456},
			{-16711878, -2867447, -16711936}, {-16711878, -52992, -16711936}, {-16711878, -2867456, -16711936},
			{-14035409, -5676032, -16711936}, {-11227098, -8418816, -16711936}, {-8418788, -11227136, -16711936},
			{-5676013, -14035456, -16711936}, {-2867447, -16711936, -16711936}, {-52992, -16711936, -16711936},
			{-2867456, -16711936, -16711936}, {-5676032, -16711936, -16711936}, {-8418816, -16711936, -16711936},
			{-11227136, -16711936, -16711936}, {-14035456, -16711936, -16711936}, {-16711936, -16711936, -16711936}};
	/**
	 * Emotion frames for button 3 at 142 ms each. The first three rows are equal and match the
	 * last row, so across the loop's wrap one look is held for 4 × 142 = 568 ms.
	 */
	int[][] emotion = {{-8705537, -8705537, -8705537}, {-8705537, -8705537, -8705537}, {-8705537, -8705537, -8705537},
			{-5821240, -8705537, -8705537}, {-2937199, -8705537, -8705537}, {-52902, -8705537, -8705537},
			{-49060, -5821240, -8705537}, {-45218, -2937199, -8705537}, {-41377, -52902, -8705537},
			{-37535, -49060, -5821240}, {-33949, -45218, -2937199}, {-690834, -41377, -52902},
			{-1347973, -37535, -49060}, {-2004856, -33949, -45218}, {-2596460, -887950, -41377},
			{-3253600, -1741950, -37535}, {-3910483, -2595950, -33949}, {-4567623, -3515743, -33949},
			{-5224507, -4369743, -33949}, {-5881646, -5223744, -33949}, {-6538530, -6077744, -2201719},
			{-7195670, -6931744, -4369744}, {-7787273, -7786001, -6537513}, {-8705537, -8705537, -8705537}};
	
	
}
