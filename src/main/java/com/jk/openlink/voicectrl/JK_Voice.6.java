package com.jk.openlink.voicectrl;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.ListView;

import com.jk.openlink.R;
import com.jk.openlink.controller.JK_Log;
import java.util.ArrayList;

/**
 * Matches recognised phrases against the media store and the contacts, stores the choice through
 * editor and announces it. Lint's HandlerLeak warning is suppressed for the whole class.
 */
@SuppressLint("HandlerLeak")
public class JK_Voice extends Activity {
	
	//#######################################################################################################
	// Constants
	//#######################################################################################################
	protected static final String TAG 					= JK_Voice.class.getSimpleName();
	
	//#######################################################################################################
	// Members
	//#######################################################################################################
	private ArrayList<String> googleMusicSearchResults	= null;
	private Context mContext 							= null;
	/**
	 * The search kind read by setSearchResult: 2 titles, 3 artists, 4 albums, 5 contacts. It stays
	 * -1 until set.
	 */
	private int _mode									= -1;
	/**
	 * The row selected in the candidate list. It is set to 0 whenever setSearchResult replaces or
	 * refills googleMusicSearchResults.
	 */
	private int googleMusicSearchResultIndex			= 0;
	/**
	 * Values 0 to 4 select the en, es, fr, it or de prompt strings.
	 */
	private int language 								= 0;
	/**
	 * In single-word mode, phrases of any length can become candidates, and a single-row title
	 * match is accepted without a whole-word check.
	 */
	private boolean isSearchSingleWord 					= false;
	/**
	 * Set to true whenever a result is stored. setSearchResult never resets it.
	 */
	private boolean isMusicAvailable 					= false;
	private ImageView uiTTS 							= null;
	private ListView uiList 							= null;
	/**
	 * The title, artist, album, music and pname cursors are each opened and closed within one call
	 * of setSearchResult. pnum_cur is only read there, and it is closed after a number has been
	 * stored.
	 */
	private Cursor title_cur	 						= null;
	private Cursor artist_cur 	 						= null;
	private Cursor album_cur 	 						= null;
	private Cursor music_cur 	 						= null;
	private Cursor pname_cur 	 						= null;
	private Cursor pnum_cur 	 						= null;
	/**
	 * Null while a contact name still has to be chosen. Once a name is picked, setSearchResult
	 * treats its index as a phone-number row.
	 */
	private String pName 	 							= null;
	/**
	 * "Search Mode", "Search What" and "Phone num" are written through this editor, and each
	 * completed write is followed by commit().
	 */
	private SharedPreferences.Editor editor 			= null;
	
	
	//#######################################################################################################
	// Methods
	//#######################################################################################################
	/**
	 * Matches the recognised phrases against titles (mode 2), artists (3), albums (4) or contacts (5).
	 * Returns true once a match has been stored and announced; false when nothing was chosen,
	 * in which case googleMusicSearchResults may hold the remaining candidates.
	 */
	private boolean setSearchResult(boolean isAll, int index){
	    // With isAll true, every phrase in the list is scanned; with isAll false, only the phrase
	    // at index is tried. googleMusicSearchResults must be non-null on entry.
	    float score = 0.0f;
	    // These are parallel lists: entry n of each describes the same candidate. The entries are
	    // its position in googleMusicSearchResults, its score and its length. Result_score is read
	    // only for logging.
	    ArrayList<Integer> Result_index = new ArrayList<Integer>();
	    ArrayList<Float> Result_score = new ArrayList<Float>();
	    ArrayList<Integer> Result_numChars = new ArrayList<Integer>();

	    // _mode 2 to 5 selects titles, artists, albums or contacts. Any other value, including the
	    // initial -1, goes to default and ends at the common exit.
	    switch(_mode){
	        case 2:
	            if(isAll){
	                for(int i = 0; i < googleMusicSearchResults.size(); i++) {

	                    title_cur = VoiceSearchUtils.Search_Title_Cursor(mContext, googleMusicSearchResults.get(i));
	                    if((title_cur != null) && title_cur.moveToFirst()){
	                        score = getScore(googleMusicSearchResults.get(i), title_cur);
	                        // A score of 1.6 or more accepts a title outright. A score from 0.8 up
	                        // to below 1.6 keeps the phrase as a candidate, and lower scores are
	                        // only logged. Artist and album use 1.4 in place of 1.6. Example: a
	                        // score of 1.2 on "night drive" (11 characters) makes a candidate. A
	                        // score of 1.2 on "sky" (3 characters) counts only in single-word
	                        // mode.
	                        if(score >= 1.6F){
	                            // One matching row stores the exact title from the database.
	                            // Several rows store the spoken phrase and use the "_contain"
	                            // prompt, so "Search What" holds either a stored title or the raw
	                            // phrase.
	                            if (title_cur.getCount() == 1) {
	                                JK_Log.GeneralLog_v(TAG, "Result " + i + " Play => google = " + googleMusicSearchResults.get(i), false);
	                                title_cur.moveToFirst();
	                                // In this method, "Search Mode" is "title", "artist" or
	                                // "album", and "Search What" holds the value to look for.
	                                // commit() writes synchronously, so both keys are saved before
	                                // the result is announced.
	                                editor.putString("Search Mode", "title");
	                                editor.putString("Search What", title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
	                                editor.commit();
	                                isMusicAvailable = true;
	                                StringBuilder sb = new StringBuilder();
	                                // A language value of 0 to 4 picks the en, es, fr, it or de
	                                // resource strings. Any other value leaves the prefix empty
	                                // and skips uiTTS, so only the name and the period are spoken.
	                                if(language == 0){
	                                	sb.append(getResources().getString(R.string.en_voice_result_title));
	                                    uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                                }
	                                else if(language == 1){
	                                	sb.append(getResources().getString(R.string.es_voice_result_title));
	                                    uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                                }
	                                else if(language == 2){
	                                	sb.append(getResources().getString(R.string.fr_voice_result_title));
	                                    uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                                }
	                                else if(language == 3){
	                                	sb.append(getResources().getString(R.string.it_voice_result_title));
	                                    uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                                }
	                                else if(language == 4){
	                                	sb.append(getResources().getString(R.string.de_voice_result_title));
	                                    uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                                }
	                                sb.append(title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)) + ".");
	                                tts(sb.toString(), 2);
	                            }
	                            else {
	                                JK_Log.GeneralLog_v(TAG, "Result " + i + " Play => google = " + googleMusicSearchResults.get(i) + " Cur Count = " + title_cur.getCount(), false);
	                                editor.putString("Search Mode", "title");
	                                editor.putString("Search What", googleMusicSearchResults.get(i));
	                                editor.commit();
	                                isMusicAvailable = true;
	                                StringBuilder sb = new StringBuilder();
	                                if(language == 0){
	                                	sb.append(getResources().getString(R.string.en_voice_result_title_contain));
	                                    uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                                }
	                                else if(language == 1){
	                                	sb.append(getResources().getString(R.string.es_voice_result_title_contain));
	                                    uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                                }
	                                else if(language == 2){
	                                	sb.append(getResources().getString(R.string.fr_voice_result_title_contain));
	                                    uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                                }
	                                else if(language == 3){
	                                	sb.append(getResources().getString(R.string.it_voice_result_title_contain));
	                                    uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                                }
	                                else if(language == 4){
	                                	sb.append(getResources().getString(R.string.de_voice_result_title_contain));
	                                    uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                                }
	                                sb.append(googleMusicSearchResults.get(i) + ".");
	                                tts(sb.toString(), 2);
	                            }
	                            // Closed and nulled before returning, so the field does not keep
	                            // an open cursor.
	                            title_cur.close();
	                            title_cur = null;
	                            return true;
	                        }
	                        else if(score >= 0.8F
	                                && googleMusicSearchResults.get(i).length() > 3 && !isSearchSingleWord){
	                            Result_index.add(i);
	                            Result_score.add(score);
	                            Result_numChars.add(googleMusicSearchResults.get(i).length());
	                        }
	                        else if(score >= 0.8F && isSearchSingleWord){
				                	Result_index.add(i);
				                	Result_score.add(score);
				                	Result_numChars.add(googleMusicSearchResults.get(i).length());
				                }
	                        title_cur.close();
	                        title_cur = null;
	                        JK_Log.GeneralLog_v(TAG, "Title " + i + " Score = " + score + " googleMusicSearchResults = " + googleMusicSearchResults.get(i), false);
	                    }
	                    else{
	                    	JK_Log.GeneralLog_v(TAG, "Title " + i + " googleMusicSearchResults = " + googleMusicSearchResults.get(i), false);
	                    }
	                    // Handles a cursor that came back with no rows. The branch above closes
	                    // only cursors that had a first row.
	                    if(title_cur != null){
	                        title_cur.close();
	                        title_cur = null;
	                    }
	                }
	                // Reached only when no phrase scored at least 1.6, because that case always
	                // returns true inside the loop.
	                if(Result_index.size() > 0){
	                	if(Result_index.size() == 1){
	                		// Positions in Result_index stay valid because the list is not changed
	                		// during the scan. For the same reason, Result_index.indexOf(i) in the
	                		// log lines below is 0.
	                		int i = Result_index.get(0);
	                        title_cur = VoiceSearchUtils.Search_Title_Cursor(mContext, googleMusicSearchResults.get(i));
	                        if((title_cur != null) && title_cur.moveToFirst()){
	                            // split(" ") splits on each single space. "night drive" gives 2
	                            // words and "night" gives 1. Only words[0] is used in the
	                            // whole-word checks below.
	                            String[] words = googleMusicSearchResults.get(i).split(" ");
	                            if (title_cur.getCount() == 1) {
	                            	// A single-row match plays at once for a phrase of two or more
	                            	// words, or for any phrase in single-word mode. Outside that
	                            	// mode, a lone word must equal a whole word of the title,
	                            	// ignoring case. Example: "love" does not accept "Lovely Day"
	                            	// but does accept "Love Song".
	                            	if(words.length > 1 || isSearchSingleWord){
	                            		JK_Log.GeneralLog_v(TAG, "Result " + i + " Play => google = " + googleMusicSearchResults.get(i) +
	                                            " Score = " + Result_score.get(Result_index.indexOf(i)), false);
	                            		title_cur.moveToFirst();
	                                    editor.putString("Search Mode", "title");
	                                    editor.putString("Search What", title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
	                                    editor.commit();
	                                    isMusicAvailable = true;
	                                    StringBuilder sb = new StringBuilder();
	                                    if(language == 0){
	                                    	sb.append(getResources().getString(R.string.en_voice_result_title));
	                                        uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                                    }
	                                    else if(language == 1){
	                                    	sb.append(getResources().getString(R.string.es_voice_result_title));
	                                        uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                                    }
	                                    else if(language == 2){
	                                    	sb.append(getResources().getString(R.string.fr_voice_result_title));
	                                        uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                                    }
	                                    else if(language == 3){
	                                    	sb.append(getResources().getString(R.string.it_voice_result_title));
	                                        uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                                    }
	                                    else if(language == 4){
	                                    	sb.append(getResources().getString(R.string.de_voice_result_title));
	                                        uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                                    }
	                                    sb.append(title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)) + ".");
	                                    tts(sb.toString(), 2);
	                                    title_cur.close();
		                                title_cur = null;
	                                    return true;
	                            	}
	                            	else{
	                            		title_cur.moveToFirst();
	                            		String[] titlewords = title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)).split(" ");
	                            		for(int j = 0; j < titlewords.length; j++){
	                            			 if(titlewords[j].equalsIgnoreCase(words[0])){
	                            				 JK_Log.GeneralLog_v(TAG, "Result " + i + " Play => google = " + googleMusicSearchResults.get(i) +
	 	                                                " Score = " + Result_score.get(Result_index.indexOf(i)), false);
	 	                                        editor.putString("Search Mode", "title");
	 	                                        editor.putString("Search What", title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
	 	                                        editor.commit();
	 	                                        isMusicAvailable = true;
	 	                                        title_cur.moveToFirst();
	 	                                        StringBuilder sb = new StringBuilder();
	 	                                        if(language == 0){
	 	                                        	sb.append(getResources().getString(R.string.en_voice_result_title));
	 	                                            uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	 	                                        }
	 	                                        else if(language == 1){
	 	                                        	sb.append(getResources().getString(R.string.es_voice_result_title));
	 	                                            uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	 	                                        }
	 	                                        else if(language == 2){
	 	                                        	sb.append(getResources().getString(R.string.fr_voice_result_title));
	 	                                            uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	 	                                        }
	 	                                        else if(language == 3){
	 	                                        	sb.append(getResources().getString(R.string.it_voice_result_title));
	 	                                            uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	 	                                        }
	 	                                        else if(language == 4){
	 	                                        	sb.append(getResources().getString(R.string.de_voice_result_title));
	 	                                            uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	 	                                        }
	 	                                        sb.append(title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)) + ".");
	 	                                        tts(sb.toString(), 2);
	 	                                        title_cur.close();
	         	                                title_cur = null;
	 	                                        return true;
	                            			 }
	                            		}
	                            		// With no whole-word match, the list is emptied before
	                            		// returning false, so the caller has no candidates left.
	                            		googleMusicSearchResults.clear();
	                            		if(title_cur != null){
	            	                        title_cur.close();
	            	                        title_cur = null;
	            	                    }
	                                    return false;
	                            	}
	                            } else {
	                            	JK_Log.GeneralLog_v(TAG, "Result " + i + " Cur Count = " + title_cur.getCount(), false);
	                            	ArrayList<String> newResult = new ArrayList<String>();
	                            	// Only phrases of at least 3 characters are carried forward.
	                            	// Outside single-word mode, candidates are already longer than
	                            	// 3 characters, so this test only drops short phrases kept in
	                            	// single-word mode. Example: "hi" (2 characters) leaves the
	                            	// new list empty. The artist and album branches keep such a
	                            	// phrase when isSearchSingleWord is set.
	                            	if(Result_index.size() == 1 && Result_numChars.get(0) >= 3){
		                            	newResult.add(googleMusicSearchResults.get(i));
		                            	JK_Log.GeneralLog_v(TAG, "Result 0 newResult = " + newResult.get(0), false);
	                            	}
	                            	// The list field is replaced by a new list rather than
	                            	// cleared. The selection index is reset to 0 so it refers to a
	                            	// row of the new list.
	                            	googleMusicSearchResults = newResult;
                        			googleMusicSearchResultIndex = 0;
	                            	if(title_cur != null){
		                                title_cur.close();
		                                title_cur = null;
		                            }
		                            return false;
	                            }
	                        }
	                        // Reached when the re-query has no rows. The break then leads to the
	                        // common exit, which clears the list.
	                        if(title_cur != null){
		                        title_cur.close();
		                        title_cur = null;
		                    }
	                	}
	                	else{
	                		// With several candidates, every one of at least 3 characters is kept,
	                		// in phrase order rather than score order. Example: candidates at
	                		// positions 1 and 4 with lengths 12 and 2 give a one-entry list
	                		// holding phrase 1. The returned list may be empty.
	                		ArrayList<String> newResult = new ArrayList<String>();
	                		for(int i = 0; i < Result_index.size(); i++){
	                			if(Result_numChars.get(i) >= 3){
			                		newResult.add(googleMusicSearchResults.get(Result_index.get(i)));
			                		JK_Log.GeneralLog_v(TAG, "Result " + i + " newResult = " + newResult.get(newResult.size() - 1), false);
	                			}
			                }
	                		googleMusicSearchResults = newResult;
	                        googleMusicSearchResultIndex = 0;
	                        return false;
	                	}
	                }
	            }
	            else{
	                // On the single-phrase path only the entry at index is tried, and getScore is
	                // not consulted, so any database match counts. index must lie within the list,
	                // or get() throws IndexOutOfBoundsException.
	                title_cur = VoiceSearchUtils.Search_Title_Cursor(mContext, googleMusicSearchResults.get(index));
	                if((title_cur != null) && title_cur.moveToFirst()){
	                	String[] words = googleMusicSearchResults.get(index).split(" ");
	                    if (title_cur.getCount() == 1) {
	                    	if(words.length > 1 || isSearchSingleWord){
	                    		JK_Log.GeneralLog_v(TAG, "Result " + index + " Play => google = " + googleMusicSearchResults.get(index), false);
	                    		title_cur.moveToFirst();
	                            editor.putString("Search Mode", "title");
	                            editor.putString("Search What", title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
	                            editor.commit();
	                            isMusicAvailable = true;
	                            StringBuilder sb = new StringBuilder();
	                            if(language == 0){
	                            	sb.append(getResources().getString(R.string.en_voice_result_title));
	                                uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                            }
	                            else if(language == 1){
	                            	sb.append(getResources().getString(R.string.es_voice_result_title));
	                                uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                            }
	                            else if(language == 2){
	                            	sb.append(getResources().getString(R.string.fr_voice_result_title));
	                                uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                            }
	                            else if(language == 3){
	                            	sb.append(getResources().getString(R.string.it_voice_result_title));
	                                uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                            }
	                            else if(language == 4){
	                            	sb.append(getResources().getString(R.string.de_voice_result_title));
	                                uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                            }
	                            sb.append(title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)) + ".");
	                            tts(sb.toString(), 2);
	                            // The row is highlighted only when the list view has rows. The row
	                            // used is googleMusicSearchResultIndex, not index.
	                            if(uiList.getCount() != 0) {
	                                uiSetListSelected(googleMusicSearchResultIndex);
	                            }
	                            title_cur.close();
	                            title_cur = null;
	                            return true;
	                    	}
	                    	else{
	                    		title_cur.moveToFirst();
	                    		String[] titlewords = title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)).split(" ");
	                            for(int j = 0; j < titlewords.length; j++){
	                    			 if(titlewords[j].equalsIgnoreCase(words[0])){
	                    				 JK_Log.GeneralLog_v(TAG, "Result " + index + " Play => google = " + googleMusicSearchResults.get(index), false);
	                    				 title_cur.moveToFirst();
	    	                             editor.putString("Search Mode", "title");
	    	                             editor.putString("Search What", title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
	    	                             editor.commit();
	    	                             isMusicAvailable = true;
	    	                             StringBuilder sb = new StringBuilder();
	    	                             if(language == 0){
	    	                             	sb.append(getResources().getString(R.string.en_voice_result_title));
	    	                                uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	    	                             }
	    	                             else if(language == 1){
	    	                             	sb.append(getResources().getString(R.string.es_voice_result_title));
	    	                                uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	    	                             }
	    	                             else if(language == 2){
	    	                             	sb.append(getResources().getString(R.string.fr_voice_result_title));
	    	                                uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	    	                             }
	    	                             else if(language == 3){
	    	                             	sb.append(getResources().getString(R.string.it_voice_result_title));
	    	                                uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	    	                             }
	    	                             else if(language == 4){
	    	                             	sb.append(getResources().getString(R.string.de_voice_result_title));
	    	                                uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	    	                             }
	    	                             sb.append(title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)) + ".");
	    	                             tts(sb.toString(), 2);
	    	                             if(uiList.getCount() != 0) {
		    	                             uiSetListSelected(googleMusicSearchResultIndex);
		    	                         }
	    	                             title_cur.close();
		                                 title_cur = null;
	    	                             return true;
	                    			 }
	                    		}
	                    		googleMusicSearchResults.clear();
	                    		if(title_cur != null){
	    	                        title_cur.close();
	    	                        title_cur = null;
	    	                    }
	                            return false;
	                    	}
	                    }
	                    else{
	                    	// With several rows, a multi-word phrase, or any phrase in single-word
	                    	// mode, is stored as spoken with the "contain" prompt. A lone word is
	                    	// instead counted against the whole words of the titles below.
	                    	if(words.length > 1 || isSearchSingleWord){
	                    		JK_Log.GeneralLog_v(TAG, "Result " + index + " Play => google = " + googleMusicSearchResults.get(index) +  " Cur Count = " + title_cur.getCount(), false);
	                    		editor.putString("Search Mode", "title");
	                            editor.putString("Search What", googleMusicSearchResults.get(index));
	                            editor.commit();
	                            isMusicAvailable = true;
	                            StringBuilder sb = new StringBuilder();
	                            if(language == 0){
	                            	sb.append(getResources().getString(R.string.en_voice_result_title_contain));
	                                uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                            }
	                            else if(language == 1){
	                            	sb.append(getResources().getString(R.string.es_voice_result_title_contain));
	                                uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                            }
	                            else if(language == 2){
	                            	sb.append(getResources().getString(R.string.fr_voice_result_title_contain));
	                                uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                            }
	                            else if(language == 3){
	                            	sb.append(getResources().getString(R.string.it_voice_result_title_contain));
	                                uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                            }
	                            else if(language == 4){
	                            	sb.append(getResources().getString(R.string.de_voice_result_title_contain));
	                                uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                            }
	                            sb.append(googleMusicSearchResults.get(index) + ".");
	                            tts(sb.toString(), 2);
	                            if(uiList.getCount() != 0) {
	                                uiSetListSelected(googleMusicSearchResultIndex);
	                            }
	                            title_cur.close();
	                            title_cur = null;
	                            return true;
	                    	}
	                    	else{
	                    		// Count the titles that contain the single spoken word as a whole word
	                    		int same = 0;
	                    		// The cursor is still on row 0 from the moveToFirst above, so this
	                    		// loop visits every row once. The break stops at the first equal
	                    		// word, so each title counts at most once. Example: the word "sky"
	                    		// against "Blue Sky", "Sky High" and "Skyline" gives same = 2.
	                    		do{
	                    			String[] titlewords = title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)).split(" ");
	    	                        for(int j = 0; j < titlewords.length; j++){
	    	                			if(titlewords[j].equalsIgnoreCase(words[0])){
	    	                				same++;
	    	                				break;
	    	                			}
	    	                		}
	                    		}while(title_cur.moveToNext());
	                    		// One whole-word match is treated like a single-row result: the
	                    		// exact title is stored with the plain prompt.
	                    		if(same == 1){
	                				JK_Log.GeneralLog_v(TAG, "Result " + index + " Play => google = " + googleMusicSearchResults.get(index), false);
	                				title_cur.moveToFirst();
		                            editor.putString("Search Mode", "title");
		                            editor.putString("Search What", title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)));
		                            editor.commit();
		                            isMusicAvailable = true;
		                            StringBuilder sb = new StringBuilder();
		                            if(language == 0){
		                            	sb.append(getResources().getString(R.string.en_voice_result_title));
		                                uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
		                            }
		                            else if(language == 1){
		                            	sb.append(getResources().getString(R.string.es_voice_result_title));
		                                uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
		                            }
		                            else if(language == 2){
		                            	sb.append(getResources().getString(R.string.fr_voice_result_title));
		                                uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
		                            }
		                            else if(language == 3){
		                            	sb.append(getResources().getString(R.string.it_voice_result_title));
		                                uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
		                            }
		                            else if(language == 4){
		                            	sb.append(getResources().getString(R.string.de_voice_result_title));
		                                uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
		                            }
		                            sb.append(title_cur.getString(title_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.TITLE)) + ".");
		                            tts(sb.toString(), 2);
		                            if(uiList.getCount() != 0) {
		                                uiSetListSelected(googleMusicSearchResultIndex);
		                            }
		                            title_cur.close();
		                            title_cur = null;
		                            return true;
	                            }
	                    		else if(same != 0){
	                    			JK_Log.GeneralLog_v(TAG, "Result " + index + " Play => google = " + googleMusicSearchResults.get(index) +  " Cur Count = " + title_cur.getCount(), false);
		                    		editor.putString("Search Mode", "title");
		                            editor.putString("Search What", googleMusicSearchResults.get(index));
		                            editor.commit();
		                            isMusicAvailable = true;
		                            StringBuilder sb = new StringBuilder();
		                            if(language == 0){
		                            	sb.append(getResources().getString(R.string.en_voice_result_title_contain));
		                                uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
		                            }
		                            else if(language == 1){
		                            	sb.append(getResources().getString(R.string.es_voice_result_title_contain));
		                                uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
		                            }
		                            else if(language == 2){
		                            	sb.append(getResources().getString(R.string.fr_voice_result_title_contain));
		                                uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
		                            }
		                            else if(language == 3){
		                            	sb.append(getResources().getString(R.string.it_voice_result_title_contain));
		                                uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
		                            }
		                            else if(language == 4){
		                            	sb.append(getResources().getString(R.string.de_voice_result_title_contain));
		                                uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
		                            }
		                            sb.append(googleMusicSearchResults.get(index) + ".");
		                            tts(sb.toString(), 2);
		                            if(uiList.getCount() != 0) {
		                                uiSetListSelected(googleMusicSearchResultIndex);
		                            }
		                            title_cur.close();
		                            title_cur = null;
		                            return true;
	                    		}
	                    		else{
	                    			googleMusicSearchResults.clear();
		                    		if(title_cur != null){
		    	                        title_cur.close();
		    	                        title_cur = null;
		    	                    }
		                            return false;
	                    		}
	                    	}
	                    }
	                }
	                // With no rows, the break leads to the common exit, which clears the list.
	                if(title_cur != null){
		            	title_cur.close();
		            	title_cur = null;
		            }
	            }
	            break;
	        case 3:
	            if(isAll){
	                for(int i = 0; i < googleMusicSearchResults.size(); i++) {
	                    artist_cur = VoiceSearchUtils.Search_Artist_Cursor(mContext, googleMusicSearchResults.get(i));
	                    if((artist_cur != null) && artist_cur.moveToFirst()){
	                        score = getScore(googleMusicSearchResults.get(i), artist_cur);
	                        if(score >= 1.4F){
	                            if(artist_cur.getCount() == 1){
	                                JK_Log.GeneralLog_v(TAG, "Result " + i + " Play => google = " + googleMusicSearchResults.get(i), false);
	                                // A matching artist counts only if Search_Artist_Music_Cursor
	                                // also yields a row. That cursor is just an existence check
	                                // and is closed at once. Without a row, the scan goes on to
	                                // the next phrase.
	                                music_cur = VoiceSearchUtils.Search_Artist_Music_Cursor(mContext, googleMusicSearchResults.get(i));
	                                if((music_cur != null) && music_cur.moveToFirst()){
	                                    music_cur.close();
	                                    music_cur = null;
	                                    editor.putString("Search Mode", "artist");
	                                    editor.putString("Search What", artist_cur.getString(artist_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
	                                    editor.commit();
	                                    isMusicAvailable = true;
	                                    StringBuilder sb = new StringBuilder();
	                                    if(language == 0){
	                                    	sb.append(getResources().getString(R.string.en_voice_result_artist));
	                                        uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                                    }
	                                    else if(language == 1){
	                                    	sb.append(getResources().getString(R.string.es_voice_result_artist));
	                                        uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                                    }
	                                    else if(language == 2){
	                                    	sb.append(getResources().getString(R.string.fr_voice_result_artist));
	                                        uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                                    }
	                                    else if(language == 3){
	                                    	sb.append(getResources().getString(R.string.it_voice_result_artist));
	                                        uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                                    }
	                                    else if(language == 4){
	                                    	sb.append(getResources().getString(R.string.de_voice_result_artist));
	                                        uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                                    }
	                                    sb.append(artist_cur.getString(artist_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)) + ".");
	                                    // The artist name is read into sb before artist_cur is
	                                    // closed. Swapping these two steps would read from a
	                                    // closed cursor.
	                                    artist_cur.close();
	                                    artist_cur = null;
	                                    tts(sb.toString(), 2);
	                                    return true;
	                                }
	                                else{
	                                	if(music_cur != null){
		                                    music_cur.close();
		                                    music_cur = null;
		                                }
	                                }
	                            }
	                            else{
	                                JK_Log.GeneralLog_v(TAG, "Result " + i + " artist_cur Count = " + artist_cur.getCount(), false);
	                                music_cur = VoiceSearchUtils.Search_Artist_Music_Cursor(mContext, googleMusicSearchResults.get(i));
	                                if((music_cur != null) && music_cur.moveToFirst()){
	                                    music_cur.close();
	                                    music_cur = null;
	                                    editor.putString("Search Mode", "artist");
	                                    editor.putString("Search What", googleMusicSearchResults.get(i));
	                                    editor.commit();
	                                    isMusicAvailable = true;
	                                    StringBuilder sb = new StringBuilder();
	                                    if(language == 0){
	                                    	sb.append(getResources().getString(R.string.en_voice_result_artist_contain));
	                                        uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                                    }
	                                    else if(language == 1){
	                                    	sb.append(getResources().getString(R.string.es_voice_result_artist_contain));
	                                        uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                                    }
	                                    else if(language == 2){
	                                    	sb.append(getResources().getString(R.string.fr_voice_result_artist_contain));
	                                        uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                                    }
	                                    else if(language == 3){
	                                    	sb.append(getResources().getString(R.string.it_voice_result_artist_contain));
	                                        uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                                    }
	                                    else if(language == 4){
	                                    	sb.append(getResources().getString(R.string.de_voice_result_artist_contain));
	                                        uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                                    }
	                                    sb.append(googleMusicSearchResults.get(i) + ".");
	                                    artist_cur.close();
	                                    artist_cur = null;
	                                    tts(sb.toString(), 2);
	                                    return true;
	                                }
	                                else{
	                                	if(music_cur != null){
		                                    music_cur.close();
		                                    music_cur = null;
		                                }
	                                }
	                            }
	                        }
	                        else if(score >= 0.8F &&
	                                googleMusicSearchResults.get(i).length() > 3 && !isSearchSingleWord){
	                            Result_index.add(i);
	                            Result_score.add(score);
	                            Result_numChars.add(googleMusicSearchResults.get(i).length());
	                        }
	                        else if(score >= 0.8F && isSearchSingleWord){
			                	Result_index.add(i);
			                	Result_score.add(score);
			                	Result_numChars.add(googleMusicSearchResults.get(i).length());
			                }
	                        // Closes the cursor for every scored phrase, including one that passed
	                        // 1.4 but had no tracks.
	                        artist_cur.close();
	                        artist_cur = null;
	                        JK_Log.GeneralLog_v(TAG, "Artist " + i + " Score = " + score + " googleMusicSearchResults = " + googleMusicSearchResults.get(i), false);
	                    }
	                    else{
	                    	JK_Log.GeneralLog_v(TAG, "Artist " + i + " googleMusicSearchResults = " + googleMusicSearchResults.get(i), false);
	                    }
	                    if(artist_cur != null){
		                	artist_cur.close();
		                	artist_cur = null;
		                }
	                }
	                // Reached when no phrase both scored at least 1.4 and had tracks. A
	                // high-scoring artist without tracks is not added to the candidates.
	                if(Result_index.size() > 0){
	                	if(Result_index.size() == 1){
	                		int i = Result_index.get(0);
	                        artist_cur = VoiceSearchUtils.Search_Artist_Cursor(mContext, googleMusicSearchResults.get(i));
	                        if((artist_cur != null) && artist_cur.moveToFirst()){
	                            if (artist_cur.getCount() == 1) {
	                                JK_Log.GeneralLog_v(TAG, "Result " + i + " Play => google = " + googleMusicSearchResults.get(i), false);
	                                music_cur = VoiceSearchUtils.Search_Artist_Music_Cursor(mContext, googleMusicSearchResults.get(i));
	                                if((music_cur != null) && music_cur.moveToFirst()){
	                                    music_cur.close();
	                                    music_cur = null;
	                                    editor.putString("Search Mode", "artist");
	                                    editor.putString("Search What", artist_cur.getString(artist_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
	                                    editor.commit();
	                                    isMusicAvailable = true;
	                                    StringBuilder sb = new StringBuilder();
	                                    if(language == 0){
	                                    	sb.append(getResources().getString(R.string.en_voice_result_artist));
	                                        uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                                    }
	                                    else if(language == 1){
	                                    	sb.append(getResources().getString(R.string.es_voice_result_artist));
	                                        uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                                    }
	                                    else if(language == 2){
	                                    	sb.append(getResources().getString(R.string.fr_voice_result_artist));
	                                        uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                                    }
	                                    else if(language == 3){
	                                    	sb.append(getResources().getString(R.string.it_voice_result_artist));
	                                        uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                                    }
	                                    else if(language == 4){
	                                    	sb.append(getResources().getString(R.string.de_voice_result_artist));
	                                        uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                                    }
	                                    sb.append(artist_cur.getString(artist_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)) + ".");
	                                    tts(sb.toString(), 2);
	                                    artist_cur.close();
	                                    artist_cur = null;
	                                    return true;
	                                }
	                                else{
	                                	if(music_cur != null){
		                                    music_cur.close();
		                                    music_cur = null;
		                                }
	                                }
	                            }
	                            else{
	                            	JK_Log.GeneralLog_v(TAG, "Result " + i + " artist_cur Count = " + artist_cur.getCount(), false);
	                            	ArrayList<String> newResult = new ArrayList<String>();
	                            	// This equals isSearchSingleWord || length >= 3, so in
	                            	// single-word mode a 2-character phrase is still kept.
	                            	if(isSearchSingleWord || (Result_numChars.get(0) >= 3 && !isSearchSingleWord)){
		                            	newResult.add(googleMusicSearchResults.get(i));
		                            	JK_Log.GeneralLog_v(TAG, "Result 0 newResult = " + newResult.get(0), false);
	                            	}
	                            	googleMusicSearchResults = newResult;
                        			googleMusicSearchResultIndex = 0;
	                            	if(artist_cur != null){
		                                artist_cur.close();
		                                artist_cur = null;
		                            }
		                            return false;
	                            }
	                        }
	                        // Reached when the single candidate has one row but no tracks, or has
	                        // no rows. The break leads to the common exit, which clears the list.
	                        if(artist_cur != null){
		                        artist_cur.close();
		                        artist_cur = null;
		                    }
	                	}
	                	else{
	                		ArrayList<String> newResult = new ArrayList<String>();
	                		for(int i = 0; i < Result_index.size(); i++){
	                			if(Result_numChars.get(i) >= 3){
			                		newResult.add(googleMusicSearchResults.get(Result_index.get(i)));
			                		JK_Log.GeneralLog_v(TAG, "Result " + i + " newResult = " + newResult.get(newResult.size() - 1), false);
	                			}
			                }
	                		googleMusicSearchResults = newResult;
	                        googleMusicSearchResultIndex = 0;
	                        return false;
	                	}
	                }
	            }
	            else{
	                // The single-phrase path has no score check and no whole-word check. A match
	                // still needs at least one row from Search_Artist_Music_Cursor.
	                artist_cur = VoiceSearchUtils.Search_Artist_Cursor(mContext, googleMusicSearchResults.get(index));
	                if((artist_cur != null) && artist_cur.moveToFirst()){
	                    if (artist_cur.getCount() == 1) {
	                        JK_Log.GeneralLog_v(TAG, "Result " + index + " Play => google = " + googleMusicSearchResults.get(index), false);
	                        music_cur = VoiceSearchUtils.Search_Artist_Music_Cursor(mContext, googleMusicSearchResults.get(index));
	                        if((music_cur != null) && music_cur.moveToFirst()){
	                            music_cur.close();
	                            music_cur = null;
	                            editor.putString("Search Mode", "artist");
	                            editor.putString("Search What", artist_cur.getString(artist_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)));
	                            editor.commit();
	                            isMusicAvailable = true;
	                            StringBuilder sb = new StringBuilder();
	                            if(language == 0){
	                            	sb.append(getResources().getString(R.string.en_voice_result_artist));
	                                uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                            }
	                            else if(language == 1){
	                            	sb.append(getResources().getString(R.string.es_voice_result_artist));
	                                uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                            }
	                            else if(language == 2){
	                            	sb.append(getResources().getString(R.string.fr_voice_result_artist));
	                                uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                            }
	                            else if(language == 3){
	                            	sb.append(getResources().getString(R.string.it_voice_result_artist));
	                                uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                            }
	                            else if(language == 4){
	                            	sb.append(getResources().getString(R.string.de_voice_result_artist));
	                                uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                            }
	                            sb.append(artist_cur.getString(artist_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ARTIST)) + ".");
	                            tts(sb.toString(), 2);
	                            if(uiList.getCount() != 0) {
	                                uiSetListSelected(googleMusicSearchResultIndex);
	                            }
	                            artist_cur.close();
	                            artist_cur = null;
	                            return true;
	                        }
	                        else{
	                        	if(music_cur != null){
		                            music_cur.close();
		                            music_cur = null;
		                        }
	                        }
	                    }
	                    else{
	                        // With several artist rows, the spoken phrase is stored instead of any
	                        // one artist name, with the "contain" prompt.
	                        JK_Log.GeneralLog_v(TAG, "Result " + index + " Play => google = " + googleMusicSearchResults.get(index) + " artist_cur Count = "  + artist_cur.getCount(), false);
	                        music_cur = VoiceSearchUtils.Search_Artist_Music_Cursor(mContext, googleMusicSearchResults.get(index));
	                        if((music_cur != null) && music_cur.moveToFirst()){
	                            music_cur.close();
	                            music_cur = null;
	                            editor.putString("Search Mode", "artist");
	                            editor.putString("Search What", googleMusicSearchResults.get(index));
	                            editor.commit();
	                            isMusicAvailable = true;
	                            StringBuilder sb = new StringBuilder();
	                            if(language == 0){
	                            	sb.append(getResources().getString(R.string.en_voice_result_artist_contain));
	                                uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                            }
	                            else if(language == 1){
	                            	sb.append(getResources().getString(R.string.es_voice_result_artist_contain));
	                                uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                            }
	                            else if(language == 2){
	                            	sb.append(getResources().getString(R.string.fr_voice_result_artist_contain));
	                                uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                            }
	                            else if(language == 3){
	                            	sb.append(getResources().getString(R.string.it_voice_result_artist_contain));
	                                uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                            }
	                            else if(language == 4){
	                            	sb.append(getResources().getString(R.string.de_voice_result_artist_contain));
	                                uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                            }
	                            sb.append(googleMusicSearchResults.get(index) + ".");
	                            tts(sb.toString(), 2);
	                            if(uiList.getCount() != 0) {
	                                uiSetListSelected(googleMusicSearchResultIndex);
	                            }
	                            artist_cur.close();
	                            artist_cur = null;
	                            return true;
	                        }
	                        else{
	                        	if(music_cur != null){
		                            music_cur.close();
		                            music_cur = null;
		                        }
	                        }
	                    }
	                }
	                if(artist_cur != null){
		                artist_cur.close();
		                artist_cur = null;
		            }
	            }
	            break;
	        case 4:

	            if(isAll){
	                for(int i = 0; i < googleMusicSearchResults.size(); i++) {

	                    album_cur = VoiceSearchUtils.Search_Album_Cursor(mContext, googleMusicSearchResults.get(i));
	                    if((album_cur != null) && album_cur.moveToFirst()){
	                        score = getScore(googleMusicSearchResults.get(i), album_cur);
	                        // Albums use the same 1.4 cut-off and track check as artists, with
	                        // Search_Album_Music_Cursor as the check.
	                        if(score >= 1.4F){
	                            if(album_cur.getCount() == 1){
	                                JK_Log.GeneralLog_v(TAG, "Result " + i + " Play => google = " + googleMusicSearchResults.get(i), false);
	                                music_cur = VoiceSearchUtils.Search_Album_Music_Cursor(mContext, googleMusicSearchResults.get(i));
	                                if((music_cur != null) && music_cur.moveToFirst()){
	                                    music_cur.close();
	                                    music_cur = null;
	                                    editor.putString("Search Mode", "album");
	                                    editor.putString("Search What", album_cur.getString(album_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)));
	                                    editor.commit();
	                                    isMusicAvailable = true;
	                                    StringBuilder sb = new StringBuilder();
	                                    if(language == 0){
	                                    	sb.append(getResources().getString(R.string.en_voice_result_album));
	                                        uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                                    }
	                                    else if(language == 1){
	                                    	sb.append(getResources().getString(R.string.es_voice_result_album));
	                                        uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                                    }
	                                    else if(language == 2){
	                                    	sb.append(getResources().getString(R.string.fr_voice_result_album));
	                                        uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                                    }
	                                    else if(language == 3){
	                                    	sb.append(getResources().getString(R.string.it_voice_result_album));
	                                        uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                                    }
	                                    else if(language == 4){
	                                    	sb.append(getResources().getString(R.string.de_voice_result_album));
	                                        uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                                    }
	                                    sb.append(album_cur.getString(album_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)) + ".");
	                                    tts(sb.toString(), 2);
	                                    album_cur.close();
	                                    album_cur = null;
	                                    return true;
	                                }
	                                else{
	                                	if(music_cur != null){
		                                    music_cur.close();
		                                    music_cur = null;
		                                }
	                                }
	                            }
	                            else{
	                                JK_Log.GeneralLog_v(TAG, "Result " + i + " album_cur Count = " + album_cur.getCount(), false);
	                                music_cur = VoiceSearchUtils.Search_Album_Music_Cursor(mContext, googleMusicSearchResults.get(i));
	                                if((music_cur != null) && music_cur.moveToFirst()){
	                                    music_cur.close();
	                                    music_cur = null;
	                                    editor.putString("Search Mode", "album");
	                                    editor.putString("Search What", googleMusicSearchResults.get(i));
	                                    editor.commit();
	                                    isMusicAvailable = true;
	                                    StringBuilder sb = new StringBuilder();
	                                    if(language == 0){
	                                    	sb.append(getResources().getString(R.string.en_voice_result_album_contain));
	                                        uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                                    }
	                                    else if(language == 1){
	                                    	sb.append(getResources().getString(R.string.es_voice_result_album_contain));
	                                        uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                                    }
	                                    else if(language == 2){
	                                    	sb.append(getResources().getString(R.string.fr_voice_result_album_contain));
	                                        uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                                    }
	                                    else if(language == 3){
	                                    	sb.append(getResources().getString(R.string.it_voice_result_album_contain));
	                                        uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                                    }
	                                    else if(language == 4){
	                                    	sb.append(getResources().getString(R.string.de_voice_result_album_contain));
	                                        uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                                    }
	                                    sb.append(googleMusicSearchResults.get(i) + ".");
	                                    tts(sb.toString(), 2);
	                                    album_cur.close();
	                                    album_cur = null;
	                                    return true;
	                                }
	                                else{
	                                	if(music_cur != null){
		                                    music_cur.close();
		                                    music_cur = null;
		                                }
	                                }
	                            }
	                        }
	                        else if(score >= 0.8F &&
	                                googleMusicSearchResults.get(i).length() > 3 && !isSearchSingleWord){
	                            Result_index.add(i);
	                            Result_score.add(score);
	                            Result_numChars.add(googleMusicSearchResults.get(i).length());
	                        }
	                        else if(score >= 0.8F && isSearchSingleWord){
			                	Result_index.add(i);
			                	Result_score.add(score);
			                	Result_numChars.add(googleMusicSearchResults.get(i).length());
			                }
	                        JK_Log.GeneralLog_v(TAG, "Album " + i + " Score = " + score + " googleMusicSearchResults = " + googleMusicSearchResults.get(i), false);
	                    }
	                    else{
	                    	JK_Log.GeneralLog_v(TAG, "Album " + i + " googleMusicSearchResults = " + googleMusicSearchResults.get(i), false);
	                    }
	                    // album_cur is closed here for every phrase, including phrases that scored
	                    // but were not chosen.
	                    if(album_cur != null){
		                    album_cur.close();
		                    album_cur = null;
		                }
	                }
	                if(Result_index.size() > 0){
	                	if(Result_index.size() == 1){
	                		int i = Result_index.get(0);
	                        album_cur = VoiceSearchUtils.Search_Album_Cursor(mContext, googleMusicSearchResults.get(i));
	                        if((album_cur != null) && album_cur.moveToFirst()){
	                            if (album_cur.getCount() == 1) {
	                                JK_Log.GeneralLog_v(TAG, "Result " + i + " Play => google = " + googleMusicSearchResults.get(i), false);
	                                music_cur = VoiceSearchUtils.Search_Album_Music_Cursor(mContext, googleMusicSearchResults.get(i));
	                                if((music_cur != null) && music_cur.moveToFirst()){
	                                    music_cur.close();
	                                    music_cur = null;
	                                    editor.putString("Search Mode", "album");
	                                    editor.putString("Search What", album_cur.getString(album_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)));
	                                    editor.commit();
	                                    isMusicAvailable = true;
	                                    StringBuilder sb = new StringBuilder();
	                                    if(language == 0){
	                                    	sb.append(getResources().getString(R.string.en_voice_result_album));
	                                        uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                                    }
	                                    else if(language == 1){
	                                    	sb.append(getResources().getString(R.string.es_voice_result_album));
	                                        uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                                    }
	                                    else if(language == 2){
	                                    	sb.append(getResources().getString(R.string.fr_voice_result_album));
	                                        uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                                    }
	                                    else if(language == 3){
	                                    	sb.append(getResources().getString(R.string.it_voice_result_album));
	                                        uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                                    }
	                                    else if(language == 4){
	                                    	sb.append(getResources().getString(R.string.de_voice_result_album));
	                                        uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                                    }
	                                    sb.append(album_cur.getString(album_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)) + ".");
	                                    tts(sb.toString(), 2);
	                                    album_cur.close();
	                                    album_cur = null;
	                                    return true;
	                                }
	                                else{
	                                	if(music_cur != null){
		                                    music_cur.close();
		                                    music_cur = null;
		                                }
	                                }
	                            }
	                            else{
	                                JK_Log.GeneralLog_v(TAG, "Result " + i + " album_cur Count = " + album_cur.getCount(), false);
	                                ArrayList<String> newResult = new ArrayList<String>();
	                                // This equals isSearchSingleWord || length >= 3, so in
	                                // single-word mode a phrase shorter than 3 characters is still
	                                // kept.
	                                if(isSearchSingleWord || (Result_numChars.get(0) >= 3 && !isSearchSingleWord)){
		                            	newResult.add(googleMusicSearchResults.get(i));
		                            	JK_Log.GeneralLog_v(TAG, "Result 0 newResult = " + newResult.get(0), false);
	                            	}
	                            	googleMusicSearchResults = newResult;
                        			googleMusicSearchResultIndex = 0;
	                            	if(album_cur != null){
		                                album_cur.close();
		                                album_cur = null;
		                            }
		                            return false;
	                            }
	                        }
	                        if(album_cur != null){
		                        album_cur.close();
		                        album_cur = null;
		                    }
	                	}
	                	else{
	                		ArrayList<String> newResult = new ArrayList<String>();
	                		for(int i = 0; i < Result_index.size(); i++){
	                			if(Result_numChars.get(i) >= 3){
			                		newResult.add(googleMusicSearchResults.get(Result_index.get(i)));
			                		JK_Log.GeneralLog_v(TAG, "Result " + i + " newResult = " + newResult.get(newResult.size() - 1), false);
	                			}
			                }
	                		googleMusicSearchResults = newResult;
	                        googleMusicSearchResultIndex = 0;
	                        return false;
	                	}
	                }
	            }
	            else{
	                // The single-phrase path has no score check and no whole-word check. A match
	                // still needs at least one row from Search_Album_Music_Cursor.
	                album_cur = VoiceSearchUtils.Search_Album_Cursor(mContext, googleMusicSearchResults.get(index));
	                if((album_cur != null) && album_cur.moveToFirst()){
	                    if (album_cur.getCount() == 1) {
	                        JK_Log.GeneralLog_v(TAG, "Result " + index + " Play => google = " + googleMusicSearchResults.get(index), false);
	                        music_cur = VoiceSearchUtils.Search_Album_Music_Cursor(mContext, googleMusicSearchResults.get(index));
	                        if((music_cur != null) && music_cur.moveToFirst()){
	                            music_cur.close();
	                            music_cur = null;
	                            editor.putString("Search Mode", "album");
	                            editor.putString("Search What", album_cur.getString(album_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)));
	                            editor.commit();
	                            isMusicAvailable = true;
	                            StringBuilder sb = new StringBuilder();
	                            if(language == 0){
	                            	sb.append(getResources().getString(R.string.en_voice_result_album));
	                                uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                            }
	                            else if(language == 1){
	                            	sb.append(getResources().getString(R.string.es_voice_result_album));
	                                uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                            }
	                            else if(language == 2){
	                            	sb.append(getResources().getString(R.string.fr_voice_result_album));
	                                uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                            }
	                            else if(language == 3){
	                            	sb.append(getResources().getString(R.string.it_voice_result_album));
	                                uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                            }
	                            else if(language == 4){
	                            	sb.append(getResources().getString(R.string.de_voice_result_album));
	                                uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                            }
	                            sb.append(album_cur.getString(album_cur.getColumnIndexOrThrow(MediaStore.Audio.Media.ALBUM)) + ".");
	                            tts(sb.toString(), 2);
	                            if(uiList.getCount() != 0) {
	                                uiSetListSelected(googleMusicSearchResultIndex);
	                            }
	                            album_cur.close();
	                            album_cur = null;
	                            return true;
	                        }
	                        else{
	                        	if(music_cur != null){
		                            music_cur.close();
		                            music_cur = null;
		                        }
	                        }
	                    }
	                    else{
	                        JK_Log.GeneralLog_v(TAG, "Result " + index + " Play => google = " + googleMusicSearchResults.get(index) + " album_cur Count = " + album_cur.getCount(), false);
	                        music_cur = VoiceSearchUtils.Search_Album_Music_Cursor(mContext, googleMusicSearchResults.get(index));
	                        if((music_cur != null) && music_cur.moveToFirst()){
	                            music_cur.close();
	                            music_cur = null;
	                            editor.putString("Search Mode", "album");
	                            editor.putString("Search What", googleMusicSearchResults.get(index));
	                            editor.commit();
	                            isMusicAvailable = true;
	                            StringBuilder sb = new StringBuilder();
	                            if(language == 0){
	                            	sb.append(getResources().getString(R.string.en_voice_result_album_contain));
	                                uiTTS(getResources().getString(R.string.en_voice_ui_playing_song));
	                            }
	                            else if(language == 1){
	                            	sb.append(getResources().getString(R.string.es_voice_result_album_contain));
	                                uiTTS(getResources().getString(R.string.es_voice_ui_playing_song));
	                            }
	                            else if(language == 2){
	                            	sb.append(getResources().getString(R.string.fr_voice_result_album_contain));
	                                uiTTS(getResources().getString(R.string.fr_voice_ui_playing_song));
	                            }
	                            else if(language == 3){
	                            	sb.append(getResources().getString(R.string.it_voice_result_album_contain));
	                                uiTTS(getResources().getString(R.string.it_voice_ui_playing_song));
	                            }
	                            else if(language == 4){
	                            	sb.append(getResources().getString(R.string.de_voice_result_album_contain));
	                                uiTTS(getResources().getString(R.string.de_voice_ui_playing_song));
	                            }
	                            sb.append(googleMusicSearchResults.get(index) + ".");
	                            tts(sb.toString(), 2);
	                            if(uiList.getCount() != 0) {
	                                uiSetListSelected(googleMusicSearchResultIndex);
	                            }
	                            album_cur.close();
	                            album_cur = null;
	                            return true;
	                        }
	                        else{
	                        	if(music_cur != null){
		                            music_cur.close();
		                            music_cur = null;
		                        }
	                        }
	                    }
	                }
	                if(album_cur != null){
		                album_cur.close();
		                album_cur = null;
		            }
	            }

	            break;
	        case 5:

	            if(isAll){
	                for(int i = 0; i < googleMusicSearchResults.size(); i++) {
	                    // The first phrase whose query returns rows decides the result. Phrases
	                    // after it are not queried.
	                    pname_cur = VoiceSearchUtils.Search_Phone_Name_Cursor(mContext, googleMusicSearchResults.get(i));
	                    if((pname_cur != null) && pname_cur.moveToFirst()){
	                        if (pname_cur.getCount() == 1) {
	                            // With exactly one contact, the result of getPhoneNum becomes the
	                            // return value. The name cursor is closed on both outcomes.
	                            if(!getPhoneNum(pname_cur)){
	                                if(pname_cur != null){
	                                    pname_cur.close();
	                                    pname_cur = null;
	                                }
	                                return false;
	                            }
	                            if(pname_cur != null){
	                                pname_cur.close();
	                                pname_cur = null;
	                            }
	                            return true;
	                        }
	                        else {
	                        	// Several contacts match: offer those sharing a word with the phrase
	                        	String[] resultwords = googleMusicSearchResults.get(i).split(" ");
	                        	// The phrase is split into words before the list is cleared.
	                        	// Reading get(i) after clear() would throw
	                        	// IndexOutOfBoundsException. The same list object is then refilled
	                        	// with contact names, and the index is reset to 0 so it points
	                        	// into the refilled list.
	                        	googleMusicSearchResults.clear();
	                            googleMusicSearchResultIndex = 0;
	                            // Rows are read from row 0 onward, because moveToFirst succeeded
	                            // above. moveToNext at the end of each pass advances the row, and
	                            // getCount bounds the loop.
	                            for(int z = 0; z < pname_cur.getCount(); z++){
	                            	String[] databasewords = pname_cur.getString(pname_cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)).split(" ");
	                            	for(int j = 0; j < resultwords.length; j++){
		                				for(int k = 0; k < databasewords.length; k++){
		                					// A contact is added at most once. On the first shared
		                					// word, k and j are set to their bounds so both inner
		                					// loops end. The comparison ignores case. Example: the
		                					// phrase "alpha beta" against the name "Beta Gamma"
		                					// adds the name once, on "beta". Against "Delta Gamma"
		                					// it adds nothing.
		                					if(resultwords[j].compareToIgnoreCase(databasewords[k]) == 0){
		                						googleMusicSearchResults.add(pname_cur.getString(pname_cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
			                                    k = databasewords.length;
			                                    j = resultwords.length;
		                					}
		                				}
		                			}
	                            	// Stops once five names have been collected while the cursor
	                            	// still has more rows. Example: with 8 rows, the first five of
	                            	// which share a word, the list ends with 5 names and the log
	                            	// line is written. A cursor of exactly 5 rows never logs. The
	                            	// check runs before moveToNext, so the fifth name is kept.
	                            	if(pname_cur.getCount() > googleMusicSearchResults.size() && googleMusicSearchResults.size() == 5){
	                            		JK_Log.GeneralLog_v(TAG, "More than 5 possible", false);
	                            		break;
	                            	}
	                            	pname_cur.moveToNext();
	                            }
	                            pname_cur.close();
	                            pname_cur = null;
	                            // Returns false with the list now holding up to five contact
	                            // names, or none when no name shares a word with the phrase.
	                            return false;
	                        }
	                    }
	                    // Reached only when the plain query gave null or no rows, because every
	                    // path through a non-empty cursor returns. The retry passes the phrase
	                    // with "%" in front of it, and its outcome is handled the same way as
	                    // above.
	                    pname_cur = VoiceSearchUtils.Search_Phone_Name_Cursor(mContext, "%" + googleMusicSearchResults.get(i));
	                    if((pname_cur != null) && pname_cur.moveToFirst()){
	                        if (pname_cur.getCount() == 1) {
	                            if(!getPhoneNum(pname_cur)){
	                                if(pname_cur != null){
	                                    pname_cur.close();
	                                    pname_cur = null;
	                                }
	                                return false;
	                            }
	                            if(pname_cur != null){
	                                pname_cur.close();
	                                pname_cur = null;
	                            }
	                            return true;
	                        }
	                        else {
	                        	// Same order as the first contact query: split the phrase first,
	                        	// then clear the list and refill it with the contact names that
	                        	// share a word with the phrase.
	                        	String[] resultwords = googleMusicSearchResults.get(i).split(" ");
	                        	googleMusicSearchResults.clear();
	                            googleMusicSearchResultIndex = 0;
	                            for(int z = 0; z < pname_cur.getCount(); z++){
	                            	String[] databasewords = pname_cur.getString(pname_cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)).split(" ");
	                            	for(int j = 0; j < resultwords.length; j++){
		                				for(int k = 0; k < databasewords.length; k++){
		                					if(resultwords[j].compareToIgnoreCase(databasewords[k]) == 0){
		                						googleMusicSearchResults.add(pname_cur.getString(pname_cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)));
			                                    k = databasewords.length;
			                                    j = resultwords.length;
		                					}
		                				}
		                			}
	                            	if(pname_cur.getCount() > googleMusicSearchResults.size() && googleMusicSearchResults.size() == 5){
	                            		JK_Log.GeneralLog_v(TAG, "More than 5 possible", false);
	                            		break;
	                            	}
	                            	pname_cur.moveToNext();
	                            }
	                            pname_cur.close();
	                            pname_cur = null;
	                            return false;
	                        }
	                    }
	                    // Closes the retry cursor when it had no rows, before the loop moves on to
	                    // the next phrase.
	                    if(pname_cur != null){
	                        pname_cur.close();
	                        pname_cur = null;
	                    }
	                }
	            }
	            else{	
	            	// Contact selection takes two calls with isAll false. While pName is null, the
	            	// entry at index is taken as a name. Once pName is set, index picks a row of
	            	// pnum_cur instead.
	            	if(pName != null){
	            		// Requires pnum_cur to be open and to hold more than index rows. Example:
	            		// index 2 needs at least 3 rows. With 2 rows nothing is stored, and the
	            		// call ends at the common exit, which clears the list.
	            		if(pnum_cur != null && pnum_cur.moveToFirst() && pnum_cur.getCount() > index && pnum_cur.moveToPosition(index)){
		            		try {
	                            // getColumnIndexOrThrow throws IllegalArgumentException when the
	                            // column is absent. The catch clears pName, so the next call
	                            // starts again from the name step.
	                            editor.putString("Phone num", pnum_cur.getString(pnum_cur.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.Phone.DATA1)));
	                        } catch(IllegalArgumentException e){
	                            JK_Log.e(e.getMessage());
	                            pName = null;
	                            return false;
	                        }
	                        editor.commit();
	                        isMusicAvailable = true;
	                        
	                        StringBuilder sb = new StringBuilder();
		                    if(language == 0){
		                    	sb.append(getResources().getString(R.string.en_voice_result_contact));
		                        uiTTS(getResources().getString(R.string.en_voice_ui_calling));
		                    }
		                    else if(language == 1){
		                    	sb.append(getResources().getString(R.string.es_voice_result_contact));
		                        uiTTS(getResources().getString(R.string.es_voice_ui_calling));
		                    }
		                    else if(language == 2){
		                    	sb.append(getResources().getString(R.string.fr_voice_result_contact));
		                        uiTTS(getResources().getString(R.string.fr_voice_ui_calling));
		                    }
		                    else if(language == 3){
		                    	sb.append(getResources().getString(R.string.it_voice_result_contact));
		                        uiTTS(getResources().getString(R.string.it_voice_ui_calling));
		                    }
		                    else if(language == 4){
		                    	sb.append(getResources().getString(R.string.de_voice_result_contact));
		                        uiTTS(getResources().getString(R.string.de_voice_ui_calling));
		                    }
		                    // The spoken text is the language prefix, then pName, the literal " at
		                    // ", the entry at index and a period. The " at " part is the same for
		                    // every language value.
		                    sb.append(pName + " at " + googleMusicSearchResults.get(index) + ".");
		                    tts(sb.toString(), 2);

		                    if(uiList.getCount() != 0) {
		                    	// This branch highlights the row at index, while the media
		                    	// branches highlight googleMusicSearchResultIndex.
		                    	uiSetListSelected(index);
		                    }
		                    
		                    // After a successful pick the number cursor is closed and nulled. A
		                    // later call at this stage finds it null and stores nothing.
		                    pnum_cur.close();
		                    pnum_cur = null;
		                    return true;
	            		}
	            	}
	            	else{
	                    // The chosen entry becomes pName before the name query and getPhoneNum
	                    // run. It is not cleared here when the query finds no rows.
	                    pName = googleMusicSearchResults.get(index);
	                    pname_cur = VoiceSearchUtils.Search_Phone_Name_Cursor(mContext, pName);
	                	if((pname_cur != null) && pname_cur.moveToFirst()){
	                        if(!getPhoneNum(pname_cur)){
	                            if(pname_cur != null){
	                                pname_cur.close();
	                                pname_cur = null;
	                            }
	                            return false;
	                        }
	                        if(pname_cur != null){
	                            pname_cur.close();
	                            pname_cur = null;
	                        }
	                        return true;
	                    }
	            	}
	            	
	            }
	            break;
	        default:
	            break;
	    }
	    // Common exit: every path that reaches the end of the switch empties the list and returns
	    // false. Early returns that replace or refill the list skip this step, so a false result
	    // can still come with candidates.
	    googleMusicSearchResults.clear();
	    return false;
	}
	
}
