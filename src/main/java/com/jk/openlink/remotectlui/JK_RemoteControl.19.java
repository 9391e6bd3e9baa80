package com.jk.openlink.remotectlui;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.widget.ImageView;
import com.jk.audioPlayer.MarqueeTextView;
import com.jk.global.Constants;
import com.jk.musicplayer.IMusicService;
import com.jk.openlink.R;

import java.lang.ref.WeakReference;
import java.util.Timer;
import java.util.TimerTask;

public class JK_RemoteControl extends Activity {
	

	Context _context = this;

	Constants.Repeat CurrentRepeat = Constants.Repeat.OFF;
	Constants.Shuffle CurrentShuffle = Constants.Shuffle.OFF;
	private Constants.SRC_TYPE CurrentSource = Constants.SRC_TYPE.SRC_CDAUDIO;

	private boolean TouchEnable = true;

	private Constants.Playing playing_status;
	
	private MarqueeTextView marqueeltext1;
	private MarqueeTextView marqueeltext2;
	private MarqueeTextView marqueeltext3;
	private MarqueeTextView marqueeltextMood;

	private int _scrolling;

	private Timer moodSNSTimer;
	private Timer moodTimer;
	private Timer audioSWTimer;

    /**
     * 	현재 Volume Level을 확인하기 위한 변수
     * */
    private int _i_volume_level;

    private Timer touchTimer;

    private Timer sendTimer;
    private ImageView _iv_mp_signal;

    private ImageView iv_PlayPause;
    private ImageView iv_Repeat;
    private ImageView iv_Shuffle;

    public IMusicService mMusicService;

    /**
     * Enabling first cancels any running timer, so only one repeating sender exists. It then sends
     * {1} at once and every 4000 ms. Disabling sends {0} once, and only if a timer was running.
     */
    private void setCR_AudioSW(boolean isEnable) {
        if(isEnable) {
            // 기존 TImer제거 (주기의 길이 때문에)
            if(audioSWTimer != null) {
                audioSWTimer.cancel();
                audioSWTimer.purge();
                audioSWTimer = null;
            }
            // Audio_S/W 전송 요청
            TimerTask task = new TimerTask() {

                @Override
                public void run() {
                    byte[] obj = {1};
                    BroadcastMSG(5258035, obj);
                }
            };

            // 4초 간격으로 전송
            audioSWTimer = new Timer();
            // The task runs on the Timer's own thread, not the UI thread.
            audioSWTimer.scheduleAtFixedRate(task, 0, 4000);
        }
        else {
            if(audioSWTimer != null) {
                audioSWTimer.cancel();
                audioSWTimer.purge();
                // 꺼져있음을 알려야함..
                byte[] obj = {0};
                BroadcastMSG(5258035, obj);
                audioSWTimer = null;
            }
        }
    }

    private void startScrollingText() {
		
		String strTextScrolling = PreferenceManager.getDefaultSharedPreferences(_context)
                .getString("Preference_TextScrolling", "2");

		// Any value other than "1", "2" or "3" leaves _scrolling unchanged.
		if( strTextScrolling.equals("1") ) {
			_scrolling = 1;
		} else if( strTextScrolling.equals("2") ) {
			_scrolling = 2;
		} else if( strTextScrolling.equals("3") ) {
			_scrolling = 3;
		}

		// Stopping first means a restart always begins from a stopped state.
		stopScrollingText();
		
		if(_scrolling > 1 && marqueeltext1 != null ) {
			// This assumes marqueeltext2 and marqueeltext3 are non-null whenever marqueeltext1 is.
			// If any of the three lines is scrollable, marqueeltext1 is restarted.
			if( marqueeltext1.isScrollable() || marqueeltext2.isScrollable() || marqueeltext3.isScrollable() ) {
				marqueeltext1.restartScrolling();
			}
		}
		
		if(_scrolling > 1 && marqueeltextMood != null ) {
			if( marqueeltextMood.isScrollable() ) {
				marqueeltextMood.restartScrolling();
			}
		}
		
	}
	
