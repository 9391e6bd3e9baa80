/*
 * Holds one receiver's settings for EQ, LPF/HPF, fader/balance, preset EQ and color, as public
 * fields and private bytes behind plain getters and setters. No method checks or converts any
 * value. FaderBalanceView reads this class back from JSON with Gson and takes its fader/balance
 * ranges and values from it. The byte fields hold signed values from -128 to 127.
 */
package com.jk.receiversettings;

import com.jk.global.Constants;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class ReceiverSettings {
	
	public String rcv_mac_addr = new String();

	/**
	 * Public flags with no logic here; they are written and read only by callers.
	 */
	public boolean customeq_struct_ok = false;
	public boolean hpflpf_struct_ok = false;
	public boolean fadbal_struct_ok = false;
	public boolean preseteq_struct_ok = false;
	public boolean color_struct_ok = false;
	
	/**
	 * Plain flag; nothing in this class sets or clears it.
	 */
	public boolean value_changed = false;
	
	/* Custom/Preset EQ */
	private byte eq_total_band = 0;
	private byte eq_band_level = 0;
	/**
	 * These arrays and lists stay null until a caller assigns them, so readers must handle null.
	 */
	public String eq_band_name[] = null;
	public byte eq_freq_item[] = null;
	public List<String[]> eq_band_freq = null;
	public byte eq_qfac_item[] = null;
	public List<String[]> eq_band_qfac = null;
	/**
	 * Two-dimensional byte table, null until assigned; its shape is whatever the caller builds.
	 */
	public byte[][] eq_band_values = null;
	public byte eq_cur_band = 0;
	
	/* LPF */
	private byte lpf_total_freq = 0;
	/**
	 * LPF and HPF fields below are stored as given; the index and off status are bytes with no
	 * bounds check.
	 */
	public byte[] lpf_freq_item = null;
	public String lpf_text_item = null;
	private byte lpf_off_status = 0;
	private byte lpf_index = 0;
	
	/* HPF */
	private byte hpf_total_freq = 0;
	public byte[] hpf_freq_item = null;
	public String hpf_text_item = null;
	private byte hpf_off_status = 0;
	private byte hpf_index = 0;
	
	/* Fader/Balance */
	private byte fad_range = 0;
	/**
	 * FaderBalanceView doubles each range into a division count, so a range of 0 makes its Step
	 * and Offset math divide by zero.
	 */
	private byte bal_range = 0;
	private byte fad_value = 0;
	/**
	 * Read by FaderBalanceView as the starting cursor position; with range r the useful span there
	 * is 0..2r.
	 */
	private byte bal_value = 0;
	
	/* Preset EQ */
	public byte pre_eq_total = 0;
	public String pre_eq_name[] = null;
	public byte pre_eq_index = 0;
	
	/* Color */
	private byte color_zone_ver = 0;
	private byte preset_color_ver = 0;
	private byte flow_color_ver = 0;
	private byte rgb_color_ver = 0;
	
	/**
	 * Starts as an empty, non-null list so callers can add without a null check.
	 */
	public ArrayList<ColorSettings> colorsettings = new ArrayList<ColorSettings>();
	/**
	 * Holds PreviousColorProfiles entries in insertion order; no size limit is applied here.
	 */
	public LinkedList<PreviousColorProfiles> previouscolorsettings = new LinkedList<PreviousColorProfiles>();
	public byte rgb_color_zone_index = 0;
	public byte rgb_user_index = 0;
	public Constants.DAYNIGHT rgb_day_or_night = Constants.DAYNIGHT.CURRENT;
	/**
	 * One slot per Constants.RGB constant before RGB_MAX, because the length is RGB_MAX's ordinal.
	 */
	public byte[] rgb_cur_rgb = new byte[Constants.RGB.RGB_MAX.ordinal()];
	
	public byte get_eq_total_band() {
		return eq_total_band;
	}

	public void set_eq_total_band(byte total_band) {
		this.eq_total_band = total_band;
	}

	public byte get_eq_band_level() {
		return eq_band_level;
	}

	public void set_eq_band_level(byte band_level) {
		this.eq_band_level = band_level;
	}

	public byte get_lpf_total_freq() {
		return lpf_total_freq;
	}

	public void set_lpf_total_freq(byte total_freq) {
		this.lpf_total_freq = total_freq;
	}

	public byte get_lpf_off_status() {
		return lpf_off_status;
	}

	public void set_lpf_off_status(byte status) {
		this.lpf_off_status = status;
	}
	
	public byte get_lpf_index() {
		return lpf_index;
	}

	public void set_lpf_index(byte index) {
		this.lpf_index = index;
	}

	public byte get_hpf_total_freq() {
		return hpf_total_freq;
	}
	
	public void set_hpf_total_freq(byte total_freq) {
		this.hpf_total_freq = total_freq;
	}
	
	public byte get_hpf_off_status() {
		return hpf_off_status;
	}

	public void set_hpf_off_status(byte status) {
		this.hpf_off_status = status;
	}
	
	public byte get_hpf_index() {
		return hpf_index;
	}

	public void set_hpf_index(byte index) {
		this.hpf_index = index;
	}

	public byte get_fad_range() {
		return fad_range;
	}

	public void set_fad_range(byte fad_range) {
		this.fad_range = fad_range;
	}

	/**
	 * FaderBalanceView multiplies this byte by 2 as an int, so the doubled value can't overflow
	 * the byte.
	 */
	public byte get_bal_range() {
		return bal_range;
	}

	public void set_bal_range(byte bal_range) {
		this.bal_range = bal_range;
	}

	public byte get_fad_value() {
		return fad_value;
	}

	public void set_fad_value(byte fad_value) {
		this.fad_value = fad_value;
	}

	public byte get_bal_value() {
		return bal_value;
	}

	public void set_bal_value(byte bal_value) {
		this.bal_value = bal_value;
	}

	public byte getColor_zone_ver() {
		return color_zone_ver;
	}

	public void setColor_zone_ver(byte color_zone_ver) {
		this.color_zone_ver = color_zone_ver;
	}

	public byte getPreset_color_ver() {
		return preset_color_ver;
	}

	public void setPreset_color_ver(byte preset_color_ver) {
		this.preset_color_ver = preset_color_ver;
	}

	public byte getFlow_color_ver() {
		return flow_color_ver;
	}

	public void setFlow_color_ver(byte flow_color_ver) {
		this.flow_color_ver = flow_color_ver;
	}

	public byte getRgb_color_ver() {
		return rgb_color_ver;
	}

	public void setRgb_color_ver(byte rgb_color_ver) {
		this.rgb_color_ver = rgb_color_ver;
	}
}
