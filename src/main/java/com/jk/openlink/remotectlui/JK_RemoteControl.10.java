package com.jk.openlink.remotectlui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import com.jk.global.Constants;
import com.jk.openlink.R;
import com.jk.openlink.controller.JK_Log;

/**
 * Remote control screen. CurrentSource picks which controls are shown, and the Enable/Disable
 * helpers switch views between VISIBLE, INVISIBLE (keeps its layout space) and GONE (frees it).
 */
public class JK_RemoteControl extends Activity {
    private static int[] $SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE;
    private ImageView iv_Repeat;
    private ImageView iv_Shuffle;
    private ImageView iv_ViewerSongTitle;
    private ImageView iv_ViewerArtist;
    private ImageView iv_ViewerAlbumn;
    private ImageView iv_PlayPause;
    private ImageView iv_Volume;
    private SeekBar seekbar;
    private MarqueeViewSingle marquee;
    private AudioManager mAudioManager;
    private Constants.Playing playing_status;
    private TextView txt_start_time;
    private TextView txt_end_time;
    private TextView tv_Preset;
    private TextView tv_StereoMono;
    Context _context = this;
    private String str_SongTitle = "";
    private String str_Artist = "";
    private String str_Albumn = "";
    Constants.A2DPStatus CurrentA2DP = Constants.A2DPStatus.OFF;
    private Constants.SRC_TYPE CurrentSource = Constants.SRC_TYPE.SRC_CDAUDIO;
    /**
     * While true, ChangeCurrentSourceUI does nothing and EnableSeekBar leaves the time labels as
     * they are.
     */
    private boolean UILoading_status = true;
    /**
     * Read only in ChangeCurrentSourceUI, which clears it after the first switch to A2DP, so that
     * path runs once per set.
     */
    private boolean _b_openlink_first_connected;
    private int SensorPrevState;
    private boolean isConfigurationChanging ;


    /**
     * For the listed sources, volume stays visible while repeat, play/pause and the metadata views
     * go INVISIBLE and keep their space. For all other sources, only repeat, shuffle and
     * play/pause are removed with GONE. The other views are used without a null check and must
     * already be bound.
     */
    public void DisableNormalControl() {
        if (CurrentSource == Constants.SRC_TYPE.SRC_AuxIn ||
				CurrentSource == Constants.SRC_TYPE.SRC_BT_Phone ||
				CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodAppMode ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodAppMode ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodAppMode ||
				CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_BT_Pandora ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_BT_Pandora ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_BT_Pandora ||
				CurrentSource == Constants.SRC_TYPE.SRC_JBus_HDAM ||
				CurrentSource == Constants.SRC_TYPE.SRC_JBus_HDFM ||
				CurrentSource == Constants.SRC_TYPE.SRC_JBus_XM ||
				CurrentSource == Constants.SRC_TYPE.SRC_JBus_SAT ||
				CurrentSource == Constants.SRC_TYPE.SRC_JBus_SIRIUS ||
				CurrentSource == Constants.SRC_TYPE.SRC_JBus_CDCHANGER ||
				CurrentSource == Constants.SRC_TYPE.SRC_JBus_EXTIN ||
				CurrentSource == Constants.SRC_TYPE.SRC_SXM ||
				CurrentSource == Constants.SRC_TYPE.SRC_PANDORA ||
				CurrentSource == Constants.SRC_TYPE.SRC_UNKNOWN ||
				CurrentSource == Constants.SRC_TYPE.SRC_IHEARTRADIO ||
				CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY ||
				CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015 ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015 ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015 ||
				CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015 ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015 ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015 ) {
            iv_Volume.setVisibility(View.VISIBLE);
            tv_Preset.setVisibility(View.GONE);
            tv_StereoMono.setVisibility(View.GONE);
            iv_Repeat.setVisibility(View.INVISIBLE);
            iv_Shuffle.setVisibility(View.GONE);
            iv_PlayPause.setVisibility(View.INVISIBLE);

            marquee.setVisibility(View.INVISIBLE);
            // The viewer images may be null, so they are checked. marquee is not checked here.
            if(iv_ViewerSongTitle != null)
                iv_ViewerSongTitle.setVisibility(View.INVISIBLE);
            if(iv_ViewerArtist != null)
                iv_ViewerArtist.setVisibility(View.INVISIBLE);
            if(iv_ViewerAlbumn != null)
                iv_ViewerAlbumn.setVisibility(View.INVISIBLE);
        } else {
            iv_Repeat.setVisibility(View.GONE);
            iv_Shuffle.setVisibility(View.GONE);
            iv_PlayPause.setVisibility(View.GONE);
        }

        // Both layouts are hidden together when either one is visible. Both ids must exist in the
        // current content view, because the results are used without a null check.
        RelativeLayout sourceViewMediaLayout = (RelativeLayout) findViewById(R.id.source_view_mediaplayer);
        RelativeLayout sourceViewMediaLayoutMood = (RelativeLayout) findViewById(R.id.rl_mood);
        if(sourceViewMediaLayout.getVisibility() == View.VISIBLE||sourceViewMediaLayoutMood.getVisibility() == View.VISIBLE){
            sourceViewMediaLayout.setVisibility(View.GONE);
            sourceViewMediaLayoutMood.setVisibility(View.GONE);
        }
    }

