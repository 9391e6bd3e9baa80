package com.jk.openlink.remotectlui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.jk.global.Constants.A2DPStatus;
import com.jk.global.Constants.SRC_TYPE;
import com.jk.mood.MoodLayout;
import com.jk.musicplayer.IMusicService;
import com.jk.openlink.R;

public class JK_RemoteControl extends Activity{

	/**
	 * Maps each SRC_TYPE ordinal to the case number used by the switches in CheckSourceSelection
	 * and SetImage. Those case numbers are neither ordinals nor srcIds, so reordering the enum or
	 * this table changes which branch runs.
	 */
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE;

	private ImageView 		iv_Volume;
	private TextView 		tv_StereoMono, tv_Preset;
	Context 				_context = this;
	private boolean bNoMedia = false;
	private ImageView 			iv_ViewerFrequencyUnit;

	private Animation 		hd_anim;

	private MoodLayout 		_ml_mood = null;
	private boolean 		isMood = false;
	private ImageView 		iv_Shuffle,iv_Repeat,iv_PlayPause;

	A2DPStatus			 CurrentA2DP = A2DPStatus.OFF;
	private SRC_TYPE		CurrentSource = SRC_TYPE.SRC_CDAUDIO;
	private boolean 		front_exist = false;
	private boolean 		bHDRadioMusicView = false;

	private boolean 		isCursorTouch;

	private void sendTWConnectMSG(String moods){
		Intent tw_intent = new Intent();
		tw_intent.setAction("TWConnect");
		// Sent as a byte extra, so receivers must read "TWUpdate" with getByteExtra.
		tw_intent.putExtra("TWUpdate",(byte)1);
		tw_intent.putExtra("Mood",moods);

		if(tw_intent != null){
			sendBroadcast(tw_intent);
		}
	}

	/**
	 * Mirror of SwitchViewFrom_Others_To_Tuner. Every visibility set here is inverted there, so
	 * both must change together.
	 */
	private void SwitchViewFrom_Tuner_To_Others()
	{
		RelativeLayout sourceViewOtherLayout  = (RelativeLayout)findViewById(R.id.source_view_other);
		RelativeLayout sourceViewTunerLayout  = (RelativeLayout)findViewById(R.id.source_view_tuner);
		RelativeLayout sourceViewMediaLayout  = (RelativeLayout)findViewById(R.id.source_view_mediaplayer);
		RelativeLayout sourceViewMediaLayoutMood  = (RelativeLayout)findViewById(R.id.rl_mood);

		sourceViewOtherLayout.setVisibility(View.VISIBLE);
		sourceViewTunerLayout.setVisibility(View.GONE);
		sourceViewMediaLayout.setVisibility(View.GONE);
		sourceViewMediaLayoutMood.setVisibility(View.GONE);

		tv_Preset.setVisibility(View.GONE);
		iv_Volume.setVisibility(View.GONE);
		tv_StereoMono.setVisibility(View.GONE);

		// Playback controls are shown only for non-tuner sources; preset, volume and stereo/mono
		// indicators only for tuners.
		iv_Repeat.setVisibility(View.VISIBLE);
		iv_Shuffle.setVisibility(View.VISIBLE);
		iv_PlayPause.setVisibility(View.VISIBLE);
	}

	private void SwitchViewFrom_Others_To_Tuner()
	{
		RelativeLayout sourceViewOtherLayout  = (RelativeLayout)findViewById(R.id.source_view_other);
		RelativeLayout sourceViewTunerLayout  = (RelativeLayout)findViewById(R.id.source_view_tuner);
		RelativeLayout sourceViewMediaLayout  = (RelativeLayout)findViewById(R.id.source_view_mediaplayer);
		RelativeLayout sourceViewMediaLayoutMood  = (RelativeLayout)findViewById(R.id.rl_mood);

		sourceViewOtherLayout.setVisibility(View.GONE);
		sourceViewTunerLayout.setVisibility(View.VISIBLE);
		sourceViewMediaLayout.setVisibility(View.GONE);
		sourceViewMediaLayoutMood.setVisibility(View.GONE);

		tv_Preset.setVisibility(View.VISIBLE);
		iv_Volume.setVisibility(View.VISIBLE);
		tv_StereoMono.setVisibility(View.VISIBLE);

		iv_Repeat.setVisibility(View.GONE);
		iv_Shuffle.setVisibility(View.GONE);
		iv_PlayPause.setVisibility(View.GONE);
	}

