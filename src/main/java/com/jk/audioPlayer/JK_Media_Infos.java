/*
 * Holds one track's MediaStore ids, tags and artwork, filled field by field through setters; no
 * value is checked or derived, and each getter returns exactly what was last set.
 */
package com.jk.audioPlayer;

import android.graphics.drawable.BitmapDrawable;

/**
 * Infos of one media file: MediaStore ids, tags and, once loaded, its artwork.
 */
public class JK_Media_Infos {
	/**
	 * Ints store the ids as given; getTrackID returns the stored value unchanged.
	 */
	private int _trackId;
	private int _albumId;
	private String _title;
	private String _artist;
	private String _album;
	private long _duration;
	/**
	 * Stays null until setArtwork is called, so callers of getArtwork must handle a missing image.
	 */
	private BitmapDrawable _artwork;

	public int getTrackID() {
		return _trackId;
	}

	public void setTrackID(int trackId) {
		_trackId = trackId;
	}

	public void setAlbumID(int albumId) {
		_albumId = albumId;
	}

	public String getTitle() {
		return _title;
	}

	public void setTitle(String title) {
		_title = title;
	}

	public String getArtist() {
		return _artist;
	}

	public void setArtist(String artist) {
		_artist = artist;
	}

	public String getAlbum() {
		return _album;
	}

	public void setAlbum(String album) {
		_album = album;
	}

	public void setDuration(long duration) {
		_duration = duration;
	}

	public BitmapDrawable getArtwork() {
		return _artwork;
	}

	public void setArtwork(BitmapDrawable artwork) {
		_artwork = artwork;
	}
}