	private void stopScrollingText() {
		
		if( marqueeltext1 != null ) {
			marqueeltext1.stopScrolling();
		}
		
		if( marqueeltext2 != null ) {
			marqueeltext2.stopScrolling();
		}
		
		if( marqueeltext3 != null ){
			marqueeltext3.stopScrolling();
		}
		
		if( marqueeltextMood != null ){
			marqueeltextMood.stopScrolling();
		}
	}
	
	/**
	 * All four views must be non-null. Scrolling is stopped here and not restarted, so the caller
	 * must call startScrollingText afterwards. The mood line repeats the track name.
	 */
	private void loadScrollingText( String TrackName, String ArtistName, String AlbumName ) {
		
		stopScrollingText();

		marqueeltext1.setText(TrackName);
		marqueeltext2.setText(ArtistName);
		marqueeltext3.setText(AlbumName);

		marqueeltextMood.setText(TrackName);
	}
	
	private void resetScrollingText() {
		
		stopScrollingText();
		startScrollingText();
	}


	private void updateMusicMetaData() {
		
		boolean Enabled = PreferenceManager.getDefaultSharedPreferences(_context)
                .getBoolean("Preference_DefaultHeadset", true);

		// Repeat, shuffle and play state are refreshed only for Bluetooth sources, and only when
		// Preference_DefaultHeadset is set (default true).
		if( (CurrentSource == Constants.SRC_TYPE.SRC_BT ||
				CurrentSource == Constants.SRC_TYPE.SRC_FrontUSB_BT_A2DP ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB1_BT_A2DP ||
				CurrentSource == Constants.SRC_TYPE.SRC_BackUSB2_BT_A2DP ) && Enabled ) {

			SharedPreferences preferences = getSharedPreferences("JK_Music_Player", 0);
			String str_repeat = preferences.getString("key_repeat", Constants.Repeat.OFF.name());
			String str_shuffle = preferences.getString("key_shuffle", Constants.Shuffle.OFF.name());
			
			// Repeat is stored as the enum name. An unrecognised string leaves CurrentRepeat and
			// its icon as they were.
			if( str_repeat.equals("OFF") ) {
				CurrentRepeat = Constants.Repeat.OFF;
				iv_Repeat.setImageResource(R.drawable.st_repeat_off);
			} else if( str_repeat.equals("ONE") ) {
				CurrentRepeat = Constants.Repeat.ONE;
				iv_Repeat.setImageResource(R.drawable.st_repeat_one);
			} else if( str_repeat.equals("ALL") ) {
				CurrentRepeat = Constants.Repeat.ALL;
				iv_Repeat.setImageResource(R.drawable.st_repeat_all);
			}

			if( str_shuffle.equals("OFF") ) {
				CurrentShuffle = Constants.Shuffle.OFF;
				iv_Shuffle.setImageResource(R.drawable.st_shuffle_off);
			} else {
				CurrentShuffle = Constants.Shuffle.ON;
				iv_Shuffle.setImageResource(R.drawable.st_shuffle_all);
			}

			if( mMusicService != null ) {
				try {
					if( mMusicService.isInitial() ) {
						update_MediaInfos(mMusicService.getMusicPath());
					}

					// st_play is shown while music is playing, st_pause otherwise.
					if( mMusicService.isMusicPlaying() ) {
						iv_PlayPause.setImageResource(R.drawable.st_play);
						playing_status = Constants.Playing.PLAY;
					} else {
						iv_PlayPause.setImageResource(R.drawable.st_pause);
						playing_status = Constants.Playing.PAUSE;	
					}
				} catch (RemoteException e) {
					// 서비스 호출 실패 시 일시정지 상태로 표시
					iv_PlayPause.setImageResource(R.drawable.st_pause);
					playing_status = Constants.Playing.PAUSE;
				}
			}
		}
		
	}

    /**
     * One-shot task. It re-enables touch, then cancels its own timer. Cancelling from inside the
     * task lets the current run finish as the last one.
     */
    class TouchDown extends TimerTask
    {
        @Override
        public void run()
        {
            TouchEnable = true;
            touchTimer.cancel();
            touchTimer.purge();
        }
    }