	private void HD_SwitchView_Normal_To_Others()
	{
		RelativeLayout sourceViewOtherLayout  = (RelativeLayout)findViewById(R.id.source_view_other);
		RelativeLayout sourceViewTunerLayout  = (RelativeLayout)findViewById(R.id.source_view_tuner);
		RelativeLayout sourceViewMediaLayout  = (RelativeLayout)findViewById(R.id.source_view_mediaplayer);
		RelativeLayout sourceViewMediaLayoutMood  = (RelativeLayout)findViewById(R.id.rl_mood);

		sourceViewOtherLayout.setVisibility(View.VISIBLE);
		sourceViewTunerLayout.setVisibility(View.GONE);
		sourceViewMediaLayout.setVisibility(View.GONE);
		sourceViewMediaLayoutMood.setVisibility(View.GONE);

		// Set together with the marquee state so the flag matches whether marquee text is running.
		// HD_SwitchView_Others_To_Normal clears both.
		bHDRadioMusicView = true;

		enableMarquee();

	}

	private void HD_SwitchView_Others_To_Normal()
	{
		RelativeLayout sourceViewOtherLayout  = (RelativeLayout)findViewById(R.id.source_view_other);
		RelativeLayout sourceViewTunerLayout  = (RelativeLayout)findViewById(R.id.source_view_tuner);
		RelativeLayout sourceViewMediaLayout  = (RelativeLayout)findViewById(R.id.source_view_mediaplayer);
		RelativeLayout sourceViewMediaLayoutMood  = (RelativeLayout)findViewById(R.id.rl_mood);

		sourceViewOtherLayout.setVisibility(View.GONE);
		sourceViewTunerLayout.setVisibility(View.VISIBLE);
		sourceViewMediaLayout.setVisibility(View.GONE);
		sourceViewMediaLayoutMood.setVisibility(View.GONE);

		bHDRadioMusicView = false;

		disableMarquee();
	}

	public IMusicService mMusicService;
	private void switchBT_To_MP(){
		RelativeLayout sourceViewOtherLayout  = (RelativeLayout)findViewById(R.id.source_view_other);
		RelativeLayout sourceViewTunerLayout  = (RelativeLayout)findViewById(R.id.source_view_tuner);
		RelativeLayout sourceViewMediaLayout  = (RelativeLayout)findViewById(R.id.source_view_mediaplayer);

		sourceViewOtherLayout.setVisibility(View.GONE);
		sourceViewTunerLayout.setVisibility(View.GONE);
		sourceViewMediaLayout.setVisibility(View.VISIBLE);

		// mMusicService must already be bound here. If the remote call fails, the media info is
		// left as it was, but the mood, bitmap and view setup below still run.
		try {
			update_MediaInfos(mMusicService.getMusicPath());
		} catch (RemoteException e) {
			e.printStackTrace();
		}

		// rl_mood is not hidden above because SelectView decides between the media-player and mood
		// layouts from the stored isMood.
		update_Mood_View(0);
		update_MediaBitmap(false);
		SelectView(isMood);
		initCR_Mood();

	}

	private void switchMP_to_BT(){
		RelativeLayout sourceViewOtherLayout  = (RelativeLayout)findViewById(R.id.source_view_other);
		RelativeLayout sourceViewTunerLayout  = (RelativeLayout)findViewById(R.id.source_view_tuner);
		RelativeLayout sourceViewMediaLayout  = (RelativeLayout)findViewById(R.id.source_view_mediaplayer);
		// Unlike switchBT_To_MP, the mood layout is hidden too, so no media view stays visible
		// under the other-source view.
		RelativeLayout sourceViewMediaLayoutMood  = (RelativeLayout)findViewById(R.id.rl_mood);


		sourceViewTunerLayout.setVisibility(View.GONE);
		sourceViewMediaLayout.setVisibility(View.GONE);
		sourceViewMediaLayoutMood.setVisibility(View.GONE);

		sourceViewOtherLayout.setVisibility(View.VISIBLE);
	}

