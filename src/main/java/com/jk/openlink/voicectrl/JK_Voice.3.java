package com.jk.openlink.voicectrl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.media.AudioManager;
import android.os.Bundle;
import android.speech.RecognitionListener;
import android.speech.SpeechRecognizer;
import android.widget.ImageView;

import com.jk.openlink.R;
import com.jk.openlink.controller.JK_BKService;
import com.jk.openlink.controller.JK_Log;
import java.util.ArrayList;
import java.util.List;

@SuppressLint("HandlerLeak")
public class JK_Voice extends Activity {
	protected static final String TAG = JK_Voice.class.getSimpleName();

	private ArrayList<String> googleMusicSearchResults = null;
	private AudioManager AudioCtrl = null;
	private Context mContext = null;
	private int _mode = -1;
	private int _search = 0;
	private int _startmode = -1;
	private int language = 0;
	private boolean isGoogleReconizerAvailable = false;
	private boolean isBTSource = false;

	private boolean isJB = false;
	private SpeechRecognizer _GoogleRecognizerCommand = null;
	private SpeechRecognizer _GoogleRecognizerMusicSearch = null;
	private String googleLanguage = null;

	private ImageView uiMic = null;

	private String googlePackageName = null;
	private String googleServiceName = null;
	private SharedPreferences prefs = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		JK_Log.GeneralLog_v(TAG, "onCreate", false);

		_mode = getIntent().getIntExtra("Voice Mode", 0);
		// _startmode keeps the mode the activity was launched with, separately from _mode.
		_startmode = _mode;
		// Search and BT flags are read only in mode 1. Otherwise they stay 0 and false.
		if (_mode == 1) {
			_search = getIntent().getIntExtra("Voice Search", 0);
			isBTSource = getIntent().getBooleanExtra("Voice Is BT",
					false);
		}

		DisableRotation();

		init();

		isGoogleReconizerAvailable = checkGoogleRecognizer();

		// Without a Google recognizer nothing else is set up, and error 1300 is reported instead.
		if (isGoogleReconizerAvailable) {

			createList();
			ConfTTS();

		} else {

			setErrors(1300, null);
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		JK_BKService.sendIntentUIState(this, true);
	}

	private boolean checkGoogleRecognizer() {
		PackageManager pm = getPackageManager();
		boolean isAvailable = false;
		List<ResolveInfo> services = pm.queryIntentServices(new Intent(
				"android.speech.RecognitionService"), 0);
		if (services.size() > 0) { // Services available
			for (final ResolveInfo res : services) {
				// Takes the first recognition service whose package name contains
				// "com.google.android" and ignores other providers. With none found, the names
				// stay null and false is returned.
				if (res.serviceInfo.applicationInfo.packageName
						.contains("com.google.android")) {
					googlePackageName = res.serviceInfo.applicationInfo.packageName;
					googleServiceName = res.serviceInfo.name;
					isAvailable = true;
					break;
				}
			}
		}
		return isAvailable;
	}

	private void initLanguage() {
		// Falls back to "en-US" when no language is stored. prefs must be assigned before this
		// runs.
		googleLanguage = prefs.getString("Voice Lang", "en-US");
		UpdateGoogleLanguage(googleLanguage);
		language = checkLanguage(googleLanguage);
	}

