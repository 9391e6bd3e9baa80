/*
 * Manages three audio effects for one playback: a five-band equalizer and a bass boost bound to
 * the session id given at construction, and a preset reverb created on session 0. initAudioEffect
 * must be called first. It enables the equalizer, applies band levels stored in the "Media_EQ" and
 * "Customized EQ" shared preferences, and goes on to bass boost and reverb only if the equalizer
 * exists. Exceptions from effect constructors are caught and leave the field null, so every setter
 * checks for null first.
 */
package com.jk.musicplayer;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;

public class MusicJKEqualizer {

	/**
	 * Band level range reported by the equalizer, read once in initEQ_Effect; both stay 0 if the
	 * equalizer could not be created, which makes the clamping below collapse to 0.
	 */
	private short _maxEqualizer;
	private short _minEqualizer; 
	
	private Equalizer _equalizer = null;
	private BassBoost _bassboost = null;
	private PresetReverb mReverb = null;

	/**
	 * Audio session that the equalizer and bass boost attach to.
	 */
	int mSession = 0;

	boolean mAudioEffectAvailable =  false;

	public MusicJKEqualizer(int AudioSessionId){

		mSession = AudioSessionId;
	}

	public void initAudioEffect(Context context) {

		// Bass boost and reverb are attempted only when the equalizer exists, and availability
		// follows the equalizer alone, so a failed bass boost still leaves it true.
		if(initEQ_Effect())
		{
			applyEQ_Effect(context);
			
			if(initBassBoost()) 
			{
				applyBass_Boost(context);
				initReverb(context);
			}
			
			mAudioEffectAvailable = true;
		}
		else
			mAudioEffectAvailable = false;
		
	}

	public boolean isAudioEffectAvailable()
	{
		return mAudioEffectAvailable;
	}	

	/* EQUALIZER_CONTROL_TOOL */

	private boolean initEQ_Effect() {

		boolean r = true;

		getEqualizer();
		if (_equalizer != null )
		{
			_equalizer.setEnabled(true);
			// Index 0 of the range is the lowest level and index 1 the highest.
			_minEqualizer = _equalizer.getBandLevelRange()[0];
			_maxEqualizer = _equalizer.getBandLevelRange()[1];	
		} else {
			r = false;
		}

		return r;
	}

	private void getEqualizer()
	{
		if (_equalizer == null)
		{
			try {
				// Priority 0 on the given session; an unsupported effect or bad session throws,
				// and _equalizer stays null so the next call retries.
				_equalizer = new Equalizer(0, mSession);
			} catch(IllegalArgumentException | UnsupportedOperationException e){}

		}

	}

	/**
	 * band_val counts down from the top of the range: the level set is max minus band_val, clamped
	 * into [min, max]. With a range of -1500..1500, band_val 500 gives 1000, and band_val 4000
	 * gives -2500, clamped to -1500.
	 */
	public void setEQ_Effect(int band_id, int band_val)
	{

		if (_equalizer != null ){
			int val = _maxEqualizer - band_val;

			if(val > _maxEqualizer)
				val = _maxEqualizer;

			else if (val < _minEqualizer)
				val = _minEqualizer;

			try {

				_equalizer.setBandLevel((short) band_id, (short) val);

			}catch(IllegalArgumentException e)
			{}
		}
	}

	/**
	 * Each value is an offset above the bottom of the range (level = min + value), and values
	 * beyond the span are cut to max - min. With a range of -1500..1500, 1500 becomes level 0 and
	 * 3000 becomes 1500. Bands 0 to 4 are set in order, and an exception on one band skips the
	 * rest.
	 */
	public void setEQ_Effect_All_Bands(int band_1_val, int band_2_val, int band_3_val, int band_4_val,int band_5_val){

		if(_minEqualizer + band_1_val > _maxEqualizer)	
			band_1_val = _maxEqualizer - _minEqualizer;

		if(_minEqualizer + band_2_val > _maxEqualizer)
			band_2_val = _maxEqualizer - _minEqualizer;

		if(_minEqualizer + band_3_val > _maxEqualizer)
			band_3_val = _maxEqualizer - _minEqualizer;		

		if(_minEqualizer + band_4_val > _maxEqualizer)
			band_4_val = _maxEqualizer - _minEqualizer;

		if(_minEqualizer + band_5_val > _maxEqualizer)
			band_5_val = _maxEqualizer - _minEqualizer;

		if (_equalizer != null ){
			try {
				_equalizer.setBandLevel((short) 0, (short) (_minEqualizer + band_1_val));
				_equalizer.setBandLevel((short) 1, (short) (_minEqualizer + band_2_val));
				_equalizer.setBandLevel((short) 2, (short) (_minEqualizer + band_3_val));
				_equalizer.setBandLevel((short) 3, (short) (_minEqualizer + band_4_val));
				_equalizer.setBandLevel((short) 4, (short) (_minEqualizer + band_5_val));

			}
			catch(IllegalArgumentException | UnsupportedOperationException | IllegalStateException e){

			}
		}
	}

