/*
 * Holds the protocol vocabulary of an OpenLink link as compile-time constants: source address
 * bytes, feature bit masks with text labels, command, request, response, notification and
 * internal-event codes, and result flags. It also holds parcelable holder classes for
 * table-of-contents data and music list items. Every field is static final, so primitive and
 * String values are inlined into callers at compile time, and changing one means recompiling every
 * class that uses it. Codes above 0x7f become negative Java bytes. Many codes reuse the same value
 * across groups, so a byte value cannot be mapped back to a single name on its own.
 */
package com.jk.openlink.controller;

import android.os.Parcel;
import android.os.Parcelable;

public class JK_CtlPara
{ 
	/**
	 * Fifteen source address bytes, all distinct from one another. Values such as 0xbb, 0x81 or
	 * 0xe5 exceed 0x7f, so after the cast they are negative (0x81 becomes -127). Compare them as
	 * bytes, or mask with 0xff before comparing with an int.
	 */
	public final static byte addr_main				=	(byte)0x50;		//the command send by the mainunit	
    public final static byte addr_tuner				=	(byte)0x16;     //the command send by the tuner
	public final static byte addr_sd				=	(byte)0xbb;     //the command send by the SD
	public final static byte addr_usb				=	(byte)0x57;     //the command send by the USB
	public final static byte addr_cd		        =	(byte)0x81;		//the command send by the CD
	public final static byte addr_bt				=	(byte)0x4c;     //bluetooth
	public final static byte addr_hd_rad			=	(byte)0x29;     //hd radio
	public final static byte addr_ipod		        =	(byte)0x9c;		//the command send by the iPod
	public final static byte addr_aoa		        =	(byte)0x9d;		//the command send by the IOS AOA
	public final static byte addr_aux		        =	(byte)0xe5;		//the command send by the AUX
	public final static byte addr_pandora_ipod		=	(byte)0xcc;		//pandora ipod
	public final static byte addr_mysoudeq			=	(byte)0x78;     //mysoundeq
	public final static byte addr_ita_code			=	(byte)0xa1;     //itat_code
	public final static byte addr_pandora_android	=	(byte)0xaa;     //pandora android
	public final static byte addr_openlink_core		=	(byte)0xa4;     //openlink core
	
	/**
	 * Feature masks over one int of feature bits. The twelve masks are disjoint and together cover
	 * bits 0 to 19 with no gap. Single-bit masks are tested with (features & MASK) != 0.
	 */
	public final static int FEATURE_MOOD_COLOUR = 0x01;
	public final static int FEATURE_BTAUDIO_SWITCH = 0x02;
	public final static int FEATURE_TUNER_LIST = 0x04;
	public final static int FEATURE_DAB_SUPPORT = 0x08;
	/**
	 * A three-bit field in bits 4 to 6 rather than a flag. Read it as (features & 0x70) >> 4, so
	 * features 0x35 gives 0x30 >> 4 = 3.
	 */
	public final static int FEATURE_E_VOLUME = 0x70;
	/**
	 * A three-bit field in bits 7 to 9, read as (features & 0x380) >> 7. For example, features
	 * 0x180 yields 3.
	 */
	public final static int FEATURE_RGB_COLOUR = 0x380;
	public final static int FEATURE_COLOR_PRESET_SUPPORT = 0x2000;
	public final static int FEATURE_HPF_PRESET_SUPPORT = 0x4000;
	public final static int FEATURE_LPF_PRESET_SUPPORT = 0x8000;
	/**
	 * A three-bit field in bits 10 to 12, just below the single-bit colour preset flag. For
	 * features 0x2C00, (0x2C00 & 0x1C00) >> 10 = 3, while (0x2C00 & 0x2000) != 0 also reports
	 * colour preset support.
	 */
	public final static int FEATURE_IPOD_VERSION = 0x1C00;
	/**
	 * A three-bit field in bits 17 to 19, above the clock sync bit 16, read as (features &
	 * 0xE0000) >> 17.
	 */
	public final static int FEATURE_AOA_SUPPORT_VERSION = 0xE0000;
	public final static int FEATURE_CLOCK_SYNC_SUPPORT = 0x10000;

