package com.jk.openlink.voicectrl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.ImageView;
import android.widget.ListView;

import com.jk.openlink.R;
import com.jk.openlink.controller.JK_Log;
import java.util.ArrayList;

@SuppressLint("HandlerLeak")
public class JK_Voice extends Activity {
	protected static final String TAG = JK_Voice.class.getSimpleName();

	/**
	 * Results are upper-cased before comparison and most matches use equals or contains, so these
	 * arrays must hold upper-case entries.
	 */
	private String[] listen_cmd = null;
	private String[] search_cmd = null;
	private String[] search_num = null;
	private String[] rpt_shf_cmd = null;
	private String[] pst_cmd = null;
	private String[] carmode_cmd = null;
	private String[] mediaplayermode_cmd = null;
	/**
	 * Also holds phone-type labels when a contact has several numbers.
	 */
	private ArrayList<String> googleMusicSearchResults = null;
	
	private Context mContext = null;

	/**
	 * Each match only sets the "voice_cmd" extra; a later putExtra on the same key overwrites it.
	 */
	private Intent Voice_intent = new Intent();
	/**
	 * -1 is below every handled mode, so setGoogleResults sends it to checkNetwork.
	 */
	private int _mode = -1;
	private int googleMusicSearchResultIndex = 0;

	/**
	 * 0 to 4 select the en, es, fr, it and de strings; any other value adds no text.
	 */
	private int language = 0;
	private boolean isSearchSingleWord = false;
	private boolean isMusicAvailable = false;

	private ImageView uiTTS = null;
	private ListView uiList = null;

	private Cursor pnum_cur = null;
	private String pName = null;
	
	private SharedPreferences.Editor editor = null;