	private void ToggleMPView(){
		if(PreferenceManager
				.getDefaultSharedPreferences(_context)
				.getBoolean("Preference_DefaultHeadset", true)){
			// Mood toggling applies only to Bluetooth audio sources with A2DP on, and only while
			// the default-headset preference is true (true when unset).
			if(CurrentSource == SRC_TYPE.SRC_BT ||
					CurrentSource == SRC_TYPE.SRC_FrontUSB_BT_A2DP ||
					CurrentSource == SRC_TYPE.SRC_BackUSB1_BT_A2DP ||
					CurrentSource == SRC_TYPE.SRC_BackUSB2_BT_A2DP ){
				if(CurrentA2DP == A2DPStatus.ON){
					if(isMood){
						isMood = false;
					}else{
						isMood = true;
					}
					// The new state is stored before the view switches, so a later switchBT_To_MP
					// restores the same view through SelectView(isMood).
					storeState("key_isMood",isMood);
					SelectView(isMood);
				}
			}
		}

	}

	private void SelectView(boolean isMoodView){
		RelativeLayout rl_mp  = (RelativeLayout)findViewById(R.id.rl_mediaplayer);
		RelativeLayout rl_mood  = (RelativeLayout)findViewById(R.id.rl_mood);
		if(isMoodView){
			rl_mp.setVisibility(View.GONE);
			rl_mood.setVisibility(View.VISIBLE);
			// The mood view is reset, redrawn and forced visible before the animation starts, so
			// each switch to it replays the animation from its start.
			if(_ml_mood != null) {
				_ml_mood.reset();
				_ml_mood.invalidate();
				if(_ml_mood.getVisibility() != View.VISIBLE){
					_ml_mood.setVisibility(View.VISIBLE);
				}
				_ml_mood.Anim();
			}
		}else{
			rl_mood.setVisibility(View.GONE);
			rl_mp.setVisibility(View.VISIBLE);
		}

		// Runs for both views so the newly shown layout gets its scrolling text started.
		startScrollingText();
	}

	private void VisualizerInit(boolean Enable){
		if(_ml_mood != null){
			if(Enable){
				// Enabling happens only while music is playing. The update flag is set before the
				// visualizer is enabled. If the service call fails, neither is turned on.
				try {
					if(mMusicService.isMusicPlaying()){
						VisualizerUpdate(true);
						_ml_mood.EnableVisualizer(Enable);
					}
				} catch (RemoteException e) {
					e.printStackTrace();
				}
			}else{
				// Disabling does not depend on the playback state.
				_ml_mood.EnableVisualizer(Enable);
			}
		}
	}

	private void VisualizerUpdate(boolean Enable){
		if(_ml_mood != null){
			// Enabling is skipped while the cursor is being touched
			if(Enable && isCursorTouch){
			}else{
				_ml_mood.setVisualizerUpdate(Enable);
			}
		}
	}

	private void initMPInfos(){

	}