	/**
	 * Text labels paired by name suffix with the twelve FEATURE_ masks above, one label per mask.
	 */
	public final static String PREF_FEATURE_MOOD_COLOUR = "Mood Colour";
	public final static String PREF_FEATURE_BTAUDIO_SWITCH = "BT Audio Switch";
	public final static String PREF_FEATURE_TUNER_LIST = "Tuner List";
	public final static String PREF_FEATURE_DAB_SUPPORT = "DAB Support";
	public final static String PREF_FEATURE_E_VOLUME = "E-Volume";
	public final static String PREF_FEATURE_RGB_COLOUR = "RGB Colour";
	public final static String PREF_FEATURE_COLOR_PRESET_SUPPORT = "Color Preset Support";
	public final static String PREF_FEATURE_HPF_PRESET_SUPPORT = "HPF Preset Support";
	public final static String PREF_FEATURE_LPF_PRESET_SUPPORT = "LPF Preset Support";
	public final static String PREF_FEATURE_IPOD_VERSION = "iPod Version";
	public final static String PREF_FEATURE_AOA_SUPPORT_VERSION = "AOA Support Version";
	public final static String PREF_FEATURE_CLOCK_SYNC_SUPPORT = "Clock Sync Support";
	
	/**openlink core command**/
	//ger apk information
	public final static byte req_ver_info				=	(byte)0xc8;     //the command is sent by the MainUnit
	/**
	 * Like every code from 0x80 up, this byte is negative once stored (0xc0 is -64). A test such
	 * as received == 0xc0 on a byte is therefore always false. Compare against the constant
	 * itself, or use (received & 0xff) == 0xc0.
	 */
	public final static byte req_running_mode			=	(byte)0xc0;     //the command is sent by the MainUnit
	public final static byte req_update_info			=	(byte)0xca;     //the command is sent by the MainUnit
	/**
	 * These three requests use the small values 0x01 to 0x03, which recur elsewhere in this class.
	 * For example, req_radio_frequency, req_setting_eq and cmd_man_chg_src are also 0x01, so these
	 * cannot be told apart by value alone.
	 */
	public final static byte req_OL_REC_Feature			=	(byte)0x01;     //the command is sent by the MainUnit, OpenLinkCore request APK send receive features
	public final static byte req_OL_DEV_Feature			=	(byte)0x02;     //the command is sent by the MainUnit, OpenLinkCore request APK send dev features
	public final static byte req_OL_APP_Start			=	(byte)0x03;     //the command is sent by the MainUnit, OpenLinkCore request APK start an App
	public final static byte req_set_mood				=	(byte)0x32;     //req_set_mood
	public final static byte req_bt_status				=	(byte)0x31;     //req_bt_status
	public final static byte req_bt_audio_sw			=	(byte)0x33;     //req_bt_audio_sw
	public final static byte req_dev_feature			=	(byte)0x34;     //req_dev_feature
	public final static byte req_set_syn_clock			=	(byte)0x35;     //req_set_syn_clock
	
	/**
	 * Plain int codes, not bytes. They lie outside -128..127, so they can never equal any byte
	 * code widened to int.
	 */
	public static final int REQUEST_CONNECT_DEVICE = 991;
	public static final int REQUEST_ENABLE_BT = 992;
	
