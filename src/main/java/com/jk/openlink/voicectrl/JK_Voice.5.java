package com.jk.openlink.voicectrl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.media.AudioManager;
import android.speech.SpeechRecognizer;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;
import com.jk.openlink.controller.JK_Log;

/**
 * Suppresses the lint warning about Handler leaks for this activity.
 */
@SuppressLint("HandlerLeak")
public class JK_Voice extends Activity{

	protected static final String TAG = JK_Voice.class.getSimpleName();

	/**
	 * With -1, createList fills none of the command arrays.
	 */
	private int _mode = -1;
	// language for UI to display {0:English, 1:Español, 2:Français, 3:Italiano, 4:Deutsch}
	private int language = 0; 
	
	/**
	 * Starts true, so every ui* method and the teardown in end() do nothing until something sets
	 * it to false.
	 */
	private boolean isDestroyed = true;
	private boolean isStop = false;
	private boolean isError = false;
	private boolean isCancel = false;
	
	// Command used for voice recognition
	private String[] listen_cmd = null, search_cmd = null, search_num = null, rpt_shf_cmd = null, pst_cmd = null,
	carmode_cmd = null, mediaplayermode_cmd = null;

	private AudioManager AudioCtrl = null;
	private Intent Voice_intent = new Intent();
	private int mState = -1;
	/**
	 * Lock object used only by setVoiceState and getVoiceState.
	 */
	private Object mutex = new Object();
	
	private SpeechRecognizer _GoogleRecognizerCommand = null;
	private SpeechRecognizer _GoogleRecognizerMusicSearch = null;
	private TextToSpeech _syn = null;
	
	// UI elements
	private TextView uiTexttitle = null, uiTextLanguage = null;
	private Button uiBtnCmdList = null;
	private ProgressBar uiProgressBar = null;
	private ImageView uiMic =null, uiLogo =null, uiTTS =null, uibottom = null;
	private ListView uiList = null;
	private RelativeLayout uiListLayout = null;
	private FrameLayout uiBtnCmdListLayout = null;
	private AnimationDrawable AnimeTTS = null;

	// Query cursors, closed when the activity ends
	private Cursor title_cur = null, artist_cur = null, album_cur = null, music_cur = null, pname_cur = null,
	pnum_cur = null;
	
	// Variables for UI display process
	private String uiRecordingText = null;

	private void uiInit(boolean DisablecmdList, String text){
		if(isDestroyed == false){
			// The command-list button is shown only when not disabled and while the list itself is
			// hidden; otherwise it is hidden once, and the isEnabled check makes repeat calls do
			// nothing.
			if(!DisablecmdList && uiListLayout.getVisibility() != View.VISIBLE){
				uiBtnCmdList.setEnabled(true);
				uibottom.setVisibility(View.INVISIBLE);
				
				// A language outside 0 to 4 leaves the button text as it was.
				if(language == 0){
					uiBtnCmdList.setText(R.string.en_voice_ui_help);
				} else if (language == 1){
					uiBtnCmdList.setText(R.string.es_voice_ui_help);
				} else if (language == 2){
					uiBtnCmdList.setText(R.string.fr_voice_ui_help);
				} else if (language == 3){
					uiBtnCmdList.setText(R.string.it_voice_ui_help);
				} else if (language == 4){
					uiBtnCmdList.setText(R.string.de_voice_ui_help);
				}
				
				uiBtnCmdList.setVisibility(View.VISIBLE);
				uiBtnCmdListLayout.setVisibility(View.VISIBLE);
			} else if(uiBtnCmdList.isEnabled()){
				uiBtnCmdList.setEnabled(false);
				uiBtnCmdList.setVisibility(View.GONE);
				uiBtnCmdListLayout.setVisibility(View.GONE);
				uibottom.setVisibility(View.VISIBLE);
			}

			uiTextLanguage.setVisibility(View.GONE);
			uiMic.setVisibility(View.INVISIBLE);
			uiLogo.setVisibility(View.INVISIBLE);
			uiTTS.setVisibility(View.INVISIBLE);

			// A null text keeps the previous title.
			if(text != null){
				uiTexttitle.setText(text);
			}

			uiProgressBar.setVisibility(View.VISIBLE);
			setVisible(true);
		}
	}

