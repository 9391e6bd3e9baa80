package com.jk.openlink.voicectrl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Button;
import android.widget.ImageView;

import com.jk.openlink.R;
import com.jk.openlink.controller.JK_Log;
import java.util.ArrayList;

/*
 * The message handler of JK_Voice drives the voice flow: it picks the spoken prompts and
 * on-screen text for each mode and language, handles retries, and reports results and exits.
 */
@SuppressLint("HandlerLeak")
public class JK_Voice extends Activity {

	/** Logging tag */
	protected static final String			TAG							= JK_Voice.class.getSimpleName();
	/**
	 * Used to build the result list adapter and to start the TTS settings activity, so it must be
	 * set before messages 2, 8 or 16.
	 */
	private Context							mContext					= null;
	/**
	 * Collects the extras put by messages 5, 7 and 12 during the session. A key written later
	 * replaces the earlier value.
	 */
	private Intent							Voice_intent				= new Intent();
	// 2 = title, 3 = artist, 4 = album, 5 = contact search
	private int								_mode						= -1;
	/**
	 * 0 allows the search prompts and the Bluetooth record event. Any other value gives the
	 * not-supported messages in messages 0 and 12.
	 */
	private int								_search						= 0;
	/**
	 * The value _mode is reset to when message 10 restarts the session.
	 */
	private int								_startmode					= -1;
	/**
	 * Re-asks used so far for an unrecognized command, from 0 to 2, and reset by message 10.
	 */
	private int								_iSpeechRetry				= 0;
	/**
	 * Prompt repeats used so far after empty search results, from 0 to 2, and reset by message 10.
	 */
	private int								_GoogleMusicSearchRetry		= 0;
	/**
	 * Position of the chosen entry used by message 8. Any value not below the list size gives the
	 * _number_nr message.
	 */
	private int								googleMusicSearchResultIndex	= 0;
	// 0 = English, 1 = Spanish, 2 = French, 3 = Italian, 4 = German
	private int								language					= 0;
	/**
	 * Reported as the voice_music_Avail extra when message 5 exits.
	 */
	private boolean							isMusicAvailable			= false;
	private Button							uiBtnCmdList				= null;
	private ImageView						uiTTS						= null;
	/**
	 * Set by message 10 to the current language's _say_cmd text.
	 */
	private String							uiRecordingText				= null;
	/**
	 * When null, results are read as plain numbered entries. When set, each entry is read as a way
	 * to call this name.
	 */
	private String							pName						= null;
	// Handlers
	private Handler							uiHandler					= new Handler() {
																			// Message codes: 0 first search prompt, 1 repeated
																			// search prompt, 2 search results, 3 start search
																			// recognition, 4 start command recognition, 5 and 7
																			// exit, 6 unrecognized command, 8 chosen result, 10
																			// restart, 11 and 17 errors, 12 Bluetooth record, 13
																			// timeout, 14 network check, 15 TTS dialog, 16 TTS
																			// settings. Any other code is ignored. Every spoken
																			// and on-screen branch picks by language 0 to 4. Any
																			// other language value speaks and shows nothing, and
																			// a _mode value without a case likewise skips its
																			// switch.
																			@Override
																			public void handleMessage(Message msg) {
																				// Stays null until a numbered list is to be spoken,
																				// and a fresh builder is made for each list.
																				StringBuilder string = null;
																				switch (msg.what) {
																					case 0:
																						// first search prompt
																						if (_mode == 5) {
																							ConfGoogleRecognizer_MusicSearch();
																							// The spoken first prompt gets a trailing "." and
																							// the on-screen text does not. The _again prompts in
																							// message 1 get no added period.
																							if (language == 0) {
																								tts(getResources().getString(R.string.en_voice_say_contact) + ".", 0);
																								uiTTS(getResources().getString(R.string.en_voice_say_contact));
																							} else if (language == 1) {
																								tts(getResources().getString(R.string.es_voice_say_contact) + ".", 0);
																								uiTTS(getResources().getString(R.string.es_voice_say_contact));
																							} else if (language == 2) {
																								tts(getResources().getString(R.string.fr_voice_say_contact) + ".", 0);
																								uiTTS(getResources().getString(R.string.fr_voice_say_contact));
																							} else if (language == 3) {
																								tts(getResources().getString(R.string.it_voice_say_contact) + ".", 0);
																								uiTTS(getResources().getString(R.string.it_voice_say_contact));
																							} else if (language == 4) {
																								tts(getResources().getString(R.string.de_voice_say_contact) + ".", 0);
																								uiTTS(getResources().getString(R.string.de_voice_say_contact));
																							}
																							// Leaves message 0 here so the _search check below
																							// does not run for contact mode.
																							break;
																						}
																						// For _mode values other than 2 to 4, such as the
																						// default -1, the recognizer is configured but no
																						// prompt is spoken or shown.
																						if (_search == 0) {
																							ConfGoogleRecognizer_MusicSearch();
																							switch (_mode) {
																								case 2:
																									if (language == 0) {
																										tts(getResources().getString(R.string.en_voice_say_title) + ".", 0);
																										uiTTS(getResources().getString(R.string.en_voice_say_title));
																									} else if (language == 1) {
																										tts(getResources().getString(R.string.es_voice_say_title) + ".", 0);
																										uiTTS(getResources().getString(R.string.es_voice_say_title));
																									} else if (language == 2) {
																										tts(getResources().getString(R.string.fr_voice_say_title) + ".", 0);
																										uiTTS(getResources().getString(R.string.fr_voice_say_title));
																									} else if (language == 3) {
																										tts(getResources().getString(R.string.it_voice_say_title) + ".", 0);
																										uiTTS(getResources().getString(R.string.it_voice_say_title));
																									} else if (language == 4) {
																										tts(getResources().getString(R.string.de_voice_say_title) + ".", 0);
																										uiTTS(getResources().getString(R.string.de_voice_say_title));
																									}
																									break;
																								case 3:
																									if (language == 0) {
																										tts(getResources().getString(R.string.en_voice_say_artist) + ".", 0);
																										uiTTS(getResources().getString(R.string.en_voice_say_artist));

																									} else if (language == 1) {
																										tts(getResources().getString(R.string.es_voice_say_artist) + ".", 0);
																										uiTTS(getResources().getString(R.string.es_voice_say_artist));
																									} else if (language == 2) {
																										tts(getResources().getString(R.string.fr_voice_say_artist) + ".", 0);
																										uiTTS(getResources().getString(R.string.fr_voice_say_artist));
																									} else if (language == 3) {
																										tts(getResources().getString(R.string.it_voice_say_artist) + ".", 0);
																										uiTTS(getResources().getString(R.string.it_voice_say_artist));
																									} else if (language == 4) {
																										tts(getResources().getString(R.string.de_voice_say_artist) + ".", 0);
																										uiTTS(getResources().getString(R.string.de_voice_say_artist));
																									}
																									break;
																								case 4:
																									if (language == 0) {
																										tts(getResources().getString(R.string.en_voice_say_album) + ".", 0);
																										uiTTS(getResources().getString(R.string.en_voice_say_album));
																									} else if (language == 1) {
																										tts(getResources().getString(R.string.es_voice_say_album) + ".", 0);
																										uiTTS(getResources().getString(R.string.es_voice_say_album));
																									} else if (language == 2) {
																										tts(getResources().getString(R.string.fr_voice_say_album) + ".", 0);
																										uiTTS(getResources().getString(R.string.fr_voice_say_album));
																									} else if (language == 3) {
																										tts(getResources().getString(R.string.it_voice_say_album) + ".", 0);
																										uiTTS(getResources().getString(R.string.it_voice_say_album));
																									} else if (language == 4) {
																										tts(getResources().getString(R.string.de_voice_say_album) + ".", 0);
																										uiTTS(getResources().getString(R.string.de_voice_say_album));
																									}
																									break;
																							}
																						} else {
																							// A nonzero _search skips recognizer configuration
																							// and gives the headset error with the not-support
																							// text.
																							if (language == 0) {
																								tts(getResources().getString(R.string.en_voice_error_default_headset), 3);
																								uiTTS(getResources().getString(R.string.en_voice_ui_not_support));
																							} else if (language == 1) {
																								tts(getResources().getString(R.string.es_voice_error_default_headset), 3);
																								uiTTS(getResources().getString(R.string.es_voice_ui_not_support));
																							} else if (language == 2) {
																								tts(getResources().getString(R.string.fr_voice_error_default_headset), 3);
																								uiTTS(getResources().getString(R.string.fr_voice_ui_not_support));
																							} else if (language == 3) {
																								tts(getResources().getString(R.string.it_voice_error_default_headset), 3);
																								uiTTS(getResources().getString(R.string.it_voice_ui_not_support));
																							} else if (language == 4) {
																								tts(getResources().getString(R.string.de_voice_error_default_headset), 3);
																								uiTTS(getResources().getString(R.string.de_voice_ui_not_support));
																							}
																						}
																						break;
																					case 1:
																						// repeat the search prompt
																						ConfGoogleRecognizer_MusicSearch();
																						switch (_mode) {
																							case 2:
																								if (language == 0) {
																									tts(getResources().getString(R.string.en_voice_say_title_again), 0);
																									uiTTS(getResources().getString(R.string.en_voice_say_title));
																								} else if (language == 1) {
																									tts(getResources().getString(R.string.es_voice_say_title_again), 0);
																									uiTTS(getResources().getString(R.string.es_voice_say_title));
																								} else if (language == 2) {
																									tts(getResources().getString(R.string.fr_voice_say_title_again), 0);
																									uiTTS(getResources().getString(R.string.fr_voice_say_title));
																								} else if (language == 3) {
																									tts(getResources().getString(R.string.it_voice_say_title_again), 0);
																									uiTTS(getResources().getString(R.string.it_voice_say_title));
																								} else if (language == 4) {
																									tts(getResources().getString(R.string.de_voice_say_title_again), 0);
																									uiTTS(getResources().getString(R.string.de_voice_say_title));
																								}
																								break;
																							case 3:
																								if (language == 0) {
																									tts(getResources().getString(R.string.en_voice_say_artist_again), 0);
																									uiTTS(getResources().getString(R.string.en_voice_say_artist));
																								} else if (language == 1) {
																									tts(getResources().getString(R.string.es_voice_say_artist_again), 0);
																									uiTTS(getResources().getString(R.string.es_voice_say_artist));
																								} else if (language == 2) {
																									tts(getResources().getString(R.string.fr_voice_say_artist_again), 0);
																									uiTTS(getResources().getString(R.string.fr_voice_say_artist));
																								} else if (language == 3) {
																									tts(getResources().getString(R.string.it_voice_say_artist_again), 0);
																									uiTTS(getResources().getString(R.string.it_voice_say_artist));
																								} else if (language == 4) {
																									tts(getResources().getString(R.string.de_voice_say_artist_again), 0);
																									uiTTS(getResources().getString(R.string.de_voice_say_artist));
																								}
																								break;
																							case 4:
																								if (language == 0) {
																									tts(getResources().getString(R.string.en_voice_say_album_again), 0);
																									uiTTS(getResources().getString(R.string.en_voice_say_album));
																								} else if (language == 1) {
																									tts(getResources().getString(R.string.es_voice_say_album_again), 0);
																									uiTTS(getResources().getString(R.string.es_voice_say_album));
																								} else if (language == 2) {
																									tts(getResources().getString(R.string.fr_voice_say_album_again), 0);
																									uiTTS(getResources().getString(R.string.fr_voice_say_album));
																								} else if (language == 3) {
																									tts(getResources().getString(R.string.it_voice_say_album_again), 0);
																									uiTTS(getResources().getString(R.string.it_voice_say_album));
																								} else if (language == 4) {
																									tts(getResources().getString(R.string.de_voice_say_album_again), 0);
																									uiTTS(getResources().getString(R.string.de_voice_say_album));
																								}
																								break;
																							case 5:
																								if (language == 0) {
																									tts(getResources().getString(R.string.en_voice_say_contact_again), 0);
																									uiTTS(getResources().getString(R.string.en_voice_say_contact));
																								} else if (language == 1) {
																									tts(getResources().getString(R.string.es_voice_say_contact_again), 0);
																									uiTTS(getResources().getString(R.string.es_voice_say_contact));
																								} else if (language == 2) {
																									tts(getResources().getString(R.string.fr_voice_say_contact_again), 0);
																									uiTTS(getResources().getString(R.string.fr_voice_say_contact));
																								} else if (language == 3) {
																									tts(getResources().getString(R.string.it_voice_say_contact_again), 0);
																									uiTTS(getResources().getString(R.string.it_voice_say_contact));
																								} else if (language == 4) {
																									tts(getResources().getString(R.string.de_voice_say_contact_again), 0);
																									uiTTS(getResources().getString(R.string.de_voice_say_contact));
																								}
																								break;
																						}
																						break;
																					case 3:
																						startGoogle_Music_Search();
																						break;
																					case 2:
																						// search results arrived
																						JK_Log.GeneralLog_v(TAG, "MSG_GOOGLE_RESULTS", false);
																						// A true result from setSearchResult(true, 0) means
																						// nothing more is done for this message.
																						if (!setSearchResult(true, 0)) {
																							if (googleMusicSearchResults == null || googleMusicSearchResults.size() == 0) {
																								// Null and empty results share one retry budget. The
																								// counter goes 0 to 1 and 1 to 2 with a repeated
																								// prompt each time, and when it is already 2 the _nr
																								// message is given instead. So the third empty
																								// result in a row ends the search. Message 10 resets
																								// the counter; nothing else here does.
																								if (_GoogleMusicSearchRetry >= 2) {
																									switch (_mode) {
																										case 2:
																											if (language == 0) {
																												tts(getResources().getString(R.string.en_voice_title_nr),
																														3);
																												uiTTS(getResources().getString(R.string.en_voice_ui_title_nr));
																											} else if (language == 1) {
																												tts(getResources().getString(R.string.es_voice_title_nr),
																														3);
																												uiTTS(getResources().getString(R.string.es_voice_ui_title_nr));
																											} else if (language == 2) {
																												tts(getResources().getString(R.string.fr_voice_title_nr),
																														3);
																												uiTTS(getResources().getString(R.string.fr_voice_ui_title_nr));
																											} else if (language == 3) {
																												tts(getResources().getString(R.string.it_voice_title_nr),
																														3);
																												uiTTS(getResources().getString(R.string.it_voice_ui_title_nr));
																											} else if (language == 4) {
																												tts(getResources().getString(R.string.de_voice_title_nr),
																														3);
																												uiTTS(getResources().getString(R.string.de_voice_ui_title_nr));
																											}
																											break;
																										case 3:
																											if (language == 0) {
																												tts(getResources().getString(R.string.en_voice_artist_nr),
																														3);
																												uiTTS(getResources().getString(R.string.en_voice_ui_artist_nr));
																											} else if (language == 1) {
																												tts(getResources().getString(R.string.es_voice_artist_nr),
																														3);
																												uiTTS(getResources().getString(R.string.es_voice_ui_artist_nr));
																											} else if (language == 2) {
																												tts(getResources().getString(R.string.fr_voice_artist_nr),
																														3);
																												uiTTS(getResources().getString(R.string.fr_voice_ui_artist_nr));
																											} else if (language == 3) {
																												tts(getResources().getString(R.string.it_voice_artist_nr),
																														3);
																												uiTTS(getResources().getString(R.string.it_voice_ui_artist_nr));
																											} else if (language == 4) {
																												tts(getResources().getString(R.string.de_voice_artist_nr),
																														3);
																												uiTTS(getResources().getString(R.string.de_voice_ui_artist_nr));
																											}
																											break;
																										case 4:
																											if (language == 0) {
																												tts(getResources().getString(R.string.en_voice_album_nr),
																														3);
																												uiTTS(getResources().getString(R.string.en_voice_ui_album_nr));
																											} else if (language == 1) {
																												tts(getResources().getString(R.string.es_voice_album_nr),
																														3);
																												uiTTS(getResources().getString(R.string.es_voice_ui_album_nr));
																											} else if (language == 2) {
																												tts(getResources().getString(R.string.fr_voice_album_nr),
																														3);
																												uiTTS(getResources().getString(R.string.fr_voice_ui_album_nr));
																											} else if (language == 3) {
																												tts(getResources().getString(R.string.it_voice_album_nr),
																														3);
																												uiTTS(getResources().getString(R.string.it_voice_ui_album_nr));
																											} else if (language == 4) {
																												tts(getResources().getString(R.string.de_voice_album_nr),
																														3);
																												uiTTS(getResources().getString(R.string.de_voice_ui_album_nr));
																											}
																											break;
																										case 5:
																											if (language == 0) {
																												tts(getResources().getString(R.string.en_voice_contact_nr),
																														3);
																												uiTTS(getResources().getString(R.string.en_voice_ui_contact_nr));
																											} else if (language == 1) {
																												tts(getResources().getString(R.string.es_voice_contact_nr),
																														3);
																												uiTTS(getResources().getString(R.string.es_voice_ui_contact_nr));
																											} else if (language == 2) {
																												tts(getResources().getString(R.string.fr_voice_contact_nr),
																														3);
																												uiTTS(getResources().getString(R.string.fr_voice_ui_contact_nr));
																											} else if (language == 3) {
																												tts(getResources().getString(R.string.it_voice_contact_nr),
																														3);
																												uiTTS(getResources().getString(R.string.it_voice_ui_contact_nr));
																											} else if (language == 4) {
																												tts(getResources().getString(R.string.de_voice_contact_nr),
																														3);
																												uiTTS(getResources().getString(R.string.de_voice_ui_contact_nr));
																											}
																											break;
																									}
																								} else {
																									_GoogleMusicSearchRetry++;
																									// The counter is raised before the repeat prompt is
																									// posted. The prompt runs from the queue after this
																									// message returns, not recursively.
																									if (uiHandler != null) {
																										uiHandler.sendEmptyMessage(1);
																									}
																								}
																								break;
																							}
																							// When command configuration fails, no list is
																							// spoken and the adapter is not updated.
																							if (ConfGoogleRecognizer_Command()) {
																								string = new StringBuilder();
																								if (language == 0) {
																									string.append(getResources().getString(
																											R.string.en_voice_say_number));
																								} else if (language == 1) {
																									string.append(getResources().getString(
																											R.string.es_voice_say_number));
																								} else if (language == 2) {
																									string.append(getResources().getString(
																											R.string.fr_voice_say_number));
																								} else if (language == 3) {
																									string.append(getResources().getString(
																											R.string.it_voice_say_number));
																								} else if (language == 4) {
																									string.append(getResources().getString(
																											R.string.de_voice_say_number));
																								}
																								// Without pName, each entry is read as its number,
																								// the entry text, a period and seven spaces, for
																								// example "1. A.       2. B.       ", appended after
																								// the _say_number text.
																								if (pName == null) {
																									for (int i = 0; i < googleMusicSearchResults.size(); i++) {
																										string.append((i + 1) + ". "
																												+ googleMusicSearchResults.get(i) + ".       ");
																									}
																								} else {
																									// With pName, each entry is spoken as a way to reach
																									// pName, in a phrase that depends on the language.
																									for (int i = 0; i < googleMusicSearchResults.size(); i++) {
																										if (language == 0) {
																											string.append((i + 1)
																													+ ". Call "
																													+ pName
																													+ " at "
																													+ googleMusicSearchResults.get(i)
																													+ ".       ");
																										} else if (language == 1) {
																											// Spanish uses "a la" before an entry equal to
																											// es_voice_contact_home, ignoring case, and "la"
																											// before any other entry.
																											if (googleMusicSearchResults.get(i).equalsIgnoreCase(
																													getResources().getString(
																															R.string.es_voice_contact_home))) {
																												string.append((i + 1)
																														+ ". Llamar a "
																														+ pName
																														+ " a la "
																														+ googleMusicSearchResults.get(i)
																														+ ".       ");
																											} else {
																												string.append((i + 1)
																														+ ". Llamar a "
																														+ pName
																														+ " la "
																														+ googleMusicSearchResults.get(i)
																														+ ".       ");
																											}
																										} else if (language == 2) {
																											string.append((i + 1)
																													+ ". Appel "
																													+ pName
																													+ " "
																													+ googleMusicSearchResults.get(i)
																													+ ".       ");
																										} else if (language == 3) {
																											// Italian gets no spoken entry per number
																										} else if (language == 4) {
																											// German entries are spoken only when the entry
																											// matches one of the four de_voice_contact labels,
																											// ignoring case. Any other entry adds nothing to the
																											// speech, but the number still comes from the list
																											// index. For example, with three entries where the
																											// second matches no label, the speech reads "1." and
																											// "3.", and the second entry is never announced.
																											if (googleMusicSearchResults.get(i).equalsIgnoreCase(
																													getResources().getString(
																															R.string.de_voice_contact_home))) {
																												string.append((i + 1) + ". Rufe " + pName
																														+ " zu Hause an.       ");
																											} else if (googleMusicSearchResults.get(i)
																													.equalsIgnoreCase(
																															getResources().getString(
																																	R.string.de_voice_contact_mobile))) {
																												string.append((i + 1) + ". Rufe " + pName
																														+ " auf Mobil an.       ");
																											} else if (googleMusicSearchResults.get(i)
																													.equalsIgnoreCase(
																															getResources().getString(
																																	R.string.de_voice_contact_work))) {
																												string.append((i + 1) + ". Rufe " + pName
																														+ " in der Arbeit an.       ");
																											} else if (googleMusicSearchResults.get(i)
																													.equalsIgnoreCase(
																															getResources().getString(
																																	R.string.de_voice_contact_main))) {
																												string.append((i + 1) + ". Rufe " + pName
																														+ " auf dem Hauptanschluss an.       ");
																											}
																										}
																									}
																								}
																								// The adapter always gets the whole list, including
																								// entries left out of the speech, so the on-screen
																								// positions line up with the spoken i + 1 numbers.
																								uiSetAdapter(new JK_Adapter_VoiceList(mContext,
																										googleMusicSearchResults));
																								tts(string.toString(), 1);
																								if (language == 0) {
																									uiTTS(getResources().getString(R.string.en_voice_ui_number));
																								} else if (language == 1) {
																									uiTTS(getResources().getString(R.string.es_voice_ui_number));
																								} else if (language == 2) {
																									uiTTS(getResources().getString(R.string.fr_voice_ui_number));
																								} else if (language == 3) {
																									uiTTS(getResources().getString(R.string.it_voice_ui_number));
																								} else if (language == 4) {
																									uiTTS(getResources().getString(R.string.de_voice_ui_number));
																								}
																							}
																						}
																						break;
																					case 8:
																						// confirm the chosen result
																						JK_Log.GeneralLog_v(TAG, "MSG_TTS_RESULTS_NUM", false);
																						// This reads googleMusicSearchResults without a null
																						// check, so the list must have been set before
																						// message 8 arrives.
																						if (googleMusicSearchResultIndex < googleMusicSearchResults.size()) {
																							final String resultnum = googleMusicSearchResults
																									.get(googleMusicSearchResultIndex);
																							// The entry is highlighted on screen before
																							// setSearchResult runs, in both outcomes.
																							uiSetListSelected(googleMusicSearchResultIndex);
																							// A true result from setSearchResult ends this
																							// message with nothing spoken here.
																							if (!setSearchResult(false, googleMusicSearchResultIndex)) {
																								switch (_mode) {
																									case 2:
																										if (language == 0) {
																											// The spoken confirmation is the _cf string followed
																											// by the entry text and ".". The screen shows only
																											// the _ui_ string.
																											tts(getResources().getString(R.string.en_voice_title_cf)
																													+ resultnum + ".", 3);
																											uiTTS(getResources().getString(R.string.en_voice_ui_title_cf));
																										} else if (language == 1) {
																											tts(getResources().getString(R.string.es_voice_title_cf)
																													+ resultnum + ".", 3);
																											uiTTS(getResources().getString(R.string.es_voice_ui_title_cf));
																										} else if (language == 2) {
																											tts(getResources().getString(R.string.fr_voice_title_cf)
																													+ resultnum + ".", 3);
																											uiTTS(getResources().getString(R.string.fr_voice_ui_title_cf));
																										} else if (language == 3) {
																											tts(getResources().getString(R.string.it_voice_title_cf)
																													+ resultnum + ".", 3);
																											uiTTS(getResources().getString(R.string.it_voice_ui_title_cf));
																										} else if (language == 4) {
																											tts(getResources().getString(R.string.de_voice_title_cf)
																													+ resultnum + ".", 3);
																											uiTTS(getResources().getString(R.string.de_voice_ui_title_cf));
																										}
																										break;
																									case 3:
																										if (language == 0) {
																											tts(getResources().getString(R.string.en_voice_artist_cf)
																													+ resultnum + ".", 3);
																											uiTTS(getResources().getString(R.string.en_voice_ui_artist_cf));
																										} else if (language == 1) {
																											tts(getResources().getString(R.string.es_voice_artist_cf)
																													+ resultnum + ".", 3);
																											uiTTS(getResources().getString(R.string.es_voice_ui_artist_cf));
																										} else if (language == 2) {
																											tts(getResources().getString(R.string.fr_voice_artist_cf)
																													+ resultnum + ".", 3);
																											uiTTS(getResources().getString(R.string.fr_voice_ui_artist_cf));
																										} else if (language == 3) {
																											tts(getResources().getString(R.string.it_voice_artist_cf)
																													+ resultnum + ".", 3);
																											uiTTS(getResources().getString(R.string.it_voice_ui_artist_cf));
																										} else if (language == 4) {
																											tts(getResources().getString(R.string.de_voice_artist_cf)
																													+ resultnum + ".", 3);
																											uiTTS(getResources().getString(R.string.de_voice_ui_artist_cf));
																										}
																										break;
																									case 4:
																										if (language == 0) {
																											tts(getResources().getString(R.string.en_voice_album_cf)
																													+ resultnum + ".", 3);
																											uiTTS(getResources().getString(R.string.en_voice_ui_album_cf));
																										} else if (language == 1) {
																											tts(getResources().getString(R.string.es_voice_album_cf)
																													+ resultnum + ".", 3);
																											uiTTS(getResources().getString(R.string.es_voice_ui_album_cf));
																										} else if (language == 2) {
																											tts(getResources().getString(R.string.fr_voice_album_cf)
																													+ resultnum + ".", 3);
																											uiTTS(getResources().getString(R.string.fr_voice_ui_album_cf));
																										} else if (language == 3) {
																											tts(getResources().getString(R.string.it_voice_album_cf)
																													+ resultnum + ".", 3);
																											uiTTS(getResources().getString(R.string.it_voice_ui_album_cf));
																										} else if (language == 4) {
																											tts(getResources().getString(R.string.de_voice_album_cf)
																													+ resultnum + ".", 3);
																											uiTTS(getResources().getString(R.string.de_voice_ui_album_cf));
																										}
																										break;
																									case 5:
																										// In contact mode with pName set, the list is read
																										// out again instead of confirming one entry. The
																										// list is built after setSearchResult has run, so it
																										// reads googleMusicSearchResults as that call left
																										// it. This builder repeats the one in message 2, and
																										// a change to the phrasing must be made in both
																										// places.
																										if (pName != null) {
																											if (ConfGoogleRecognizer_Command()) {
																												string = new StringBuilder();
																												if (language == 0) {
																													string.append(getResources().getString(
																															R.string.en_voice_say_number));
																												} else if (language == 1) {
																													string.append(getResources().getString(
																															R.string.es_voice_say_number));
																												} else if (language == 2) {
																													string.append(getResources().getString(
																															R.string.fr_voice_say_number));
																												} else if (language == 3) {
																													string.append(getResources().getString(
																															R.string.it_voice_say_number));
																												} else if (language == 4) {
																													string.append(getResources().getString(
																															R.string.de_voice_say_number));
																												}
																												for (int i = 0; i < googleMusicSearchResults
																														.size(); i++) {
																													if (language == 0) {
																														string.append((i + 1)
																																+ ". Call "
																																+ pName
																																+ " at "
																																+ googleMusicSearchResults.get(i)
																																+ ".       ");
																													} else if (language == 1) {
																														if (googleMusicSearchResults.get(i)
																																.equalsIgnoreCase(
																																		getResources()
																																				.getString(
																																						R.string.es_voice_contact_home))) {
																															string.append((i + 1)
																																	+ ". Llamar a "
																																	+ pName
																																	+ " a la "
																																	+ googleMusicSearchResults
																																			.get(i) + ".       ");
																														} else {
																															string.append((i + 1)
																																	+ ". Llamar a "
																																	+ pName
																																	+ " la "
																																	+ googleMusicSearchResults
																																			.get(i) + ".       ");
																														}
																													} else if (language == 2) {
																														string.append((i + 1) + ". Appel " + pName + " "
																																+ googleMusicSearchResults.get(i) + ".       ");
																													} else if (language == 3) {
																														// Italian gets no spoken entry per number
																													} else if (language == 4) {
																														if (googleMusicSearchResults.get(i)
																																.equalsIgnoreCase(
																																		getResources()
																																				.getString(
																																						R.string.de_voice_contact_home))) {
																															string.append((i + 1) + ". Rufe " + pName
																																	+ " zu Hause an.       ");
																														} else if (googleMusicSearchResults.get(i)
																																.equalsIgnoreCase(
																																		getResources()
																																				.getString(
																																						R.string.de_voice_contact_mobile))) {
																															string.append((i + 1) + ". Rufe " + pName
																																	+ " auf Mobil an.       ");
																														} else if (googleMusicSearchResults.get(i)
																																.equalsIgnoreCase(
																																		getResources()
																																				.getString(
																																						R.string.de_voice_contact_work))) {
																															string.append((i + 1) + ". Rufe " + pName
																																	+ " in der Arbeit an.       ");
																														} else if (googleMusicSearchResults.get(i)
																																.equalsIgnoreCase(
																																		getResources()
																																				.getString(
																																						R.string.de_voice_contact_main))) {
																															string.append((i + 1) + ". Rufe " + pName
																																	+ " auf dem Hauptanschluss an.       ");
																														}
																													}
																												}
																												uiSetAdapter(new JK_Adapter_VoiceList(mContext,
																														googleMusicSearchResults));
																												tts(string.toString(), 1);
																												if (language == 0) {
																													uiTTS(getResources().getString(
																															R.string.en_voice_ui_number));
																												} else if (language == 1) {
																													uiTTS(getResources().getString(
																															R.string.es_voice_ui_number));
																												} else if (language == 2) {
																													uiTTS(getResources().getString(
																															R.string.fr_voice_ui_number));
																												} else if (language == 3) {
																													uiTTS(getResources().getString(
																															R.string.it_voice_ui_number));
																												} else if (language == 4) {
																													uiTTS(getResources().getString(
																															R.string.de_voice_ui_number));
																												}
																											}
																										} else {
																											// Without pName, the contact confirmation speaks the
																											// _cf string alone and does not append the entry
																											// text, unlike modes 2 to 4.
																											if (language == 0) {
																												tts(getResources().getString(
																														R.string.en_voice_contact_cf), 3);
																												uiTTS(getResources().getString(
																														R.string.en_voice_ui_contact_cf));
																											} else if (language == 1) {
																												tts(getResources().getString(
																														R.string.es_voice_contact_cf), 3);
																												uiTTS(getResources().getString(
																														R.string.es_voice_ui_contact_cf));
																											} else if (language == 2) {
																												tts(getResources().getString(
																														R.string.fr_voice_contact_cf), 3);
																												uiTTS(getResources().getString(
																														R.string.fr_voice_ui_contact_cf));
																											} else if (language == 3) {
																												tts(getResources().getString(
																														R.string.it_voice_contact_cf), 3);
																												uiTTS(getResources().getString(
																														R.string.it_voice_ui_contact_cf));
																											} else if (language == 4) {
																												tts(getResources().getString(
																														R.string.de_voice_contact_cf), 3);
																												uiTTS(getResources().getString(
																														R.string.de_voice_ui_contact_cf));
																											}
																										}
																										break;
																								}
																							}
																							// Any in-range index ends message 8 here, whatever
																							// setSearchResult returned. The _number_nr message
																							// below is reached only when the index is out of
																							// range.
																							break;
																						}
																						if (language == 0) {
																							tts(getResources().getString(R.string.en_voice_number_nr), 3);
																							uiTTS(getResources().getString(R.string.en_voice_ui_number_nr));
																						} else if (language == 1) {
																							tts(getResources().getString(R.string.es_voice_number_nr), 3);
																							uiTTS(getResources().getString(R.string.es_voice_ui_number_nr));
																						} else if (language == 2) {
																							tts(getResources().getString(R.string.fr_voice_number_nr), 3);
																							uiTTS(getResources().getString(R.string.fr_voice_ui_number_nr));
																						} else if (language == 3) {
																							tts(getResources().getString(R.string.it_voice_number_nr), 3);
																							uiTTS(getResources().getString(R.string.it_voice_ui_number_nr));
																						} else if (language == 4) {
																							tts(getResources().getString(R.string.de_voice_number_nr), 3);
																							uiTTS(getResources().getString(R.string.de_voice_ui_number_nr));
																						}
																						break;
																					case 4:
																						startGoogle_Command();
																						break;
																					case 6:
																						// command not recognized, ask again up to two times
																						if (_iSpeechRetry < 2) {
																							_iSpeechRetry++;
																							// When configuration fails, this retry is used up
																							// without a prompt.
																							if (ConfGoogleRecognizer_Command()) {
																								// _mode below 2, which includes the default -1,
																								// re-asks for a command. Modes 2 and above re-ask
																								// for a number.
																								if (_mode < 2) {
																									if (language == 0) {
																										tts(getResources().getString(R.string.en_voice_say_cmd_again),
																												1);
																										uiTTS(getResources().getString(R.string.en_voice_say_cmd));
																									} else if (language == 1) {
																										tts(getResources().getString(R.string.es_voice_say_cmd_again),
																												1);
																										uiTTS(getResources().getString(R.string.es_voice_say_cmd));
																									} else if (language == 2) {
																										tts(getResources().getString(R.string.fr_voice_say_cmd_again),
																												1);
																										uiTTS(getResources().getString(R.string.fr_voice_say_cmd));
																									} else if (language == 3) {
																										tts(getResources().getString(R.string.it_voice_say_cmd_again),
																												1);
																										uiTTS(getResources().getString(R.string.it_voice_say_cmd));
																									} else if (language == 4) {
																										tts(getResources().getString(R.string.de_voice_say_cmd_again),
																												1);
																										uiTTS(getResources().getString(R.string.de_voice_say_cmd));
																									}
																								} else {
																									if (language == 0) {
																										tts(getResources().getString(R.string.en_voice_say_number_again),
																												1);
																										uiTTS(getResources().getString(R.string.en_voice_ui_number));
																									} else if (language == 1) {
																										tts(getResources().getString(R.string.es_voice_say_number_again),
																												1);
																										uiTTS(getResources().getString(R.string.es_voice_ui_number));
																									} else if (language == 2) {
																										tts(getResources().getString(R.string.fr_voice_say_number_again),
																												1);
																										uiTTS(getResources().getString(R.string.fr_voice_ui_number));
																									} else if (language == 3) {
																										tts(getResources().getString(R.string.it_voice_say_number_again),
																												1);
																										uiTTS(getResources().getString(R.string.it_voice_ui_number));
																									} else if (language == 4) {
																										tts(getResources().getString(R.string.de_voice_say_number_again),
																												1);
																										uiTTS(getResources().getString(R.string.de_voice_ui_number));
																									}
																								}
																							}
																						} else {
																							if (language == 0) {
																								tts(getResources().getString(R.string.en_voice_cmd_nr),
																										3);
																								uiTTS(getResources().getString(R.string.en_voice_ui_cmd_nr));
																							} else if (language == 1) {
																								tts(getResources().getString(R.string.es_voice_cmd_nr),
																										3);
																								uiTTS(getResources().getString(R.string.es_voice_ui_cmd_nr));
																							} else if (language == 2) {
																								tts(getResources().getString(R.string.fr_voice_cmd_nr),
																										3);
																								uiTTS(getResources().getString(R.string.fr_voice_ui_cmd_nr));
																							} else if (language == 3) {
																								tts(getResources().getString(R.string.it_voice_cmd_nr),
																										3);
																								uiTTS(getResources().getString(R.string.it_voice_ui_cmd_nr));
																							} else if (language == 4) {
																								tts(getResources().getString(R.string.de_voice_cmd_nr),
																										3);
																								uiTTS(getResources().getString(R.string.de_voice_ui_cmd_nr));
																							}
																						}
																						break;
																					case 5:
																						// Extras are only staged on Voice_intent, and each
																						// exit puts its extra before calling end().
																						Voice_intent.putExtra("voice_music_Avail", isMusicAvailable);
																						end();
																						break;
																					case 7:
																						JK_Log.GeneralLog_v(TAG, "MSG_EXIT", false);
																						// putExtra replaces any earlier value under the same
																						// key, so exiting this way overwrites a voice_cmd of
																						// 128 staged by message 12 with 0. Message 5 does
																						// not touch voice_cmd and leaves it as staged.
																						Voice_intent.putExtra("voice_cmd", 0);
																						end();
																						break;
																					case 13:
																						JK_Log.GeneralLog_v(TAG, "MSG_TIMEOUT", false);
																						Cancel(false);
																						break;
																					case 11:
																						setErrors(1288, null);
																						break;
																					case 12:
																						// Bluetooth record event
																						if (_search == 0) {
																							Voice_intent.putExtra("voice_cmd",
																									128);
																							playAcceptTone();
																						} else {
																							if (language == 0) {
																								tts(getResources().getString(R.string.en_voice_error_BT_src),
																										3);
																								uiTTS(getResources().getString(R.string.en_voice_ui_not_support));
																							} else if (language == 1) {
																								tts(getResources().getString(R.string.es_voice_error_BT_src),
																										3);
																								uiTTS(getResources().getString(R.string.es_voice_ui_not_support));
																							} else if (language == 2) {
																								tts(getResources().getString(R.string.fr_voice_error_BT_src),
																										3);
																								uiTTS(getResources().getString(R.string.fr_voice_ui_not_support));
																							} else if (language == 3) {
																								tts(getResources().getString(R.string.it_voice_error_BT_src),
																										3);
																								uiTTS(getResources().getString(R.string.it_voice_ui_not_support));
																							} else if (language == 4) {
																								tts(getResources().getString(R.string.de_voice_error_BT_src),
																										3);
																								uiTTS(getResources().getString(R.string.de_voice_ui_not_support));
																							}
																						}
																						break;
																					case 14:
																						// The network check runs only when the session is
																						// not cancelled, the voice state is not 4 and
																						// command configuration succeeds.
																						if (!getCancel() && getVoiceState() != 4) {
																							if (ConfGoogleRecognizer_Command()) {
																								checkNetwork(false, false);
																							}
																						}
																						break;
																					case 10: {
																						// restart from the initial command prompt
																						if (!getCancel()) {
																							// Both retry counters are cleared so a restarted
																							// session gets the full budgets again: two re-asks
																							// for commands and two repeats for empty searches.
																							_iSpeechRetry = 0;
																							_GoogleMusicSearchRetry = 0;
																							// _mode returns to the start mode, so a search or
																							// contact mode reached during the session does not
																							// carry over.
																							_mode = _startmode;
																							// For an unknown language, uiInit is not called and
																							// uiRecordingText keeps its previous value.
																							if (language == 0) {
																								uiInit(false, getResources().getString(R.string.en_voice_ui_init));
																								uiRecordingText = getResources().getString(R.string.en_voice_say_cmd);
																							} else if (language == 1) {
																								uiInit(false, getResources().getString(R.string.es_voice_ui_init));
																								uiRecordingText = getResources().getString(R.string.es_voice_say_cmd);
																							} else if (language == 2) {
																								uiInit(false, getResources().getString(R.string.fr_voice_ui_init));
																								uiRecordingText = getResources().getString(R.string.fr_voice_say_cmd);
																							} else if (language == 3) {
																								uiInit(false, getResources().getString(R.string.it_voice_ui_init));
																								uiRecordingText = getResources().getString(R.string.it_voice_say_cmd);
																							} else if (language == 4) {
																								uiInit(false, getResources().getString(R.string.de_voice_ui_init));
																								uiRecordingText = getResources().getString(R.string.de_voice_say_cmd);
																							}
																							if (ConfGoogleRecognizer_Command()) {
																								checkNetwork(false, false);
																								// uiBtnCmdList must be non-null by the time a
																								// restart succeeds in configuring the recognizer.
																								uiBtnCmdList.setEnabled(true);
																							}
																						}
																						break;
																					}
																					case 15:
																						showTTSDialog();
																						break;
																					case 16: {
																						// open the system TTS settings, then exit
																						Intent i = new Intent();
																						i.setAction("com.android.settings.TTS_SETTINGS");
																						// mContext is held as a plain Context, and starting
																						// an activity from a non-Activity context requires
																						// FLAG_ACTIVITY_NEW_TASK. mContext must be set
																						// before this message arrives.
																						i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
																						mContext.startActivity(i);
																						if (uiHandler != null) {
																							// The exit is posted rather than run inline, so it
																							// is handled after this message returns. Opening the
																							// TTS settings always ends the voice session, with
																							// voice_cmd set to 0.
																							uiHandler.sendEmptyMessage(7);
																						}
																						break;
																					}
																					case 17:
																						setErrors(1298, null);
																						break;
																				}
																			}
																		};

	/**
	 * Null and empty are treated alike when results arrive. Message 8 reads the list by index.
	 */
	private ArrayList<String>				googleMusicSearchResults	= null;

}