	/**
	 * Releases only the equalizer and bass boost; the reverb is released separately through
	 * releaseReverb.
	 */
	public void releaseEffects() {

		if (_equalizer != null ){

			_equalizer.release();
			_equalizer = null;
		}

		if (_bassboost != null ){
			_bassboost.release();
			_bassboost = null;

		}
	}

	public void applyEQ_Effect(Context _context)
	{
		int band_1_val = 0;
		int band_2_val = 0;
		int band_3_val = 0;
		int band_4_val = 0;
		int band_5_val = 0;		

		SharedPreferences prefs_media_eq = _context.getSharedPreferences("Media_EQ", 0);
		SharedPreferences prefs_media_customized_eq=_context.getSharedPreferences("Customized EQ", 0);			

		String selected_preset = prefs_media_eq.getString("Media_EQ_Selected_Preset", "NONE");

		//There are two types of equalizer mode - Predefined or Manual

		//Presets are on "Flat","Dynamic","Natural","Vocal Boost","Bass Boost","User 1","User 2","User 3"

		if(selected_preset.equals("Flat") || selected_preset.equals("NONE"))
		{
			// Flat and an unset preset give all five bands the same offset; all preset values are
			// offsets from the range minimum, as setEQ_Effect_All_Bands expects.
			band_1_val = 1500;
			band_2_val = 1500;
			band_3_val = 1500;
			band_4_val = 1500;
			band_5_val = 1500;
		}
		else if(selected_preset.equals("Dynamic"))
		{
			band_1_val = 2833;
			band_2_val = 1833;
			band_3_val = 1500;
			band_4_val = 2500;
			band_5_val = 2666;
		}
		else if(selected_preset.equals("Natural"))
		{
			band_1_val = 2500;
			band_2_val = 1500;
			band_3_val = 2000;
			band_4_val = 2333;
			band_5_val = 2166;		
		} 
		else if(selected_preset.equals("Vocal Boost"))
		{
			band_1_val = 1167;
			band_2_val = 1500;
			band_3_val = 2166;
			band_4_val = 2500;
			band_5_val = 2166;		
		}
		else if(selected_preset.equals("Bass Boost"))
		{
			band_1_val = 3000;
			band_2_val = 1833;
			band_3_val = 1167;
			band_4_val = 1833;
			band_5_val = 1833;
		}
		else if(selected_preset.equals("User 1"))	//customize equalizer
		{

			// User presets read per-band values saved under "Customized EQ", each defaulting to
			// 1500. An unrecognized preset name leaves all five bands at 0, which puts every band
			// at the range minimum.
			band_1_val = prefs_media_customized_eq.getInt("Customized EQ Band 1 User 1", 1500);
			band_2_val = prefs_media_customized_eq.getInt("Customized EQ Band 2 User 1", 1500);
			band_3_val = prefs_media_customized_eq.getInt("Customized EQ Band 3 User 1", 1500);
			band_4_val = prefs_media_customized_eq.getInt("Customized EQ Band 4 User 1", 1500);
			band_5_val = prefs_media_customized_eq.getInt("Customized EQ Band 5 User 1", 1500);

		}
		else if(selected_preset.equals("User 2"))	//customize equalizer
		{

			band_1_val = prefs_media_customized_eq.getInt("Customized EQ Band 1 User 2", 1500);
			band_2_val = prefs_media_customized_eq.getInt("Customized EQ Band 2 User 2", 1500);
			band_3_val = prefs_media_customized_eq.getInt("Customized EQ Band 3 User 2", 1500);
			band_4_val = prefs_media_customized_eq.getInt("Customized EQ Band 4 User 2", 1500);
			band_5_val = prefs_media_customized_eq.getInt("Customized EQ Band 5 User 2", 1500);

		}
		else if(selected_preset.equals("User 3"))	//customize equalizer
		{

			band_1_val = prefs_media_customized_eq.getInt("Customized EQ Band 1 User 3", 1500);
			band_2_val = prefs_media_customized_eq.getInt("Customized EQ Band 2 User 3", 1500);
			band_3_val = prefs_media_customized_eq.getInt("Customized EQ Band 3 User 3", 1500);
			band_4_val = prefs_media_customized_eq.getInt("Customized EQ Band 4 User 3", 1500);
			band_5_val = prefs_media_customized_eq.getInt("Customized EQ Band 5 User 3", 1500);

		}
		  
		setEQ_Effect_All_Bands(band_1_val, band_2_val, band_3_val, band_4_val,band_5_val);		

	}

