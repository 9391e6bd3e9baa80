/*
 * Holds one song's ID, album, size, duration, title, artist, album name and path, as read from a
 * cursor row and passed to JK_DbService for saving to a playlist. The constructor sets every field
 * except track, which stays null until setTrack is called.
 */
package com.jk.audioPlayer;

public class JK_Music_Info {
	private int musicId;
	private String musicTitle;
	private String musicArtist;
	
	private int albumID;
	private String musicAlbum;
	
	private int musicSize;
	private int musicDuration;
	private String musicPath;
	private String track;
	
	/**
	 * Argument order differs from field order: the three ints come first, then the four strings.
	 * Swapping two ints or two strings still compiles but stores the values in the wrong fields.
	 */
	public JK_Music_Info(int musicId, int albumID, int musicSize,
			int musicDuration, String musicTitle, String musicArtist,
			String musicAlbum, String musicPath) {
		super();
		this.musicId = musicId;
		this.albumID = albumID;
		this.musicSize = musicSize;
		this.musicDuration = musicDuration;
		this.musicTitle = musicTitle;
		this.musicArtist = musicArtist;
		this.musicAlbum = musicAlbum;
		this.musicPath = musicPath;
	}
	
	public int getMusicId() {
		return musicId;
	}
	public void setMusicId(int musicId) {
		this.musicId = musicId;
	}
	public void setAlbumID(int albumID) {
		this.albumID = albumID;
	}
	public int getAlbumID() {
		return albumID;
	}
	public String getMusicTitle() {
		return musicTitle;
	}
	/**
	 * The setter parameters use other column names (musicName, musicSinger, musicTime, musicAlubm)
	 * but assign the fields named in each getter.
	 */
	public void setMusicTitle(String musicName) {
		this.musicTitle = musicName;
	}
	public String getMusicArtist() {
		return musicArtist;
	}
	public void setMusicArtist(String musicSinger) {
		this.musicArtist = musicSinger;
	}
	public int getMusicDuration() {
		return musicDuration;
	}
	public void setMusicDuration(int musicTime) {
		this.musicDuration = musicTime;
	}
	public String getMusicAlbum() {
		return musicAlbum;
	}
	public void setMusicAlbum(String musicAlubm) {
		this.musicAlbum = musicAlubm;
	}
	public int getMusicSize() {
		return musicSize;
	}
	public void setMusicSize(int musicSize) {
		this.musicSize = musicSize;
	}
	public String getMusicPath() {
		return musicPath;
	}
	public void setMusicPath(String musicPath) {
		this.musicPath = musicPath;
	}
	public String getTrack() {
		return track;
	}
	public void setTrack(String track) {
		this.track = track;
	}
}
