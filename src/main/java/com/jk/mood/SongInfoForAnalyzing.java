package com.jk.mood;

/** Songs Information class.
 */
public class SongInfoForAnalyzing{
    /**
     * The constructor sets every field and there are no setters, so these defaults are never
     * observed and an instance does not change. Values read with Cursor.getString can still be
     * null despite the empty-string defaults.
     */
    private long _id = 0;           // ID of the track.
    private String _path = "";      // +   path of the music file
    private String _title = "";     // +   music title
    private String _genre = "";     // +   genre name
    private String _artist = "";    // +   artist's name
    private String _album = "";     // +   album name
    private long _albumId = -1;     // +   The ID of album image for MediaStore.
    private int _trackNo = 0;       // +   track number in album
    /**
     * In milliseconds. SongConsumer halves and caps it to choose the analysis length, and stores
     * it unchanged in the moods table.
     */
    private long _duration = 0;     // Duration of the track in msec.

    /** Constructer.
     * @param id     : Identifier of the track.
     * @param path   : Music file full path.
     * @param title  : Music title.
     * @param genre  : Music genre.
     * @param artist : Artist's name.
     * @param album  : Album name.
     * @param albumId: Album identifier for MediaStore.
     * @param trackNo: Track number in album.
     * @param duration: Track duration in msec.
     */
    public SongInfoForAnalyzing(
        final long    id,
        final String  path,
        final String  title,
        final String  genre,
        final String  artist,
        final String  album,
        final long    albumId,
        final int     trackNo,
        final long    duration)
    {
        // Genre comes before artist in the parameter list, unlike the cursor column order, so
        // callers must pass arguments in this order.
        _id = id;
        _path = path;
        _title = title;
        _genre = genre;
        _artist = artist;
        _album = album;
        _albumId = albumId;
        _trackNo = trackNo;
        _duration = duration;
    }

    /** Get the ID of track.
     * @return _id.
     */
    public long getId() {
        return _id;
    }

    /** Get full path of track details.
     * @return Track full path.
     */
    public String getPath() {
        return _path;
    }

    /** Get the track title.
     * @return _title.
     */
    public String getTitle() {
        return _title;
    }

    /** Get genre.
     * @return  _genre.
     */
    public String getGenre() {
        return _genre;
    }

    /** Get artist's name.
     * @return _artist.
     */
    public String getArtist() {
        return _artist;
    }

    /** Get the album's name.
     * @return _album.
     */
    public String getAlbum() {
        return _album;
    }

    /** Get the album's ID.
     * @return _albumId.
     */
    public long getAlbumId() {
        return _albumId;
    }

    /** Get the number of track in the album.
     * @return _trackNo.
     */
    public int getTrackNo() {
        return _trackNo;
    }

    /** Get the track duration.
     * @return _duration.
     */
    public long getDuration() {
        return _duration;
    }
}
