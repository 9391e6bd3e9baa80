/*
 * A mutable holder for one colour preset entry: the preset kind, day or night mode, an index, and
 * a red-green-blue byte triple. Both clear() and the no-argument constructor reset it to the same
 * default state.
 */
package com.jk.receiversettings;

import com.jk.global.Constants;

public class ColorSettings
{
	private Constants.PRESETCOLORTYPE preset_color_type;
	private Constants.DAYNIGHT	day_or_night;
	private byte 	color_index;
	
	/**
	 * The initializer sizes the array from the RGB enum, but both constructors replace it.
	 */
	public byte[] 	rgb = new byte[Constants.RGB.RGB_MAX.ordinal()];
    
    public ColorSettings()
    {
		preset_color_type	= Constants.PRESETCOLORTYPE.UNKNOWN;
		day_or_night		= Constants.DAYNIGHT.DAY;
		color_index 		= 0;
        rgb 				= new byte[3];
    }
    
    public ColorSettings(Constants.PRESETCOLORTYPE preset_color_type, Constants.DAYNIGHT day_or_night,	byte color_index, byte[] rgb)
    {
    	this.preset_color_type	= preset_color_type;
    	this.day_or_night		= day_or_night;
		this.color_index 		= color_index;
		// Stores the caller's array itself, so later writes through either reference show up in
		// both places.
		this.rgb 				= rgb;
    }

	public Constants.PRESETCOLORTYPE getPreset_color_type() {
		return preset_color_type;
	}

	public void setPreset_color_type(Constants.PRESETCOLORTYPE preset_color_type) {
		this.preset_color_type = preset_color_type;
	}

	public Constants.DAYNIGHT getDay_or_night() {
		return day_or_night;
	}

	public void setDay_or_night(Constants.DAYNIGHT day_or_night) {
		this.day_or_night = day_or_night;
	}

	public byte getColor_index() {
		return color_index;
	}

	public void setColor_index(byte color_index) {
		this.color_index = color_index;
	}

	public byte[] getRgb() {
		return rgb;
	}

	public void setRgb(byte[] rgb) {
		this.rgb = rgb;
	}

    /**
     * Replaces rgb with a fresh zeroed array instead of zeroing the existing one, so arrays handed
     * out earlier by getRgb keep their old values.
     */
    public void clear()
    {
		preset_color_type	= Constants.PRESETCOLORTYPE.UNKNOWN;
		day_or_night		= Constants.DAYNIGHT.DAY;
		color_index 		= 0;
        rgb 				= new byte[3];
    }
}