	/*****************sd*********************/	
	public final static byte monopoly_cmd			=	(byte)0x2d;
	/**
	 * This group mixes key, request and response codes that share values. 0x20 alone names
	 * select_preset, res_monopoly_sta, req_dir_list_info and req_station_name, and 0x9c is both
	 * track_select and req_get_cur_char.
	 */
	public final static byte d_playtime_skip		=	(byte)0x99;
	public final static byte f_skip					=	(byte)0x90;
	public final static byte f_search				=	(byte)0x92;
	public final static byte tp						=	(byte)0xb0;
	public final static byte tag					=	(byte)0xb1;
	public final static byte b_skip					=	(byte)0x91;
	public final static byte b_search				=	(byte)0x93;
	public final static byte bskip					=	(byte)0x95;
	public final static byte fskip					=	(byte)0x94;
	public final static byte auto_scan_minus		=	(byte)0x16;
	public final static byte auto_scan_plus			=	(byte)0x15;
	public final static byte frequency_plus			=	(byte)0x10;
	public final static byte frequency_minus		=	(byte)0x11;
	public final static byte splplay_off			=	(byte)0xba;
	public final static byte track_select			=	(byte)0x9c;
	public final static byte stop					=	(byte)0x81;
	public final static byte pause					=	(byte)0x82;
	public final static byte random					=	(byte)0x85;
	public final static byte repeat					=	(byte)0x84;
	public final static byte scan					=	(byte)0x86;
	public final static byte eject					=	(byte)0x83;
	public final static byte random_sel				=	(byte)0xb8;
	public final static byte repeat_sel				=	(byte)0xb7;
	public final static byte scan_sel				=	(byte)0xb9;
	public final static byte previous_preset		=	(byte)0x22;
	public final static byte next_preset			=	(byte)0x21;
	public final static byte select_preset			=	(byte)0x20;
	public final static byte play					=	(byte)0x80;//play new
	public final static byte switch_sub_ch			=	(byte)0xa0;
	public final static byte save_preset			=	(byte)0x25;
	/**
	 * Same value as switch_sub_ch (0xa0). A switch statement that uses both names as case labels
	 * will not compile, because the labels are duplicates.
	 */
	public final static byte dir_select				=	(byte)0xa0;
	public final static byte dir_up					=	(byte)0xa2;
	public final static byte dir_dn					=	(byte)0xa3;
	public final static byte keyoff					=	(byte)0x00;
	public final static byte keycode_cmd			=	(byte)0x11;
	public final static byte keycode_notify_cmd		=	(byte)0x12;
	public final static byte driveplus				=	(byte)0x98;
	public final static byte back_parent_dir		=	(byte)0xad;
	public final static byte select_item			=	(byte)0xac;
	public final static byte direct_dir_select		=	(byte)0x9f;
	public final static byte char_search_sta_notify	=	(byte)0x9b;
	/**
	 * Shares 0x9f with direct_dir_select, so the same duplicate-label rule applies in any switch
	 * over these codes.
	 */
	public final static byte res_search_char_idx	=	(byte)0x9f;
	public final static byte res_get_cur_char		=	(byte)0x9d;
	public final static byte res_monopoly_sta		=	(byte)0x20;
	public final static byte req_toc_info		=	(byte)0x05;
	public final static byte req_resume_info	=	(byte)0x08;
	public final static byte req_dir_list_info		=	(byte)0x20;
	public final static byte req_dir_list			=	(byte)0x19;
	public final static byte req_program_name		=	(byte)0x30;
	public final static byte req_station_name	=	(byte)0x20;
	public final static byte req_dir_name	=	(byte)0x99;
	public final static byte req_file_name	=	(byte)0x98;
	public final static byte req_title_name	=	(byte)0x80;
	public final static byte req_ipod_chapter_name = (byte)0x92;
	public final static byte req_artist_name	=	(byte)0x81;
	public final static byte req_album_name	=	(byte)0x91;
	public final static byte req_char_search_sta	=	(byte)0x9a;
	public final static byte req_get_cur_char		=	(byte)0x9c;
	public final static byte req_search_char_idx	=	(byte)0x9e;
	public final static byte req_monopoly_sta		=	(byte)0x10;
	public final static byte req_scan_mode			=	(byte)0x03;
	public final static byte req_radio_frequency	=	(byte)0x01;
	public final static byte req_play_mode			=	(byte)0x04;
	/**
	 * req_status and req_scan_mode are both 0x03. req_status_error is 0x02, the same value as
	 * req_play_time further down.
	 */
	public final static byte req_status				=	(byte)0x03;
	public final static byte req_status_error		=	(byte)0x02;
	public final static byte req_radio_title_name	=	(byte)0x21;
	public final static byte req_radio_artist_name	=	(byte)0x22;
	public final static byte req_radio_album_name	=	(byte)0x23;
	/**
	 * The sound settings requests pair a getter with a setter one higher: get_custom_eq 0x04 with
	 * set 0x05, get_hpf_lpf 0x08 with set 0x09, get_fad_bal 0x0b with set 0x0c, and get_pre_eq
	 * 0x0e with set 0x0f.
	 */
	public final static byte req_pre_eq_list		=	(byte)0x0d;
	public final static byte req_get_pre_eq			=	(byte)0x0e;
	public final static byte req_set_pre_eq			=	(byte)0x0f;
	public final static byte req_get_fad_bal		=	(byte)0x0b;
	public final static byte req_set_fad_bal		=	(byte)0x0c;
	public final static byte req_setting_eq			=	(byte)0x01;
	public final static byte req_setting_hpf_lpf	=	(byte)0x06;
	public final static byte req_setting_hpf_lpf_text	=	(byte)0x07;
	public final static byte req_get_hpf_lpf = (byte)0x08;
	public final static byte req_set_hpf_lpf = (byte)0x09;
	public final static byte req_get_custom_eq		=	(byte)0x04;
	public final static byte req_set_custom_eq		=	(byte)0x05;
	
