package com.jk.openlink.voicectrl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.widget.TextView;

import com.jk.openlink.R;
import com.jk.openlink.controller.JK_Log;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lint's HandlerLeak warning is suppressed for this activity.
 */
@SuppressLint("HandlerLeak")
public class JK_Voice extends Activity  {
	//-----------------------------------------------------------
	//   constants
	//-----------------------------------------------------------
	protected static final String TAG = JK_Voice.class.getSimpleName();

	private int language = 0;				// 0 = English, 1 = Spanish, 2 = French,3 = Italian,4  = German
	private boolean isSearchSingleWord = false; // Are we doing searching single word?

    private String googleLanguage = null; 	// language used from voice input broadcast receiver
    private TextView uiTextLanguage = null; // shows the current recognition language

	private Timer speechTimeOutTimer = null;
	
	
	/**
	 * Returns a display name for a recognizer code, matching case-insensitively, or null when the
	 * code is not listed. The language argument must not be null, because equalsIgnoreCase is
	 * called on it directly.
	 */
	private String getLanguageText(String language) {
		String result = null;

		if (language.equalsIgnoreCase("en-US")) {
			result = "English (US)";
		}else if (language.equalsIgnoreCase("en-GB")) {
			result = "English (UK)";
		}else if (language.equalsIgnoreCase("en-001")) {
			result = "English (Generic)";
		} else if (language.equalsIgnoreCase("cmn-Hans-CN")) {
			// The Chinese, Japanese and Korean codes switch isSearchSingleWord to true as a side
			// effect of this lookup; no branch in this method sets it back to false.
			isSearchSingleWord = true;
			result = "Chinese, Mandarin (China, Simplified)";
		} else if (language.equalsIgnoreCase("cmn-Hans-HK")) {
			isSearchSingleWord = true;
			result = "Chinese, Mandarin (Hong Kong, Simplified)";
		} else if (language.equalsIgnoreCase("cmn-Hant-TW")) {
			isSearchSingleWord = true;
			result = "Chinese, Mandarin (Taiwan, Traditional)";
		} else if (language.equalsIgnoreCase("yue-Hant-HK")) {
			isSearchSingleWord = true;
			result = "Chinese, Yue (Hong Kong, Traditional)";
		} else if (language.equalsIgnoreCase("ja-JP")) {
			isSearchSingleWord = true;
			result = "Japanese (Japan)";
		} else if (language.equalsIgnoreCase("ko-KR")) {
			isSearchSingleWord = true;
			result = "Korean (South Korea)";
		} else if (language.equalsIgnoreCase("es-ES")) {
			result = "Spanish (Spain)";
		} else if (language.equalsIgnoreCase("es-US")) {
			result = "Spanish (US)";
		} else if (language.equalsIgnoreCase("af-ZA")) {
			result = "Afrikaans (South Africa)";
		} else if (language.equalsIgnoreCase("ar-EG")) {
			result = "Arabic (Egypt)";
		} else if (language.equalsIgnoreCase("ar-IL")) {
			result = "Arabic (Israel)";
		} else if (language.equalsIgnoreCase("ar-JO")) {
			result = "Arabic (Jordan)";
		} else if (language.equalsIgnoreCase("ar-KW")) {
			result = "Arabic (Kuwait)";
		} else if (language.equalsIgnoreCase("ar-LB")) {
			result = "Arabic (Lebanon)";
		} else if (language.equalsIgnoreCase("ar-QA")) {
			result = "Arabic (Qatar)";
		} else if (language.equalsIgnoreCase("ar-SA")) {
			result = "Arabic (Saudi Arabia)";
		} else if (language.equalsIgnoreCase("ar-AE")) {
			result = "Arabic (United Arab Emirates)";
		} else if (language.equalsIgnoreCase("cs-CZ")) {
			result = "Czech (Czech Republic)";
		} else if (language.equalsIgnoreCase("nl-NL")) {
			result = "Dutch (Netherlands)";
		} else if (language.equalsIgnoreCase("en-AU")) {
			result = "English (Australia)";
		} else if (language.equalsIgnoreCase("en-CA")) {
			result = "English (Canada)";
		} else if (language.equalsIgnoreCase("en-IN")) {
			result = "English (India)";
		} else if (language.equalsIgnoreCase("en-NZ")) {
			result = "English (New Zealand)";
		} else if (language.equalsIgnoreCase("en-ZA")) {
			result = "English (South Africa)";
		} else if (language.equalsIgnoreCase("fr-FR")) {
			result = "French (France)";
		} else if (language.equalsIgnoreCase("de-DE")) {
			result = "German (Germany)";
		} else if (language.equalsIgnoreCase("iw-IL")) {
			result = "Hebrew (Israel)";
		} else if (language.equalsIgnoreCase("id-ID")) {
			result = "Indonesian (Indonesia)";
		} else if (language.equalsIgnoreCase("zu-ZA")) {
			result = "isiZulu (South Africa)";
		} else if (language.equalsIgnoreCase("it-IT")) {
			result = "Italian (Italy)";
		} else if (language.equalsIgnoreCase("ms-MY")) {
			result = "Malay (Malaysia)";
		} else if (language.equalsIgnoreCase("pl-PL")) {
			result = "Polish (Poland)";
		} else if (language.equalsIgnoreCase("pt-BR")) {
			result = "Portuguese (Brazil)";
		} else if (language.equalsIgnoreCase("ru-RU")) {
			result = "Russian (Russia)";
		} else if (language.equalsIgnoreCase("es-AR")) {
			result = "Spanish (Argentina)";
		} else if (language.equalsIgnoreCase("es-BO")) {
			result = "Spanish (Bolivia)";
		} else if (language.equalsIgnoreCase("es-CL")) {
			result = "Spanish (Chile)";
		} else if (language.equalsIgnoreCase("es-CO")) {
			result = "Spanish (Colombia)";
		} else if (language.equalsIgnoreCase("es-CR")) {
			result = "Spanish (Costa Rica)";
		} else if (language.equalsIgnoreCase("es-DO")) {
			result = "Spanish (Dominican Republic)";
		} else if (language.equalsIgnoreCase("es-EC")) {
			result = "Spanish (Ecuador)";
		} else if (language.equalsIgnoreCase("es-SV")) {
			result = "Spanish (El Salvador)";
		} else if (language.equalsIgnoreCase("es-GT")) {
			result = "Spanish (Guatemala)";
		} else if (language.equalsIgnoreCase("es-HN")) {
			result = "Spanish (Honduras)";
		} else if (language.equalsIgnoreCase("es-MX")) {
			result = "Spanish (Mexico)";
		} else if (language.equalsIgnoreCase("es-NI")) {
			result = "Spanish (Nicaragua)";
		} else if (language.equalsIgnoreCase("es-PA")) {
			result = "Spanish (Panama)";
		} else if (language.equalsIgnoreCase("es-PY")) {
			result = "Spanish (Paraguay)";
		} else if (language.equalsIgnoreCase("es-PE")) {
			result = "Spanish (Peru)";
		} else if (language.equalsIgnoreCase("es-PR")) {
			result = "Spanish (Puerto Rico)";
		} else if (language.equalsIgnoreCase("es-UY")) {
			result = "Spanish (Uruguay)";
		} else if (language.equalsIgnoreCase("es-VE")) {
			result = "Spanish (Venezuela)";
		} else if (language.equalsIgnoreCase("tr-TR")) {
			result = "Turkish (Turkey)";
		} else if (language.equalsIgnoreCase("Latin")) {
			result = "Latin";
		}

		return result;
	}