	/**
	 * Shows the microphone with the last prompt saved by uiTTS.
	 */
	private void uiRecording(){
		if(isDestroyed == false){
			uiProgressBar.setVisibility(View.INVISIBLE);
			uiTTS.setVisibility(View.INVISIBLE);
			uiMic.setVisibility(View.VISIBLE);
			uiTexttitle.setText(uiRecordingText);
			uiTextLanguage.setVisibility(View.VISIBLE);
			uiLogo.setVisibility(View.INVISIBLE);
			setVisible(true);
		}
	}

	/**
	 * Disables and hides the command-list button, then shows the localized processing text with
	 * the progress bar.
	 */
	private void uiProcessing(){
		if(isDestroyed == false){
			if(uiBtnCmdList.isEnabled()){
				uiBtnCmdList.setEnabled(false);
			}
			
			uiBtnCmdList.setVisibility(View.GONE);
			uibottom.setVisibility(View.VISIBLE);
			uiBtnCmdListLayout.setVisibility(View.GONE);
			uiMic.setVisibility(View.INVISIBLE);
			
			if(language == 0){
				uiTexttitle.setText(getResources().getString(R.string.en_voice_ui_process));
			} else if (language == 1){
				uiTexttitle.setText(getResources().getString(R.string.es_voice_ui_process));
			} else if (language == 2){
				uiTexttitle.setText(getResources().getString(R.string.fr_voice_ui_process));
			} else if (language == 3){
				uiTexttitle.setText(getResources().getString(R.string.it_voice_ui_process));
			} else if (language == 4){
				uiTexttitle.setText(getResources().getString(R.string.de_voice_ui_process));
			}
			
			uiLogo.setVisibility(View.INVISIBLE);
			uiTTS.setVisibility(View.INVISIBLE);
			uiTextLanguage.setVisibility(View.GONE);
			uiProgressBar.setVisibility(View.VISIBLE);
			setVisible(true);
		}
	}
	
	private void uiTTS(String text){
		if(isDestroyed == false){
			uiTexttitle.setText(text);
			// Kept so the next uiRecording shows the last spoken prompt as its title.
			uiRecordingText = text;

			uiTextLanguage.setVisibility(View.GONE);
			uiMic.setVisibility(View.INVISIBLE);
			uiProgressBar.setVisibility(View.INVISIBLE);
			uiLogo.setVisibility(View.INVISIBLE);
			uiTTS.setVisibility(View.VISIBLE);
			// Started through post so it runs on the UI thread after the view has been made
			// visible; AnimeTTS is checked there because it can be null.
			uiTTS.post(new Runnable() {	
				@Override
				public void run() {
					if(AnimeTTS != null){
						AnimeTTS.start();
					}
				}
			});

			setVisible(true);
		}
	}

	/**
	 * Shows the list layout together with the new adapter.
	 */
	private void uiSetAdapter(ListAdapter adapter){
		if(isDestroyed == false){
			uiListLayout.setVisibility(View.VISIBLE);
			uiList.setAdapter(adapter);
		}
	}

	/**
	 * Does nothing once isDestroyed is true.
	 */
	private void uiSetListSelected(int position){ // Marks the item of uiList at position as selected
		if(isDestroyed == false){
			// getChildAt indexes the list rows currently laid out, not adapter positions, so
			// position must refer to a visible row.
			uiList.getChildAt(position).setSelected(true);
		}
	}

	/**
	 * Hides the window without finishing the activity.
	 */
	private void uiDismiss(){
		if(isDestroyed == false){
			setVisible(false);
		}
	}

	@SuppressWarnings("unused")
	private synchronized void setCancel(boolean cancel){
		isCancel = cancel;
	}