	private void startVolControl() {
		
		Intent intent = new Intent(this, JK_VolControlPopupActivity.class);
		// The extra carries the current volume level. Request code 500 identifies this popup's
		// result.
		intent.putExtra("com.jk.openlink.JK_VolControlPopupActivity.UPDATE_VOL_FIELD", _i_volume_level );
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
		startActivityForResult(intent, 500);
	}

	/*----------------------------------------------------------------------
	 * Protocol
	 *----------------------------------------------------------------------*/
	boolean AckSend;

	/**
	 * One-shot task. It sets AckSend after the delay and clears sendTimer, so null means no
	 * countdown is pending.
	 */
	class CountdownTask extends TimerTask {
		
		@Override
		public void run() {
			AckSend = true;
			sendTimer.cancel();
			sendTimer.purge();
			sendTimer = null;
		}		
	}

    private static class MyPhoneStateListener extends PhoneStateListener{
        private static final int INVALID_SNR = 2147483647;
        private static final int SIGNAL_STRENGTH_NONE = 0;
        private static final int SIGNAL_STRENGTH_POOR = 1;
        private static final int SIGNAL_STRENGTH_MODERATE = 2;
        private static final int SIGNAL_STRENGTH_GOOD = 3;
        private static final int SIGNAL_STRENGTH_GREAT = 4;
        private static final int SIGNAL_STRENGTH_UNKNOWN = 99;

        // weak reference to the containing activity
        private final WeakReference<JK_RemoteControl> activity;

        /**
         * A weak reference lets the activity be collected while this listener stays registered.
         */
        public MyPhoneStateListener(JK_RemoteControl act){
            activity = new WeakReference<JK_RemoteControl>(act);
        }

