package com.jk.openlink.remotectlui;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import com.jk.global.Constants;
import com.jk.openlink.R;

/**
 * Activity that shows the receiver's status icons, media text and current source, all taken from
 * the Current* fields and related state fields.
 */
public class JK_RemoteControl extends Activity {

	// Ordinal lookup tables for the status enums
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$A2DPStatus;
	/**
	 * Each switch below uses the value its table returns for an enum's ordinal, not the ordinal
	 * itself. Reordering an enum means keeping its table and the case numbers in step.
	 */
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$BTStatus;
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$HFStatus;
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$Mute;
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$OPStatus;
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$Playing;
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$RadioTimer;
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$Repeat;
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE;
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$Shuffle;
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$StereoMono;
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$TP;

	// UI Components
	private TextView txt_frequency_info;// Frequency Information
	private TextView txt_station_info;// Station Name Information
	private TextView tv_StereoMono;// Steroe/Mono

	private ImageView ImgView_BT;// Bluetooth Icon View
	private ImageView ImgView_OP;// OpenLink Icon View
	private ImageView ImgView_A2DP;// Bluetooth A2DP Icon View
	private ImageView ImgView_HF;// Bluetooth Hands Free Icon View
	private ImageView ImgView_AS;// Auto Switch Icon View
	private ImageView ImgView_TP;// TP Icon View
	private ImageView iv_Repeat;// Repeat Icon View
	private ImageView iv_Shuffle;// Shuffle Icon View
	private ImageView ImgArtwork;// Artwork Image View
	private ImageView iv_Volume;// Volume
	private ImageView iv_PlayPause;// Play/Pause
	private Animation tp_anim;// Animation for TP
	private Animation hd_anim;// Animation for HD

	// ----
	Context _context = this;// Global Context
	private TextView tv_ProEQ;// Pro EQ setting
	private TextView tv_soucename;// Source name

	private boolean bNoMedia = false;// No media present

	/**
	 * Passed unchanged to marquee.startMarquee each time media info is shown.
	 */
	int iScrolling = 1;

	private String str_SongTitle = "";// Song Title String
	private String str_Artist = "";// Artist String
	private String str_Albumn = "";// Albumn String
	private String str_FrequencyNum = "";// Frequency Number String
	private String str_Station = "";// Station Name String

	Constants.A2DPStatus CurrentA2DP = Constants.A2DPStatus.OFF;// Current
																// A2DP
																// Status
	Constants.HFStatus CurrentHF = Constants.HFStatus.OFF;// Current HF Status
	Constants.BTStatus CurrentBT = Constants.BTStatus.OFF;// Current BT Status
	Constants.OPStatus CurrentOP = Constants.OPStatus.OFF;// Current OP Status
	Constants.Repeat CurrentRepeat = Constants.Repeat.OFF;// Current Repeat
															// Status
	Constants.Shuffle CurrentShuffle = Constants.Shuffle.OFF;// Current Shuffle
																// Status
	Constants.StereoMono CurrentStereoMono = Constants.StereoMono.Mono;// Current
																		// Steroe/Mono
																		// Status
	Constants.RadioTimer CurrentRadioTimer = Constants.RadioTimer.OFF;// Current
																		// Radio
																		// Timer
																		// Status
	Constants.TP CurrentTP = Constants.TP.OFF;// Current TP Status
	String CurrentPreEq = "FLAT";// Current Pro EQ Status
	private Constants.SRC_TYPE CurrentSource = Constants.SRC_TYPE.SRC_CDAUDIO;// Current
																				// Source

	private boolean UILoading_status = true;// UI Loading Status
	private boolean front_exist = false;// Front unit present ("F"/"R" instead of "1"/"2")

	private boolean bMediaReading = false;// Media Info Reading Status
	private boolean bHDRadioMusicView = false;// HDRadio Track View Setting

	private ProgressDialog progressDlg = null; // Phone call popup

	private MarqueeViewSingle marquee;