    /**
     * Change the language in the user interface.
     * @param language language code to display
     */
    private void UpdateGoogleLanguage(String language) {
    	// An unlisted code gives null here, and TextView shows null as empty text, so the label
    	// goes blank.
    	String result = getLanguageText(language);
        	
        uiTextLanguage.setText(result);
    }
    
    private void cancelSpeechTimeOutTimer() {
    	if (speechTimeOutTimer != null) {
    		speechTimeOutTimer.cancel();
    		// Purge drops the cancelled task from the queue; the call is harmless when the timer
    		// has already fired.
    		speechTimeOutTimer.purge();
    		// A cancelled Timer can never schedule again, so the field is cleared and the next
    		// start must build a new Timer rather than reuse this one.
    		speechTimeOutTimer = null;
    	}
    }
    
    private void startSpeechTimeOutTimer(long delay) {
    	// Cancelling first keeps at most one timeout pending, so restarting the countdown replaces
    	// the old deadline instead of adding a second one.
    	cancelSpeechTimeOutTimer();
    	
    	speechTimeOutTimer = new Timer();
        // The task runs once, after delay milliseconds, on the Timer's own background thread. That
        // is why it only sends message 13 instead of touching views, and then releases the timer
        // itself.
        speechTimeOutTimer.schedule(new TimerTask() {
            public void run() {
        		if (uiHandler != null)
        			uiHandler.sendEmptyMessage(13);	// speech recognition timed out
        		
        		cancelSpeechTimeOutTimer();
            }
        }, delay );
    }
    
