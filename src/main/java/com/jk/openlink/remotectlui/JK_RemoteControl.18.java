package com.jk.openlink.remotectlui;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import com.jk.audioPlayer.JK_AudioPlayerUtils;
import com.jk.global.Constants;
import com.jk.musicplayer.IMusicService;
import com.jk.openlink.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JK_RemoteControl extends Activity {

	Context _context = this;
	
	public IMusicService mMusicService;
	
	/**
	 * Cached copy of the "Mood Send" preference. initCR_Mood updates it and sendCR_Mood checks it.
	 */
	private boolean isMoodSendEn = false;

	/**
	 * Retry state shared with sendCR_Mood. It is reset on every non-retry send.
	 */
	private int sendCR_mood_retry_cnt;
	private boolean sendCR_mood_retry_isSet;
	
	private boolean isAudioSWSupported = false;
	
	/**
	 * Starts OFF, so audio switching and mood resends stay inactive until A2DP is reported on.
	 */
	Constants.A2DPStatus CurrentA2DP = Constants.A2DPStatus.OFF;
	
	private Constants.SRC_TYPE CurrentSource = Constants.SRC_TYPE.SRC_CDAUDIO;
	
	private String _str_media_title, _str_media_album, _str_media_artist;
	
	/**
	 * Selects the back USB name suffixes used in order(): "F"/"R" when true, "1"/"2" when false.
	 */
	private boolean front_exist=false;

	/**
	 * Rebuilds the source list in a fixed display order, whatever order the input has. An entry
	 * survives only if some template here equals it as a HashMap, so it must hold exactly "name"
	 * and "image" with the same string and Integer resource id. Anything else is dropped, and each
	 * template is added at most once, so duplicates collapse.
	 */
	private List<Map<String,Object>> order(List<Map<String,Object>> list){
		List<Map<String,Object>> orderlist = new ArrayList<Map<String, Object>>();
		// the front USB and back USB1 entries share one flag: only the first match of either group is added
		boolean isFrontUSB=false;
		boolean isBackUSB2=false;
		String Back1String="";
		String Back2String="";
		// Back USB names carry a suffix chosen by front_exist. Callers must build their names with
		// the same suffix or no entry will match.
		if (front_exist){
			Back1String="F";
			Back2String="R";
		}else{
			Back1String="1";
			Back2String="2";
		}
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("name", getResources().getString(R.string.SRC_TunerFM));
		map1.put("image", R.drawable.sr_radio);
		if(list.contains(map1)){
			orderlist.add(map1);
		}
		Map<String, Object> map2 = new HashMap<String, Object>();
		map2.put("name", getResources().getString(R.string.SRC_TunerAM));
		map2.put("image", R.drawable.sr_radio);
		if(list.contains(map2)){
			orderlist.add(map2);
		}
		Map<String, Object> map3 = new HashMap<String, Object>();
		map3.put("name", getResources().getString(R.string.SRC_TunerHDFM));
		map3.put("image", R.drawable.sr_hd_radio);
		if(list.contains(map3)){
			orderlist.add(map3);
		}
		Map<String, Object> map4 = new HashMap<String, Object>();
		map4.put("name", getResources().getString(R.string.SRC_TunerHDAM));
		map4.put("image", R.drawable.sr_hd_radio);
		if(list.contains(map4)){
			orderlist.add(map4);
		}
		Map<String, Object> map5 = new HashMap<String, Object>();
		map5.put("name", getResources().getString(R.string.SRC_TunerDAB));
		map5.put("image", R.drawable.sr_radio);
		if(list.contains(map5)){
			orderlist.add(map5);
		}
		Map<String, Object> map6 = new HashMap<String, Object>();
		map6.put("name", getResources().getString(R.string.SRC_TunerXM));
		map6.put("image", R.drawable.sr_radio);
		if(list.contains(map6)){
			orderlist.add(map6);
		}
		Map<String, Object> map7 = new HashMap<String, Object>();
		map7.put("name", getResources().getString(R.string.SRC_TunerSW1));
		map7.put("image", R.drawable.sr_radio);
		if(list.contains(map7)){
			orderlist.add(map7);
		}
		Map<String, Object> map8 = new HashMap<String, Object>();
		map8.put("name", getResources().getString(R.string.SRC_TunerSW2));
		map8.put("image", R.drawable.sr_radio);
		if(list.contains(map8)){
			orderlist.add(map8);
		}
		Map<String, Object> map9 = new HashMap<String, Object>();
		map9.put("name", getResources().getString(R.string.SRC_CDAUDIO));
		map9.put("image", R.drawable.sr_cd);
		if(list.contains(map9)){
			orderlist.add(map9);
		}
		Map<String, Object> map10 = new HashMap<String, Object>();
		map10.put("name", getResources().getString(R.string.SRC_CDDATA));
		map10.put("image", R.drawable.sr_cd);
		if(list.contains(map10)){
			orderlist.add(map10);
		}
		Map<String, Object> map11 = new HashMap<String, Object>();
		map11.put("name", getResources().getString(R.string.SRC_BT));
		map11.put("image", R.drawable.sr_bt_audio);
		if(list.contains(map11)){
			orderlist.add(map11);
		}
		Map<String, Object> map12 = new HashMap<String, Object>();
		map12.put("name", getResources().getString(R.string.SRC_FrontUSB_BT_A2DP));
		map12.put("image", R.drawable.sr_bt_audio);
		if(list.contains(map12)){
			orderlist.add(map12);
		}
		Map<String, Object> map13 = new HashMap<String, Object>();
		map13.put("name", getResources().getString(R.string.SRC_FrontUSB_MassStorage));
		map13.put("image", R.drawable.sr_usb);
		if(isFrontUSB==false && list.contains(map13)){
			isFrontUSB=true;
			orderlist.add(map13);
		}
		Map<String, Object> map14 = new HashMap<String, Object>();
		map14.put("name", getResources().getString(R.string.SRC_FrontUSB_SPECIAL));
		map14.put("image", R.drawable.sr_usb);
		if(isFrontUSB==false && list.contains(map14)){
			isFrontUSB=true;
			orderlist.add(map14);
		}
		Map<String, Object> map15 = new HashMap<String, Object>();
		map15.put("name", getResources().getString(R.string.SRC_FrontUSB_iPodHeadUnit));
		map15.put("image", R.drawable.sr_ipod_head);
		if(isFrontUSB==false && list.contains(map15)){
			isFrontUSB=true;
			orderlist.add(map15);
		}
		Map<String, Object> map16 = new HashMap<String, Object>();
		map16.put("name", getResources().getString(R.string.SRC_FrontUSB_iPodMode));
		map16.put("image", R.drawable.sr_ipod_ipod);
		if(isFrontUSB==false && list.contains(map16)){
			isFrontUSB=true;
			orderlist.add(map16);
		}
		Map<String, Object> map17 = new HashMap<String, Object>();
		map17.put("name", getResources().getString(R.string.SRC_FrontUSB_iPodAppMode));
		map17.put("image", R.drawable.sr_ipod_app);
		if(isFrontUSB==false && list.contains(map17)){
			isFrontUSB=true;
			orderlist.add(map17);
		}
		Map<String, Object> map18 = new HashMap<String, Object>();
		map18.put("name", Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY.getSourceName());
		map18.put("image", Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY.getImageResId());
		if(isFrontUSB==false && list.contains(map18)){
			isFrontUSB=true;
			orderlist.add(map18);
		}
		Map<String, Object> map19 = new HashMap<String, Object>();
		map19.put("name", Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015.getSourceName());
		map19.put("image", Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015.getImageResId());
		if(isFrontUSB==false && list.contains(map19)){
			isFrontUSB=true;
			orderlist.add(map19);
		}
		Map<String, Object> map20 = new HashMap<String, Object>();
		map20.put("name", Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING.getSourceName());
		map20.put("image", Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING.getImageResId());
		if(isFrontUSB==false && list.contains(map20)){
			isFrontUSB=true;
			orderlist.add(map20);
		}
		Map<String, Object> map21 = new HashMap<String, Object>();
		map21.put("name", Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015.getSourceName());
		map21.put("image", Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015.getImageResId());
		if(isFrontUSB==false && list.contains(map21)){
			isFrontUSB=true;
			orderlist.add(map21);
		}
		Map<String, Object> map22 = new HashMap<String, Object>();
		map22.put("name", getResources().getString(R.string.SRC_BackUSB1_BT_A2DP));
		map22.put("image", R.drawable.sr_bt_audio);
		// This back USB1 entry takes no suffix and is not gated by the shared USB flag, so it is
		// always kept when present.
		if(list.contains(map22)){
			orderlist.add(map22);
		}
		Map<String, Object> map23 = new HashMap<String, Object>();
		map23.put("name", getResources().getString(R.string.SRC_BackUSB1_MassStorage)+ Back1String);
		map23.put("image", R.drawable.sr_usb);
		if(isFrontUSB==false && list.contains(map23)){
			isFrontUSB=true;
			orderlist.add(map23);
		}
		Map<String, Object> map24 = new HashMap<String, Object>();
		map24.put("name", getResources().getString(R.string.SRC_BackUSB1_SPECIAL)+ Back1String);
		map24.put("image", R.drawable.sr_usb);
		if(isFrontUSB==false && list.contains(map24)){
			isFrontUSB=true;
			orderlist.add(map24);
		}
		Map<String, Object> map25 = new HashMap<String, Object>();
		map25.put("name", getResources().getString(R.string.SRC_BackUSB1_iPodHeadUnit)+ Back1String);
		map25.put("image", R.drawable.sr_ipod_head);
		if(isFrontUSB==false && list.contains(map25)){
			isFrontUSB=true;
			orderlist.add(map25);
		}
		Map<String, Object> map26 = new HashMap<String, Object>();
		map26.put("name", getResources().getString(R.string.SRC_BackUSB1_iPodMode)+ Back1String);
		map26.put("image", R.drawable.sr_ipod_ipod);
		if(isFrontUSB==false && list.contains(map26)){
			isFrontUSB=true;
			orderlist.add(map26);
		}
		Map<String, Object> map27 = new HashMap<String, Object>();
		map27.put("name", getResources().getString(R.string.SRC_BackUSB1_iPodAppMode)+ Back1String);
		map27.put("image", R.drawable.sr_ipod_app);
		if(isFrontUSB==false && list.contains(map27)){
			isFrontUSB=true;
			orderlist.add(map27);
		}
		Map<String, Object> map28 = new HashMap<String, Object>();
		map28.put("name", Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY.getSourceName()+ Back1String);
		map28.put("image", Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY.getImageResId());
		if(isFrontUSB==false && list.contains(map28)){
			isFrontUSB=true;
			orderlist.add(map28);
		}
		Map<String, Object> map29 = new HashMap<String, Object>();
		map29.put("name", Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015.getSourceName()+Back1String);
		map29.put("image", Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015.getImageResId());
		if(isFrontUSB==false && list.contains(map29)){
			isFrontUSB=true;
			orderlist.add(map29);
		}
		Map<String, Object> map30 = new HashMap<String, Object>();
		map30.put("name", Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING.getSourceName()+ Back1String);
		map30.put("image", Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING.getImageResId());
		if(isFrontUSB==false && list.contains(map30)){
			isFrontUSB=true;
			orderlist.add(map30);
		}
		Map<String, Object> map31 = new HashMap<String, Object>();
		map31.put("name", Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015.getSourceName()+Back1String);
		map31.put("image", Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015.getImageResId());
		if(isFrontUSB==false && list.contains(map31)){
			orderlist.add(map31);
		}
		Map<String, Object> map32 = new HashMap<String, Object>();
		map32.put("name", getResources().getString(R.string.SRC_BackUSB2_BT_A2DP)+ Back2String);
		map32.put("image", R.drawable.sr_bt_audio);
		// Back USB2 entries share their own flag, this A2DP entry included, so at most one of them
		// is kept: the first match in this order.
		if(isBackUSB2==false && list.contains(map32)){
			isBackUSB2=true;
			orderlist.add(map32);
		}
		Map<String, Object> map33 = new HashMap<String, Object>();
		map33.put("name", getResources().getString(R.string.SRC_BackUSB2_MassStorage)+ Back2String);
		map33.put("image", R.drawable.sr_usb);
		if(isBackUSB2==false && list.contains(map33)){
			isBackUSB2=true;
			orderlist.add(map33);
		}
		Map<String, Object> map34 = new HashMap<String, Object>();
		map34.put("name", getResources().getString(R.string.SRC_BackUSB2_SPECIAL)+ Back2String);
		map34.put("image", R.drawable.sr_usb);
		if(isBackUSB2==false && list.contains(map34)){
			isBackUSB2=true;
			orderlist.add(map34);
		}
		Map<String, Object> map35 = new HashMap<String, Object>();
		map35.put("name", getResources().getString(R.string.SRC_BackUSB2_iPodHeadUnit)+ Back2String);
		map35.put("image", R.drawable.sr_ipod_head);
		if(isBackUSB2==false && list.contains(map35)){
			isBackUSB2=true;
			orderlist.add(map35);
		}
		Map<String, Object> map36 = new HashMap<String, Object>();
		map36.put("name", getResources().getString(R.string.SRC_BackUSB2_iPodMode)+ Back2String);
		map36.put("image", R.drawable.sr_ipod_ipod);
		if(isBackUSB2==false && list.contains(map36)){
			isBackUSB2=true;
			orderlist.add(map36);
		}
		Map<String, Object> map37 = new HashMap<String, Object>();
		map37.put("name", getResources().getString(R.string.SRC_BackUSB2_iPodAppMode)+ Back2String);
		map37.put("image", R.drawable.sr_ipod_app);
		if(isBackUSB2==false && list.contains(map37)){
			isBackUSB2=true;
			orderlist.add(map37);
		}
		
		Map<String, Object> map38 = new HashMap<String, Object>();
		map38.put("name", Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY.getSourceName()+Back2String);
		map38.put("image", Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY.getImageResId());
		if(isBackUSB2==false && list.contains(map38)){
			isBackUSB2=true;
			orderlist.add(map38);
		}
		Map<String, Object> map39 = new HashMap<String, Object>();
		map39.put("name", Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015.getSourceName()+Back2String);
		map39.put("image", Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015.getImageResId());
		if(isBackUSB2==false && list.contains(map39)){
			isBackUSB2=true;
			orderlist.add(map39);
		}
		Map<String, Object> map40 = new HashMap<String, Object>();
		map40.put("name", Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING.getSourceName()+Back2String);
		map40.put("image", Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING.getImageResId());
		if(isBackUSB2==false && list.contains(map40)){
			isBackUSB2=true;
			orderlist.add(map40);
		}
		Map<String, Object> map41 = new HashMap<String, Object>();
		map41.put("name", Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015.getSourceName()+Back2String);
		map41.put("image", Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015.getImageResId());
		if(isBackUSB2==false && list.contains(map41)){
			orderlist.add(map41);
		}
		Map<String, Object> map42 = new HashMap<String, Object>();
		map42.put("name", getResources().getString(R.string.SRC_SD));
		map42.put("image", R.drawable.sr_sd);
		if(list.contains(map42)){
			orderlist.add(map42);
		}
		Map<String, Object> map43 = new HashMap<String, Object>();
		map43.put("name", getResources().getString(R.string.SRC_JBus_HDAM));
		map43.put("image", R.drawable.sr_unknown);
		if(list.contains(map43)){
			orderlist.add(map43);
		}
		Map<String, Object> map44 = new HashMap<String, Object>();
		map44.put("name", getResources().getString(R.string.SRC_JBus_HDFM));
		map44.put("image", R.drawable.sr_unknown);
		if(list.contains(map44)){
			orderlist.add(map44);
		}
		Map<String, Object> map45 = new HashMap<String, Object>();
		map45.put("name", getResources().getString(R.string.SRC_JBus_XM));
		map45.put("image", R.drawable.sr_unknown);
		if(list.contains(map45)){
			orderlist.add(map45);
		}
		Map<String, Object> map46 = new HashMap<String, Object>();
		map46.put("name", getResources().getString(R.string.SRC_JBus_SAT));
		map46.put("image", R.drawable.sr_unknown);
		if(list.contains(map46)){
			orderlist.add(map46);
		}
		Map<String, Object> map47 = new HashMap<String, Object>();
		map47.put("name", getResources().getString(R.string.SRC_JBus_SIRIUS));
		map47.put("image", R.drawable.sr_unknown);
		if(list.contains(map47)){
			orderlist.add(map47);
		}
		Map<String, Object> map48 = new HashMap<String, Object>();
		map48.put("name", getResources().getString(R.string.SRC_JBus_CDCHANGER));
		map48.put("image", R.drawable.sr_unknown);
		if(list.contains(map48)){
			orderlist.add(map48);
		}
		Map<String, Object> map49 = new HashMap<String, Object>();
		map49.put("name", getResources().getString(R.string.SRC_JBus_EXTIN));
		map49.put("image", R.drawable.sr_unknown);
		if(list.contains(map49)){
			orderlist.add(map49);
		}
		Map<String, Object> map50 = new HashMap<String, Object>();
		map50.put("name", getResources().getString(R.string.SRC_SXM));
		map50.put("image", R.drawable.sr_unknown);
		if(list.contains(map50)){
			orderlist.add(map50);
		}
		Map<String, Object> map51 = new HashMap<String, Object>();
		map51.put("name", getResources().getString(R.string.SRC_PANDORA));
		map51.put("image", R.drawable.sr_unknown);
		if(list.contains(map51)){
			orderlist.add(map51);
		}
		Map<String, Object> map52 = new HashMap<String, Object>();
		map52.put("name", getResources().getString(R.string.SRC_AuxIn));
		map52.put("image", R.drawable.sr_aux_in);
		if(list.contains(map52)){
			orderlist.add(map52);
		}
		Map<String, Object> map53 = new HashMap<String, Object>();
		map53.put("name", getResources().getString(R.string.SRC_UNKNOWN));
		map53.put("image", R.drawable.sr_unknown);
		if(list.contains(map53)){
			orderlist.add(map53);
		}
		return orderlist;
	}
	
	/**
	 * Returns one label per preset, numbered from 01. A total of 0 gives an empty array.
	 */
	private String[] convertFreqToString(byte[] freq, int total, int type){
		String[] temp_string = new String[total];
		int temp=0;
		int j=0;
		for (int i=0;i<total;i++){
			//convert byte array to int
			temp=(freq[j]<<8)+(freq[j+1]&0xff);
			temp=temp&0xffff;
			temp_string[i]="Preset "+String.format("%02d", i+1)+" - "+String.valueOf(temp);
			if (type==1 || type==2 || type==3){
				temp_string[i]=temp_string[i]+"kHz";
			}else if (type==0 || type==4){
				// Types 0 and 4 put the decimal point before the last two characters, so 0x22,0x1A
				// = 8730 shows as "Preset 01 - 87.30MHz". The value needs at least two digits for
				// the point to land inside the number. Types 1 to 3 append kHz, so 999 shows as
				// "999kHz". Any other type gets no unit.
				temp_string[i]=new StringBuilder(temp_string[i]).insert(temp_string[i].length()-2, ".").toString();
				temp_string[i]=temp_string[i]+"MHz";
			}
			j=j+2;
		}	
		return temp_string;
	}

	private void initCR_Mood(){
		// "Mood Colour" is read from the private "Preference" store, while "Mood Send" below comes
		// from the default preferences. The two are separate files.
		SharedPreferences prefs = getSharedPreferences("Preference", 0);
		if (prefs.getBoolean("Mood Colour", false)){
			SharedPreferences settings = PreferenceManager.getDefaultSharedPreferences(_context);
			boolean localisMoodSendEn = settings.getBoolean("Mood Send", false);
			// Acts only when the stored value differs from the cached one, so repeated calls with
			// an unchanged preference send nothing. While "Mood Colour" is off, the cached flag
			// keeps whatever value it last had.
			if (localisMoodSendEn != isMoodSendEn) {
				// The flag is updated before sending. When mood sending has just been turned off,
				// sendCR_Mood therefore returns false and nothing is broadcast.
				isMoodSendEn = localisMoodSendEn;
				//handle the case when the preference changes while music is playing
				if (settings.getBoolean("Preference_DefaultHeadset", true)
						&& ((CurrentSource == Constants.SRC_TYPE.SRC_BT
						|| CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP
						|| CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP
						|| CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP)
						&& CurrentA2DP == Constants.A2DPStatus.ON
						&& mMusicService != null )) {	
					try {
						// Resends at once only when a Bluetooth source is current, A2DP is on, the
						// service is bound and music is playing. If the remote call fails, nothing
						// is sent.
						if (mMusicService.isMusicPlaying()) {
							sendCR_Mood(true, false);
						}
					} catch (RemoteException e) {
					}
				}
			}
		}
	}
	
	/**
	 * Returns false and broadcasts nothing while mood sending is disabled. Otherwise it always
	 * broadcasts one byte and returns true.
	 */
	private boolean sendCR_Mood(boolean isSendReq, boolean isRetry) {
		if (isMoodSendEn) {
			int mood = 254; // default mood value
			// A retry ignores its argument and reuses the request saved by the last non-retry
			// call. Only a non-retry call resets the counter and the saved request.
			if (isRetry) {
				isSendReq = sendCR_mood_retry_isSet;
			} else {
				sendCR_mood_retry_cnt = 0;
				sendCR_mood_retry_isSet = isSendReq;
			}
			if (isSendReq) {
				// Mood is looked up from the cached title, artist and album, so those fields must
				// be current before a send is requested.
				mood = JK_AudioPlayerUtils.getMood(_context, _str_media_title,_str_media_artist, _str_media_album);
				if (mood == 0) {
					mood = 254; // convert 0 to 254 (0xFE)
				}
			}
			// The cast keeps only the low 8 bits: 254 is sent as 0xFE.
			BroadcastMSG(5258034, new byte[] { (byte) mood });
			return true;
		}
		return false;
	}

	/**
	 * Mirrors the "BT Audio Switch" flag. A missing key counts as unsupported.
	 */
	private void initCR_AudioSW(){
		SharedPreferences prefs = getSharedPreferences("Preference", 0);
		if (prefs.getBoolean("BT Audio Switch", false)){
			isAudioSWSupported = true;
		}else{
			isAudioSWSupported = false;
		}
	}
	
	/**
	 * Needs both the stored preference and A2DP currently on. Either one alone returns false.
	 */
	private boolean getAudioSWSupport(){
		return isAudioSWSupported && (CurrentA2DP == Constants.A2DPStatus.ON);
	}
}