	/**
	 * Three response sub-codes numbered 0x01 to 0x03 in name, freq, q order. They share these
	 * values with the request codes above.
	 */
	public final static byte res_setting_eq_name	=	(byte)0x01;
	public final static byte res_setting_eq_freq	=	(byte)0x02;
	public final static byte res_setting_eq_q		=	(byte)0x03;
	/**
	 * Preset colour codes occupy 0x10 to 0x14 with no constant for 0x13. req_cur_preset_color
	 * (0x12) sits above req_set_preset_color (0x11).
	 */
	public final static byte req_cur_preset_color = (byte)0x12;
	public final static byte req_set_preset_color = (byte)0x11;
	public final static byte req_get_preset_rgb_color = (byte)0x14;
	public final static byte req_preset_color_ver = (byte)0x10;
	/**
	 * The four iPod mode switches are consecutive, 0x0A to 0x0D, in the order I, H, P, S.
	 */
	public final static byte req_ipod_switch_I_mode = (byte)0x0A;
	public final static byte req_ipod_switch_H_mode = (byte)0x0B;
	public final static byte req_ipod_switch_P_mode = (byte)0x0C;
	public final static byte req_ipod_switch_S_mode = (byte)0x0D;
	public final static byte req_ipod_item_list_info = (byte)0x18;
	public final static byte req_ipod_item_list = (byte)0x15;
	public final static byte req_ipod_chapter_time = (byte)0x11;
	public final static byte req_cdrom_info = (byte)0x06;
	public final static byte req_play_time = (byte)0x02;
	public final static byte req_browse_mode = (byte)0x0E;
	public final static byte req_play_status = (byte)0x07;
	//HD radio
	public final static byte HD_search_plus		=	(byte)0x17;
	/**
	 * HD_search_minus is HD_search_plus plus one, and min10 is add10 plus one.
	 */
	public final static byte HD_search_minus		=	(byte)0x18;
	public final static byte add10	            =	(byte)0xbe;
	public final static byte min10		        =	(byte)0xbf;
	
	//internal command
	public final static byte itnl_USB_disconnected  =	(byte)0xd4;
	/**
	 * For the USB, a2dp, hfp, Car Mode and Car Dock pairs, the off or disconnected code is the on
	 * or connected code plus one. For example, a2dp on is 0xca and a2dp off is 0xcb.
	 */
	public final static byte itnl_USB_connected  =	(byte)0xd3;
	public final static byte itnl_BT_state_a2dp_off  =	(byte)0xcb;
	public final static byte itnl_BT_state_a2dp_on  =	(byte)0xca;
	public final static byte itnl_BT_state_hfp_off  =	(byte)0xcd;
	public final static byte itnl_BT_state_hfp_on  =	(byte)0xcc;
	public final static byte itnl_BT_state_null  =	(byte)0xd2;
	public final static byte itnl_BT_state_off  =	(byte)0xd1;
	public final static byte itnl_BT_state_turning_off  =	(byte)0xd0;
	/**
	 * The Bluetooth power states run consecutively from 0xce (on) through turning_on, turning_off
	 * and off to 0xd2 (null).
	 */
	public final static byte itnl_BT_state_turning_on  =	(byte)0xcf;
	public final static byte itnl_BT_state_on  =	(byte)0xce;
	public final static byte itnl_Car_Dock_off  =	(byte)0xd8;
	public final static byte itnl_Car_Dock_on  =	(byte)0xd7;	
	public final static byte itnl_Car_Mode_off  =	(byte)0xd6;	
	public final static byte itnl_Car_Mode_on  =	(byte)0xd5;	