	/**
	 * Must be set before UpdateLaunchUI runs, because ordinal() is called on it there.
	 */
	private Constants.Playing playing_status;
	/**
	 * Must be set before UpdateLaunchUI runs, because ordinal() is called on it there.
	 */
	private Constants.Mute mute_status;

	/**
	 * Redraws every indicator from the current fields. A state with no matching case leaves that
	 * view's previous image or text in place, so views are only overwritten, never reset to a
	 * default.
	 */
	private void UpdateLaunchUI() {

		// Set bluetooth icon
		switch ($SWITCH_TABLE$com$jk$global$Constants$BTStatus()[CurrentBT.ordinal()]) {
		// Cases 1 and 2 both show the "on" icon. Other states leave the icon unchanged.
		case 1:
			ImgView_BT.setImageResource(R.drawable.st_bt_on);
			break;
		case 2:
			ImgView_BT.setImageResource(R.drawable.st_bt_on);
			break;
		default:
			break;
		}

		// Set Openlink icon
		switch ($SWITCH_TABLE$com$jk$global$Constants$OPStatus()[CurrentOP.ordinal()]) {
		// Only case 2 sets the icon. In any other state the OpenLink icon keeps whatever was shown
		// before.
		case 2:
			ImgView_OP.setImageResource(R.drawable.st_openlink_on);
			break;
		default:
			break;
		}

		// Set Repeat icon
		switch ($SWITCH_TABLE$com$jk$global$Constants$Repeat()[CurrentRepeat.ordinal()]) {
		case 1:
			iv_Repeat.setImageResource(R.drawable.st_repeat_off);
			break;
		case 2:
			iv_Repeat.setImageResource(R.drawable.st_repeat_one);
			break;
		case 3:
			iv_Repeat.setImageResource(R.drawable.st_repeat_all);
			break;
		case 4:
			iv_Repeat.setImageResource(R.drawable.st_repeat_folder);
			break;
		default:
			break;
		}

		// Set Shuffle icon
		switch ($SWITCH_TABLE$com$jk$global$Constants$Shuffle()[CurrentShuffle.ordinal()]) {
		case 1:
			iv_Shuffle.setImageResource(R.drawable.st_shuffle_off);
			break;
		// Cases 2 and 5 share the "all" icon, and cases 3 and 4 share the "folder" icon.
		case 2:
			iv_Shuffle.setImageResource(R.drawable.st_shuffle_all);
			break;
		case 3:
			iv_Shuffle.setImageResource(R.drawable.st_shuffle_folder);
			break;
		case 4:
			iv_Shuffle.setImageResource(R.drawable.st_shuffle_folder);
			break;
		case 5:
			iv_Shuffle.setImageResource(R.drawable.st_shuffle_all);
			break;
		default:
			break;
		}

		// Set Bluetooth A2DP icon
		switch ($SWITCH_TABLE$com$jk$global$Constants$A2DPStatus()[CurrentA2DP.ordinal()]) {
		case 1:
			ImgView_A2DP.setImageResource(R.drawable.st_a2dp_off);
			break;
		case 2:
			ImgView_A2DP.setImageResource(R.drawable.st_a2dp_on);
			break;
		default:
			break;
		}

		// Set Bluetooth handsfree icon
		switch ($SWITCH_TABLE$com$jk$global$Constants$HFStatus()[CurrentHF.ordinal()]) {
		case 1:
			ImgView_HF.setImageResource(R.drawable.st_handsfree_off);
			break;
		case 2:
			ImgView_HF.setImageResource(R.drawable.st_handsfree_on);
			break;
		default:
			break;
		}

		// Set Stereo Mono Status
		switch ($SWITCH_TABLE$com$jk$global$Constants$StereoMono()[CurrentStereoMono.ordinal()]) {
		// Case 1 clears the label rather than leaving the old "ST"/"MO"/"HD" text.
		case 1:
			tv_StereoMono.setText("");
			break;
		case 2:
			tv_StereoMono.setText("ST");
			break;
		case 3:
			tv_StereoMono.setText("MO");
			break;
		case 4:
			tv_StereoMono.setText("HD");
			break;
		case 5:
			// HD indicator blinks
			tv_StereoMono.setText("HD");
			tv_StereoMono.startAnimation(hd_anim);
			// A repeat count of -1 (Animation.INFINITE) keeps the HD label blinking until the
			// animation is cleared elsewhere.
			hd_anim.setRepeatCount(-1);
			break;
		default:
			break;
		}

		// Set Auto Switch icon
		switch ($SWITCH_TABLE$com$jk$global$Constants$RadioTimer()[CurrentRadioTimer.ordinal()]) {
		case 1:
			ImgView_AS.setImageResource(R.drawable.st_autoswitch_off);
			break;
		case 2:
			ImgView_AS.setImageResource(R.drawable.st_autoswitch_on);
			break;
		default:
			break;
		}

		// Set TP Icon
		switch ($SWITCH_TABLE$com$jk$global$Constants$TP()[CurrentTP.ordinal()]) {
		// Cases 1 and 3 use the same image, and case 3 also runs tp_anim.
		case 1:
			ImgView_TP.setImageResource(R.drawable.st_tp_on);
			break;
		case 2:
			ImgView_TP.setImageResource(R.drawable.st_tp_off);
			break;
		case 3:
			ImgView_TP.setImageResource(R.drawable.st_tp_on);
			ImgView_TP.startAnimation(tp_anim);
			break;
		default:
			break;
		}

		// Set play mode status
		switch ($SWITCH_TABLE$com$jk$global$Constants$Playing()[playing_status.ordinal()]) {
		// Case 3 has no branch, so that state leaves the play/pause icon unchanged.
		case 1:
			iv_PlayPause.setImageResource(R.drawable.st_play);
			break;
		case 2:
			iv_PlayPause.setImageResource(R.drawable.st_pause);
			break;
		case 4:
			iv_PlayPause.setImageResource(R.drawable.st_playpause);
			break;
		default:
			break;
		}

		// Set mute icon
		switch ($SWITCH_TABLE$com$jk$global$Constants$Mute()[mute_status.ordinal()]) {
		case 1:
			iv_Volume.setImageResource(R.drawable.st_att);
			break;
		case 2:
			// With a null drawable, no volume icon is drawn in the unmuted state.
			iv_Volume.setImageDrawable(null);
			break;
		default:
			break;
		}

		// Source selection is only re-run once the initial UI load has finished.
		if (!UILoading_status) {
			CheckSourceSelection(0, CurrentSource, Constants.SRC_TYPE.SRC_CDAUDIO);

		}

		if (bHDRadioMusicView)
			HD_SwitchView_Normal_To_Others();

		// set bt phone progress.
		if (CurrentSource == Constants.SRC_TYPE.SRC_BT_Phone) {
			// A new dialog is created on every call while the source is BT phone. Returning false
			// from onSearchRequested keeps the search key from starting a search over it.
			progressDlg = new ProgressDialog(_context) {

				@Override
				public boolean onSearchRequested() {
					return false;
				}

			};
			progressDlg.setMessage("CAR RECEIVER GOT PHONE CALL");
			// Non-cancelable, so the back key cannot dismiss the phone-call notice.
			progressDlg.setCancelable(false);
			ImgArtwork.setClickable(true);
			progressDlg.show();
		}

		// Media text is only refreshed when media is present. With bNoMedia set, the marquee keeps
		// its previous text.
		if (!bNoMedia) {
			// Set Media Info
			if (str_SongTitle == null || str_SongTitle.trim().equals("")) {
				marquee.setText1("No Name");
			} else {
				marquee.setText1(str_SongTitle.trim());
			}

			if (str_Artist == null || str_Artist.trim().equals("")) {
				marquee.setText2("No Name");
			} else {
				marquee.setText2(str_Artist.trim());
			}

			if (str_Albumn == null || str_Albumn.trim().equals("")) {
				marquee.setText3("No Name");
			} else {
				marquee.setText3(str_Albumn.trim());
			}

			marquee.startMarquee(iScrolling);
		}

		// Set Frequency Info
		txt_frequency_info.setText(str_FrequencyNum);
		txt_station_info.setText(str_Station);
		tv_ProEQ.setText(CurrentPreEq);

		String Back1String;
		String Back2String;

		// The suffix for the two rear-unit positions is "F"/"R" when a front unit exists,
		// otherwise "1"/"2". For example, case 15 shows "USB-F" or "USB-1".
		if (front_exist) {
			Back1String = "F";
			Back2String = "R";
		} else {
			Back1String = "1";
			Back2String = "2";
		}

		// Set source artwork and name
		switch ($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()]) {
		// For every media source below, bNoMedia is checked before bMediaReading, so an absent
		// medium shows its "NO ..." text even while reading is flagged.
		case 1:
			ImgArtwork.setImageResource(R.drawable.sr_unknown);
			tv_soucename.setText("Unknown");
			break;
		case 2:
			ImgArtwork.setImageResource(R.drawable.sr_radio);
			tv_soucename.setText("FM-LO");
			break;
		case 3:
			ImgArtwork.setImageResource(R.drawable.sr_radio);
			tv_soucename.setText("SW1");
			break;
		case 4:
			ImgArtwork.setImageResource(R.drawable.sr_radio);
			tv_soucename.setText("SW2");
			break;
		case 5:
			ImgArtwork.setImageResource(R.drawable.sr_radio);
			tv_soucename.setText("AM");
			break;
		case 6:
			ImgArtwork.setImageResource(R.drawable.sr_radio);
			tv_soucename.setText("FM");
			break;
		case 7:
			ImgArtwork.setImageResource(R.drawable.sr_hd_radio);
			tv_soucename.setText("HD AM");
			break;
		case 8:
			ImgArtwork.setImageResource(R.drawable.sr_hd_radio);
			tv_soucename.setText("HD FM");
			break;
		case 9:
			ImgArtwork.setImageResource(R.drawable.sr_radio);
			tv_soucename.setText("DAB");
			break;
		case 10:
			ImgArtwork.setImageResource(R.drawable.sr_radio);
			tv_soucename.setText("XM");
			break;
		case 11:
		// Case 42 shares the USB display of case 11, and cases 43 and 44 likewise share those of
		// 15 and 19.
		case 42:
			ImgArtwork.setImageResource(R.drawable.sr_usb);
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("USB-F");
			}
			break;
		case 12:
			ImgArtwork.setImageResource(R.drawable.sr_ipod_head);
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				// Cases 11 to 14 always use the fixed "-F" suffix, whatever front_exist is.
				tv_soucename.setText("iPod-F");
			}
			break;
		case 13:
			ImgArtwork.setImageResource(R.drawable.sr_ipod_ipod);
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("iPod-F");
			}
			break;
		case 14:
			ImgArtwork.setImageResource(R.drawable.sr_ipod_app);
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("iPod-F");
			}
			break;
		case 15:
		case 43:
			ImgArtwork.setImageResource(R.drawable.sr_usb);
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("USB-" + Back1String);
			}
			break;
		case 16:
			ImgArtwork.setImageResource(R.drawable.sr_ipod_head);
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("iPod-" + Back1String);
			}
			break;
		case 17:
			ImgArtwork.setImageResource(R.drawable.sr_ipod_ipod);
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("iPod-" + Back1String);
			}
			break;
		case 18:
			ImgArtwork.setImageResource(R.drawable.sr_ipod_app);
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("iPod-" + Back1String);
			}
			break;
		case 19:
		case 44:
			ImgArtwork.setImageResource(R.drawable.sr_usb);
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("USB-" + Back2String);
			}
			break;
		case 20:
			ImgArtwork.setImageResource(R.drawable.sr_ipod_head);
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("iPod-" + Back2String);
			}
			break;
		case 21:
			ImgArtwork.setImageResource(R.drawable.sr_ipod_ipod);
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("iPod-" + Back2String);
			}
			break;
		case 22:
			ImgArtwork.setImageResource(R.drawable.sr_ipod_app);
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("iPod-" + Back2String);
			}
			break;
		case 23:
			ImgArtwork.setImageResource(R.drawable.sr_bt_audio);
			tv_soucename.setText("BT-" + Back1String);
			break;
		case 24:
			ImgArtwork.setImageResource(R.drawable.sr_unknown);
			tv_soucename.setText("Unknown");
			break;
		case 25:
			ImgArtwork.setImageResource(R.drawable.sr_bt_audio);
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				// This branch shows a fixed "BT-F" label and, like the USB cases, "NO USB" when no
				// media is present.
				tv_soucename.setText("BT-F");
			}
			break;
		case 26:
			ImgArtwork.setImageResource(R.drawable.sr_unknown);
			tv_soucename.setText("Unknown");
			break;
		case 27:
			ImgArtwork.setImageResource(R.drawable.sr_bt_audio);
			tv_soucename.setText("BT-" + Back2String);
			break;
		case 28:
			ImgArtwork.setImageResource(R.drawable.sr_unknown);
			tv_soucename.setText("Unknown");
			break;
		case 29:
			ImgArtwork.setImageResource(R.drawable.sr_cd);
			if (bNoMedia) {
				tv_soucename.setText("NO DISC");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("CD");
			}
			break;
		case 30:
			ImgArtwork.setImageResource(R.drawable.sr_cd);
			if (bNoMedia) {
				tv_soucename.setText("NO DISC");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("CD DATA");
			}
			break;
		case 31:
			ImgArtwork.setImageResource(R.drawable.sr_sd);
			if (bNoMedia) {
				tv_soucename.setText("No SD Card");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText("SD");
			}
			break;
		case 32:
			ImgArtwork.setImageResource(R.drawable.sr_bt_audio);
			tv_soucename.setText("BT Audio");
			break;
		case 33:
		case 34:
		case 35:
		case 36:
		case 37:
		case 38:
		case 39:
			ImgArtwork.setImageResource(R.drawable.sr_unknown);
			tv_soucename.setText("Unknown");
			break;
		case 40:
			ImgArtwork.setImageResource(R.drawable.sr_aux_in);
			tv_soucename.setText("AUX IN");
			break;
		case 41:
			ImgArtwork.setImageResource(R.drawable.sr_bt_audio);
			tv_soucename.setText("BT Phone");
			break;
		case 45:
		case 46:
		case 47:
			ImgArtwork.setImageResource(R.drawable.sr_unknown);
			tv_soucename.setText("Unknown");
			break;
		case 48:
		case 54:
		case 55:
			// From case 48 on, the image and name come from the enum constant itself rather than
			// fixed resources.
			ImgArtwork.setImageResource(CurrentSource.getImageResId());
			tv_soucename.setText(CurrentSource.getSourceName());
			break;
		case 49:
			ImgArtwork.setImageResource(CurrentSource.getImageResId());
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText(CurrentSource.getSourceName());
			}
			break;
		case 50:
		case 56:
		case 57:
			ImgArtwork.setImageResource(CurrentSource.getImageResId());
			// The suffix is appended with no separator, e.g. getSourceName() followed directly by
			// "F" or "1".
			tv_soucename.setText(CurrentSource.getSourceName() + Back1String);
			break;
		case 51:
			ImgArtwork.setImageResource(CurrentSource.getImageResId());
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText(CurrentSource.getSourceName() + Back1String);
			}
			break;
		case 52:
		case 58:
		case 59:
			ImgArtwork.setImageResource(CurrentSource.getImageResId());
			tv_soucename.setText(CurrentSource.getSourceName() + Back2String);
			break;
		case 53:
			ImgArtwork.setImageResource(CurrentSource.getImageResId());
			if (bNoMedia) {
				tv_soucename.setText("NO USB");
			} else if (bMediaReading) {
				tv_soucename.setText("READING");
			} else {
				tv_soucename.setText(CurrentSource.getSourceName() + Back2String);
			}
			break;
		// An unmatched source leaves the previous artwork and name on screen.
		default:
			break;
		}
	}
}
