package com.jk.openlink.voicectrl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.os.Build;
import android.preference.PreferenceManager;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.openlink.R;
import com.jk.openlink.controller.JK_Log;
import java.util.HashMap;

/**
 * Voice control screen: speaks prompts with TextToSpeech and listens with two SpeechRecognizers,
 * driven by a numeric voice state and handler messages.
 */
@SuppressLint("HandlerLeak")
public class JK_Voice extends Activity{
	
	protected static final String TAG = JK_Voice.class.getSimpleName();
	private AudioManager AudioCtrl = null;
	private Context mContext = null;
	private int language = 0;
	/**
	 * Stays true until init, so TTS callbacks arriving before the screen is set up are ignored.
	 */
	private boolean isDestroyed = true;
	private boolean isError = false;
	private boolean isBTSource = false;
	private boolean isJB = false;
	
	private SpeechRecognizer _GoogleRecognizerCommand = null;
	private SpeechRecognizer _GoogleRecognizerMusicSearch = null;
	private TextToSpeech _syn = null;
	/**
	 * Prefix of every utterance id; onDone compares ids against this plus a suffix.
	 */
	private String TTS_KEY = "com.jk.openlink.voicectrl";
	
	private TextView uiTexttitle = null;
	private TextView uiTextLanguage = null;
	private Button uiBtnCmdList = null;
	private ProgressBar uiProgressBar = null;
	private ImageView uiMic = null;
	private ImageView uiLogo = null;
	private ImageView uiTTS = null;
	private ImageView uibottom = null;
	private ListView uiList = null;
	private RelativeLayout uiListLayout = null;
	private FrameLayout uiBtnCmdListLayout = null;
	private AnimationDrawable AnimeTTS = null;
	private String uiRecordingText = null;
	private SharedPreferences prefs = null;
	private SharedPreferences.Editor editor = null;
	

	
	private void ConfTTS() {
			setVoiceState(5);
            _syn = new TextToSpeech(mContext, new TextToSpeech.OnInitListener() {
                @SuppressLint("NewApi")
				public void onInit(int arg0) {
                	// Initialisation finishes asynchronously, so a cancel made meanwhile must stop
                	// any further setup or messages.
                	if (!getCancel()) {
	                    if (arg0 == TextToSpeech.SUCCESS) {        
	                        JK_Log.GeneralLog_v(TAG, "TTS Engine = " + _syn.getDefaultEngine(), false);
	                    	int result;
	                    	//For Google TTS and Pico TTS
	                        if(_syn.getDefaultEngine().equalsIgnoreCase("com.google.android.tts") || _syn.getDefaultEngine().equalsIgnoreCase("com.svox.pico"))
	                        {
	                       		 result = _syn.setLanguage(getLocale(googleLanguage));
	                        }
	                        else
	                        {
	                        	result = _syn.setLanguage(getLocale(googleLanguage));              	
	                        }
	                        
	                    	// A missing or unsupported language is reported through message 15,
	                    	// not as error 1298, and no completion listener is registered.
	                    	if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
							{
		                        JK_Log.GeneralLog_e(TAG, "TTS Language not available");
		                        Toast.makeText(getBaseContext(), "TTS Language not available", Toast.LENGTH_SHORT).show();	
		                        if (uiHandler != null) {
		                    		uiHandler.sendEmptyMessage(15);
		                    	}
							}
	                        else
	                        {
	                            // UtteranceProgressListener exists only from API 15; older systems
	                            // get the completion-only listener, whose registration can fail
	                            // and is checked below.
	                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1)
	                            {
	                            	_syn.setOnUtteranceProgressListener(new UtteranceProgressListener() {
	                	                @Override
	                	                public void onDone(String utteranceId) {
	                		        		if (utteranceId.equalsIgnoreCase(TTS_KEY + ".START")) {
	                		        			// Completion is acted on only while the engine is
	                		        			// still speaking (state 11) and the screen is live
	                		        			// and not cancelled; a late callback after Cancel or
	                		        			// teardown is dropped. The utterance id picks the
	                		        			// next step: START sends 3, RESULT sends 4, PLAY
	                		        			// sends 5, EXIT sends 7, each after moving to state
	                		        			// 12.
	                		        			if (!getCancel() && getVoiceState() == 11 && !isDestroyed) {
	                		        				setVoiceState(12);
	                		        				if (uiHandler != null) {
	                				        			uiHandler.sendEmptyMessage(3);
	                				        		}
	                		        			}	        		   			
	                		        		} else if (utteranceId.equalsIgnoreCase(TTS_KEY + ".RESULT")) {		        		    			
		                        		    	if (!getCancel() && getVoiceState() == 11 && !isDestroyed) {
	                		        				setVoiceState(12);
	                		        				if (uiHandler != null) {
	                				        			uiHandler.sendEmptyMessage(4);
	                				        		}
	                		        			}
	                		        		} else if (utteranceId.equalsIgnoreCase(TTS_KEY + ".PLAY")) {
	                		        			if (!getCancel() && getVoiceState() == 11 && !isDestroyed) {
	                		        				setVoiceState(12);
	                		        				if (uiHandler != null) {
	                				        			uiHandler.sendEmptyMessage(5);
	                				        		}
	                		        			}
	                		        		} else if (utteranceId.equalsIgnoreCase(TTS_KEY + ".EXIT")) {
	                		        			if (!getCancel() && getVoiceState() == 11 && !isDestroyed) {
	                		        				setVoiceState(12);
	                		        				if (uiHandler != null) {
	                				        			uiHandler.sendEmptyMessage(7);
	                				        		}
	                		        			}
	                		        		}           
	                	                }

	                	                @Override
	                	                public void onError(String utteranceId) {
	                    	            	JK_Log.GeneralLog_e(TAG, "TTS Initialize Failed");
	                    	                setErrors(1298, null);
	                	                }

	                	                @Override
	                	                public void onStart(String utteranceId) {

	                	                }
	                	            });
	                            }
	                            else
	                            {
		                            int UtteranceCompletedresult = _syn.setOnUtteranceCompletedListener(new TextToSpeech.OnUtteranceCompletedListener() {					                	                
		                               @Override
		                               public void onUtteranceCompleted(String utteranceId) {
			                               if (utteranceId.equalsIgnoreCase(TTS_KEY + ".START")) {
			                        		   if (!getCancel() && getVoiceState() == 11 && !isDestroyed) {
		                		        				setVoiceState(12);
		                		        				if (uiHandler != null) {
				        			    					uiHandler.sendEmptyMessage(3);
				        			    				}
		                		        			}
			                        		   } else if (utteranceId.equalsIgnoreCase(TTS_KEY + ".RESULT")) {
			                        			   if (!getCancel() && getVoiceState() == 11 && !isDestroyed) {
		                		        				setVoiceState(12);
		                		        				if (uiHandler != null) {
				        			    					uiHandler.sendEmptyMessage(4);
				        			    				}
		                		        			}
			                        		   } else if (utteranceId.equalsIgnoreCase(TTS_KEY + ".PLAY")) {
			                        			   if (!getCancel() && getVoiceState() == 11 && !isDestroyed) {
		                		        				setVoiceState(12);
		                		        				if (uiHandler != null) {
				        			    					uiHandler.sendEmptyMessage(5);
				        			    				}
		                		        			}
			                        		   } else if (utteranceId.equalsIgnoreCase(TTS_KEY + ".EXIT")) {
			                        			   if (!getCancel() && getVoiceState() == 11 && !isDestroyed) {
		                		        				setVoiceState(12);
		                		        				if (uiHandler != null) {
				        			    					uiHandler.sendEmptyMessage(7);
				        			    				}
		                		        			}
			                        		   }			                        		     
		                               }
		                           });

		                           // A failed listener registration is treated like a failed
		                           // engine start; message 14 is skipped.
		                           if (UtteranceCompletedresult == TextToSpeech.ERROR) {
		                               JK_Log.GeneralLog_e(TAG, "TTS Initialize Failed");
		                               setErrors(1298, null);	
		                               return;
		                           }	  
	                            }
	                            
	                            // Message 14 is sent only once a listener is in place, so
	                            // utterances spoken afterwards can report completion.
	                            if (uiHandler != null) {
	                    			uiHandler.sendEmptyMessage(14);
	                    		}       	
	                        }
	                    } else {
	                    	JK_Log.GeneralLog_e(TAG, "TTS Initialize Failed");
	                    	setErrors(1298, null);
	                    }
                	}
                }
            });
    }
	
    private void tts(String s, int id) {
    	HashMap<String, String> ttsParams = new HashMap<String, String>();
    	// State 10 marks preparing speech; state 11 is set only if not cancelled, and onDone
    	// checks for 11 before advancing.
    	setVoiceState(10);
    	String utterance_id = null;
		// Ids 0 to 3 map to the START, RESULT, PLAY and EXIT suffixes, which onDone matches to
		// choose the follow-up message.
		if (id == 0)
			utterance_id= TTS_KEY + ".START"; 
		else if (id == 1)
			utterance_id= TTS_KEY + ".RESULT"; 
		else if (id == 2)
			utterance_id= TTS_KEY + ".PLAY";
		else if (id == 3)
			utterance_id= TTS_KEY + ".EXIT";
		ttsParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, utterance_id);
		// The output stream follows the audio source: music when a Bluetooth source is used, voice
		// call otherwise, matching the volume stream chosen in init.
		if (isBTSource)
			ttsParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_MUSIC));
		else
			ttsParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AudioManager.STREAM_VOICE_CALL));
		if (!getCancel()) {
			setVoiceState(11);
			// QUEUE_FLUSH drops any utterance still queued, so only the latest prompt completes
			// and drives the state.
			_syn.speak(s, TextToSpeech.QUEUE_FLUSH, ttsParams);	
		}		
    }
    
    private String googleLanguage = null;
    
    private void startGoogle_Command() {
    	Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
	    intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "web_search"); 
	    intent.putExtra("android.speech.extra.LANGUAGE", googleLanguage); 
	    intent.putExtra("android.speech.extra.MAX_RESULTS", 5); 
	    intent.putExtra("calling_package", "com.jk.openlink.voicectrl"); 
	    if (language == 0)
		   	uiInit(false, getResources().getString(R.string.en_voice_ui_init));
	    else if (language == 1)
		    uiInit(false, getResources().getString(R.string.es_voice_ui_init));
	    else if (language == 2)
		    uiInit(false, getResources().getString(R.string.fr_voice_ui_init));
	    else if (language == 3)
		   	uiInit(false, getResources().getString(R.string.it_voice_ui_init));
	    else if (language == 4)
		   	uiInit(false, getResources().getString(R.string.de_voice_ui_init));
	    // State 4 means the command list dialog is open; listening is not started behind it.
	    if (!getCancel() && getVoiceState() != 4){
	    	 _GoogleRecognizerCommand.startListening(intent);
	    	setVoiceState(7);
	    	// Listening gives up after 60000 ms, that is 60 seconds.
	    	startSpeechTimeOutTimer(60000L);
	    }	
    }
    
    private void startGoogle_Music_Search() {
    	Intent intent = new Intent("android.speech.action.RECOGNIZE_SPEECH");
	    intent.putExtra("android.speech.extra.LANGUAGE_MODEL", "web_search"); 
	    intent.putExtra("android.speech.extra.LANGUAGE", googleLanguage); 
	    intent.putExtra("android.speech.extra.MAX_RESULTS", 5); 
	    intent.putExtra("calling_package", "com.jk.openlink.voicectrl"); 
	    if (language == 0)
		   	uiInit(true, getResources().getString(R.string.en_voice_ui_init));
	    else if (language == 1)
		    uiInit(true, getResources().getString(R.string.es_voice_ui_init));
	    else if (language == 2)
		    uiInit(true, getResources().getString(R.string.fr_voice_ui_init));
	    else if (language == 3)
		   	uiInit(true, getResources().getString(R.string.it_voice_ui_init));
	    else if (language == 4)
		   	uiInit(true, getResources().getString(R.string.de_voice_ui_init));
	    // Music search starts only after a prompt has finished speaking (state 12).
	    if (!getCancel() && getVoiceState() == 12) {
    		 _GoogleRecognizerMusicSearch.startListening(intent);
    		setVoiceState(7);
    		startSpeechTimeOutTimer(60000L);
	    }
    }
 
    @Override
    public void onBackPressed() {
    	Cancel(true);
    }
   
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// Any touch release on the activity cancels the session, the same as Back.
    	switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
			JK_Log.GeneralLog_v(TAG, "cancel click", false);
			Cancel(true);
			break;
		}
        return false;
    }
    
    // isCancel: true when the user cancelled, false on a system exit
    private void Cancel(boolean isCancel) {
    	// Runs at most once: the cancel flag is set first, and nothing happens once an error has
    	// already been recorded. User cancels report 1280, system exits 1301, in every handled
    	// state.
    	if (!getCancel() && !isError) {
    		setCancel(true);
		    int i = getVoiceState();
		    JK_Log.GeneralLog_v(TAG, "Cancel State = " + i, false);
		    switch (i) {
			    case 0:
			    case 1:
			    case 2:
			    case 3:
			    	if (isCancel)
						setErrors(1280, null);	
					else
						setErrors(1301, null);	
			    	break;
			    case 11:
			    	// Falls through to case 5 so a speaking engine is stopped and then shut down
			    	// and released, like one that is still initialising.
			    	_syn.stop();
			    case 5:
			    	if (_syn != null) {
						_syn.shutdown();
						_syn = null;
					}
			    	if (isCancel)
						setErrors(1280, null);	
					else
						setErrors(1301, null);	
			    	break;
			    case 7:
			    case 8:
			    	// Falls through to cases 6 and 9 so that, after both recognizers are
			    	// cancelled, the same error code is reported.
			    	if (_GoogleRecognizerCommand != null) {
						_GoogleRecognizerCommand.cancel();
					}
					if (_GoogleRecognizerMusicSearch != null) {
						_GoogleRecognizerMusicSearch.cancel();
					}
			    case 6:
			    case 9:
			    	if (isCancel)
						setErrors(1280, null);	
					else
						setErrors(1301, null);
			    	break;
			    case 4:
			    case 10:
			    case 12:
			    	if (isCancel)
						setErrors(1280, null);	
					else
						setErrors(1301, null);	
			    	break;
			    default:
			    	break;
		    }
		}	    
    }
    
    private void DisableRotation() {
        int ScreenOrientation = getResources().getConfiguration().orientation;
        JK_Log.GeneralLog_v(TAG, "Screen Orientation = " + ScreenOrientation, false);     
    	// Locks the screen to its current orientation. From API 9 the sensor variants still allow
    	// the upside-down flip of that orientation.
    	if (ScreenOrientation == Configuration.ORIENTATION_LANDSCAPE) {
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
    			ScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE;
    		} else {
    			ScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    		}
    	} else {
    		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
    			ScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
    		} else {
    			ScreenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
    		}
    	}
    	setRequestedOrientation(ScreenOrientation);   		
    }
    
    private void init()
    {
    	JK_Log.GeneralLog_v(TAG, "Init...", false);
    	AudioCtrl = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    	// A muted microphone would leave the recognizer with no input, so it is unmuted first.
    	if (AudioCtrl.isMicrophoneMute())
    		AudioCtrl.setMicrophoneMute(false);
		if (isBTSource)
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
		else
			setVolumeControlStream(AudioManager.STREAM_VOICE_CALL);
    	setContentView(R.layout.voice_cmd);
    	uiTexttitle = (TextView)findViewById(R.id.voice_text_title);
    	uiTextLanguage = (TextView)findViewById(R.id.voice_google_language);
    	uiBtnCmdList = (Button)findViewById(R.id.voice_btn_cmdlist);
    	uiList = (ListView)findViewById(R.id.voice_list);
    	uiProgressBar = (ProgressBar)findViewById(R.id.voie_progress);
    	uiMic = (ImageView)findViewById(R.id.voice_mic);
    	uiLogo = (ImageView)findViewById(R.id.voice_ispeech_logo);
    	uiTTS = (ImageView)findViewById(R.id.voice_tts);
    	// The layout's TTS image must hold an AnimationDrawable, or this cast throws.
    	AnimeTTS=(AnimationDrawable) uiTTS.getDrawable();
    	uiListLayout = (RelativeLayout)findViewById(R.id.voice_list_layout);
    	uiListLayout.setVisibility(View.GONE);	
    	uiBtnCmdListLayout = (FrameLayout)findViewById(R.id.voice_Frame_base_lower);
    	uibottom = (ImageView)findViewById(R.id.voice_Image_base_lower);
 		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
 			isJB = true;
 		} else {
 			isJB = false;
 		}
    	// From here on, utterance completion callbacks are allowed to advance the state.
    	isDestroyed = false;
    	// Set before the preferences are read, which need this context.
    	mContext = getApplicationContext();
    	
        prefs = PreferenceManager.getDefaultSharedPreferences(mContext);

        editor = prefs.edit();

    	initLanguage();

    	uiBtnCmdList.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				if (!getCancel()) {
					// Opening the command list stops the listening timeout and any running command
					// recognition; state 4 then keeps startGoogle_Command from restarting it.
					cancelSpeechTimeOutTimer();				
					int state = getVoiceState();
					// Stop Google voice command recognition
					if (state == 8 || state == 7)
				    	if (_GoogleRecognizerCommand != null)
				    		_GoogleRecognizerCommand.cancel();
					setVoiceState(4);
					// language indexes en, es, fr, it, de as 0 to 4; any other value leaves the
					// text unchanged.
					if (language == 0)
				    	uiInit(true, getResources().getString(R.string.en_voice_ui_wait));
				    else if (language == 1)
				        uiInit(true, getResources().getString(R.string.es_voice_ui_wait));
				    else if (language == 2)
				        uiInit(true, getResources().getString(R.string.fr_voice_ui_wait));
				    else if (language == 3)
				    	uiInit(true, getResources().getString(R.string.it_voice_ui_wait));
				    else if (language == 4)
				    	uiInit(true, getResources().getString(R.string.de_voice_ui_wait));
					AlertDialog.Builder alertBuilder = new AlertDialog.Builder(JK_Voice.this);
					// The dialog cannot be dismissed by Back, so the positive button, which sends
					// message 10, is the only way out.
					alertBuilder.setCancelable(false);
					String text = null;
					if (language == 0)
					{	
						alertBuilder.setTitle(getResources().getString(R.string.en_voice_ui_cmd_list));
						alertBuilder.setMessage(com.jk.openlink.R.string.voice_commandlist);
						text = getResources().getString(R.string.en_voice_ui_ok);			
					}
					else if (language == 1)
					{						
						alertBuilder.setTitle(getResources().getString(R.string.es_voice_ui_cmd_list));
						alertBuilder.setMessage(com.jk.openlink.R.string.es_voice_commandlist);
						text = getResources().getString(R.string.es_voice_ui_ok);
					}
					else if (language == 2)
					{						
						alertBuilder.setTitle(getResources().getString(R.string.fr_voice_ui_cmd_list));
						alertBuilder.setMessage(com.jk.openlink.R.string.fr_voice_commandlist);
						text = getResources().getString(R.string.fr_voice_ui_ok);
					}
					else if (language == 3)
					{						
						alertBuilder.setTitle(getResources().getString(R.string.it_voice_ui_cmd_list));
						alertBuilder.setMessage(com.jk.openlink.R.string.it_voice_commandlist);
						text = getResources().getString(R.string.it_voice_ui_ok);
					}	
					else if (language == 4)
					{						
						alertBuilder.setTitle(getResources().getString(R.string.de_voice_ui_cmd_list));
						alertBuilder.setMessage(com.jk.openlink.R.string.de_voice_commandlist);
						text = getResources().getString(R.string.de_voice_ui_ok);
					}			
					alertBuilder.setPositiveButton(text,  new DialogInterface.OnClickListener() {
						
						public void onClick(DialogInterface dialog, int which) {
							if (uiHandler != null) {
								uiHandler.sendEmptyMessage(10);
							}		
						}
					});
					alertBuilder.show();
				}
			}
		});
	    if (language == 0)  
	    	uiRecordingText = getResources().getString(R.string.en_voice_say_cmd);  
	    else if (language == 1)
	    	uiRecordingText = getResources().getString(R.string.es_voice_say_cmd);
	    else if (language == 2)
	    	uiRecordingText = getResources().getString(R.string.fr_voice_say_cmd);
	    else if (language == 3)
	    	uiRecordingText = getResources().getString(R.string.it_voice_say_cmd);
	    else if (language == 4)
	    	uiRecordingText = getResources().getString(R.string.de_voice_say_cmd);
        uiInit(false, null);
    }
}
