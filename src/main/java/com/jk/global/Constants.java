/*
 * Holds fixed string labels, one permission name and the enums the app uses for receiver state,
 * sources and preset colours. SRC_STATUS, SRC_CAT and SRC_TYPE each map a raw integer id back to a
 * constant with IntToEnum, which scans values() in declaration order and returns the first match
 * or null. SRC_TYPE also pairs each source with a display name and a drawable resource id. The
 * setters on SRC_CAT and SRC_TYPE change a constant for the whole process, so later lookups and
 * labels see the new value.
 */
package com.jk.global;

import com.jk.openlink.R;

public final class Constants {
	public static final String FBIF_SRV_BOUND_STATUS = "FBIF Service";
	public static final String STATUS_SONGTITLE = "Song Title";
	public static final String STATUS_ALBUMN = "Albumn";
	public static final String STATUS_ARTIST = "Artist";
	public static final String STATUS_PLAYING = "Playing Song";
	public static final String STATUS_MUTE = "Mute Volume";
	public static final String STATUS_FRONTEXISTS = "Front exists";
	public static final String STATUS_SOURCE = "Current Source";
	public static final String STATUS_TUNERFREQUENCY = "Frequency";
	public static final String STATUS_TUNERSTATIONNAME = "Station Name";

	public static final String PREV_STATUS_PLAYING = "Previous Playing Song";
	public static final String PREV_STATUS_MUTE = "Previous Mute Volume";
	public static final String OBJ_FBIFConnection = "FBIFConnection";
	public static final String OBJ_FBIFBoundService = "FBIFBoundService";
	public static final String FBIFSERVICE = "android.jvc.service.fbif";
	/** Held by this app alone (signature level); the app's own broadcasts are taken only from holders. */
	public static final String BROADCAST_PERMISSION = "com.jk.openlink.permission.BROADCAST";

	/**
	 * Public, static and not final, so any class can reassign the array or overwrite its elements.
	 */
	public static int[] COLORZONELIST_TOTALINDEX = { 1, 4, 3 };

	/**
	 * The private constructor keeps the class from being instantiated; it only carries constants.
	 */
	private Constants() {
	}

	/*
	 * Enum list
	 */
	public enum TP {
		ON, OFF, FLASH
	}

	public enum Mute {
		MUTEON, MUTEOFF
	}

	public enum StereoMono {
		None, Stereo, Mono, HD, HDsearching
	}

	public enum Playing {
		PLAY, PAUSE, STOP, UNKNOWN
	}

	public enum Shuffle {
		OFF, ShuffleOne, ShuffleFolder, ShuffleAlbumn, ON
	}

	public enum Repeat {
		OFF, ONE, ALL, RepeatFolder
	}

	public enum RadioTimer {
		OFF, ON
	}

	public enum HFStatus {
		OFF, ON
	}

	public enum BTStatus {
		OFF, ON
	}

	public enum OPStatus {
		OFF, ON
	}

	public enum A2DPStatus {
		OFF, ON
	}

	public enum DAYNIGHT {
		/**
		 * DAYNIGHT_MAX is last, so its ordinal (3) equals the count of the entries before it.
		 */
		CURRENT, DAY, NIGHT, DAYNIGHT_MAX
	}

	public enum RGB {
		/**
		 * RGB_MAX is last, so its ordinal (3) equals the count of colour channels before it.
		 */
		RED, GREEN, BLUE, RGB_MAX
	}

	public enum SRC_STATUS {
		/**
		 * The wire values are not contiguous: IntToEnum(255) gives NOTSUPPORTED, while
		 * IntToEnum(2) finds no match and returns null.
		 */
		DISABLE(0), ENABLE(1), NOTSUPPORTED(255);
		private int value;

		private SRC_STATUS(int value) {
			this.value = value;
		}

		/**
		 * Each call copies values() and compares ids one by one; callers must handle null for an
		 * id that matches no entry.
		 */
		public static SRC_STATUS IntToEnum(int value) {
			SRC_STATUS[] test = SRC_STATUS.values();
			for (SRC_STATUS p : test) {
				if (p.value == value)
					return p;
			}
			return null;
		}

		public int getValue() {
			return value;
		}
	}

	public enum SRC_CAT {
		/**
		 * Ids run from 0x01 to 0x0D with no entry for 0, so IntToEnum(0) returns null.
		 */
		CAT_CD(0x01), CAT_AuxIn(0x02), CAT_Tuner(0x03), CAT_FrontUSB(0x04), CAT_BackUSB1(0x05), CAT_BackUSB2(0x06), CAT_SD(
				0x07), CAT_BT(0x08), CAT_JBUS(0x09), CAT_MySound(0x0A), CAT_SXM(0x0B), CAT_Pandora(0x0C), CAT_iHeartRadio(
				0x0D);

		private SRC_CAT(int CatId) {
			this.CatId = CatId;
		}

		int CatId;

		public int getCatId() {
			return CatId;
		}

		/**
		 * Changes the id on the shared constant; after setCatId(0x20) on CAT_CD, IntToEnum(0x01)
		 * no longer finds it and IntToEnum(0x20) does.
		 */
		public void setCatId(int catId) {
			CatId = catId;
		}