	public final static byte itnl_com_rc_inited  =	(byte)0xc9;
	public final static byte itnl_com_op_inited  =	(byte)0xc8;
	/**
	 * User-selection codes 0x10 to 0x12 follow the same USB, Car Mode, Car Dock order as the
	 * internal events above.
	 */
	public final static byte itnl_UserSelect_USB		=	(byte)0x10;
	public final static byte itnl_UserSelect_Car_Mode	=	(byte)0x11;
	public final static byte itnl_UserSelect_Car_Dock	=	(byte)0x12;

	/**
	 * OpenLink link-state codes fill 0xc1 to 0xc6 and 0xd9 to 0xde. 0xc1 (itnl_OpenLink_BT_null)
	 * equals RECV_MSG_RESULT_OPINIT_FAIL, and itnl_com_op_inited at 0xc8 equals req_ver_info.
	 */
	public final static byte itnl_OpenLink_socket_failed	=	(byte)0xde;
	public final static byte itnl_OpenLink_connect_failed	=	(byte)0xdd;
	public final static byte itnl_OpenLink_StartBT_on		=	(byte)0xdb;
	public final static byte itnl_OpenLink_StartBT_off		=	(byte)0xdc;
	public final static byte itnl_SV_call_on_UI			=	(byte)0xd9;
	public final static byte itnl_OpenLink_BT_accept_disconnected			=	(byte)0xda;
	public final static byte itnl_OpenLink_BT_connected			=	(byte)0xc6;
	public final static byte itnl_OpenLink_BT_listening			=	(byte)0xc5;
	public final static byte itnl_OpenLink_BT_disconnected			=	(byte)0xc4;
	public final static byte itnl_OpenLink_BT_on			=	(byte)0xc3;
	public final static byte itnl_OpenLink_BT_off			=	(byte)0xc2;
	public final static byte itnl_OpenLink_BT_null			=	(byte)0xc1;

	/**
	 * notify_msg_radio (0x8c) is followed by sub-codes numbered consecutively from 0x01 to 0x07.
	 */
	public final static byte notify_msg_radio       =	(byte)0x8c;
	public final static byte ntfy_rad_frequency_change       =	(byte)0x01;
	public final static byte ntfy_rad_preset_change       =	(byte)0x02;
	public final static byte ntfy_rad_scan_mode_change       =	(byte)0x03;
	public final static byte ntfy_rad_tp_mode_change       =	(byte)0x04;
	public final static byte ntfy_rad_tp_mesg       =	(byte)0x05;
	public final static byte ntfy_rad_tuner_status       =	(byte)0x06;
	public final static byte ntfy_rad_tag_status       =	(byte)0x07;
	
	/**
	 * Each send code is its request code plus 0x20: 0x3b to 0x5b, 0x3c to 0x5c, and 0x3d to 0x5d.
	 */
	public final static byte data_request_cmd        =	(byte)0x3b;//CMD_MSG_REC
	public final static byte data_request_radio      =	(byte)0x3c;//RADIO_MSG_REC
	public final static byte data_request_setting    =	(byte)0x3d;//SETTING_MSG_REC
	public final static byte data_send_cmd        =	(byte)0x5b;//CMD_MSG_SEND
	public final static byte data_send_radio      =	(byte)0x5c;//RADIO_MSG_SEND
	public final static byte data_send_setting    =	(byte)0x5d;//SETTING_MSG_SEND
	public final static byte data_bluetooth       =	(byte)0x4a;
	
	public final static byte BTC_connection_notify              =	(byte)0x38;
	
	//Send Message flag
	public final static byte SND_MSG_RESULT_FAIL        =	(byte)0xd3;
	/**
	 * These send results reuse 0xd1 to 0xd3, the same bytes as itnl_BT_state_off,
	 * itnl_BT_state_null and itnl_USB_connected. The group a value belongs to must be known before
	 * comparing.
	 */
	public final static byte SND_MSG_RESULT_FAIL_NULL   =	(byte)0xd2;
	public final static byte SND_MSG_RESULT_OK          =	(byte)0xd1;
	