    public void DisableEQControl() {

    }

    public void DisableTunerControl() {
        tv_Preset.setVisibility(View.GONE);
        iv_Volume.setVisibility(View.GONE);
        tv_StereoMono.setVisibility(View.GONE);
    }


    public void DisableSeekBar() {
        txt_start_time.setVisibility(View.INVISIBLE);
        txt_end_time.setVisibility(View.INVISIBLE);
        seekbar.setVisibility(View.INVISIBLE);
    }

    public void DisableUPDNControl() {

    }

    /**
     * The three groups are tested on their own, not as else-if. HeadUnit and iPodMode end in the
     * same state. Any other source leaves every view unchanged.
     */
    private void EnableiPodControl() {
        if (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodHeadUnit ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodHeadUnit||
				CurrentSource ==  Constants.SRC_TYPE.SRC_BackUSB2_iPodHeadUnit) {
            DisableTunerControl();
            iv_Repeat.setVisibility(View.VISIBLE);
            iv_Shuffle.setVisibility(View.VISIBLE);
            iv_PlayPause.setVisibility(View.VISIBLE);
        }
        if (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodMode ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodMode ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodMode) {
            DisableTunerControl();
            iv_Repeat.setVisibility(View.VISIBLE);
            iv_Shuffle.setVisibility(View.VISIBLE);
            iv_PlayPause.setVisibility(View.VISIBLE);
        }

        if (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodAppMode ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodAppMode ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodAppMode) {
            iv_Repeat.setVisibility(View.INVISIBLE);
            tv_Preset.setVisibility(View.GONE);
            iv_Shuffle.setVisibility(View.GONE);
            iv_Volume.setVisibility(View.VISIBLE);
            iv_PlayPause.setVisibility(View.INVISIBLE);
            tv_StereoMono.setVisibility(View.GONE);

        }

    }

    /**
     * Browsing shows the full transport row. Audio-only and Y2015 browsing hide repeat and
     * shuffle. Y2015 browsing still shows play/pause. Any other source changes nothing.
     */
    private void EnableAOAControl() {
        if (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING) {
            tv_Preset.setVisibility(View.GONE);
            iv_Volume.setVisibility(View.VISIBLE);
            tv_StereoMono.setVisibility(View.GONE);
            iv_Repeat.setVisibility(View.VISIBLE);
            iv_Shuffle.setVisibility(View.VISIBLE);
            iv_PlayPause.setVisibility(View.VISIBLE);
        }else if (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY ||
				CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015 ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015 ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015) {
            iv_Repeat.setVisibility(View.INVISIBLE);
            tv_Preset.setVisibility(View.GONE);
            iv_Shuffle.setVisibility(View.GONE);
            iv_Volume.setVisibility(View.VISIBLE);
            iv_PlayPause.setVisibility(View.INVISIBLE);
            tv_StereoMono.setVisibility(View.GONE);

        }else if (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING_Y2015 ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING_Y2015 ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING_Y2015) {
            iv_Repeat.setVisibility(View.INVISIBLE);
            tv_Preset.setVisibility(View.GONE);
            iv_Shuffle.setVisibility(View.GONE);
            iv_Volume.setVisibility(View.VISIBLE);
            iv_PlayPause.setVisibility(View.VISIBLE);
            tv_StereoMono.setVisibility(View.GONE);

        }
    }