	/**
	 * Maps a recognizer code to the index used by the language field: English variants give 0,
	 * es-* give 1, fr-FR 2, it-IT 3, de-DE 4. A null or unlisted code also gives 0, so "pt-BR"
	 * falls back to English. Matching ignores case, so "FR-fr" gives 2.
	 */
	public static int checkLanguage(String langaugeStr) {
		int result = 0;
		
		if (langaugeStr != null) {
    		if (langaugeStr.equalsIgnoreCase("en-US")) {
    			result = 0;
    		}else if (langaugeStr.equalsIgnoreCase("en-GB")) {
    			result = 0;
    		}else if (langaugeStr.equalsIgnoreCase("en-001")) {
    			result = 0;
        	} else if (langaugeStr.equalsIgnoreCase("en-AU")) {
    			result = 0;
    		} else if (langaugeStr.equalsIgnoreCase("en-CA")) {
    			result = 0;
    		} else if (langaugeStr.equalsIgnoreCase("en-IN")) {
    			result = 0;
    		} else if (langaugeStr.equalsIgnoreCase("en-NZ")) {
    			result = 0;
    		} else if (langaugeStr.equalsIgnoreCase("en-ZA")) {
    			result = 0;
    		} else if (langaugeStr.equalsIgnoreCase("es-ES")) {
    			result = 1;		// Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-US")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-AR")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-BO")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-CL")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-CO")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-CR")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-DO")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-EC")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-SV")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-GT")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-HN")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-MX")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-NI")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-PA")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-PY")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-PE")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-PR")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-UY")) {
    			result = 1;   // Spanish
    		} else if (langaugeStr.equalsIgnoreCase("es-VE")) {
    			result = 1;   // Spanish
    		}else if (langaugeStr.equalsIgnoreCase("fr-FR")) {
    			result = 2;
    		}else if (langaugeStr.equalsIgnoreCase("it-IT")) {
    			result = 3;
    		}else if (langaugeStr.equalsIgnoreCase("de-DE")) {
    			result = 4;
    		}
		}
		
		return result;
	}	
	