	/**
	 * Same value, 0xc0, as req_running_mode.
	 */
	public final static byte REQ_UI_OP_INIT =	(byte)0xc0;
	/**
	 * Receive results run consecutively from 0xb0 to 0xbc across this block and the source
	 * messages below. The one exception is RECV_MSG_RESULT_OPINIT_FAIL, which sits at 0xc1.
	 */
	public final static byte RECV_MSG_RESULT_FAIL    =	(byte)0xb3;
	public final static byte RECV_MSG_RESULT_INFO    =	(byte)0xb2;
	public final static byte RECV_MSG_RESULT_OK    =	(byte)0xb1;
	public final static byte RECV_MSG_RESULT_PROC2    =	(byte)0xb7;
	public final static byte RECV_MSG_RESULT_PROC    =	(byte)0xb6;
	public final static byte RECV_MSG_RESULT_OKNPROC    =	(byte)0xb5;
	public final static byte RECV_MSG_RESULT_OPINIT    =	(byte)0xb4;
	public final static byte RECV_MSG_RESULT_DEV_FEATURE    =	(byte)0xb0;
	public final static byte RECV_MSG_RESULT_OPINIT_FAIL    =	(byte)0xc1;
	
	//MAIN KEY MESSAGE
	public final static byte RECV_MSG_SETTING_MAIN    =	(byte)0xe1;
	//SOUND MESSAGE
	public final static byte RECV_MSG_SETTING_PRESETEQ    =	(byte)0xe2;
	/**
	 * Setting message codes are consecutive from 0xe1 (main) to 0xe6 (colour).
	 */
	public final static byte RECV_MSG_SETTING_FADBAL    =	(byte)0xe3;
	public final static byte RECV_MSG_SETTING_HPFLPF    =	(byte)0xe4;
	public final static byte RECV_MSG_SETTING_CUSTOMEQ    =	(byte)0xe5;
	public final static byte RECV_MSG_SETTING_COLOR    =	(byte)0xe6;
	//SOURCE MESSAGE
	public final static byte RECV_MSG_RESULT_CURSRC_INIT    =	(byte)0xb8;
	public final static byte RECV_MSG_RESULT_SRCLST_INIT    =	(byte)0xb9;
	public final static byte RECV_MSG_RESULT_STARTAPP    =	(byte)0xba;
	public final static byte RECV_MSG_RESULT_OK_NOSRC    =	(byte)0xbb;
	public final static byte RECV_MSG_RESULT_OK_CHGSRC    =	(byte)0xbc;
	
	/**
	 * req_preset_set is req_preset_list plus one.
	 */
	public final static byte req_preset_list       =	(byte)0x40;
	public final static byte req_setting_fad_bal		=	(byte)0x0a;
	
	public final static byte req_preset_set       =	(byte)0x41;
	
	public static final byte cmd_man_src_itm      		= 	(byte)0x30;
	public static final byte cmd_man_cmd_sta   			= 	(byte)0x11;
	public static final byte cmd_man_src_sta_info		=	(byte)0x12;
	
	/**
	 * The commands (0x01 to 0x04) and notifications (0x01 to 0x0c) overlap in value. For example,
	 * cmd_man_chg_src and ntfy_man_src_chg are both 0x01.
	 */
	public final static byte cmd_man_chg_src          	=	(byte)0x01;
	public final static byte cmd_man_chg_vol		    =	(byte)0x02;
	public final static byte cmd_man_mut_vol			=   (byte)0x03;
	public final static byte cmd_man_chg_preEQ		    =	(byte)0x04;
	public final static byte ntfy_man_src_chg          	=	(byte)0x01;
	public final static byte ntfy_man_preEQ_chg		    =	(byte)0x02;
	/**
	 * The mute-change value 0x0c contains the 0x04 bit of ntfy_man_vol_chg, so (code & 0x04) != 0
	 * matches both. Compare with == to separate them.
	 */
	public final static byte ntfy_man_vol_chg			=   (byte)0x04;
	public final static byte ntfy_man_mute_vol_chg      =   (byte)0x0c;
	public final static byte ntfy_man_title_info		=	(byte)0x05;
	public final static byte ntfy_man_artis_info		=	(byte)0x06;
	public final static byte ntfy_man_album_info		=	(byte)0x07;
	//file list window file name
	public final static byte ntfy_man_file_info			=	(byte)0x08;
	//folder list window directory name
	public final static byte ntfy_man_dir_info			=	(byte)0x09;
	public final static byte ntfy_man_rad_freq_info		=	(byte)0x0a;
	public final static byte ntfy_man_rad_station_info   = (byte)0x0b;
	