    /**
     * Later writes win. Each source branch sets repeat and shuffle, then play/pause and the
     * metadata views are forced visible for every source, including ones that match no branch.
     */
    public void EnableNormalControl() {
        if (CurrentSource == Constants.SRC_TYPE.SRC_BT ||
				CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP ||
								CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP
				) // bt a2dp 는 이쪽에서
        {

            iv_Repeat.setVisibility(View.VISIBLE);
            iv_Shuffle.setVisibility(View.VISIBLE);
            iv_Volume.setVisibility(View.GONE);
            iv_PlayPause.setVisibility(View.VISIBLE);

            // switchBT_To_MP is taken only when A2DP is ON and the preference is true. An unset
            // preference counts as true. Every other case goes to switchMP_to_BT.
            SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(_context);
            boolean bHandsetEnabled = sp.getBoolean("Preference_DefaultHeadset", true);

            if (CurrentA2DP == Constants.A2DPStatus.ON && bHandsetEnabled) {

                switchBT_To_MP();
            } else
            {

                switchMP_to_BT();
            }
        }



        if (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodHeadUnit ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodHeadUnit ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodHeadUnit) {
            iv_Repeat.setVisibility(View.VISIBLE);
            iv_Shuffle.setVisibility(View.VISIBLE);
            switchMP_to_BT();
        }

        if (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_ANDROID_BROWSING ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_ANDROID_BROWSING ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_ANDROID_BROWSING)
        {
            iv_Repeat.setVisibility(View.VISIBLE);
            iv_Shuffle.setVisibility(View.VISIBLE);
            switchMP_to_BT();
        }

        if (CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_iPodMode ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_iPodMode ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_iPodMode ||
				CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_MassStorage ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_MassStorage ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_MassStorage ||
				CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_SPECIAL ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_SPECIAL ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_SPECIAL) {
            iv_Repeat.setVisibility(View.VISIBLE);
            iv_Shuffle.setVisibility(View.VISIBLE);
            switchMP_to_BT();
        }

        if (CurrentSource == Constants.SRC_TYPE.SRC_CDAUDIO ||
				CurrentSource == Constants.SRC_TYPE.SRC_CDDATA) {
            iv_Repeat.setVisibility(View.VISIBLE);
            iv_Shuffle.setVisibility(View.VISIBLE);
            switchMP_to_BT();
        }



        // Runs for every source, after the branches above, so it overrides any earlier INVISIBLE
        // or GONE on play/pause.
        iv_PlayPause.setVisibility(View.VISIBLE);

        // Only views not already visible are switched.
        if (marquee!=null && marquee.getVisibility() != View.VISIBLE) {
            marquee.setVisibility(View.VISIBLE);
        }
        if (iv_ViewerSongTitle != null && iv_ViewerSongTitle.getVisibility() != View.VISIBLE) {
            iv_ViewerSongTitle.setVisibility(View.VISIBLE);
        }

        if (iv_ViewerArtist != null && iv_ViewerArtist.getVisibility() != View.VISIBLE) {
            iv_ViewerArtist.setVisibility(View.VISIBLE);
        }

        if (iv_ViewerAlbumn != null && iv_ViewerAlbumn.getVisibility() != View.VISIBLE) {
            iv_ViewerAlbumn.setVisibility(View.VISIBLE);
        }
    }




    public void EnableTunerControl() {
        iv_Volume.setVisibility(View.VISIBLE);
        tv_StereoMono.setVisibility(View.VISIBLE);

        if (CurrentSource == Constants.SRC_TYPE.SRC_TunerHDFM || CurrentSource == Constants.SRC_TYPE.SRC_TunerHDAM) {
        } else
        {

        }

    }

    /**
     * The time labels are cleared only once loading has finished. Visibility is restored in both
     * cases.
     */
    public void EnableSeekBar() {
        if (!UILoading_status)//loading status
        {
            txt_start_time.setText("");
            txt_end_time.setText("");
        }


        txt_start_time.setVisibility(View.VISIBLE);
        txt_end_time.setVisibility(View.VISIBLE);
        seekbar.setVisibility(View.VISIBLE);
    }


    public void EnableEQControl() {

    }

