package com.jk.openlink.remotectlui;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.preference.PreferenceManager;
import com.jk.global.Constants;

public class JK_RemoteControl extends Activity
{
	private static int[] $SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE;

	private Handler uiHandler;

	// Context
	Context _context = this;

	// Shuffle
	Constants.Shuffle CurrentShuffle = Constants.Shuffle.OFF;

	// SRC_TYPE
	private Constants.SRC_TYPE CurrentSource = Constants.SRC_TYPE.SRC_CDAUDIO;

	// Status of each source
	private int TotalAvailableSourceList = 50;
	private AvailableSourceListClass[] AvailableSourceList = new AvailableSourceListClass[TotalAvailableSourceList];

	// byte array
	byte[] msg_ar_byte ;
	int[] msg_ar_int;

	private void VOICE_ShuffleCtrl(int id)
	{
		// The case labels are the values the switch table gives for CurrentSource, not the enum
		// ordinal itself.
		switch ($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()]) {
		case 23:
		case 25:
		case 27:
		case 32:
			boolean bHandsetEnabled =
				PreferenceManager.getDefaultSharedPreferences(_context).
					getBoolean("Preference_DefaultHeadset", true);

			// When the preference is on (true if unset), only local state and the UI handler
			// change; nothing is broadcast.
			if(bHandsetEnabled) 
			{
				switch (id) {
				case 48:
					// Each branch acts only when the requested mode differs from CurrentShuffle,
					// so a repeated command sends nothing.
					if (CurrentShuffle != Constants.Shuffle.OFF) {
						CurrentShuffle = Constants.Shuffle.OFF;
						uiHandler
								.sendEmptyMessage(5);
					}
					break;
				case 49:
				case 50:
					if (CurrentShuffle != Constants.Shuffle.ON) {
						CurrentShuffle = Constants.Shuffle.ON;
						uiHandler
								.sendEmptyMessage(6);
					}
					break;

				}
			}
			else
			{
				// Byte 0 is set before the id is checked, so it is written even when no message
				// follows.
				msg_ar_int[0] = 3;
				switch (id) {
				case 48:
					if (CurrentShuffle != Constants.Shuffle.OFF)
					{
						msg_ar_int[1] = 1;
						BroadcastMSG(4999774, msg_ar_int, true);
					}
					break;
				case 49:
				case 50:
					if (CurrentShuffle != Constants.Shuffle.ShuffleFolder)
					{
						msg_ar_int[1] = 2;
						BroadcastMSG(4999774, msg_ar_int, true);
					}
					break;
				}
			}
			return;
		// These sources, and the next group, end with break and so reach the shared switch after
		// this one.
		case 11:
		case 15:
		case 19:
		case 42:
		case 43:
		case 44:
			switch (id) {
			case 48:
				if (CurrentShuffle != Constants.Shuffle.OFF)
				{
					msg_ar_int[0] = 0;
					BroadcastMSG(5706168, msg_ar_int, true);
				}
				break;
			case 50:
				if (CurrentShuffle != Constants.Shuffle.ON)
				{
					msg_ar_int[0] = 2;
					BroadcastMSG(5706168, msg_ar_int, true);
				}
				break;
			case 49:
				if (CurrentShuffle != Constants.Shuffle.ShuffleFolder)
				{
					msg_ar_int[0] = 1;
					BroadcastMSG(5706168, msg_ar_int, true);
				}
				break;
			}
			break;
		case 12:
		case 16:
		case 20:
			break;
		case 30:
			switch (id) {
			case 48:
				if (CurrentShuffle != Constants.Shuffle.OFF)
				{
					msg_ar_int[0] = 0;
					BroadcastMSG(8458680, msg_ar_int, true);
				}
				break;
			case 50:
				if (CurrentShuffle != Constants.Shuffle.ON)
				{
					msg_ar_int[0] = 2;
					CurrentShuffle = Constants.Shuffle.ON;
					BroadcastMSG(8458680, msg_ar_int, true);
				}
				break;
			}
			return;
		case 29:
			switch (id) {
			case 48:
				if (CurrentShuffle != Constants.Shuffle.OFF)
				{
					msg_ar_int[0] = 0;
					BroadcastMSG(8458680, msg_ar_int, true);
				}
				break;
			case 50:
				if (CurrentShuffle != Constants.Shuffle.ON)
				{
					msg_ar_int[0] = 2;
					BroadcastMSG(8458680, msg_ar_int, true);
				}
				break;
			case 49:
				if (CurrentShuffle != Constants.Shuffle.ShuffleFolder)
				{
					msg_ar_int[0] = 1;
					BroadcastMSG(8458680, msg_ar_int, true);
				}
				break;
			}
			return;
			case 49:
			case 51:
			case 53:
				switch (id) {
				case 48:
					if (CurrentShuffle != Constants.Shuffle.OFF)
					{
						msg_ar_int[0] = 0;
						BroadcastMSG(10293688, msg_ar_int, true);
					}
					break;
				case 50:
					if (CurrentShuffle != Constants.Shuffle.ON)
					{
						// In this group id 50 sends 1 and id 49 sends 2, the reverse of the groups
						// above.
						msg_ar_int[0] = 1;
						BroadcastMSG(10293688, msg_ar_int, true);
					}
					break;
				case 49:
					if (CurrentShuffle != Constants.Shuffle.ShuffleFolder)
					{
						msg_ar_int[0] = 2;
						BroadcastMSG(10293688, msg_ar_int, true);
					}
					break;
				}
			return;
		case 31:
			switch (id) {
			case 48:
				if (CurrentShuffle != Constants.Shuffle.OFF)
				{
					msg_ar_int[0] = 0;
					BroadcastMSG(12259768, msg_ar_int, true);
				}
				break;
			case 50:
				if (CurrentShuffle != Constants.Shuffle.ON)
				{
					msg_ar_int[0] = 2;
					BroadcastMSG(12259768, msg_ar_int, true);
				}
				break;
			case 49:
				if (CurrentShuffle != Constants.Shuffle.ShuffleFolder)
				{
					msg_ar_int[0] = 1;
					BroadcastMSG(12259768, msg_ar_int, true);
				}
				break;
			}
			return;
		default:
			return;
		}