	@SuppressWarnings("unused")
	private synchronized boolean getCancel(){
		return isCancel;
	}

	/**
	 * mState is read and written under mutex, so any thread sees the latest value; isCancel uses
	 * the activity's own monitor, a separate lock.
	 */
	private void setVoiceState(int state){
		synchronized (mutex) {
			mState = state;
		}
	}

	private int getVoiceState(){
		synchronized (mutex) {
			return mState;
		}
	}

	/**
	 * Mode 0 loads only the media player, repeat/shuffle and search arrays; mode 1 also loads the
	 * car, listen and pst arrays; any other mode, or a language outside 0 to 4, leaves every array
	 * unchanged.
	 */
	private void createList(){

		/*
		 * Fills the command vectors used in the voice recognition process,
		 * depending on the mode and the language
		 */
		switch (_mode) {
		case 0:
			if(language == 0){
				mediaplayermode_cmd = getResources().getStringArray(R.array.en_mediaplayermode_cmd);
				rpt_shf_cmd = getResources().getStringArray(R.array.en_rpt_shf_cmd);
				search_cmd = getResources().getStringArray(R.array.en_search_cmd);
				search_num = getResources().getStringArray(R.array.en_search_num);
			}else if (language == 1){
				mediaplayermode_cmd = getResources().getStringArray(R.array.es_mediaplayermode_cmd);
				rpt_shf_cmd = getResources().getStringArray(R.array.es_rpt_shf_cmd);
				search_cmd = getResources().getStringArray(R.array.es_search_cmd);
				search_num = getResources().getStringArray(R.array.es_search_num);
			}else if (language == 2){
				mediaplayermode_cmd = getResources().getStringArray(R.array.fr_mediaplayermode_cmd);
				rpt_shf_cmd = getResources().getStringArray(R.array.fr_rpt_shf_cmd);
				search_cmd = getResources().getStringArray(R.array.fr_search_cmd);
				search_num = getResources().getStringArray(R.array.fr_search_num);
			}else if (language == 3){
				mediaplayermode_cmd = getResources().getStringArray(R.array.it_mediaplayermode_cmd);
				rpt_shf_cmd = getResources().getStringArray(R.array.it_rpt_shf_cmd);
				search_cmd = getResources().getStringArray(R.array.it_search_cmd);
				search_num = getResources().getStringArray(R.array.it_search_num);
			}else if (language == 4){
				mediaplayermode_cmd = getResources().getStringArray(R.array.de_mediaplayermode_cmd);
				rpt_shf_cmd = getResources().getStringArray(R.array.de_rpt_shf_cmd);
				search_cmd = getResources().getStringArray(R.array.de_search_cmd);
				search_num = getResources().getStringArray(R.array.de_search_num);
			}

			break;
		case 1:
			if(language == 0){
				carmode_cmd = getResources().getStringArray(R.array.en_carmode_cmd);
				listen_cmd = getResources().getStringArray(R.array.en_listen_cmd);
				pst_cmd = getResources().getStringArray(R.array.en_pst_cmd);
				mediaplayermode_cmd = getResources().getStringArray(R.array.en_mediaplayermode_cmd);
				rpt_shf_cmd = getResources().getStringArray(R.array.en_rpt_shf_cmd);
				search_cmd = getResources().getStringArray(R.array.en_search_cmd);
				search_num = getResources().getStringArray(R.array.en_search_num);
			} else if (language == 1){
				carmode_cmd = getResources().getStringArray(R.array.es_carmode_cmd);
				listen_cmd = getResources().getStringArray(R.array.es_listen_cmd);
				pst_cmd = getResources().getStringArray(R.array.es_pst_cmd);
				mediaplayermode_cmd = getResources().getStringArray(R.array.es_mediaplayermode_cmd);
				rpt_shf_cmd = getResources().getStringArray(R.array.es_rpt_shf_cmd);
				search_cmd = getResources().getStringArray(R.array.es_search_cmd);
				search_num = getResources().getStringArray(R.array.es_search_num);
			} else if (language == 2){
				carmode_cmd = getResources().getStringArray(R.array.fr_carmode_cmd);
				listen_cmd = getResources().getStringArray(R.array.fr_listen_cmd);
				pst_cmd = getResources().getStringArray(R.array.fr_pst_cmd);
				mediaplayermode_cmd = getResources().getStringArray(R.array.fr_mediaplayermode_cmd);
				rpt_shf_cmd = getResources().getStringArray(R.array.fr_rpt_shf_cmd);
				search_cmd = getResources().getStringArray(R.array.fr_search_cmd);
				search_num = getResources().getStringArray(R.array.fr_search_num);
			} else if (language == 3){
				carmode_cmd = getResources().getStringArray(R.array.it_carmode_cmd);
				listen_cmd = getResources().getStringArray(R.array.it_listen_cmd);
				pst_cmd = getResources().getStringArray(R.array.it_pst_cmd);
				mediaplayermode_cmd = getResources().getStringArray(R.array.it_mediaplayermode_cmd);
				rpt_shf_cmd = getResources().getStringArray(R.array.it_rpt_shf_cmd);
				search_cmd = getResources().getStringArray(R.array.it_search_cmd);
				search_num = getResources().getStringArray(R.array.it_search_num);
			} else if (language == 4){
				carmode_cmd = getResources().getStringArray(R.array.de_carmode_cmd);
				listen_cmd = getResources().getStringArray(R.array.de_listen_cmd);
				pst_cmd = getResources().getStringArray(R.array.de_pst_cmd);
				mediaplayermode_cmd = getResources().getStringArray(R.array.de_mediaplayermode_cmd);
				rpt_shf_cmd = getResources().getStringArray(R.array.de_rpt_shf_cmd);
				search_cmd = getResources().getStringArray(R.array.de_search_cmd);
				search_num = getResources().getStringArray(R.array.de_search_num);
			}

			break;
		default:
			break;
		}
	}