	private void CheckSourceSelection(int position, SRC_TYPE src, SRC_TYPE pre_src)
	{
		SRC_TYPE chg_src 	= 	src;
		SRC_TYPE type 	= 	SRC_TYPE.SRC_UNKNOWN;

		// Selecting the current source again does nothing: no view switch, no unit change, and
		// nothing is persisted.
		if ( chg_src != pre_src )
		{
			// Switch to a tuner source
			if ( (chg_src.getSrcId() >= SRC_TYPE.SRC_TunerFMLO.getSrcId()) && (chg_src.getSrcId() <= SRC_TYPE.SRC_TunerXM.getSrcId()) )
			{
				// Set correct unit for AM and FM tuner
				if ( ((pre_src == SRC_TYPE.SRC_TunerFM)||(pre_src == SRC_TYPE.SRC_TunerHDFM)||(pre_src == SRC_TYPE.SRC_TunerFMLO)) &&
						((chg_src == SRC_TYPE.SRC_TunerAM) || (chg_src == SRC_TYPE.SRC_TunerHDAM) || (chg_src == SRC_TYPE.SRC_TunerSW1) || (chg_src == SRC_TYPE.SRC_TunerSW2 )) )
				{
					iv_ViewerFrequencyUnit.setImageResource(R.drawable.viewer_radio_frequency_khz_image);
				}
				if ( ((pre_src == SRC_TYPE.SRC_TunerAM)||(pre_src == SRC_TYPE.SRC_TunerHDAM)||(pre_src == SRC_TYPE.SRC_TunerSW1)||(pre_src == SRC_TYPE.SRC_TunerSW2)) &&
						((chg_src == SRC_TYPE.SRC_TunerFM) || (chg_src == SRC_TYPE.SRC_TunerHDFM) || (chg_src == SRC_TYPE.SRC_TunerFMLO )) )
				{
					iv_ViewerFrequencyUnit.setImageResource(R.drawable.viewer_radio_frequency_mhz_image);
				}
				// The view is only rebuilt when coming from a non-tuner source. Tuner-to-tuner
				// changes only adjust the unit image above.
				if( (pre_src.getSrcId() < SRC_TYPE.SRC_TunerFMLO.getSrcId()) || (pre_src.getSrcId() > SRC_TYPE.SRC_TunerXM.getSrcId()) )
				{
					SwitchViewFrom_Others_To_Tuner();
					// Case numbers index the SRC_TYPE switch table
					switch( $SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[chg_src.ordinal()] )
					{
						// Only AM and HD AM (5, 7) and FM and HD FM (6, 8) set a unit here.
						// Entering FM-LO, SW1, SW2, DAB or XM from a non-tuner source keeps
						// whatever unit image was shown before.
						case 5:
						case 7:
							iv_ViewerFrequencyUnit.setImageResource(R.drawable.viewer_radio_frequency_khz_image);
							break;

						case 6:
						case 8:
							iv_ViewerFrequencyUnit.setImageResource(R.drawable.viewer_radio_frequency_mhz_image);
							break;

						default:
							break;
					}

				}
			}
			// Switch between tuner to another source
			else if ( (pre_src.getSrcId() >= SRC_TYPE.SRC_TunerFMLO.getSrcId()) && (pre_src.getSrcId() <= SRC_TYPE.SRC_TunerXM.getSrcId()) )
			{
				SwitchViewFrom_Tuner_To_Others();
				// Only HD tuners animate the stereo/mono text, so the animation is cleared only
				// when leaving one of them and an animation was created.
				if( (pre_src == SRC_TYPE.SRC_TunerHDAM) || (pre_src == SRC_TYPE.SRC_TunerHDFM)  )
				{
					if( hd_anim != null ){
						tv_StereoMono.clearAnimation();
					}
				}
			}
			// Persisted as the srcId, not the ordinal, in the "Preference" file. This is not the
			// default preferences that ToggleMPView reads. commit() writes synchronously before
			// SetImage runs.
			CurrentSource = chg_src;
			SharedPreferences prefer = _context.getSharedPreferences("Preference", 0);
			SharedPreferences.Editor editor= prefer.edit();
			editor.putInt("CurrentSource", CurrentSource.getSrcId());
			editor.commit();

			SetImage(chg_src);
		}

	}

	private ImageView ImgArtwork;

	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	/// Main image, text
	///////////////////////////////////////////////////////////////////////////////////////////////////////////////
	private TextView tv_soucename;