    /**
     * Case labels are compared with the value the table yields for CurrentSource's ordinal, not
     * with the enum constants. Within each case the call order matters, because each helper
     * overwrites the visibility set by the one before it.
     */
    public void ChangeCurrentSourceUI() {
        if (!UILoading_status)//loading status
        {
            // Show or hide the controls by the current source type
            switch ($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()]) {
                case 1:
                case 24:
                case 26:
                case 28:
                case 40:
                case 45:
                case 46:
                case 47:
                case 48:
                case 50:
                case 52:
                case 54:
                case 56:
                case 58:
                    DisableNormalControl();
                    DisableSeekBar();
                    break;

                case 2:
                case 3:
                case 4:
                case 5:
                case 6:
                case 7:
                case 8:
                case 10:
                    DisableNormalControl();
                    // Runs after DisableNormalControl, so volume and stereo/mono end up visible
                    // even where DisableNormalControl had removed them.
                    EnableTunerControl();
                    DisableSeekBar();
                    break;

                case 11:
                case 15:
                case 19:
                case 31:
                case 42:
                case 43:
                case 44:
                    DisableTunerControl();
                    EnableNormalControl();
                    EnableSeekBar();
                    break;

                case 12:
                case 13:
                case 16:
                case 17:
                case 20:
                case 21:
                case 49:
                case 51:
                case 53:
                    DisableTunerControl();
                    EnableNormalControl();
                    EnableSeekBar();
                    break;

                case 14:
                case 18:
                case 22:
                    DisableNormalControl();
                    DisableSeekBar();
                    EnableEQControl();
                    break;

                case 23:
                case 25:
                case 27:
                case 32:
                    boolean bHandsetEnabled = PreferenceManager.getDefaultSharedPreferences(_context).getBoolean("Preference_DefaultHeadset", true);
                    // First connection with A2DP ON and the preference true (the default when
                    // unset) goes straight to changetoA2DP. Clearing the flag sends later calls to
                    // the else branch.
                    if(_b_openlink_first_connected && bHandsetEnabled && CurrentA2DP == Constants.A2DPStatus.ON) {
                        changetoA2DP();
                        _b_openlink_first_connected = false;
                    }else{
                        DisableTunerControl();
                        EnableNormalControl();
                        EnableSeekBar();

                        // Blank or null metadata is replaced with "No Name" in both the field and
                        // the marquee, but only when the marquee is visible. Otherwise the fields
                        // keep their blank values.
                        if(marquee != null && marquee.getVisibility() == View.VISIBLE){
                            if (str_SongTitle == null || str_SongTitle.trim().isEmpty()) {
                                str_SongTitle = "No Name";
                                JK_Log.e("ChangeCurrentSourceUI() Current Song: "+str_SongTitle);

                                marquee.setText1("No Name");
                            }
                            if (str_Artist == null || str_Artist.trim().isEmpty()) {
                                str_Artist = "No Name";
                                marquee.setText2("No Name");
                            }
                            if (str_Albumn == null || str_Albumn.trim().isEmpty()) {
                                str_Albumn = "No Name";
                                marquee.setText3("No Name");
                            }
                            // Restarts the marquee after any of its texts may have changed.
                            marquee.reset();
                        }

                        // A null or unlisted status leaves the current play/pause icon unchanged.
                        if(playing_status == Constants.Playing.PLAY){
                            iv_PlayPause.setImageResource(R.drawable.st_play);
                        }else if(playing_status == Constants.Playing.PAUSE){
                            iv_PlayPause.setImageResource(R.drawable.st_pause);
                        }else if(playing_status == Constants.Playing.UNKNOWN){
                            iv_PlayPause.setImageResource(R.drawable.st_playpause);
                        }
                    }
                    break;

                case 29:
                    DisableTunerControl();
                    EnableNormalControl();
                    EnableSeekBar();
                    break;

                case 30:
                    DisableTunerControl();
                    EnableNormalControl();
                    EnableSeekBar();
                    break;

                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                case 39:
                    DisableNormalControl();
                    DisableSeekBar();
                    DisableEQControl();
                    break;

                case 41:
                    DisableNormalControl();
                    DisableSeekBar();
                    DisableEQControl();
                    break;

                case 55:
                case 57:
                case 59:
                    DisableNormalControl();
                    // Must come after DisableNormalControl, which may have hidden play/pause.
                    // These sources keep only that control and volume.
                    iv_PlayPause.setVisibility(View.VISIBLE);
                    DisableSeekBar();
                    break;

                default:
                    break;
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Reset on every key press, whether or not the key is handled below.
        SensorPrevState = 0;

        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
            case KeyEvent.KEYCODE_BACK:
                // Home and Back both open the home screen and consume the event instead of
                // finishing this activity.
                Intent intent = new Intent(Intent.ACTION_MAIN);
                intent.addCategory(Intent.CATEGORY_HOME);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                return true;

            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume keys always adjust the music stream, whatever stream is active, and show
                // the system volume UI.
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                return true;

            case KeyEvent.KEYCODE_VOLUME_DOWN:
                mAudioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                return true;

            default:
                // Returning false leaves all other keys to default handling.
                return false;
        }
    }
    /**
     * Set only in onRetainNonConfigurationInstance, never reset in this class.
     */
    private boolean bRotation = false;
    @Override
    public Object onRetainNonConfigurationInstance() {

        bRotation = true;
        isConfigurationChanging = true;

        // Mode 0 is MODE_PRIVATE. commit writes before SaveData runs, so the flag is stored before
        // the new instance starts. Its boolean result is ignored.
        SharedPreferences pref = this.getSharedPreferences("Preference", 0);
        SharedPreferences.Editor editor = pref.edit();

        editor.putBoolean("Shortcut Launcher", false);
        editor.commit();

        final Object data = SaveData();

        return data;
    }

}