		// Reached only by the source groups above that end with break
		switch (id) {
		case 48:
			if (CurrentShuffle != Constants.Shuffle.OFF)
			{
				msg_ar_int[0] = 0;
				BroadcastMSG(10228152, msg_ar_int, true);
			}
			break;
		case 49:
			if (CurrentShuffle != Constants.Shuffle.ShuffleFolder)
			{
				msg_ar_int[0] = 2;
				BroadcastMSG(10228152, msg_ar_int, true);
			}
			break;
		case 50:
			if (CurrentShuffle != Constants.Shuffle.ON)
			{
				// The shared mapping also sends 1 for id 50 and 2 for id 49.
				msg_ar_int[0] = 1;
				BroadcastMSG(10228152, msg_ar_int, true);
			}
			break;
		}
	}

	private void VOICE_PresetCtrl(int id)
	{
		switch ($SWITCH_TABLE$com$jk$global$Constants$SRC_TYPE()[CurrentSource.ordinal()]) {
		// Preset ids 64 to 69 send preset numbers 1 to 6; for example, id 66 sends {3}.
		case 5:
		case 6:
		case 7:
		case 8:
			switch (id) {
			case 64:
				BroadcastMSG(1446432,
						new int[] { 1 }, true);
				break;
			case 65:
				BroadcastMSG(1446432,
						new int[] { 2 }, true);
				break;
			case 66:
				BroadcastMSG(1446432,
						new int[] { 3 }, true);
				break;
			case 67:
				BroadcastMSG(1446432,
						new int[] { 4 }, true);
				break;
			case 68:
				BroadcastMSG(1446432,
						new int[] { 5 }, true);
				break;
			case 69:
				BroadcastMSG(1446432,
						new int[] { 6 }, true);
				break;
			}
			break;
		default:
			// For other sources, a background thread picks a tuner source from the "Voice PRESET"
			// preference, waits, then calls this method again with the same id.
			new Thread() {
				@Override
				public void run() {
					// A stored value that is not an integer makes Integer.valueOf throw; the
					// default "0" selects FM.
					int iPreset = Integer
							.valueOf(PreferenceManager
									.getDefaultSharedPreferences(_context)
									.getString("Voice PRESET", "0"));

					// Select best source
					switch (iPreset) {
					case 0:
						// FM Preset
						for (int i = 0; i < TotalAvailableSourceList; i++) {
							// The break leaves only the for loop, so the first enabled FM or HD FM
							// entry found is the only one sent.
							if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_Tuner) {
								if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_TunerFM) {
									if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE) {
										msg_ar_byte[0] = 3;
										msg_ar_byte[1] = 2;
										BroadcastMSG(
												5247233,
												msg_ar_byte, 100);
										break;
									}
								} else if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_TunerHDFM) {
									if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE) {
										msg_ar_byte[0] = 3;
										msg_ar_byte[1] = 4;
										BroadcastMSG(
												5247233,
												msg_ar_byte, 100);
										break;
									}
								}
							}
						}

						break;
					case 1:
						// AM Preset
						for (int i = 0; i < TotalAvailableSourceList; i++) {
							if (AvailableSourceList[i].src_cat == Constants.SRC_CAT.CAT_Tuner) {
								if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_TunerAM) {
									if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE) {
										msg_ar_byte[0] = 3;
										msg_ar_byte[1] = 1;
										BroadcastMSG(
												5247233,
												msg_ar_byte, 100);
										break;
									}
								} else if (AvailableSourceList[i].src_type == Constants.SRC_TYPE.SRC_TunerHDAM) {
									if (AvailableSourceList[i].src_status == Constants.SRC_STATUS.ENABLE) {
										msg_ar_byte[0] = 3;
										msg_ar_byte[1] = 3;
										BroadcastMSG(
												5247233,
												msg_ar_byte, 100);
										break;
									}
								}
							}
						}
						break;
					// Any other preset value ends the thread without sleeping or calling again.
					default:
						return;
					}

					try {
						// If the sleep is interrupted, the trace is printed and the repeat call
						// still runs.
						sleep(500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					// Run the preset command again after the source change
					VOICE_PresetCtrl(id);
				}
			}.start();

			break;
		}
	}

}