	public void SetImage(SRC_TYPE chg_src)
	{
		// Set artwork and label for source
		String 	str;
		String Back1String;
		String Back2String;


		// Chooses the slot suffix for back-port labels. For example, case 15 shows "USB-F" when a
		// front port exists and "USB-1" otherwise; case 19 shows "USB-R" or "USB-2".
		if(front_exist){
			Back1String = "F";
			Back2String = "R";
		}else{
			Back1String = "1";
			Back2String = "2";
		}

		// Case numbers index the SRC_TYPE switch table
		switch( $SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[chg_src.ordinal()] )
		{
			case 1:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			case 2:
			{
				ImgArtwork.setImageResource(R.drawable.sr_radio);
				tv_soucename.setText("FM-LO");
			}
			break;

			case 3:
			{
				ImgArtwork.setImageResource(R.drawable.sr_radio);
				tv_soucename.setText("SW1");
			}
			break;

			case 4:
			{
				ImgArtwork.setImageResource(R.drawable.sr_radio);
				tv_soucename.setText("SW2");
			}
			break;

			case 5:
			{
				ImgArtwork.setImageResource(R.drawable.sr_radio);
				tv_soucename.setText("AM");
			}
			break;

			case 6:
			{
				ImgArtwork.setImageResource(R.drawable.sr_radio);
				tv_soucename.setText("FM");
			}
			break;

			case 7:
			{
				ImgArtwork.setImageResource(R.drawable.sr_hd_radio);
				tv_soucename.setText("HD AM");
			}
			break;

			case 8:
			{
				ImgArtwork.setImageResource(R.drawable.sr_hd_radio);
				tv_soucename.setText("HD FM");
			}
			break;

			case 9:
			{
				ImgArtwork.setImageResource(R.drawable.sr_radio);
				tv_soucename.setText("DAB");
			}
			break;

			case 10:
			{
				ImgArtwork.setImageResource(R.drawable.sr_radio);
				tv_soucename.setText("XM");
			}
			break;

			case 11:
			case 42:
			{
				ImgArtwork.setImageResource(R.drawable.sr_usb);

				// While bNoMedia is set, USB, iPod and SD entries show "NO USB" and the CD entries
				// show "NO DISC". Bluetooth, tuner and AUX labels ignore the flag.
				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText("USB-F");
				}
			}
			break;

			case 12:
			{
				ImgArtwork.setImageResource(R.drawable.sr_ipod_head);

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText("iPod-F");
				}
			}
			break;