        public void onSignalStrengthsChanged(SignalStrength signalStrength) {
            super.onSignalStrengthsChanged(signalStrength);
            int level = 99;

            JK_RemoteControl act = activity.get();
            TelephonyManager tm1 = (TelephonyManager)act.getSystemService(Context.TELEPHONY_SERVICE);

            if(tm1.getNetworkType() == TelephonyManager.NETWORK_TYPE_LTE) {
                String ssignal = signalStrength.toString();

                String[] parts = ssignal.split(" ");
                // RSRP and RSSNR are read by position from the space-separated text of
                // SignalStrength, tokens 9 and 11. A different text layout shifts which numbers
                // are read, and a non-numeric token throws NumberFormatException.
                int mLteRsrp = Integer.parseInt(parts[9]);
                int mLteRssnr = Integer.parseInt(parts[11]);

                // RSRP = Reference Signal Received Power
                // RSSNR = Reference Signal Signal to Noise Ratio

                int levelLteRsrp;

                // Integer.MAX_VALUE marks a reading that is not available.
                if (mLteRsrp == Integer.MAX_VALUE) {
                    // is NaN therefore invalid, dBm out of range
                    levelLteRsrp = SIGNAL_STRENGTH_UNKNOWN;
                } else if (mLteRsrp >= -95) {
                    levelLteRsrp = SIGNAL_STRENGTH_GREAT;
                } else if (mLteRsrp >= -105) {
                    levelLteRsrp = SIGNAL_STRENGTH_GOOD;
                } else if (mLteRsrp >= -115) {
                    levelLteRsrp = SIGNAL_STRENGTH_MODERATE;
                } else if (mLteRsrp >= -125) {
                    levelLteRsrp = SIGNAL_STRENGTH_POOR;
                } else {
                    levelLteRsrp = SIGNAL_STRENGTH_NONE;
                }

                int levelLteRssnr;

                if (mLteRssnr == Integer.MAX_VALUE) {
                    // is NaN therefore invalid, dBm out of range
                    levelLteRssnr = SIGNAL_STRENGTH_UNKNOWN;
                } else if (mLteRssnr >= 4.5 * 10) {
                    levelLteRssnr = SIGNAL_STRENGTH_GREAT;
                } else if (mLteRssnr >= 1.0 * 10) {
                    levelLteRssnr = SIGNAL_STRENGTH_GOOD;
                } else if (mLteRssnr >= -2.5 * 10) {
                    levelLteRssnr = SIGNAL_STRENGTH_MODERATE;
                } else if (mLteRssnr >= -6.0 * 10) {
                    levelLteRssnr = SIGNAL_STRENGTH_POOR;
                } else {
                    levelLteRssnr = SIGNAL_STRENGTH_NONE;
                }


                // If one reading is invalid, the other one is used. Otherwise the lower, weaker
                // level wins: RSRP -100 (GOOD, 3) with RSSNR 50 (GREAT, 4) gives 3. If both are
                // invalid, the level is 99.
                if (mLteRsrp == Integer.MAX_VALUE) {
                    level = levelLteRssnr;
                } else if (mLteRssnr == Integer.MAX_VALUE) {
                    level = levelLteRsrp;
                } else {
                    level = (levelLteRssnr < levelLteRsrp) ? (levelLteRssnr) : (levelLteRsrp);
                }

            }
            else if(signalStrength.isGsm()){

                int signal = signalStrength.getGsmSignalStrength();

                // Negative values other than 99 match no branch and keep the initial 99, so they
                // show as unknown.
                if (signal == 99)
                    level = SIGNAL_STRENGTH_UNKNOWN;
                else if (signal >= 23)
                    level = SIGNAL_STRENGTH_GREAT;
                else if (signal >= 15)
                    level = SIGNAL_STRENGTH_GOOD;
                else if (signal >= 7)
                    level = SIGNAL_STRENGTH_MODERATE;
                else if (signal >= 1)
                    level = SIGNAL_STRENGTH_POOR;
                else if (signal == 0)
                    level = SIGNAL_STRENGTH_NONE;
            }else{

                int snr = signalStrength.getEvdoSnr();
                int cdmaDbm = signalStrength.getCdmaDbm();
                int cdmaEcio = signalStrength.getCdmaEcio();
                // When the EVDO SNR reads -1, the level comes from the CDMA dBm and Ec/Io pair.
                // Any other value uses the EVDO dBm and SNR pair.
                if(snr==-1) {
                    int levelDbm;
                    int levelEcio;

                    if (cdmaDbm >= -75) levelDbm = SIGNAL_STRENGTH_GREAT;
                    else if (cdmaDbm >= -82) levelDbm = SIGNAL_STRENGTH_GOOD;
                    else if (cdmaDbm >= -90) levelDbm = SIGNAL_STRENGTH_MODERATE;
                    else if (cdmaDbm >= -95) levelDbm = SIGNAL_STRENGTH_POOR;
                    else if (cdmaDbm >= -100) levelDbm = SIGNAL_STRENGTH_NONE;
                    else levelDbm = SIGNAL_STRENGTH_UNKNOWN;

                    // Ec/Io are in dB*10
                    if (cdmaEcio >= -90) levelEcio = SIGNAL_STRENGTH_GREAT;
                    else if (cdmaEcio >= -100) levelEcio = SIGNAL_STRENGTH_GOOD;
                    else if (cdmaEcio >= -115) levelEcio = SIGNAL_STRENGTH_MODERATE;
                    else if (cdmaEcio >= -130) levelEcio = SIGNAL_STRENGTH_POOR;
                    else if (cdmaEcio >= -150) levelEcio = SIGNAL_STRENGTH_NONE;
                    else levelEcio = SIGNAL_STRENGTH_UNKNOWN;

                    // UNKNOWN is 99, the largest level, so taking the minimum ignores a single
                    // unknown reading. For example, dBm -85 (MODERATE) with Ec/Io -160 (UNKNOWN)
                    // gives 2. The result is 99 only when both readings are unknown.
                    level = (levelDbm < levelEcio ? levelDbm : levelEcio);
                }else {
                    int levelEvdoDbm;
                    int levelEvdoSnr;
                    int evdoDbm = signalStrength.getEvdoDbm();
                    int evdoSnr = signalStrength.getEvdoSnr();

                    if (evdoDbm >= -65) levelEvdoDbm = SIGNAL_STRENGTH_GREAT;
                    else if (evdoDbm >= -75) levelEvdoDbm = SIGNAL_STRENGTH_GOOD;
                    else if (evdoDbm >= -85) levelEvdoDbm = SIGNAL_STRENGTH_MODERATE;
                    else if (evdoDbm >= -95) levelEvdoDbm = SIGNAL_STRENGTH_POOR;
                    else if (evdoDbm >= -105) levelEvdoDbm = SIGNAL_STRENGTH_NONE;
                    else levelEvdoDbm = SIGNAL_STRENGTH_UNKNOWN;

                    if (evdoSnr >= 7) levelEvdoSnr = SIGNAL_STRENGTH_GREAT;
                    else if (evdoSnr >= 6) levelEvdoSnr = SIGNAL_STRENGTH_GOOD;
                    else if (evdoSnr >= 5) levelEvdoSnr = SIGNAL_STRENGTH_MODERATE;
                    else if (evdoSnr >= 3) levelEvdoSnr = SIGNAL_STRENGTH_POOR;
                    else if (evdoSnr >= 1) levelEvdoSnr = SIGNAL_STRENGTH_NONE;
                    else levelEvdoSnr = SIGNAL_STRENGTH_UNKNOWN;

                    // Same rule as above: the weaker of EVDO dBm and EVDO SNR wins, and 99 results
                    // only if both are unknown.
                    level = levelEvdoDbm < levelEvdoSnr ? levelEvdoDbm : levelEvdoSnr;
                }
            }

            // what to do with the signal level (update icons)
            switch (level){
                case 1:
                    act._iv_mp_signal.setImageResource(R.drawable.st_ant_1);
                    break;
                case 2:
                    act._iv_mp_signal.setImageResource(R.drawable.st_ant_2);
                    break;
                case 3:
                    act._iv_mp_signal.setImageResource(R.drawable.st_ant_3);
                    break;
                case 4:
                    act._iv_mp_signal.setImageResource(R.drawable.st_ant_full);
                    break;
                case 99:
                    act._iv_mp_signal.setImageResource(R.drawable.st_ant_none);
                    break;
                default:
                    act._iv_mp_signal.setImageResource(R.drawable.st_ant_0);
                    break;
            }
        }
    }

