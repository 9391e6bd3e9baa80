/*
 * Defines named byte codes for control requests, playback and browsing commands, name and
 * character-search requests, payload type tags and top-level command bytes. It also defines a
 * record for one music file entry in two forms. MusicTypeFile can be passed through Android's
 * Parcel: it writes and reads its eight fields in one fixed order. MusicTypeInfoFile holds the
 * same fields without that support.
 */
package com.jk.openlink.controller;

import android.os.Parcel;
import android.os.Parcelable;

public class JK_UICtlPameter {
	/**
	 * Values above 0x7F are narrowed by the byte cast, e.g. 0x80 is stored as -128. A received
	 * byte should therefore be compared with these constants rather than with the int literals,
	 * since b == 0x80 is false for that byte.
	 */
	public static final byte keyoff = (byte) 0x00 ;
	public static final byte cd_key = (byte) 0x11 ;

	public static final byte req_cdrom_info = (byte) 0x06 ;
	public static final byte req_play_time = (byte) 0x02 ;
	public static final byte req_staus = (byte) 0x03 ;
	public static final byte req_play_mode = (byte) 0x04 ;

	public static final byte req_resume_info = (byte) 0x08 ;
	public static final byte req_dir_list = (byte) 0x19 ;

	public static final byte req_dir_name = (byte) 0x99 ;
	public static final byte req_file_name = (byte) 0x98 ;

	public static final byte req_browse_mode = (byte) 0x0e ;
	public static final byte req_dir_list_info = (byte) 0x20 ;

	public static final byte play = (byte) 0x80 ;
	public static final byte stop = (byte) 0x82 ;
	public static final byte pause = (byte) 0x81 ;
	public static final byte eject = (byte) 0x83 ;

	public static final byte random = (byte) 0x85 ;
	public static final byte repeat = (byte) 0x84 ;
	public static final byte scan = (byte) 0x86 ;
	public static final byte scan_sel = (byte) 0xB9 ;
	public static final byte random_sel = (byte) 0xB8 ;
	public static final byte repeat_sel = (byte) 0xB7 ;
	public static final byte min10 = (byte) 0xBF ;
	public static final byte add10 = (byte) 0xBE ;

	public static final byte b_skip = (byte) 0x91 ;
	public static final byte f_skip = (byte) 0x90 ;
	
	public static final byte bskip = (byte) 0x95 ;
	public static final byte fskip = (byte) 0x94 ;
	
	public static final byte f_search = (byte) 0x92 ;
	public static final byte b_search = (byte) 0x93 ;

	public static final byte dir_select = (byte) 0xA0 ;
	public static final byte direct_dir_select = (byte) 0x9F ;
	public static final byte dir_up = (byte) 0xA2 ;
	public static final byte dir_dn = (byte) 0xA3 ;
	public static final byte select_item = (byte) 0xAC ;
	public static final byte back_parent_dir = (byte) 0xAD ;

	public static final byte track_select = (byte) 0x9C ;
	/**
	 * req_title_name and req_artist_name share the values of play and pause, and req_album_name
	 * shares b_skip. req_get_cur_char below also shares track_select. A single switch using all of
	 * these as case labels would not compile, so which one is meant depends on the message it
	 * travels in.
	 */
	public static final byte req_title_name = (byte) 0x80 ;
	public static final byte req_artist_name = (byte) 0x81 ;
	public static final byte req_album_name = (byte) 0x91 ;

	public static final byte req_search_char_idx = (byte) 0x9e ;
	public static final byte res_search_char_idx = (byte) 0x9f ;
	public static final byte req_get_cur_char = (byte) 0x9c ;
	public static final byte res_get_cur_char = (byte) 0x9d ;
	public static final byte char_search_sta_notify = (byte) 0x9b ;
	public static final byte req_char_search_sta = (byte) 0x9a ;
	