	/**
	 * A null or unlisted code yields Locale.US. Every listed Spanish variant collapses to es_ES,
	 * so "es-MX" gives es_ES. en-AU, en-IN, en-NZ, en-ZA and en-001 give the language-only
	 * Locale.ENGLISH, while en-GB, en-US and en-CA keep their country.
	 */
	private Locale getLocale(String language) {
		Locale result = Locale.US;
		
		if (language != null) {
        	if (language.equalsIgnoreCase("en-GB")) {
        		result = Locale.UK;
        	}else if (language.equalsIgnoreCase("en-US")) {
    			result = Locale.US;
        	} else if (language.equalsIgnoreCase("en-CA")) {
    			result = Locale.CANADA;
        	} else if (language.equalsIgnoreCase("en-001")) {
    			result = Locale.ENGLISH; // generic
        	} else if (language.equalsIgnoreCase("en-AU")) {
    			result = Locale.ENGLISH;
        	} else if (language.equalsIgnoreCase("en-IN")) {
    			result = Locale.ENGLISH;
        	} else if (language.equalsIgnoreCase("en-NZ")) {
    			result = Locale.ENGLISH;
        	} else if (language.equalsIgnoreCase("en-ZA")) {
    			result = Locale.ENGLISH;
        	} else if (language.equalsIgnoreCase("es-ES")) {
    			result = new Locale("es", "ES"); // Spanish
        	} else if (language.equalsIgnoreCase("es-US")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-AR")) {
    			result = new Locale("es", "ES"); // Spanish
        	} else if (language.equalsIgnoreCase("es-BO")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-CL")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-CO")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-CR")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-DO")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-EC")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-SV")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-GT")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-HN")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-MX")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-NI")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-PA")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-PY")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-PE")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-PR")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-UY")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("es-VE")) {
    			result = new Locale("es", "ES");
        	} else if (language.equalsIgnoreCase("fr-FR")) {
    			result = Locale.FRANCE;
        	} else if (language.equalsIgnoreCase("it-IT")) {
    			result = Locale.ITALY;
        	} else if (language.equalsIgnoreCase("de-DE")) {
    			result = Locale.GERMANY;
        	} else {
        		result = Locale.US;
        	}
		}
		
		return result;
	}
		
	/**
     * Ask the user whether to download Text-to-Speech voice data.
     */
    private void showTTSDialog() {
    	AlertDialog.Builder alertBuilder = new AlertDialog.Builder(JK_Voice.this);
    	// The dialog cannot be dismissed with Back or an outside tap, so it only closes through
    	// one of the two buttons, which send message 16 or 17.
    	alertBuilder.setCancelable(false);
    	
        String texttitle = null;
        String textposbut = null;
        String textnegbut = null;
        
    	// All five branches currently load the same en_ strings. A language value outside 0 to 4
    	// matches none of them, leaving the title and both button labels null.
    	if (language == 0) { // English
            // The title starts with the display name from getLanguageText, for example "French
            // (France)" when googleLanguage is "fr-FR".
            texttitle = getLanguageText(googleLanguage) + " " + getResources().getString(R.string.en_voice_tts_DL_title);
            alertBuilder.setMessage(R.string.en_voice_tts_DL_msg);
            textposbut = getResources().getString(R.string.en_voice_ui_ok);
            textnegbut = getResources().getString(R.string.en_voice_ui_no);
    	} else if (language == 1) { // Spanish
            texttitle = getLanguageText(googleLanguage) + " " + getResources().getString(R.string.en_voice_tts_DL_title);
            alertBuilder.setMessage(R.string.en_voice_tts_DL_msg);
            textposbut = getResources().getString(R.string.en_voice_ui_ok);
            textnegbut = getResources().getString(R.string.en_voice_ui_no);
    	} else if (language == 2) { // French
            texttitle = getLanguageText(googleLanguage) + " " + getResources().getString(R.string.en_voice_tts_DL_title);
            alertBuilder.setMessage(R.string.en_voice_tts_DL_msg);
            textposbut = getResources().getString(R.string.en_voice_ui_ok);
            textnegbut = getResources().getString(R.string.en_voice_ui_no);
    	} else if (language == 3) { // Italian
            texttitle = getLanguageText(googleLanguage) + " " + getResources().getString(R.string.en_voice_tts_DL_title);
            alertBuilder.setMessage(R.string.en_voice_tts_DL_msg);
            textposbut = getResources().getString(R.string.en_voice_ui_ok);
            textnegbut = getResources().getString(R.string.en_voice_ui_no);
    	} else if (language == 4) { // German
            texttitle = getLanguageText(googleLanguage) + " " + getResources().getString(R.string.en_voice_tts_DL_title);
            alertBuilder.setMessage(R.string.en_voice_tts_DL_msg);
            textposbut = getResources().getString(R.string.en_voice_ui_ok);
            textnegbut = getResources().getString(R.string.en_voice_ui_no);
    	}
    	
        alertBuilder.setTitle(texttitle);
        
        alertBuilder.setPositiveButton(textposbut, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface arg0, int arg1) {
        		if (uiHandler != null)
        			uiHandler.sendEmptyMessage(16);	// TTS download confirmed
            }
        });
        
        alertBuilder.setNegativeButton(textnegbut, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
        		if (uiHandler != null)
        			uiHandler.sendEmptyMessage(17);	// TTS download refused
            }
        });
        
        alertBuilder.show();
    }

    /**
     * Broadcast receiver that reads the supported languages and the
     * language preference of the speech recognizer.
     */
    private class SupportedLanguageBroadcastReceiver extends BroadcastReceiver {
    	@Override
        public void onReceive(Context context, Intent intent) {
            // The final false argument is passed to JK_Log unchanged on every call in this
            // receiver.
            JK_Log.GeneralLog_v(TAG, "Receiving broadcast " + intent, false);
            // Passing true makes the receiver create the result bundle when the sender supplied
            // none.
            final Bundle extra = getResultExtras(true);
            // A result code other than RESULT_OK is only logged; the extras below are still read.
            if (getResultCode() != Activity.RESULT_OK) {
                JK_Log.GeneralLog_v(TAG, "Receiving broadcast -> ResultCode != RESULT_OK " , false);
            }

            if (extra != null) {
                if (extra.containsKey(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES) && uiHandler != null) {
                    // Update the supported languages list.
                    uiHandler.post(new Runnable() {
                        public void run() {
                            updateSupportedLanguages(extra.getStringArrayList(RecognizerIntent.EXTRA_SUPPORTED_LANGUAGES));
                        }
                    });
                }

                if (extra.containsKey(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE) && uiHandler != null) {
                	uiHandler.post(new Runnable() {
                        public void run() {
                        	String language = extra.getString(RecognizerIntent.EXTRA_LANGUAGE_PREFERENCE);
                        	JK_Log.GeneralLog_v(TAG, "Receiving broadcast -> language = " + language , false);
                        	
                        	// Show the preferred language when it differs from the current one
                        	if (!language.equalsIgnoreCase(googleLanguage)) {
                        		UpdateGoogleLanguage(language);
                        	}
                        }
                    });
                }
            } else {
                JK_Log.GeneralLog_v(TAG, "Receiving broadcast -> extra is null" , false);
            }
        }
    }
}