	private boolean ConfGoogleRecognizer_Command() {
		if (isGoogleReconizerAvailable) {
			// An earlier recognizer is cancelled and destroyed before the field is overwritten;
			// otherwise the old instance would stay bound with its listener.
			if (_GoogleRecognizerCommand != null) {
				_GoogleRecognizerCommand.cancel();
				_GoogleRecognizerCommand.destroy();
			}

			// Package and service names come from checkGoogleRecognizer. This branch runs only
			// after it found a match, so neither is null.
			_GoogleRecognizerCommand = SpeechRecognizer.createSpeechRecognizer(
					mContext, new ComponentName(googlePackageName,
							googleServiceName));

			if (_GoogleRecognizerCommand != null) {
				setVoiceState(6);
				_GoogleRecognizerCommand
						.setRecognitionListener(new RecognitionListener() {

							public void onBeginningOfSpeech() {
								// Each callback cancels the running timer before starting its own,
								// so only one timeout is live: 5 s for speech to begin after
								// ready, 60 s while speaking, and 10 s for a result after speech
								// ends.
								cancelSpeechTimeOutTimer();
								if (!getCancel()) {
									JK_Log.GeneralLog_v(
											TAG,
											"STATE_GOOGLE_RECORDING_onBeginningOfSpeech",
											false);
									startSpeechTimeOutTimer(60000L);
								}
							}

							public void onBufferReceived(byte[] buffer) {

							}

							public void onEndOfSpeech() {
								cancelSpeechTimeOutTimer();
								if (!getCancel()) {
									setVoiceState(8);
									JK_Log.GeneralLog_v(
											TAG,
											"STATE_GOOGLE_RECORDING_COMPLETE",
											false);
									uiProcessing();
									startSpeechTimeOutTimer(10000L);
								}
							}

							public void onError(int error) {
								cancelSpeechTimeOutTimer();
								JK_Log.GeneralLog_v(TAG,
										"STATE_GOOGLE_RECOGNITION_onError"
										+ " Error Code = " + error,
										false);

								// The cases follow SpeechRecognizer's ERROR_* codes 1 to 9.
								// Network timeout and network error share 1288, and any other code
								// is only logged.
								switch (error) {
								case 1: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Network Timeout Error");
									setErrors(1288, null);
								}
									break;
								case 2: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Network Error");
									setErrors(1288, null);
								}
									break;
								case 3: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Audio Error");
									setErrors(1284, null);
								}
									break;
								case 4: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Server Error");
									setErrors(1286, null);
								}
									break;
								case 5: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Client Error");
									setErrors(1285, null);
								}
									break;
								case 6: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Speech Timeout Error");
									setErrors(1283, null);
								}
									break;
								// No match is not reported as an error. It goes to the UI handler
								// as message 6 and is dropped when the handler is null.
								case 7: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Not Match");
									if (uiHandler != null) {
										uiHandler
												.sendEmptyMessage(6);
									}
								}
									break;
								case 8: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Recognizer Busy Error");
									setErrors(1287, null);
								}
									break;
								case 9: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Insufficient Permissions Error");
									setErrors(1297, null);
								}
									break;
								}
							}

							public void onEvent(int eventType, Bundle params) {

							}

							public void onPartialResults(Bundle partialResults) {

							}

							public void onReadyForSpeech(Bundle params) {
								if (!getCancel()) {
									setVoiceState(7);
									startSpeechTimeOutTimer(5000L);
									// With isBTSource false and isJB true, the tone plays only
									// when A2DP is on and the activity started in mode 1. In every
									// other case it always plays.
									if (!isBTSource && isJB) {
										if (AudioCtrl.isBluetoothA2dpOn()
												&& !isBTSource
												&& _startmode == 1) {
											playRecordingTone();
										}
									} else {
										playRecordingTone();
									}
									uiRecording();
								}
							}

							public void onResults(Bundle results) {
								cancelSpeechTimeOutTimer();
								setVoiceState(9);
								JK_Log.GeneralLog_v(TAG,
										"STATE_GOOGLE_RECOGNITION_COMPLETE",
										false);

								// The key is the value of SpeechRecognizer.RESULTS_RECOGNITION.
								// The list is null when the bundle lacks it.
								setGoogleResults(results
										.getStringArrayList("results_recognition"));
								// The recognizer is destroyed and nulled after results, so the
								// next command needs ConfGoogleRecognizer_Command again to build a
								// new one.
								if (_GoogleRecognizerCommand != null) {
									_GoogleRecognizerCommand.cancel();
									_GoogleRecognizerCommand.destroy();
									_GoogleRecognizerCommand = null;
								}
							}

							// Maps the input level to one of five mic animation frames
							public void onRmsChanged(float rmsdB) {
								float val = 0;
								// Two scales feed the same five frames. Here 5 dB gives 0.5, and
								// 10 dB or more saturates at 1. Otherwise (rmsdB - 7) / 20 is
								// used, so 17 dB gives 0.5, 27 dB gives 1, and anything up to 11
								// dB stays on the first frame.
								if (isJB) {
									val = Math.min(Math.max(0f, (rmsdB) / 10f),
											1f);
								} else {
									val = Math
											.min(Math
													.max(0f, (rmsdB - 7) / 20f),
													1f);
								}
								if (val <= 0.2) {
									uiMic.setBackgroundResource(R.drawable.mic_anime1);
								} else if (val > 0.2 && val <= 0.4) {
									uiMic.setBackgroundResource(R.drawable.mic_anime2);
								} else if (val > 0.4 && val <= 0.6) {
									uiMic.setBackgroundResource(R.drawable.mic_anime3);
								} else if (val > 0.6 && val <= 0.8) {
									uiMic.setBackgroundResource(R.drawable.mic_anime4);
								} else if (val > 0.8 && val <= 1) {
									uiMic.setBackgroundResource(R.drawable.mic_anime5);
								}
							}

						});
				// Returns true only when a recognizer was created and its listener set. Both
				// failure paths report an error and return false.
				return true;

			} else {
				setErrors(1299, null);
			}

		} else {
			setErrors(1300, null);
		}
		return false;
	}

	private void ConfGoogleRecognizer_MusicSearch() {
		if (isGoogleReconizerAvailable) {
			if (_GoogleRecognizerMusicSearch != null) {
				_GoogleRecognizerMusicSearch.cancel();
				_GoogleRecognizerMusicSearch.destroy();
			}

			_GoogleRecognizerMusicSearch = SpeechRecognizer
					.createSpeechRecognizer(mContext, new ComponentName(
							googlePackageName, googleServiceName));

			if (_GoogleRecognizerMusicSearch != null) {
				setVoiceState(6);
				_GoogleRecognizerMusicSearch
						.setRecognitionListener(new RecognitionListener() {

							public void onBeginningOfSpeech() {
								cancelSpeechTimeOutTimer();
								if (!getCancel()) {
									startSpeechTimeOutTimer(60000L);
								}
							}

							public void onBufferReceived(byte[] buffer) {

							}

							public void onEndOfSpeech() {
								cancelSpeechTimeOutTimer();
								if (!getCancel()) {
									setVoiceState(8);
									uiProcessing();
									startSpeechTimeOutTimer(10000L);
								}
							}

							public void onError(int error) {
								cancelSpeechTimeOutTimer();

								switch (error) {
								case 1: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Network Timeout Error");
									setErrors(1288, null);
								}
									break;
								case 2: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Network Error");
									setErrors(1288, null);
								}
									break;
								case 3: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Audio Error");
									setErrors(1284, null);
								}
									break;
								case 4: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Server Error");
									setErrors(1286, null);
								}
									break;
								case 5: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Client Error");
									setErrors(1285, null);
								}
									break;
								case 6: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Speech Timeout Error");
									setErrors(1283, null);
								}
									break;
								// In music search a no match goes to SearchnoMatch instead of an
								// error code.
								case 7: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Not Match");
									SearchnoMatch();
								}
									break;
								case 8: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Recognizer Busy Error");
									setErrors(1287, null);
								}
									break;
								case 9: {
									JK_Log.GeneralLog_e(TAG,
											"onError => Insufficient Permissions Error");
									setErrors(1297, null);
								}
									break;
								}
							}

							public void onEvent(int eventType, Bundle params) {

							}

							public void onPartialResults(Bundle partialResults) {

							}

							public void onReadyForSpeech(Bundle params) {
								if (!getCancel()) {
									setVoiceState(7);
									startSpeechTimeOutTimer(5000L);
									if (!isBTSource && isJB) {
										if (AudioCtrl.isBluetoothA2dpOn()
												&& !isBTSource
												&& _startmode == 1) {
											playRecordingTone();
										}
									} else {
										playRecordingTone();
									}
									uiRecording();
								}
							}

							public void onResults(Bundle results) {
								cancelSpeechTimeOutTimer();
								setVoiceState(9);

								// Results are stored in the field before message 2 is posted, so
								// they are in place when it is handled.
								googleMusicSearchResults = results
										.getStringArrayList("results_recognition");
								if (uiHandler != null) {
									uiHandler
											.sendEmptyMessage(2);
								}
								if (_GoogleRecognizerMusicSearch != null) {
									_GoogleRecognizerMusicSearch.cancel();
									_GoogleRecognizerMusicSearch.destroy();
									_GoogleRecognizerMusicSearch = null;
								}
							}

							// Maps the input level to one of five mic animation frames
							public void onRmsChanged(float rmsdB) {
								float val = 0;
								if (isJB) {
									val = Math.min(Math.max(0f, (rmsdB) / 10f),
											1f);
								} else {
									val = Math
											.min(Math
													.max(0f, (rmsdB - 7) / 20f),
													1f);
								}
								if (val <= 0.2) {
									uiMic.setBackgroundResource(R.drawable.mic_anime1);
								} else if (val > 0.2 && val <= 0.4) {
									uiMic.setBackgroundResource(R.drawable.mic_anime2);
								} else if (val > 0.4 && val <= 0.6) {
									uiMic.setBackgroundResource(R.drawable.mic_anime3);
								} else if (val > 0.6 && val <= 0.8) {
									uiMic.setBackgroundResource(R.drawable.mic_anime4);
								} else if (val > 0.8 && val <= 1) {
									uiMic.setBackgroundResource(R.drawable.mic_anime5);
								}
							}

						});
			} else {
				setErrors(1299, null);
			}

		} else {
			setErrors(1300, null);
		}
	}

}