	//ipod code key
	public final static byte    ipod_back_parent         =(byte)0xab;
	/**
	 * The three iPod key codes count down from 0xab to 0xa9.
	 */
	public final static byte	ipod_play_select		 =(byte)0xaa;
	public final static byte	ipod_select_item		 =(byte)0xa9;
	
	public static final byte BTC_AU_get_plymod_ntfy                =(byte)0x5d;
	
	public static final byte BTC_AU_key_req                   	   =(byte)0x50;
	public static final byte BTC_AU_key_res                   	   =(byte)0x51;
	
	public static final byte BTC_AU_sta_ntfy                   	   =(byte)0x59;
	public static final byte BTC_AU_trk_no_ntfy                   	   =(byte)0x57;
	public static final byte BTC_AU_tag_res                   	   =(byte)0x5b;
	public static final byte BTC_AU_trk_time_res                  =(byte)0x55;
	public static final byte BTC_AU_set_plymod                    =(byte)0x5e;


	/**
	 * AUDIOSW_OFF is 0, so a byte left at its default reads as this value.
	 */
	public static final byte AUDIOSW_OFF = 0;
	public static final byte AUDIOSW_SHORT = 1;

	//the objects for iPod
	public static class TOCInfo implements Parcelable
	{
		/**
		 * Either field may be null. Parcel.writeIntArray with createIntArray, and writeString with
		 * readString, carry null through.
		 */
		public int[] track;
		public String time;
		// 自定义的CREATOR，内容请不要修改
		public static final Parcelable.Creator<TOCInfo> CREATOR = new Parcelable.Creator<TOCInfo>() {
				
				// Delegates to the Parcel constructor, which reads the fields in the order
				// writeToParcel wrote them.
				public TOCInfo createFromParcel(Parcel source) {
					TOCInfo mTOCInfo = new TOCInfo(source);
					
					return mTOCInfo;
				}
				
				public TOCInfo[] newArray(int size) {
					throw new UnsupportedOperationException();
				}
		};

		public TOCInfo() {}
			
		/**
		 * Reads the int array, then the string, matching writeToParcel. Reordering either side
		 * misaligns every later read.
		 */
		public TOCInfo(Parcel source) {
			track = source.createIntArray();
			time = source.readString();
		}
		