	private void end(){
		if(isDestroyed == false){
			// State 13 is set before any teardown, so an onStop that arrives after finish() sees
			// 13 and does not call Cancel on an already ended process.
			setVoiceState(13);

			if (mErrorThread != null) {
				mErrorThread.interrupt();

				try {
					// The wait is bounded to 200 ms; if the error thread has not ended by then,
					// teardown goes on without it.
					mErrorThread.join(200);		
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}

			cancelSpeechTimeOutTimer();
			cancelNetworkThread();
			// Give back the microphone control
			if (AudioCtrl.isMicrophoneMute()) {
				AudioCtrl.setMicrophoneMute(false);
			}

			uiDismiss();
			JK_Log.GeneralLog_v(TAG, "End of Recognition Process", false);

			// The engine is stopped only while speaking, then always shut down; the field is
			// nulled so a later onDestroy skips it.
			if(_syn != null){
				if(_syn.isSpeaking()){
					_syn.stop();
				}
				_syn.shutdown();
				_syn = null;
			}

			// Both recognizers are destroyed and nulled here so onDestroy does not release them a
			// second time.
			if(_GoogleRecognizerCommand != null){
				_GoogleRecognizerCommand.destroy();
				_GoogleRecognizerCommand = null;
			}

			if(_GoogleRecognizerMusicSearch != null){
				_GoogleRecognizerMusicSearch.destroy();
				_GoogleRecognizerMusicSearch = null;
			}

			// Each cursor is closed and nulled so a later release in onDestroy is skipped.
			if(title_cur != null){
				title_cur.close();
				title_cur = null;
			}

			if(artist_cur != null){
				artist_cur.close();
				artist_cur = null;
			}

			if(album_cur != null){
				album_cur.close();
				album_cur = null;
			}

			if(music_cur != null){
				music_cur.close();
				music_cur = null;
			}

			if(pname_cur != null){
				pname_cur.close();
				pname_cur = null;
			}

			if(pnum_cur != null){
				pnum_cur.close();
				pnum_cur = null;
			}

			// Passing null drops every pending callback and message; nulling the field also stops
			// setErrors from posting new ones.
			if(uiHandler != null){
				uiHandler.removeCallbacksAndMessages(null);
				uiHandler = null;
			}

			// The result is set after teardown; Voice_intent carries whatever extras were put on
			// it during the process.
			setResult(RESULT_OK, Voice_intent);

			JK_Log.GeneralLog_v(TAG,"Activity Finish", false);
		}

		// finish() runs even when isDestroyed is true, so end() always closes the activity; only
		// the teardown above depends on the flag.
		finish();
	}

	@Override
	protected void onStop() {
		super.onStop();
		JK_Log.GeneralLog_v(TAG,"onStop", false);

		// Stopping mid-process records isStop and cancels, so setErrors then posts message 7
		// instead of playing the error tone.
		if(getVoiceState() != 13){
			isStop = true;
			Cancel(true);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		JK_Log.GeneralLog_v(TAG,"onDestroy", false);
		// Set before releasing resources so that ui* calls arriving later skip all view updates.
		isDestroyed = true;

		if(_syn != null){
			_syn.stop();
			_syn.shutdown();
		}

		cancelSpeechTimeOutTimer();

		if(_GoogleRecognizerCommand != null){
			_GoogleRecognizerCommand.destroy();
		}

		if(_GoogleRecognizerMusicSearch != null){
			_GoogleRecognizerMusicSearch.destroy();
		}

		if(title_cur != null){
			title_cur.close();
			title_cur = null;
		}

		if(artist_cur != null){
			artist_cur.close();
			artist_cur = null;
		}

		if(album_cur != null){
			album_cur.close();
			album_cur = null;
		}

		if(music_cur != null){
			music_cur.close();
			music_cur = null;
		}

		if(uiHandler != null){
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Reports the UI as not shown to the background service on every pause, whether or not the
		// activity then finishes.
		JK_BKService.sendIntentUIState(this, false);
	}

	private Thread mErrorThread = null;

	private void setErrors(int error, String exception){
		isError = true;

		// Code 1280 gets no toast, but it still counts as an error and still gets the tone or
		// message 7 below.
		if(error != 1280){
			ToastError(error);
		}

		if(isStop == false){
			playErrorTone();
		} else {
			// uiHandler is null once end() or onDestroy has run, and then no message is sent.
			if(uiHandler != null){
				uiHandler.sendEmptyMessage(7);
			}
		}
	}

	/**
	 * Only codes listed in the switch and languages with a branch produce a toast; in every other
	 * case mToast stays null and nothing is shown.
	 */
	private void ToastError(int error){

		String mToast = null;
		switch (error) {
		case 1284:
			if(language == 0){
				mToast = getResources().getString(R.string.en_voice_error_audio);
			}else if (language == 1){
				mToast = getResources().getString(R.string.es_voice_error_audio);
			}else if (language == 2){
				mToast = getResources().getString(R.string.fr_voice_error_audio);
			} else if (language == 4){	
				mToast = getResources().getString(R.string.de_voice_error_audio);
			}
			break;
		case 1285:
			if(language == 0){
				mToast = getResources().getString(R.string.en_voice_error_client);
			}else if (language == 1){
				mToast = getResources().getString(R.string.es_voice_error_client);
			}else if (language == 2){
				mToast = getResources().getString(R.string.fr_voice_error_client);
			} else if (language == 4){				
				mToast = getResources().getString(R.string.de_voice_error_client);
			}
			break;
		case 1288:
			if(language == 0){
				mToast = getResources().getString(R.string.en_voice_error_network);
			}else if (language == 1){
				mToast = getResources().getString(R.string.es_voice_error_network);
			}else if (language == 2){
				mToast = getResources().getString(R.string.fr_voice_error_network);
			} else if (language == 4){					
				mToast = getResources().getString(R.string.de_voice_error_network);
			}
			break;
		case 1301:
			if(language == 0){
				mToast = getResources().getString(R.string.en_voice_error_timeout);
			}else if (language == 1){
				mToast = getResources().getString(R.string.es_voice_error_timeout);
			}else if (language == 2){
				mToast = getResources().getString(R.string.fr_voice_error_timeout);
			} else if (language == 4){							
				mToast = getResources().getString(R.string.de_voice_error_timeout);
			}
			break;
		case 1287:
			if(language == 0){
				mToast = getResources().getString(R.string.en_voice_error_busy);
			}else if (language == 1){
				mToast = getResources().getString(R.string.es_voice_error_busy);
			}else if (language == 2){
				mToast = getResources().getString(R.string.fr_voice_error_busy);
			} else if (language == 4){					
				mToast = getResources().getString(R.string.de_voice_error_busy);
			}
			break;
		case 1286:
			if(language == 0){
				mToast = getResources().getString(R.string.en_voice_error_server);
			}else if (language == 1){
				mToast = getResources().getString(R.string.es_voice_error_server);
			}else if (language == 2){
				mToast = getResources().getString(R.string.fr_voice_error_server);
			} else if (language == 4){					
				mToast = getResources().getString(R.string.de_voice_error_server);
			}
			break;
		case 1283:
			if(language == 0){
				mToast = getResources().getString(R.string.en_voice_error_speech_timeout);
			}else if (language == 1){
				mToast = getResources().getString(R.string.es_voice_error_speech_timeout);
			}else if (language == 2){
				mToast = getResources().getString(R.string.fr_voice_error_speech_timeout);
			} else if (language == 4){							
				mToast = getResources().getString(R.string.de_voice_error_speech_timeout);
			}
			break;
		case 1282:
			if(language == 0){
				mToast = getResources().getString(R.string.en_voice_error_not_match);
			}else if (language == 1){
				mToast = getResources().getString(R.string.es_voice_error_not_match);
			}else if (language == 2){
				mToast = getResources().getString(R.string.fr_voice_error_not_match);
			} else if (language == 4){			
				mToast = getResources().getString(R.string.de_voice_error_not_match);
			}
			break;
		case 1300:
			if(language == 0){
				mToast = getResources().getString(R.string.en_voice_error_recognizer_NA);
			}else if (language == 1){
				mToast = getResources().getString(R.string.es_voice_error_recognizer_NA);
			}else if (language == 2){
				mToast = getResources().getString(R.string.fr_voice_error_recognizer_NA);
			} else if (language == 4){			
				mToast = getResources().getString(R.string.de_voice_error_recognizer_NA);
			}
			break;
		case 1299:
			if(language == 0){
				mToast = getResources().getString(R.string.en_voice_error_recognizer_init);
			}else if (language == 1){
				mToast = getResources().getString(R.string.es_voice_error_recognizer_init);
			}else if (language == 2){
				mToast = getResources().getString(R.string.fr_voice_error_recognizer_init);
			} else if (language == 4){
				mToast = getResources().getString(R.string.de_voice_error_recognizer_init);
			}
			break;
		case 1298:
			if(language == 0){
				mToast = getResources().getString(R.string.en_voice_error_tts_init);
			}else if (language == 1){
				mToast = getResources().getString(R.string.es_voice_error_tts_init);
			}else if (language == 2){
				mToast = getResources().getString(R.string.fr_voice_error_tts_init);
			} else if (language == 4){			
				mToast = getResources().getString(R.string.de_voice_error_tts_init);
			}
			break;
		case 1297:
			if(language == 0){
				mToast = getResources().getString(R.string.en_voice_error_permissions);
			}else if (language == 1){
				mToast = getResources().getString(R.string.es_voice_error_permissions);
			}else if (language == 2){
				mToast = getResources().getString(R.string.fr_voice_error_permissions);
			} else if (language == 4){			
				mToast = getResources().getString(R.string.de_voice_error_permissions);
			}
			break;
		default:
			break;
		}

		if(mToast != null){
			Toast.makeText(getBaseContext(), mToast, Toast.LENGTH_SHORT).show();
		}
	}

}