	/* BASS_BOOST CONTROL TOOL */
	private boolean initBassBoost() {

		boolean r = true;
		getBassBoost();
		if (_bassboost != null)
		{
			// Enabled here unconditionally; applyBass_Boost then sets the enabled state from the
			// stored preference.
			_bassboost.setEnabled(true);

		} else {
			r = false;
		}

		return r;
	}

	private void getBassBoost()
	{
		if ( _bassboost == null ) {

			try {
				_bassboost = new BassBoost(0, mSession);
			} catch(IllegalArgumentException | UnsupportedOperationException e){}

		}
	}

	public void applyBass_Boost(Context _context)
	{
		SharedPreferences prefs = _context.getSharedPreferences("Media_EQ", 0);
		
		// Strength changes only when the preference enables bass boost, but the enabled state is
		// set to match either way, so a disabled preference turns off the effect that
		// initBassBoost enabled.
		Boolean bassBoost_Enable = prefs.getBoolean("BASS_BOOST_ENABLE", false);
		
		if(bassBoost_Enable){			
			int bassBoost_Val = prefs.getInt("BASS_BOOST_VALUE", 0);
			setBassBoost(bassBoost_Val);
		}
		
		if ( _bassboost != null ) {
			_bassboost.setEnabled(bassBoost_Enable);
		} 

	}

	public void setBassBoost(int val)
	{
		if ( _bassboost != null && _bassboost.getStrengthSupported() ) {
			// The stored value is multiplied by 10 before being set as strength, so a stored 50
			// becomes strength 500.
			_bassboost.setStrength((short) (val * 10));
		}
	}

	/* SPACING EFFECT CONTROL TOOL */
	private short getReverbRef(Context _context)
	{

		// Maps the "Spacing_Effect_Value" preference to a PresetReverb constant. NONE or any
		// unlisted name yields 0, PresetReverb.PRESET_NONE, which initReverb treats as no reverb.
		int i = 0;

		SharedPreferences prefs = _context.getSharedPreferences("Media_EQ", 0);
		String ReverbRef = prefs.getString("Spacing_Effect_Value","NONE");
	

		if(!ReverbRef.equals("NONE"))
		{
			if(ReverbRef.equals("PLATE")){
				i = PresetReverb.PRESET_PLATE;
			}
			else if(ReverbRef.equals("SMALL ROOM")){
				i = PresetReverb.PRESET_SMALLROOM;
			}
			else if(ReverbRef.equals("MEDIUM ROOM")){
				i = PresetReverb.PRESET_MEDIUMROOM;	
			}
			else if(ReverbRef.equals("MEDIUM HALL")){
				i = PresetReverb.PRESET_MEDIUMHALL;
			}
			else if(ReverbRef.equals("LARGE ROOM")){
				i = PresetReverb.PRESET_LARGEROOM;	
			}
			else if(ReverbRef.equals("LARGE HALL")){
				i = PresetReverb.PRESET_LARGEHALL;
			}

		}

		return (short) i;
		
	}


	/**
	 * A real preset gets a freshly created reverb with that preset applied and enabled, while 0
	 * releases any existing reverb. Returns false when creation or configuration fails.
	 */
	private boolean initReverb(Context _context) {

		boolean r = true;

		short i = getReverbRef(_context);

		if( i != 0) //skip NONE 
		{
			getReverb();
			if (mReverb != null)
				try {
					mReverb.setPreset( i );
					mReverb.setEnabled(true);	
				}
			catch(IllegalArgumentException | UnsupportedOperationException | IllegalStateException e)
			{
				r = false;
			}					
			else 
				r = false;
		} else {
			if ( mReverb != null) {
				mReverb.release();
				mReverb = null;
			}
		}
		return r;
	}

	public void applyReverb(Context _context)
	{
		initReverb(_context);
	}

	/**
	 * Effect id of the current reverb, or 0 when none exists.
	 */
	public int getReverbID() {

		if (mReverb != null)  
			return mReverb.getId();
		else
			return 0;	    	
	}

	/**
	 * Unlike the other getters, this always releases and recreates, so each applyReverb call
	 * starts from a new instance at priority 1 on session 0.
	 */
	private void getReverb()
	{
		if ( mReverb != null) 
		{
			mReverb.release();
			mReverb = null;
		}

		try {

			mReverb = new PresetReverb(1, 0);
		} 
		catch ( IllegalArgumentException | UnsupportedOperationException e){}

	}

	public void releaseReverb()
	{
		if ( mReverb != null) {
			mReverb.release();
			mReverb = null;
		}
	}

}