			case 13:
			{
				ImgArtwork.setImageResource(R.drawable.sr_ipod_ipod);

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText("iPod-F");
				}
			}
			break;

			case 14:
			{
				ImgArtwork.setImageResource(R.drawable.sr_ipod_app);

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText("iPod-F");
				}
			}
			break;

			case 15:
			case 43:
			{
				ImgArtwork.setImageResource(R.drawable.sr_usb);

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText("USB-"+Back1String);
				}
			}
			break;

			case 16:
			{
				ImgArtwork.setImageResource(R.drawable.sr_ipod_head);

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText("iPod-"+Back1String);
				}
			}
			break;

			case 17:
			{
				ImgArtwork.setImageResource(R.drawable.sr_ipod_ipod);

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText("iPod-"+Back1String);
				}
			}
			break;

			case 18:
			{
				ImgArtwork.setImageResource(R.drawable.sr_ipod_app);

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText("iPod-"+Back1String);
				}
			}
			break;

			case 19:
			case 44:
			{
				ImgArtwork.setImageResource(R.drawable.sr_usb);

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText("USB-"+Back2String);
				}
			}
			break;

			case 20:
			{
				ImgArtwork.setImageResource(R.drawable.sr_ipod_head);

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText("iPod-" + Back2String);
				}
			}
			break;

			case 21:
			{
				ImgArtwork.setImageResource(R.drawable.sr_ipod_ipod);

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText("iPod-" + Back2String);
				}
			}
			break;

			case 22:
			{
				ImgArtwork.setImageResource(R.drawable.sr_ipod_app);

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText("iPod-" + Back2String);
				}
			}
			break;

			case 23:
			{
				ImgArtwork.setImageResource(R.drawable.sr_bt_audio);
				tv_soucename.setText("BT-" + Back1String);
			}
			break;

			case 24:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			case 25:
			{
				ImgArtwork.setImageResource(R.drawable.sr_bt_audio);
				tv_soucename.setText("BT-F");
			}
			break;

			case 26:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			case 27:
			{
				ImgArtwork.setImageResource(R.drawable.sr_bt_audio);
				tv_soucename.setText("BT-" + Back2String);
			}
			break;

			case 28:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			case 29:
			{
				ImgArtwork.setImageResource(R.drawable.sr_cd);
				if( bNoMedia == true )
				{
					tv_soucename.setText("NO DISC");
				}
				else
				{
					tv_soucename.setText("CD");
				}
			}
			break;

			case 30:
			{
				ImgArtwork.setImageResource(R.drawable.sr_cd);
				if( bNoMedia == true )
				{
					tv_soucename.setText("NO DISC");
				}
				else
				{
					tv_soucename.setText("CD DATA");
				}
			}
			break;

			case 31:
			{
				ImgArtwork.setImageResource(R.drawable.sr_sd);
				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText("SD");
				}

			}
			break;

			case 32:
			{
				ImgArtwork.setImageResource(R.drawable.sr_bt_audio);
				tv_soucename.setText("BT Audio");
			}
			break;

			case 33:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			case 34:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			case 35:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			case 36:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			case 37:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			case 38:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			case 39:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			case 40:
			{
				ImgArtwork.setImageResource(R.drawable.sr_aux_in);
				tv_soucename.setText("AUX IN");
			}
			break;

			case 41:
			{
				ImgArtwork.setImageResource(R.drawable.sr_bt_audio);
				tv_soucename.setText("BT Phone");
			}
			break;

			case 45:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			case 46:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			case 47:
			{
				ImgArtwork.setImageResource(R.drawable.sr_unknown);
				tv_soucename.setText("Unknown");
			}
			break;

			// These sources take their artwork and name from the enum itself; cases 50 to 59
			// append the Back1 or Back2 suffix to that name.
			case 48:
			case 54:
			case 55:
			{
				ImgArtwork.setImageResource(chg_src.getImageResId());
				tv_soucename.setText(chg_src.getSourceName());
			}
			break;

			case 49:
			{
				ImgArtwork.setImageResource(chg_src.getImageResId());

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					tv_soucename.setText(chg_src.getSourceName());
				}
			}
			break;

			case 50:
			case 56:
			case 57:
			{
				ImgArtwork.setImageResource(chg_src.getImageResId());
				tv_soucename.setText(chg_src.getSourceName() + Back1String);
			}
			break;

			case 51:
			{
				ImgArtwork.setImageResource(chg_src.getImageResId());

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					str = chg_src.getSourceName() + Back1String;
					tv_soucename.setText(str);
				}
			}
			break;

			case 52:
			case 58:
			case 59:
			{
				ImgArtwork.setImageResource(chg_src.getImageResId());
				tv_soucename.setText(chg_src.getSourceName() + Back2String);
			}
			break;

			case 53:
			{
				ImgArtwork.setImageResource(chg_src.getImageResId());

				if( bNoMedia == true )
				{
					tv_soucename.setText("NO USB");
				}
				else
				{
					str = chg_src.getSourceName() + Back2String;
					tv_soucename.setText(str);
				}
			}
			break;


			default:
				break;

		}

		{
			// Read back from the view, so the label is exactly what the switch set, including the
			// "NO USB" and "NO DISC" variants.
			str = tv_soucename.getText().toString();

			// The artwork must hold a BitmapDrawable by this point, since every branch above sets
			// a resource. The default branch keeps the previous image and label, and those are
			// what get read here.
			Bitmap sourceImg = ((BitmapDrawable)ImgArtwork.getDrawable()).getBitmap();

			Intent iIntent = new Intent();
			iIntent.setAction("ChangeSrc");

			iIntent.putExtra("NewSrc",str);
			iIntent.putExtra("NewSrcImg",sourceImg);
		}
	}
}