	/**
	 * Consecutive type tags, one per kind of value a payload holds, labelled by the trailing
	 * comments.
	 */
	public static final byte objtp_int_value = 0x01 ;   //int 参数
	public static final byte objtp_int_array = 0x02 ;   //int 数组
	public static final byte objtp_byte_value = 0x03 ;   //byte 参数
	public static final byte objtp_byte_array = 0x04 ;   //byte 数组
	public static final byte objtp_string = 0x05 ;   //字符串
	public static final byte objtp_musicfile = 0x06 ;


	public static final byte cd_req = (byte) 0x3B ;
	public static final byte cd_snd = (byte) 0x5B ;
	public static final byte req_ver_info = (byte) 0xC8 ;
	public static final byte req_running_mode = (byte) 0xC0 ;
	public static final byte req_update_info = (byte) 0xCA ;
	public static final byte splplay_off = (byte) 0xBA ;


	/**
	 * writeToParcel and the Parcel constructor must handle the fields in the same order and with
	 * the same widths (int, byte, string). Otherwise every later field is read from the wrong
	 * offset.
	 */
	public static class MusicTypeFile implements Parcelable {
		/**
		 * The initializer gives filetype -1, but the no-argument constructor then sets it to 0, so
		 * a newly built record starts at 0.
		 */
		public byte  filetype = -1 ;
	    public int   dir_no = 0;
	    public byte  play_mode = 0;
	    public int   folder_filenum = 0;
	    public int   track_no = 0;
	    public int   char_begin_pos = 0;
	    public byte  continuous_s = 0;
		public String MusicS = null;
		
		public MusicTypeFile() {
			filetype = 0;
		    dir_no = 0;
		    play_mode = 0;
		    folder_filenum = 0;
		    track_no = 0;
		    char_begin_pos = 0;
		    continuous_s = 0;
		    MusicS = null ;
		}

		@Override
		public int describeContents() {
			// Returns 0 because the record holds only numbers and a string, no file descriptors.
			return 0;
		}

		@Override
		public void writeToParcel(Parcel dest, int flags) {
			// Write order is track_no, char_begin_pos, continuous_s, MusicS, filetype, dir_no,
			// play_mode, folder_filenum. It differs from the declaration order, and the Parcel
			// constructor mirrors it exactly.
			dest.writeInt(track_no);
			dest.writeInt(char_begin_pos);
			dest.writeByte(continuous_s);
			// Parcel's writeString accepts null, so a null MusicS is read back as null.
			dest.writeString(MusicS);
			dest.writeByte(filetype);
			dest.writeInt(dir_no);
			dest.writeByte(play_mode);
			dest.writeInt(folder_filenum);			
		}
		
		/**
		 * Android uses this creator to rebuild a record from a Parcel; it delegates to the Parcel
		 * constructor.
		 */
		public static final Parcelable.Creator<MusicTypeFile> CREATOR = new Creator<MusicTypeFile>() {
			@Override
			public MusicTypeFile createFromParcel(Parcel source) {
				MusicTypeFile mMusicTypeFile = new MusicTypeFile(source);
				return mMusicTypeFile;
			}
			@Override
			public MusicTypeFile[] newArray(int size) {
				// Array creation is not supported, so this creator builds single records only;
				// asking it for an array throws UnsupportedOperationException.
				throw new UnsupportedOperationException();
			}
		};

		public MusicTypeFile(Parcel source) {
			track_no = source.readInt() ;
			char_begin_pos = source.readInt() ;
			continuous_s = source.readByte()  ;
			MusicS = source.readString() ;
			filetype = source.readByte() ;
			dir_no = source.readInt() ;
			play_mode = source.readByte() ;
			folder_filenum = source.readInt() ;
		}		
	}
	

	/**
	 * Non-static inner class, so an instance needs an enclosing JK_UICtlPameter, as in outer.new
	 * MusicTypeInfoFile(). Having no constructor, it keeps filetype at -1.
	 */
	public class MusicTypeInfoFile{
		public byte  filetype = -1 ;
	    public int   dir_no = 0;
	    public byte  play_mode = 0;
	    public int   folder_filenum = 0;
	    public int   track_no = 0;
	    public int   char_begin_pos = 0;
	    public byte  continuous_s = 0;
		public String MusicS = null;
	}
}