	/**
	 * Phone direct search
	 * 
	 * @param cur
	 * @return true when the contact has a single number and the call is prepared
	 */
	private boolean getPhoneNum(Cursor cur)
	{
		// Stays true only when a single number was found and stored.
		boolean status = true;

		// getColumnIndexOrThrow throws IllegalArgumentException if cur lacks LOOKUP_KEY;
		// DISPLAY_NAME is read from cur the same way below.
		pnum_cur = VoiceSearchUtils.Search_Phone_Num_Cursor(mContext,cur.getString(cur.getColumnIndexOrThrow(ContactsContract.Contacts.LOOKUP_KEY)));
		if (pnum_cur != null && pnum_cur.moveToFirst()) {
			// Several numbers: the list is refilled with type labels, false is returned and
			// pnum_cur is left open. Only home, mobile, work and main add a label, and only for
			// language 0 to 4, so the list can be shorter than the cursor.
			if (pnum_cur.getCount() != 1)
			{
				int pnum_type = ContactsContract.CommonDataKinds.Phone.TYPE_HOME;

				pName = cur.getString(cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));

				// googleMusicSearchResults is also the music result list, so this drops any
				// earlier music results and resets the selection.
				googleMusicSearchResults.clear();
				googleMusicSearchResultIndex = 0;

				for (int i = 0; i < pnum_cur.getCount(); i++) 
				{
					pnum_type = pnum_cur.getInt(pnum_cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.TYPE));

					switch (pnum_type) {
						case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:
							if(language == 0)
								googleMusicSearchResults.add(getResources().getString(R.string.en_voice_contact_home));
							else if (language == 1)
								googleMusicSearchResults.add(getResources().getString(R.string.es_voice_contact_home));
							else if (language == 2)
								googleMusicSearchResults.add(getResources().getString(R.string.fr_voice_contact_home));
							else if (language == 3)
								googleMusicSearchResults.add(getResources().getString(R.string.it_voice_contact_home));
							else if (language == 4)
								googleMusicSearchResults.add(getResources().getString(R.string.de_voice_contact_home));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
							if(language == 0)
								googleMusicSearchResults.add(getResources().getString(R.string.en_voice_contact_mobile));
							else if (language == 1)
								googleMusicSearchResults.add(getResources().getString(R.string.es_voice_contact_mobile));
							else if (language == 2)
								googleMusicSearchResults.add(getResources().getString(R.string.fr_voice_contact_mobile));
							else if (language == 3)
								googleMusicSearchResults.add(getResources().getString(R.string.it_voice_contact_mobile));
							else if (language == 4)
								googleMusicSearchResults.add(getResources().getString(R.string.de_voice_contact_mobile));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
							if(language == 0)
								googleMusicSearchResults.add(getResources().getString(R.string.en_voice_contact_work));
							else if (language == 1)
								googleMusicSearchResults.add(getResources().getString(R.string.es_voice_contact_work));
							else if (language == 2)
								googleMusicSearchResults.add(getResources().getString(R.string.fr_voice_contact_work));
							else if (language == 3)
								googleMusicSearchResults.add(getResources().getString(R.string.it_voice_contact_work));
							else if (language == 4)
								googleMusicSearchResults.add(getResources().getString(R.string.de_voice_contact_work));
							break;
						case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
							if(language == 0)
								googleMusicSearchResults.add(getResources().getString(R.string.en_voice_contact_main));
							else if (language == 1)
								googleMusicSearchResults.add(getResources().getString(R.string.es_voice_contact_main));
							else if (language == 2)
								googleMusicSearchResults.add(getResources().getString(R.string.fr_voice_contact_main));
							else if (language == 3)
								googleMusicSearchResults.add(getResources().getString(R.string.it_voice_contact_main));
							else if (language == 4)
								googleMusicSearchResults.add(getResources().getString(R.string.de_voice_contact_main));
							break;
					}
					// The for loop, not moveToNext's return value, bounds the walk, so each row is
					// read once.
					pnum_cur.moveToNext();
				}
				status = false;
			}else
			{
				// Exactly one number: it is stored under "Phone num" with commit, which writes
				// synchronously before the announcement starts.
				editor.putString("Phone num", pnum_cur.getString(pnum_cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DATA)));
				JK_Log.GeneralLog_v(TAG, "Phone num" + " = " + 
						pnum_cur.getString(pnum_cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DATA)), false);
				editor.commit();
				
				isMusicAvailable = true;
				
				StringBuilder pname = new StringBuilder();
				if (language == 0)
				{
					pname.append(getResources().getString(R.string.en_voice_result_contact));
					uiTTS(getResources().getString(R.string.en_voice_ui_calling));
				}else if (language == 1)
				{
					pname.append(getResources().getString(R.string.es_voice_result_contact));
					uiTTS(getResources().getString(R.string.es_voice_ui_calling));
				}else if (language == 2)
				{
					pname.append(getResources().getString(R.string.fr_voice_result_contact));
					uiTTS(getResources().getString(R.string.fr_voice_ui_calling));
				}else if (language == 3)
				{
					pname.append(getResources().getString(R.string.it_voice_result_contact));
					uiTTS(getResources().getString(R.string.it_voice_ui_calling));
				}else if (language == 4)
				{
					pname.append(getResources().getString(R.string.de_voice_result_contact));
					uiTTS(getResources().getString(R.string.de_voice_ui_calling));
				}
				
				pname.append(cur.getString(cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) + ".");
				tts(pname.toString(), 2);
				
				// Skipped when the list view is empty, since there is no row to select.
				if (uiList.getCount() != 0)
					uiSetListSelected(googleMusicSearchResultIndex);

				pnum_cur.close();
				pnum_cur = null;
			}
		}else
		{
			// No cursor or no rows returns false; a non-null empty cursor is closed here.
			if (pnum_cur != null)
			{
				pnum_cur.close();
				pnum_cur = null;
			}
			status = false;
		}

		return status;
    
	}




	/**
	 * Search quality score from the length of the spoken result and the number of matches.
	 *
	 * @param result
	 * @param cur
	 * @return
	 */
	private float getScore(String result, Cursor cur)
	{
		float qscore = 0;
		// Single-word mode scores 0.2 per character, multi-word mode 0.2 per space-separated word;
		// 5 or more gives 1. An empty string scores 0 in single-word mode but 0.2 in multi-word
		// mode, since split returns one empty element.
		if (isSearchSingleWord)
		{
			if (result.length() < 5)
			{
				qscore = 0.2f * result.length();
			}else{
				qscore = 1;
			}
           
		}else
		{
			String word[] = result.split(" ");
			if (word.length < 5)
			{
				qscore = 0.2f * word.length;
			}else{
				qscore = 1;
			}
		}
       
		// Fewer matches add more: 1 gives +1, 2-4 +0.8, 5-9 +0.6, 10-14 +0.4, 15-19 +0.2, 20 or
		// more nothing. A count of 0 also lands in the +0.8 branch. Example: "PLAY MY SONG" with 3
		// matches scores 0.6 + 0.8 = 1.4; the maximum is 2.
		if (cur.getCount() == 1)
		{
			qscore += 1;
		}else if (cur.getCount() < 5)
		{
			qscore += 0.8;
		}else if (cur.getCount() < 10)
		{
			qscore += 0.6;
		}else if (cur.getCount() < 15)
		{
			qscore += 0.4;
		}else if (cur.getCount() < 20)
		{
			qscore += 0.2;
		}    


		return qscore;
    
	}




	/**
	 * match the google voice recognition command.
	 * in this section, it is used to parse the voice input result.
	 * 
	 * @param result
	 * @see #checkNetwork(boolean, boolean)
	 */
	@SuppressLint("DefaultLocale")
	private void setGoogleResults(ArrayList<String> result)
	{
			if(result != null && result.size() > 0)
			{
				if(_mode < 2)
				{
					// Any _mode below 0, including the initial -1, goes to checkNetwork and
					// returns without trying the media-player commands. Modes 0 and 1 fall through
					// to them after the switch.
					switch (_mode)
					{
						case 0:
							break;
						case 1:
						{
							//car mode
							for (int i = 1; i < carmode_cmd.length; i++) 
							{
								String command = carmode_cmd[i];
								for (int j = 0; j < result.size(); j++) 
								{
									if (result.get(j).toUpperCase().contains(command)) 
									{
										switch (i)
										{
											case 0:
											case 1:
												for (int k = 0; k < result.size(); k++) {
													String[] words = result.get(j).toUpperCase().split(" ");
													for (int l = 0; l < pst_cmd.length; l++) {
														String suffixcommand = pst_cmd[l];
														for (int z = 0; z < words.length; z++) {
															if (words[z].equals(suffixcommand)) 
															{
																// Suffix indices fold into six groups (0-1, 2-7,
																// 8-10, 11-13, 14-15, 16-17) giving codes 64 to 69;
																// the toast always names one fixed entry of the
																// group, not the word heard.
																switch (l)
																{
																	case 0:
																	case 1:
																		Voice_intent.putExtra("voice_cmd", 64);
																		ToastResult(carmode_cmd[0] + " " + pst_cmd[1]);
																		playAcceptTone();
																		return;
																	case 2:
																	case 3:
																	case 4:
																	case 5:
																	case 6:
																	case 7:
																		Voice_intent.putExtra("voice_cmd", 65);
																		ToastResult(carmode_cmd[0] + " " + pst_cmd[3]);
																		playAcceptTone();
																		return;
																	case 8:
																	case 9:
																	case 10:
																		Voice_intent.putExtra("voice_cmd", 66);
																		ToastResult(carmode_cmd[0] + " " + pst_cmd[9]);
																		playAcceptTone();
																		return;
																	case 11:
																	case 12:
																	case 13:
																		Voice_intent.putExtra("voice_cmd", 67);
																		ToastResult(carmode_cmd[0] + " " + pst_cmd[12]);
																		playAcceptTone();
																		return;
																	case 14:
																	case 15:
																		Voice_intent.putExtra("voice_cmd", 68);
																		ToastResult(carmode_cmd[0] + " " + pst_cmd[15]);
																		playAcceptTone();
																		return;
																	case 16:
																	case 17:
																		Voice_intent.putExtra("voice_cmd", 69);
																		ToastResult(carmode_cmd[0] + " " + pst_cmd[17]);
																		playAcceptTone();
																		return;
																	default:
																		break;
																}
															}
														}
													}
												}
												break;
											default:
												break;
										}
									}
								}
							}
						
							//basic cmd
							for (int k = 0; k < result.size(); k++) {
								String[] words = result.get(k).toUpperCase().split(" ");
								for (int l = 0; l < listen_cmd.length; l++) {
									String command = listen_cmd[l];
									for (int z = 0; z < words.length; z++) {
										if (words[z].equals(command)) {
											switch (l) {
												case 0:
													Voice_intent.putExtra("voice_cmd", 1);
													ToastResult(listen_cmd[0]);
													playAcceptTone();
													return;
												case 1:
													Voice_intent.putExtra("voice_cmd", 5);
													ToastResult(listen_cmd[1]);
													playAcceptTone();
													return;
												case 2:
													Voice_intent.putExtra("voice_cmd", 2);
													ToastResult(listen_cmd[2]);
													playAcceptTone();
													return;
												case 3:
												case 4:
												case 5:
												case 6:
												case 7:
												case 8:
													Voice_intent.putExtra("voice_cmd", 6);
													ToastResult(listen_cmd[3]);
													playAcceptTone();
													return;
												case 9:
												case 10:
													Voice_intent.putExtra("voice_cmd", 7);
													ToastResult(listen_cmd[9]);
													playAcceptTone();
													return;
												case 11:
													Voice_intent.putExtra("voice_cmd", 8);
													ToastResult(listen_cmd[11]);
													playAcceptTone();
													return;
												case 12:
													Voice_intent.putExtra("voice_cmd", 9);
													ToastResult(listen_cmd[12]);
													playAcceptTone();
													return;
												case 13:
												case 14:
													Voice_intent.putExtra("voice_cmd", 4);
													ToastResult(listen_cmd[13]);
													playAcceptTone();
													return;
												case 15:
												case 16:
													Voice_intent.putExtra("voice_cmd", 3);
													ToastResult(listen_cmd[15]);
													playAcceptTone();
													return;
												default:
												break;
											}
										}
									}
								}
							}
							break;
						}
						default:
							checkNetwork(true,true);
							return;
					}

					//media player mode
					String googleresult;

					// Commands are scanned in array order and results inside each, so an earlier
					// command found in a lower-ranked result beats a later command in the top
					// result. Entries are matched as substrings, so a short entry contained in a
					// longer phrase can match first.
					for (int i = 0; i < mediaplayermode_cmd.length; i++) {
						String command = mediaplayermode_cmd[i];
						for (int j = 0; j < result.size(); j++) {
							if (result.get(j).toUpperCase().contains(command)) {
								switch (i)
								{
									case 0:
										Voice_intent.putExtra("voice_cmd", 256);
										ToastResult(command);
										playAcceptTone();
										return;
									case 1:
										Voice_intent.putExtra("voice_cmd", 257);
										ToastResult(command);
										playAcceptTone();
										return;
									case 2:
										for (int k = 0; k < result.size(); k++) {
											googleresult = result.get(j).toUpperCase();
											for (int l = 0; l < rpt_shf_cmd.length; l++) {
												String suffixcommand = rpt_shf_cmd[l];
												if (googleresult.contains(suffixcommand)) {
													switch (l)
													{
														case 0:
															Voice_intent.putExtra("voice_cmd", 32);
															ToastResult(command + " " + suffixcommand);
															playAcceptTone();
															return;
														case 1:
															Voice_intent.putExtra("voice_cmd", 35);
															ToastResult(command + " " + suffixcommand);
															playAcceptTone();
															return;
														case 2:
															Voice_intent.putExtra("voice_cmd", 33);
															ToastResult(command + " " + suffixcommand);
															playAcceptTone();
															return;
														case 3:
															Voice_intent.putExtra("voice_cmd", 34);
															ToastResult(command + " " + suffixcommand);
															playAcceptTone();
															return;
														default:
															break;
													}
												}
											}
										}
										break;
									case 3:
										for (int k = 0; k < result.size(); k++) {
											googleresult = result.get(j).toUpperCase();
											for (int l = 0; l < rpt_shf_cmd.length; l++) {
												String suffixcommand = rpt_shf_cmd[l];
												if (googleresult.contains(suffixcommand)) {
													switch (l)
													{
														case 0:
															Voice_intent.putExtra("voice_cmd", 48);
															ToastResult(command + " " + suffixcommand);
															playAcceptTone();
															return;
														case 1:
															Voice_intent.putExtra("voice_cmd", 50);
															ToastResult(command + " " + suffixcommand);
															playAcceptTone();
															return;
														// Suffix index 2 has no case here, so that word is
														// ignored after this command.
														case 3:
															Voice_intent.putExtra("voice_cmd", 49);
															ToastResult(command + " " + suffixcommand);
															playAcceptTone();
															return;
														default:
															break;
													}
												}
											}
										}
										break;
									case 4:

										for (int k = 0; k < result.size(); k++) {
											googleresult = result.get(j).toUpperCase();
											for (int l = 0; l < search_cmd.length; l++) {
												String suffixcommand = search_cmd[l];
												if (googleresult.contains(suffixcommand)) {
													switch (l)
													{
														// Picking a search type moves _mode to 2, 3 or 4, so
														// the next result list is parsed by the search
														// branch below. No accept tone is played on this
														// path.
														case 0:
														case 1:
															Voice_intent.putExtra("voice_cmd", 96);
															_mode = 2;
															if (uiHandler != null)
															uiHandler.sendEmptyMessage(0);
															ToastResult(command + " " + search_cmd[0]);
															return;
														case 2:
															Voice_intent.putExtra("voice_cmd", 97);
															_mode = 3;
															if (uiHandler != null)
															uiHandler.sendEmptyMessage(0);
															ToastResult(command + " " + search_cmd[2]);
															return;
														case 3:
															Voice_intent.putExtra("voice_cmd", 98);
															_mode = 4;
															if (uiHandler != null)
															uiHandler.sendEmptyMessage(0);
															ToastResult(command + " " + search_cmd[3]);
															return;
														default:
															break;
													}
												}
											}
										}
										break;
									case 5:
										Voice_intent.putExtra("voice_cmd", 129);
										_mode = 5;
										if (uiHandler != null)
										uiHandler.sendEmptyMessage(0);
										ToastResult(command);
										return;
									default:
										break;
								}
							}
						}
					}
				}
				else if(_mode >= 2)
				{
					//search mode
					String gresult;
					
					for (int j = 0; j < result.size(); j++) 
					{
						gresult = result.get(j).toUpperCase();
						// This entry is tested before any number and ends the search with error
						// 1280, even when the same result also holds a number.
						if(gresult.contains(search_num[16]))
						{
							setErrors(1280, null);
							return;
						}
						
						// The last search_num entry is left out of the number match.
						for (int k = 0; k < search_num.length - 1; k++) 
						{
							if (gresult.equalsIgnoreCase(search_num[k])) 
							{
								// Entries fold into selection indices with the same grouping as
								// pst_cmd: 0-1 to 0, 2-7 to 1, 8-10 to 2, 11-13 to 3, 14-15 to 4;
								// for example a match on entry 9 selects 2. Reassigning the loop
								// variable has no effect on the loop because the method returns
								// right after.
								switch (k)
								{
									case 0:
									case 1:
										k = 0;
										break;
									case 2:
									case 3:
									case 4:
									case 5:
									case 6:
									case 7:
										k = 1;
										break;
									case 8:
									case 9:
									case 10:
										k = 2;
										break;
									case 11:
									case 12:
									case 13:
										k = 3;
										break;
									case 14:
									case 15:
										k = 4;
										break;
									
									default:
										break;
								}
								
								googleMusicSearchResultIndex = k;
								if (uiHandler != null)
									uiHandler.sendEmptyMessage(8);
								return;
							}
						}
					}
				}
			}
	    	
			// Reached when the list is null or empty, or when nothing in it matched.
			checkNetwork(true,true);
	}




}