		public static SRC_CAT IntToEnum(int value) {
			SRC_CAT[] test = SRC_CAT.values();
			for (SRC_CAT p : test) {
				if (p.CatId == value)
					return p;
			}
			return null;
		}

	}
	
	public enum SRC_TYPE {

		/**
		 * Later entries also carry -1, but the scan stops at the first match in declaration order,
		 * so IntToEnum(-1) always returns SRC_UNKNOWN.
		 */
		SRC_UNKNOWN(-1, "Unknown", R.drawable.sr_unknown),
		// Tuner
		SRC_TunerFMLO(0x08, "FM-LO", R.drawable.sr_radio),
		SRC_TunerSW1(0x09, "SW1", R.drawable.sr_radio),
		SRC_TunerSW2(0x0A, "SW2", R.drawable.sr_radio),
		SRC_TunerAM(0x0B, "AM", R.drawable.sr_radio),
		SRC_TunerFM(0x0C, "FM", R.drawable.sr_radio),
		SRC_TunerHDAM(0x0D, "HD AM", R.drawable.sr_hd_radio),
		SRC_TunerHDFM(0x0E, "HD FM", R.drawable.sr_hd_radio),
		SRC_TunerDAB(0x0F, "DAB", R.drawable.sr_radio),
		SRC_TunerXM(0x10, "XM", R.drawable.sr_radio),
		// Audio
		SRC_FrontUSB_MassStorage(0x11, "USB-F", R.drawable.sr_usb),
		/**
		 * Three front iPod modes share the label "iPod-F" and are told apart only by their icon.
		 */
		SRC_FrontUSB_iPodHeadUnit(0x12, "iPod-F", R.drawable.sr_ipod_head),
		SRC_FrontUSB_iPodMode(0x13, "iPod-F", R.drawable.sr_ipod_ipod),
		SRC_FrontUSB_iPodAppMode(0x14, "iPod-F", R.drawable.sr_ipod_app),
		SRC_BackUSB1_MassStorage(0x15, "USB-", R.drawable.sr_usb),
		SRC_BackUSB1_iPodHeadUnit(0x16, "iPod-", R.drawable.sr_ipod_head),
		SRC_BackUSB1_iPodMode(0x17, "iPod-", R.drawable.sr_ipod_ipod),
		SRC_BackUSB1_iPodAppMode(0x18, "iPod-", R.drawable.sr_ipod_app),
		SRC_BackUSB2_MassStorage(0x19, "USB-", R.drawable.sr_usb),
		SRC_BackUSB2_iPodHeadUnit(0x1A, "iPod-", R.drawable.sr_ipod_head),
		SRC_BackUSB2_iPodMode(0x1B, "iPod-", R.drawable.sr_ipod_ipod),
		SRC_BackUSB2_iPodAppMode(0x1C, "iPod-", R.drawable.sr_ipod_app),
		SRC_BackUSB1_BT_A2DP(0x1D, "BT-", R.drawable.sr_bt_audio),
		SRC_BackUSB1_BT_Pandora(0x1E, "Unknown", R.drawable.sr_unknown),
		SRC_FrontUSB_BT_A2DP(0x1F, "BT-F", R.drawable.sr_bt_audio),
		SRC_FrontUSB_BT_Pandora(0x20, "Unknown", R.drawable.sr_unknown),
		SRC_BackUSB2_BT_A2DP(0x21, "BT-", R.drawable.sr_bt_audio),
		SRC_BackUSB2_BT_Pandora(0x22, "Unknown", R.drawable.sr_unknown),
		// CD
		SRC_CDAUDIO(0x23, "CD", R.drawable.sr_cd),
		/**
		 * The id 0x25 is skipped between SRC_CDDATA and SRC_SD, so IntToEnum(0x25) returns null.
		 */
		SRC_CDDATA(0x24, "CD DATA", R.drawable.sr_cd),