    private class TouchVibrate extends TimerTask {

        public void run() {

            JK_Vibrator.vibrator(JK_Vibrator.VIBRATOR_TYPE.LONGCLICK_DOWN, JK_RemoteControl.this);
            cancelVibrateTimer();
        }
    }

    /**
     * One-shot task. moodTimer is nulled so that null means no mood playback is pending.
     */
    private class MoodPlay extends TimerTask {

        public void run() {
            playAudio(0, -1, -1, -1, 14, true,
                    true);
            moodTimer.cancel();
            moodTimer.purge();
            moodTimer = null;
        }
    }

    /**
     * One-shot task. moodSNSTimer is nulled so that null means no post is pending.
     */
    class MoodSelected extends TimerTask {
        public void run() {
            postMood2SNS();
            moodSNSTimer.cancel();
            moodSNSTimer.purge();
            moodSNSTimer = null;
        }
    }

    /**
     * Returns true only when the service is bound and reports playing. A RemoteException gives
     * false.
     */
    public boolean initVisualizer()
    {
        boolean ret_B = false;
        if( mMusicService != null ) {
            try {
                if( mMusicService.isMusicPlaying() ) {
                    VisualizerInit(true);
                    ret_B = true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret_B;
    }

    /**
     * Same rule as initVisualizer, but it updates the visualizer instead of initialising it.
     */
    public boolean startVisualizer()
    {
        boolean ret_B = false;
        if( mMusicService != null ) {
            try {
                if( mMusicService.isMusicPlaying() ) {
                    VisualizerUpdate(true);
                    ret_B = true;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return ret_B;
    }

    public enum PlayResources {
        A2DP, REPEAT
    }

    public enum PlayStatus {
        OFF, ON, ONE, REPEATFOLDER, ALL
    }
}