		public int describeContents() {
			return 0;
		}
		
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeIntArray(track);
			dest.writeString(time);
		}
	}
	
	/**
	 * A list-item holder that can cross a Parcel boundary. It carries a track number, a display
	 * string, a file-or-folder type byte, directory and play state, and two attribute bytes, and
	 * clear() resets it for reuse.
	 */
	public static class MusicTypeFile implements Parcelable
	{
		public int track_no;
		public int char_begin_pos;//char**
		public byte continuous_s;
		public String MusicS;
		
		public byte filetype;	//File or folder(directiory)
		public int dir_no;
		public byte play_mode;
		public byte itm_hiera;
		public int folder_filenum;
		//added for Pandora
		public byte child_attr;// Pandora only, can create station, bookmark, track_bookmark, like, dislike
		public byte parent_attr;// Pandora only, can create station, bookmark, track_bookmark, like, dislike
		/**
		 * The explicit zeros repeat Java's defaults. track_no, char_begin_pos, continuous_s and
		 * MusicS keep their defaults (0 and null), so a new object matches one after clear().
		 */
		public MusicTypeFile() {
			filetype = (byte) 0x00;	//File or folder(directiory)
			dir_no = 0;
			play_mode = 0;
			itm_hiera = 0;
			folder_filenum = 0;
			//added for Pandora
			child_attr = 0;// Pandora only, can create station, bookmark, track_bookmark, like, dislike
			parent_attr = 0;// Pandora only, can create station, bookmark, track_bookmark, like, dislike	
	
		}
		/**
		 * Resets all eleven fields to the constructor's values, so one instance can be refilled
		 * instead of reallocated.
		 */
		public void clear() {
			track_no = 0;
			char_begin_pos = 0;
			continuous_s = 0;
			MusicS=null;
			filetype = (byte) 0x00;	//File or folder(directiory)
			dir_no = 0;
			play_mode = 0;
			itm_hiera = 0;
			folder_filenum = 0;
			//added for Pandora
			child_attr = 0;// Pandora only, can create station, bookmark, track_bookmark, like, dislike
			parent_attr = 0;// Pandora only, can create station, bookmark, track_bookmark, like, dislike	
	
		}
		
		// 自定义的CREATOR，内容请不要修改
		public static final Parcelable.Creator<MusicTypeFile> CREATOR = new Parcelable.Creator<MusicTypeFile>() {
				public MusicTypeFile createFromParcel(Parcel source) {
					MusicTypeFile mMusicTypeFile = new MusicTypeFile(source);
					
					return mMusicTypeFile;
				}
				
				public MusicTypeFile[] newArray(int size) {
					throw new UnsupportedOperationException();
				}
		};
		
		
		/**
		 * Reads the eleven fields in exactly writeToParcel's order: int, int, byte, String, byte,
		 * int, byte, byte, int, byte, byte. A field added to one method must be added at the same
		 * position in the other.
		 */
		public MusicTypeFile(Parcel source) {
			track_no = source.readInt();
			char_begin_pos = source.readInt();
			continuous_s = source.readByte();
			MusicS = source.readString();
			filetype = source.readByte();
			dir_no = source.readInt();
			play_mode = source.readByte();
			itm_hiera = source.readByte();
			folder_filenum = source.readInt();
			child_attr = source.readByte();
			parent_attr = source.readByte();
			
		}
		
		public int describeContents() {
			return 0;
		}
		
		public void writeToParcel(Parcel dest, int flags) {
			dest.writeInt(track_no);
			dest.writeInt(char_begin_pos);
			dest.writeByte(continuous_s);
			dest.writeString(MusicS);
			dest.writeByte(filetype);
			dest.writeInt(dir_no);
			dest.writeByte(play_mode);
			dest.writeByte(itm_hiera);
			dest.writeInt(folder_filenum);
			dest.writeByte(child_attr);
			dest.writeByte(parent_attr);
		}
	}
	
	/**
	 * Not static, so it can only be created through a JK_CtlPara instance, as in para.new
	 * MusicTypeInfoFile(). Unlike MusicTypeFile, it is not Parcelable.
	 */
	public class MusicTypeInfoFile
	{
		public int track_no;
		public String MusicS;
		
		public byte filetype;	//File or folder(directiory)
		public int dir_no;
		public byte play_mode;
		public byte itm_hiera;
		public int folder_filenum;
		//added for Pandora
		public byte child_attr;// Pandora only, can create station, bookmark, track_bookmark, like, dislike
		public byte parent_attr;// Pandora only, can create station, bookmark, track_bookmark, like, dislike
		public MusicTypeInfoFile() {
			// Starts at -1 rather than 0 as in MusicTypeFile, so an unset type differs from type
			// 0.
			filetype = (byte) -1;	//File or folder(directiory)
			dir_no = 0;
			play_mode = 0;
			itm_hiera = 0;
			folder_filenum = 0;
			//added for Pandora
			child_attr = 0;// Pandora only, can create station, bookmark, track_bookmark, like, dislike
			parent_attr = 0;// Pandora only, can create station, bookmark, track_bookmark, like, dislike	
	
		}
	}
	
	/**
	 * Object-type tags 0 to 7, one per payload kind named. objtp_null is 0, so a byte field left
	 * at its default reads as the null type.
	 */
	public static final byte objtp_null		=	0;
	public static final byte objtp_int_value		=	1;
	public static final byte objtp_int_array		=	2;
	public static final byte objtp_byte_value		=	3;
	public static final byte objtp_byte_array		=	4;
	public static final byte objtp_string		=	5;
	public static final byte objtp_musicfile		=	6;
	public static final byte objtp_toctype	=	7;
}
