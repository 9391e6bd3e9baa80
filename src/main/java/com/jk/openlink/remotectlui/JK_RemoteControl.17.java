package com.jk.openlink.remotectlui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.SimpleAdapter;
import com.jk.global.Constants.SRC_STATUS;
import com.jk.global.Constants.SRC_TYPE;
import com.jk.openlink.R;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class JK_RemoteControl extends Activity  
{   
	Context _context = this;
	/**
	 * Must be allocated with at least two bytes before changeSource runs. Only indices 0 and 1 are
	 * written, and the same array is reused for every broadcast.
	 */
	byte msg_ar_byte[];
	int index;
	private boolean _b_sourcelist_dialog_shown;
	private Dialog _dialog;
	private SimpleAdapter adapter;
	/**
	 * Selects the rear USB name suffixes: true gives "F"/"R", false gives "1"/"2". It must not
	 * change between building the list and handling a click, or names stop matching.
	 */
	private boolean front_exist = false;
	/**
	 * Upper bound of the scan in checkAvailableSources. Every slot below this count must hold a
	 * non-null entry, because the loop dereferences each one without a null check.
	 */
	private int TotalAvailableSourceList = 50;
	/**
	 * Fixed capacity of 50 entries. TotalAvailableSourceList must never exceed this length, or
	 * checkAvailableSources indexes past the end.
	 */
	private AvailableSourceListClass[] AvailableSourceList = new AvailableSourceListClass[50];
	
	/**
	 * Builds and shows the source picker from the enabled entries in AvailableSourceList. Tapping
	 * an entry sends that source's code pair through changeSource.
	 */
	private void showSourceListDlg() {
		// Dismisses any dialog still on screen before it is replaced, so only one picker is ever
		// visible.
		if(this._dialog != null && this._dialog.isShowing()) this._dialog.dismiss();				
		
		List<Map<String, Object>> list = checkAvailableSources();		
		
		// The keys "name" and "image" must match the keys used in getSourceName, or the grid cells
		// stay blank.
		adapter = new SimpleAdapter(_context, 
													order(list),
													R.layout.sources_layout,
													new String[] {"name", "image"}, 
													new int[] {R.id.tv_source_name, R.id.iv_source_image});
		View view = View.inflate(_context, R.layout.sources_parent_layout, null);
		GridView gv = (GridView) view.findViewById(R.id.gv);
		gv.setAdapter(adapter);

		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() 
		{
			@Override
			public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) 
			{
				// position indexes the list returned by order(), because that is the list the
				// adapter holds. The name read here is the exact display string that changeSource
				// compares against.
				changeSource((String) ((Map) adapter.getItem(position)).get("name"));
				if(_dialog != null) {
    				_dialog.dismiss();
    				// The shown flag is cleared on both exits, a tap or a cancel. It is set to
    				// true only after show().
    				_b_sourcelist_dialog_shown = false; 
        		}  				
			}
		});

		
		// A new Dialog is created on every call, and _dialog always refers to the most recent one.
		this._dialog = new Dialog(_context, R.style.BlackBackground);
		this._dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
    			@Override
			public void onCancel(DialogInterface dialog) {
				_b_sourcelist_dialog_shown = false;				
    			}         		
    		});
		this._dialog.setTitle("Change Source");
		this._dialog.setContentView(view);		
		// An outside touch counts as a cancel, so it also reaches the cancel listener and clears
		// the flag.
		this._dialog.setCanceledOnTouchOutside(true);
		this._dialog.show();
		_b_sourcelist_dialog_shown = true;
	}
	
	/**
	 * Maps a display name to a two-byte source code and broadcasts it. A name that matches no
	 * branch leaves the array untouched, so the previously stored pair is sent again.
	 */
	private void changeSource(String srcName) {
		// Suffixes appended to the rear USB source names
		String back1;
		String back2;
		// This suffix rule must stay identical to the one in getSourceName. Matching is by full
		// string, so with front_exist false a rear USB2 mass storage entry is its resource string
		// plus "2".
		if(front_exist) {
			back1 = "F";
			back2 = "R";
		} else {
			back1 = "1";
			back2 = "2";
		}
		if( srcName.equals(getResources().getString(R.string.SRC_CDAUDIO)) )
		{
			msg_ar_byte[0] = 0x01;
			msg_ar_byte[1] = 0x21;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_CDDATA)) )
		{
			msg_ar_byte[0] = 0x01;
			msg_ar_byte[1] = 0x22;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_AuxIn)) )
		{
			msg_ar_byte[0] = 0x02;
			msg_ar_byte[1] = 0x00;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_TunerAM)) )
		{
			msg_ar_byte[0] = 0x03;
			msg_ar_byte[1] = 0x01;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_TunerFM)) )
		{
			msg_ar_byte[0] = 0x03;
			msg_ar_byte[1] = 0x02;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_TunerHDAM)) )
		{
			msg_ar_byte[0] = 0x03;
			msg_ar_byte[1] = 0x03;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_TunerHDFM)) )
		{
			msg_ar_byte[0] = 0x03;
			msg_ar_byte[1] = 0x04;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_TunerSW1)) )
		{
			msg_ar_byte[0] = 0x03;
			msg_ar_byte[1] = 0x07;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_TunerSW2)) )
		{
			msg_ar_byte[0] = 0x03;
			msg_ar_byte[1] = 0x08;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_TunerFMLO)) )
		{
			msg_ar_byte[0] = 0x03;
			msg_ar_byte[1] = 0x09;
		}
		
		else if( srcName.equals(getResources().getString(R.string.SRC_FrontUSB_MassStorage)) ||
				srcName.equals(getResources().getString(R.string.SRC_FrontUSB_SPECIAL))) {	
			
			msg_ar_byte[0] = 0x04;
			msg_ar_byte[1] = 0x10;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_FrontUSB_iPodHeadUnit)) )
		{
			msg_ar_byte[0] = 0x04;
			msg_ar_byte[1] = 0x11;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_FrontUSB_iPodMode)) )
		{
			msg_ar_byte[0] = 0x04;
			msg_ar_byte[1] = 0x12;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_FrontUSB_iPodAppMode)) )
		{
			msg_ar_byte[0] = 0x04;
			msg_ar_byte[1] = 0x13;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_FrontUSB_BT_A2DP)) )
		{
			msg_ar_byte[0] = 0x04;
			msg_ar_byte[1] = 0x14;
		}
		// Android app audio-only and browsing sources
		else if( srcName.equals(SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY.getSourceName()) ||
				srcName.equals(SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015.getSourceName())){
			
			msg_ar_byte[0] = 0x04;
			msg_ar_byte[1] = 0x18;	
			
		}
		else if( srcName.equals(SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING.getSourceName()) ||
				srcName.equals(SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015.getSourceName())) {
			
			msg_ar_byte[0] = 0x04;
			msg_ar_byte[1] = 0x19;	
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_BackUSB1_MassStorage) + back1) ||
				srcName.equals(getResources().getString(R.string.SRC_BackUSB1_SPECIAL) + back1))
		{
			// For rear USB1 storage, four extra messages go out first with second bytes 0x14,
			// 0x13, 0x12 and 0x11. The final pair (0x05, 0x10) is sent by the common broadcast at
			// the end, making five messages in this order.
			msg_ar_byte[0] = 0x05;
			msg_ar_byte[1] = 0x14;
			BroadcastMSG(5247233, msg_ar_byte, 100);
			msg_ar_byte[0] = 0x05;
			msg_ar_byte[1] = 0x13;
			BroadcastMSG(5247233, msg_ar_byte, 100);
			msg_ar_byte[0] = 0x05;
			msg_ar_byte[1] = 0x12;
			BroadcastMSG(5247233, msg_ar_byte, 100);
			msg_ar_byte[0] = 0x05;
			msg_ar_byte[1] = 0x11;
			BroadcastMSG(5247233, msg_ar_byte, 100);
			msg_ar_byte[0] = 0x05;
			msg_ar_byte[1] = 0x10;
		} else if( srcName.equals(getResources().getString(R.string.SRC_BackUSB1_iPodHeadUnit) + back1)) {
			msg_ar_byte[0] = 0x05;
			msg_ar_byte[1] = 0x11;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_BackUSB1_iPodMode) + back1) )
		{
			msg_ar_byte[0] = 0x05;
			msg_ar_byte[1] = 0x12;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_BackUSB1_iPodAppMode) + back1) )
		{
			msg_ar_byte[0] = 0x05;
			msg_ar_byte[1] = 0x13;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_BackUSB1_BT_A2DP) + back1) )
		{
			msg_ar_byte[0] = 0x05;
			msg_ar_byte[1] = 0x14;
		}
		else if( srcName.equals(SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY.getSourceName() + back2) 
			|| srcName.equals(SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015.getSourceName() + back2)){
			msg_ar_byte[0] = 0x05;
			msg_ar_byte[1] = 0x18;	
			
		}
		else if( srcName.equals(SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING.getSourceName() + back2) 
				|| srcName.equals(SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015.getSourceName() + back2)){
			
			msg_ar_byte[0] = 0x05;
			msg_ar_byte[1] = 0x19;	
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_BackUSB2_MassStorage) + back2) || 
				srcName.equals(getResources().getString(R.string.SRC_BackUSB2_SPECIAL) + back2))
		{
			// Same five-message sequence as rear USB1, with first byte 0x06, ending with (0x06,
			// 0x10) from the common broadcast.
			msg_ar_byte[0] = 0x06;
			msg_ar_byte[1] = 0x14;
			BroadcastMSG(5247233, msg_ar_byte, 100);
			msg_ar_byte[0] = 0x06;
			msg_ar_byte[1] = 0x13;
			BroadcastMSG(5247233, msg_ar_byte, 100);
			msg_ar_byte[0] = 0x06;
			msg_ar_byte[1] = 0x12;
			BroadcastMSG(5247233, msg_ar_byte, 100);
			msg_ar_byte[0] = 0x06;
			msg_ar_byte[1] = 0x11;
			BroadcastMSG(5247233, msg_ar_byte, 100);
			msg_ar_byte[0] = 0x06;
			msg_ar_byte[1] = 0x10;
		} else if( srcName.equals(getResources().getString(R.string.SRC_BackUSB2_iPodHeadUnit) + back2)) {
			msg_ar_byte[0] = 0x06;
			msg_ar_byte[1] = 0x11;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_BackUSB2_iPodMode) + back2) )
		{
			msg_ar_byte[0] = 0x06;
			msg_ar_byte[1] = 0x12;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_BackUSB2_iPodAppMode) + back2) )
		{
			msg_ar_byte[0] = 0x06;
			msg_ar_byte[1] = 0x13;
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_BackUSB2_BT_A2DP) + back2) )
		{
			msg_ar_byte[0] = 0x06;
			msg_ar_byte[1] = 0x14;
		}
		else if( srcName.equals(SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY.getSourceName() + back2) 
			|| srcName.equals(SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015.getSourceName() + back2)){
			msg_ar_byte[0] = 0x06;
			msg_ar_byte[1] = 0x18;	
			
		}
		else if( srcName.equals(SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING.getSourceName() + back2)
				|| srcName.equals(SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015.getSourceName() + back2)) {
			
			msg_ar_byte[0] = 0x06;
			msg_ar_byte[1] = 0x19;	
		}
		else if( srcName.equals(getResources().getString(R.string.SRC_SD)) )
		{
			msg_ar_byte[0] = 0x07;
			msg_ar_byte[1] = 0x00;
		}
		
		else if( srcName.equals(getResources().getString(R.string.SRC_BT)) )
		{
			msg_ar_byte[0] = 0x08;
			msg_ar_byte[1] = 0x00;
		}

		// Send the selected source code pair
		BroadcastMSG(5247233, msg_ar_byte, 100);	
	}
	
	/**
	 * Returns the grid entry for a source type, or null for types that are never offered for
	 * selection. The resulting name is also the key that changeSource matches on.
	 */
	private Map<String, Object> getSourceName(SRC_TYPE s_type) { 
		Map<String, Object> map = null;
		int img= 0;
		String name    = "";
		String back1;
		String back2;
		if(front_exist) {
			back1 = "F";
			back2 = "R";
		} else {
			back1 = "1";
			back2 = "2";
		}
		// Rear USB names get back1 or back2 appended. Front and fixed sources use the plain
		// resource string or the enum's own name.
		switch(s_type) 
		{
			case SRC_CDAUDIO :
				name = getResources().getString(R.string.SRC_CDAUDIO);
				img= R.drawable.sr_cd;
				break;
			case SRC_CDDATA :
				name = getResources().getString(R.string.SRC_CDDATA);
				img= R.drawable.sr_cd;
				break;
			case SRC_AuxIn :
				name = getResources().getString(R.string.SRC_AuxIn);
				img= R.drawable.sr_aux_in;
				break;
			case SRC_TunerAM :
				name = getResources().getString(R.string.SRC_TunerAM);
				img= R.drawable.sr_radio;
				break;
			case SRC_TunerFM :
				name = getResources().getString(R.string.SRC_TunerFM);
				img= R.drawable.sr_radio;
				break;
			case SRC_TunerHDAM :
				name = getResources().getString(R.string.SRC_TunerHDAM);
				img= R.drawable.sr_hd_radio;
				break;
			case SRC_TunerHDFM :
				name = getResources().getString(R.string.SRC_TunerHDFM);
				img= R.drawable.sr_hd_radio;
				break;
			case SRC_TunerSW1 :
				name = getResources().getString(R.string.SRC_TunerSW1);
				img= R.drawable.sr_radio;
				break;
			case SRC_TunerSW2 :
				name = getResources().getString(R.string.SRC_TunerSW2);
				img= R.drawable.sr_radio;
				break;
			case SRC_TunerFMLO :
				name = getResources().getString(R.string.SRC_TunerFMLO);
				img= R.drawable.sr_radio;
				break;
			case SRC_XM :
				name = getResources().getString(R.string.SRC_TunerXM);
				img= R.drawable.sr_radio;
				break;
			case SRC_SXM :
				name = getResources().getString(R.string.SRC_SXM);
				img= R.drawable.sr_usb;
				break;
			case SRC_PANDORA :
				name = getResources().getString(R.string.SRC_PANDORA);
				img= R.drawable.sr_usb;
				break;	
			case SRC_IHEARTRADIO :
				name = getResources().getString(R.string.SRC_IHEARTRADIO);
				img= R.drawable.sr_usb;
				break;	
			case SRC_FrontUSB_MassStorage :
				name = getResources().getString(R.string.SRC_FrontUSB_MassStorage);
				img= R.drawable.sr_usb;
				break;
			case SRC_FrontUSB_iPodHeadUnit :
				name = getResources().getString(R.string.SRC_FrontUSB_iPodHeadUnit);
				img= R.drawable.sr_ipod_head;
				break;
			case SRC_FrontUSB_iPodMode :
				name = getResources().getString(R.string.SRC_FrontUSB_iPodMode);
				img= R.drawable.sr_ipod_ipod;
				break;
			case SRC_FrontUSB_iPodAppMode :
				name = getResources().getString(R.string.SRC_FrontUSB_iPodAppMode);
				img= R.drawable.sr_ipod_app;
				break;
			case SRC_FrontUSB_BT_A2DP :
				name = getResources().getString(R.string.SRC_FrontUSB_BT_A2DP);
				img= R.drawable.sr_bt_audio;
				break;
			case SRC_BackUSB1_MassStorage :
				name = getResources().getString(R.string.SRC_BackUSB1_MassStorage)+	back1;
				img= R.drawable.sr_usb;
				break;
			case SRC_BackUSB1_iPodHeadUnit :
				name = getResources().getString(R.string.SRC_BackUSB1_iPodHeadUnit)+ back1;
				img= R.drawable.sr_ipod_head;
				break;
			case SRC_BackUSB1_iPodMode :
				name = getResources().getString(R.string.SRC_BackUSB1_iPodMode) + back1;
				img= R.drawable.sr_ipod_ipod;
				break;
			case SRC_BackUSB1_iPodAppMode :
				name = getResources().getString(R.string.SRC_BackUSB1_iPodAppMode) + back1;
				img= R.drawable.sr_ipod_app;
				break;
			case SRC_BackUSB1_BT_A2DP :
				name = getResources().getString(R.string.SRC_BackUSB1_BT_A2DP) + back1;
				img= R.drawable.sr_bt_audio;
				break;                           
			case SRC_BackUSB2_MassStorage :
				name = getResources().getString(R.string.SRC_BackUSB2_MassStorage) + back2;
				img= R.drawable.sr_usb;
				break;
			case SRC_BackUSB2_iPodHeadUnit :
				name = getResources().getString(R.string.SRC_BackUSB2_iPodHeadUnit) + back2;
				img= R.drawable.sr_ipod_head;
				break;
			case SRC_BackUSB2_iPodMode :
				name = getResources().getString(R.string.SRC_BackUSB2_iPodMode) + back2;
				img= R.drawable.sr_ipod_ipod;
				break;
			case SRC_BackUSB2_iPodAppMode :
				name = getResources().getString(R.string.SRC_BackUSB2_iPodAppMode) + back2;
				img= R.drawable.sr_ipod_app;
				break;
			case SRC_BackUSB2_BT_A2DP :
				name = getResources().getString(R.string.SRC_BackUSB2_BT_A2DP) + back2;
				img= R.drawable.sr_bt_audio;
				break;
			case SRC_SD :
				name = getResources().getString(R.string.SRC_SD);
				img= R.drawable.sr_sd;
				break;
			case SRC_BT :
				name = getResources().getString(R.string.SRC_BT);
				img= R.drawable.sr_bt_audio;
				break;
			case SRC_BT_Phone :
				name = getResources().getString(R.string.SRC_BT_Phone);
				img= R.drawable.sr_bt_audio;
				break;
			case SRC_FrontUSB_SPECIAL:
				name= getResources().getString(R.string.SRC_FrontUSB_SPECIAL);
				img = R.drawable.sr_usb;
				break;
			case SRC_BackUSB1_SPECIAL:
				name= getResources().getString(R.string.SRC_BackUSB1_SPECIAL) + back1;
				img = R.drawable.sr_usb;
				break;
			case SRC_BackUSB2_SPECIAL:
				name= getResources().getString(R.string.SRC_BackUSB2_SPECIAL) + back2;
				img = R.drawable.sr_usb;
				break;
			// Android app audio-only and browsing sources
			case SRC_FrontUSB_ANDROID_AUDIO_ONLY:
			case SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015:
			case SRC_FrontUSB_ANDROID_BROWSING:
			case SRC_FrontUSB_ANDROID_BROWSING_Y2015:
				name = s_type.getSourceName();
				img = s_type.getImageResId();
				break;
			case SRC_BackUSB1_ANDROID_AUDIO_ONLY:
			case SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015:
			case SRC_BackUSB1_ANDROID_BROWSING:
			case SRC_BackUSB1_ANDROID_BROWSING_Y2015:
				name = s_type.getSourceName() + back1;
				img = s_type.getImageResId();
				break;
			case SRC_BackUSB2_ANDROID_AUDIO_ONLY:
			case SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015:
			case SRC_BackUSB2_ANDROID_BROWSING:
			case SRC_BackUSB2_ANDROID_BROWSING_Y2015:
				name = s_type.getSourceName() + back2;
				img = s_type.getImageResId();
				break;
			// These types and any unlisted ones yield null. Callers must treat null as "skip this
			// entry".
			case SRC_IDLEMODE:
			case SRC_ERROR:
			case SRC_NAVI:
			case SRC_BACKUPGUIDE:
			case SRC_AMPOFF:
			case SRC_SWSETUP:	
			case SRC_IHEARTRADIO_BACKUSB1_MassStorageMode:
			case SRC_IHEARTRADIO_BACKUSB1_iPhoneMode:
			case SRC_IHEARTRADIO_BACKUSB1_AdrutoMode:
			case SRC_IHEARTRADIO_BACKUSB2_AdrutoMode:
			
				return null;
	
			default:
				return null;
		}
		map = new HashMap<String, Object>();
		map.put("name", name);
		map.put("image", img);
		return map;		
	}
	
	/**
	 * Collects entries whose type is non-null, has an id above zero, and is ENABLE, in array
	 * order. Entries for which getSourceName returns null are dropped. An empty result gives an
	 * empty grid.
	 */
	private List<Map<String, Object>> checkAvailableSources() {
		
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		Map<String, Object> map = null;
		
		boolean status;		
		SRC_TYPE srcType;
		for(int i = 0 ; i < this.TotalAvailableSourceList ; i++ ) 
		{     		   
    	    srcType = this.AvailableSourceList[i].src_type;
            status = this.AvailableSourceList[i].src_status == SRC_STATUS.ENABLE ? true : false;
            if(srcType != null && srcType.getSrcId() > 0 && status == true) {
            	map = getSourceName(srcType);
            	if(map != null) {
            		// getSourceName is called a second time here. The map actually added is this
            		// new one, not the one checked above.
            		list.add(getSourceName(srcType));
            	}
            }      
        }
        
        return list;
	}
}