		// SD
		SRC_SD(0x26, "SD", R.drawable.sr_sd),
		// BT
		SRC_BT(0x27, "BT Audio", R.drawable.sr_bt_audio),
		// JBUS
		SRC_JBus_HDAM(0x28, "Unknown", R.drawable.sr_unknown),
		SRC_JBus_HDFM(0x29, "Unknown", R.drawable.sr_unknown),
		SRC_JBus_XM(0x2A, "Unknown", R.drawable.sr_unknown),
		SRC_JBus_SAT(0x2B, "Unknown", R.drawable.sr_unknown),
		SRC_JBus_SIRIUS(0x2C, "Unknown", R.drawable.sr_unknown),
		SRC_JBus_CDCHANGER(0x2D, "Unknown", R.drawable.sr_unknown),
		SRC_JBus_EXTIN(0x2E, "Unknown", R.drawable.sr_unknown),
		// AUX IN
		SRC_AuxIn(0x2F, "AUX IN", R.drawable.sr_aux_in),
		// BT phone
		SRC_BT_Phone(0x30, "BT Phone", R.drawable.sr_bt_audio),
		// Special sources
		SRC_FrontUSB_SPECIAL(0x34, "USB-F", R.drawable.sr_usb),
		SRC_BackUSB1_SPECIAL(0x35, "USB-", R.drawable.sr_usb),
		SRC_BackUSB2_SPECIAL(0x36, "USB-", R.drawable.sr_usb),
		SRC_SXM(0x37, "Unknown", R.drawable.sr_unknown),
		SRC_PANDORA(0x38, "Unknown", R.drawable.sr_unknown),
		SRC_IHEARTRADIO(0x39, "Unknown", R.drawable.sr_unknown),
		// Android sources
		SRC_FrontUSB_ANDROID_AUDIO_ONLY(0x3A, "Android Audio-F", R.drawable.sr_android),
		SRC_FrontUSB_ANDROID_BROWSING(0x3B, "Android Auto-F", R.drawable.sr_android),
		SRC_BackUSB1_ANDROID_AUDIO_ONLY(0x3C, "Android Audio-", R.drawable.sr_android),
		SRC_BackUSB1_ANDROID_BROWSING(0x3D, "Android Auto-", R.drawable.sr_android),
		SRC_BackUSB2_ANDROID_AUDIO_ONLY(0x3E, "Android Audio-", R.drawable.sr_android),
		SRC_BackUSB2_ANDROID_BROWSING(0x3F, "Android Auto-", R.drawable.sr_android),
		SRC_FrontUSB_ANDROID_AUDIO_ONLY_Y2015(0x40, "Android-F", R.drawable.sr_android),
		SRC_FrontUSB_ANDROID_BROWSING_Y2015(0x41, "Android-F", R.drawable.sr_android),
		SRC_BackUSB1_ANDROID_AUDIO_ONLY_Y2015(0x42, "Android-", R.drawable.sr_android),
		SRC_BackUSB1_ANDROID_BROWSING_Y2015(0x43, "Android-", R.drawable.sr_android),
		SRC_BackUSB2_ANDROID_AUDIO_ONLY_Y2015(0x44, "Android-", R.drawable.sr_android),
		SRC_BackUSB2_ANDROID_BROWSING_Y2015(0x45, "Android-", R.drawable.sr_android),
		// Named only in the remote control's source list. Their receiver ids are not known, so they
		// carry -1: IntToEnum never returns them and the source list never offers them.
		SRC_XM(-1, "XM", R.drawable.sr_radio),
		SRC_IDLEMODE(-1, "Unknown", R.drawable.sr_unknown),
		SRC_ERROR(-1, "Unknown", R.drawable.sr_unknown),
		SRC_NAVI(-1, "Unknown", R.drawable.sr_unknown),
		SRC_BACKUPGUIDE(-1, "Unknown", R.drawable.sr_unknown),
		SRC_AMPOFF(-1, "Unknown", R.drawable.sr_unknown),
		SRC_SWSETUP(-1, "Unknown", R.drawable.sr_unknown),
		SRC_IHEARTRADIO_BACKUSB1_MassStorageMode(-1, "Unknown", R.drawable.sr_unknown),
		SRC_IHEARTRADIO_BACKUSB1_iPhoneMode(-1, "Unknown", R.drawable.sr_unknown),
		SRC_IHEARTRADIO_BACKUSB1_AdrutoMode(-1, "Unknown", R.drawable.sr_unknown),
		SRC_IHEARTRADIO_BACKUSB2_AdrutoMode(-1, "Unknown", R.drawable.sr_unknown);

		private SRC_TYPE(int srcId, String src_name, int resId) {
			this.SrcId = srcId;
			this.SourceName = src_name;
			this.ImageResId = resId;
		}

		/**
		 * These fields are package-private and mutable through the setters; IntToEnum compares
		 * SrcId only.
		 */
		int SrcId;
		String SourceName;
		int ImageResId;

		public int getSrcId() {
			return SrcId;
		}

		public void setSrcId(int srcId) {
			SrcId = srcId;
		}

		public String getSourceName() {
			return SourceName;
		}

		public void setSourceName(String srcName) {
			SourceName = srcName;
		}

		public int getImageResId() {
			return ImageResId;
		}

		public void setImageResId(int resId) {
			ImageResId = resId;
		}

		/**
		 * For example, IntToEnum(0x0C) returns SRC_TunerFM, while an unlisted id such as 0x50
		 * returns null rather than SRC_UNKNOWN.
		 */
		public static SRC_TYPE IntToEnum(int value) {
			SRC_TYPE[] test = SRC_TYPE.values();
			for (SRC_TYPE p : test) {
				if (p.SrcId == value)
					return p;
			}
			return null;
		}
	}
	
	/**
	 * Each preset colour kind carries a readable label, returned by getId.
	 */
	public enum PRESETCOLORTYPE {
   	 UNKNOWN("Unknown"),
   	 COLOR("Preset Color"),
   	 FLOW("Preset Flow Color"),
   	 RGB("Preset RGB Color");
   	 
   	 String id;
   	 private PRESETCOLORTYPE(String id)
     {
         this.id = id;
     }

     public String getId(){
         return this.id;
     }
   }

}
