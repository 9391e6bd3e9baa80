// Stands in for the phone's media library: the MediaStore provider behind content://media, which a
// Robolectric run does not have. A plain in-memory SQLite store answering the audio queries the app
// makes (media, albums, artists, an artist's albums, playlists and their members, genres and their
// members, album art) and the pictures a picker hands over (images/media/#), with the provider's
// old habit of pasting the selection into its WHERE clause as is, so a selection like
// "0 = 0) GROUP BY (album" groups the rows. Songs are added by the run (addSong, with the path of a
// real audio file it made), pictures too (addImage); each song is also made known to Robolectric's
// MediaPlayer shadow, by its content URI and its path, as a phone's decoder knows it.
// Use: MediaStoreStandIn media = MediaStoreStandIn.register();
//      long id = media.addSong(MediaStoreStandIn.writeSilentMp3(file, 3000).getPath(), "Title", "Artist", "Album", 3000);
package standin.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public class MediaStoreStandIn extends ContentProvider {

	public static final String AUTHORITY = "media";

	private static final int MEDIA = 1, MEDIA_ID = 2, ALBUMS = 3, ALBUM_ID = 4, ARTISTS = 5,
			ARTIST_ID = 6, ARTIST_ALBUMS = 7, PLAYLISTS = 8, PLAYLIST_ID = 9, PLAYLIST_MEMBERS = 10,
			GENRES = 11, GENRE_ID = 12, GENRE_MEMBERS = 13, ALBUMART = 14, IMAGE_ID = 15;

	private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
	static {
		MATCHER.addURI(AUTHORITY, "*/audio/media", MEDIA);
		MATCHER.addURI(AUTHORITY, "*/audio/media/#", MEDIA_ID);
		MATCHER.addURI(AUTHORITY, "*/audio/albums", ALBUMS);
		MATCHER.addURI(AUTHORITY, "*/audio/albums/#", ALBUM_ID);
		MATCHER.addURI(AUTHORITY, "*/audio/artists", ARTISTS);
		MATCHER.addURI(AUTHORITY, "*/audio/artists/#", ARTIST_ID);
		MATCHER.addURI(AUTHORITY, "*/audio/artists/#/albums", ARTIST_ALBUMS);
		MATCHER.addURI(AUTHORITY, "*/audio/playlists", PLAYLISTS);
		MATCHER.addURI(AUTHORITY, "*/audio/playlists/#", PLAYLIST_ID);
		MATCHER.addURI(AUTHORITY, "*/audio/playlists/#/members", PLAYLIST_MEMBERS);
		MATCHER.addURI(AUTHORITY, "*/audio/genres", GENRES);
		MATCHER.addURI(AUTHORITY, "*/audio/genres/#", GENRE_ID);
		MATCHER.addURI(AUTHORITY, "*/audio/genres/#/members", GENRE_MEMBERS);
		MATCHER.addURI(AUTHORITY, "*/audio/albumart/#", ALBUMART);
		MATCHER.addURI(AUTHORITY, "*/images/media/#", IMAGE_ID);
	}

	// the audio columns every song view carries
	private static final String AUDIO_COLS = "audio._data AS _data, audio._display_name AS _display_name,"
			+ " audio._size AS _size, audio.mime_type AS mime_type, audio.title AS title,"
			+ " audio.title_key AS title_key, audio.duration AS duration, audio.artist AS artist,"
			+ " audio.artist_id AS artist_id, audio.artist_key AS artist_key, audio.album AS album,"
			+ " audio.album_id AS album_id, audio.album_key AS album_key, audio.track AS track,"
			+ " audio.year AS year, audio.is_music AS is_music, audio.date_added AS date_added";

	private SQLiteOpenHelper helper;

	/** Registers a new, empty library under the "media" authority and returns it. */
	public static MediaStoreStandIn register() {
		return Robolectric.setupContentProvider(MediaStoreStandIn.class, AUTHORITY);
	}

	/** Registers a library that refuses the app, as the phone's does without the storage permission. */
	public static MediaStoreStandIn registerDenied() {
		return Robolectric.setupContentProvider(Denied.class, AUTHORITY);
	}

	/** The library refusing every query. */
	public static class Denied extends MediaStoreStandIn {
		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
				String sortOrder) {
			throw new SecurityException("Permission Denial: reading " + uri);
		}
	}

	/**
	 * Adds a song as the media scanner would after reading the file's tags; artist and album rows
	 * are made on first use. Returns the song's id (its content URI is media/external/audio/media/id).
	 */
	public long addSong(String path, String title, String artist, String album, int durationMs) {
		SQLiteDatabase db = helper.getWritableDatabase();
		File file = new File(path);
		ContentValues v = new ContentValues();
		v.put("_data", path);
		v.put("_display_name", file.getName());
		v.put("_size", file.length());
		v.put("mime_type", mimeType(file.getName()));
		v.put("title", title);
		v.put("title_key", key(title));
		v.put("duration", durationMs);
		v.put("artist", artist);
		v.put("artist_id", idOf(db, "artists", "artist", artist));
		v.put("artist_key", key(artist));
		v.put("album", album);
		v.put("album_id", idOf(db, "albums", "album", album));
		v.put("album_key", key(album));
		v.put("track", count(db, "audio", "album", album) + 1);
		v.put("is_music", 1);
		v.put("date_added", System.currentTimeMillis() / 1000);
		long id = db.insert("audio", null, v);

		ShadowMediaPlayer.MediaInfo info = new ShadowMediaPlayer.MediaInfo(durationMs, 0);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(
				ContentUris.withAppendedId(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, id).toString()), info);
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), info);
		getContext().getContentResolver().notifyChange(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null);
		return id;
	}

	/** Adds a playlist holding the given songs in that order; returns its id. */
	public long addPlaylist(String name, long... audioIds) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put("name", name);
		v.put("date_added", System.currentTimeMillis() / 1000);
		long id = db.insert("playlists", null, v);
		for (int i = 0; i < audioIds.length; i++) {
			ContentValues m = new ContentValues();
			m.put("playlist_id", id);
			m.put("audio_id", audioIds[i]);
			m.put("play_order", i);
			db.insert("audio_playlists_map", null, m);
		}
		return id;
	}

	/** Adds a genre holding the given songs; returns its id. */
	public long addGenre(String name, long... audioIds) {
		SQLiteDatabase db = helper.getWritableDatabase();
		ContentValues v = new ContentValues();
		v.put("name", name);
		long id = db.insert("genres", null, v);
		for (long audioId : audioIds) {
			ContentValues m = new ContentValues();
			m.put("genre_id", id);
			m.put("audio_id", audioId);
			db.insert("audio_genres_map", null, m);
		}
		return id;
	}

	/** Adds a picture as the media scanner would; its content URI is media/external/images/media/id. */
	public long addImage(String path) {
		ContentValues v = new ContentValues();
		v.put("_data", path);
		return helper.getWritableDatabase().insert("images", null, v);
	}

	/** Sets the cover image file of an album (served as albumart/albumId and as album_art). */
	public void setAlbumArt(long albumId, String imagePath) {
		ContentValues v = new ContentValues();
		v.put("album_art", imagePath);
		helper.getWritableDatabase().update("albums", v, "_id=?", new String[] { String.valueOf(albumId) });
	}

	/**
	 * Writes a real, silent MPEG-1 Layer III file (mono, 44.1 kHz, 128 kbit/s) of about the given
	 * length: frames of 1152 samples whose side information is all zero, which decode to silence.
	 */
	public static File writeSilentMp3(File file, int durationMs) throws IOException {
		int frames = Math.max(1, (int) Math.ceil(durationMs * 44100L / 1152.0 / 1000));
		byte[] frame = new byte[144 * 128000 / 44100];
		frame[0] = (byte) 0xFF;
		frame[1] = (byte) 0xFB;
		frame[2] = (byte) 0x90;
		frame[3] = (byte) 0xC0;
		try (FileOutputStream out = new FileOutputStream(file)) {
			for (int i = 0; i < frames; i++) {
				out.write(frame);
			}
		}
		return file;
	}

	@Override
	public boolean onCreate() {
		helper = new SQLiteOpenHelper(getContext(), null, null, 1) {
			@Override
			public void onCreate(SQLiteDatabase db) {
				db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT,"
						+ " _display_name TEXT, _size INTEGER, mime_type TEXT, title TEXT, title_key TEXT,"
						+ " duration INTEGER, artist TEXT, artist_id INTEGER, artist_key TEXT, album TEXT,"
						+ " album_id INTEGER, album_key TEXT, track INTEGER, year INTEGER,"
						+ " is_music INTEGER DEFAULT 1, date_added INTEGER)");
				db.execSQL("CREATE TABLE artists (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT)");
				db.execSQL("CREATE TABLE albums (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT, album_art TEXT)");
				db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
						+ " _data TEXT, date_added INTEGER, date_modified INTEGER)");
				db.execSQL("CREATE TABLE audio_playlists_map (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " audio_id INTEGER, playlist_id INTEGER, play_order INTEGER)");
				db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT)");
				db.execSQL("CREATE TABLE genres (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT)");
				db.execSQL("CREATE TABLE audio_genres_map (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
						+ " audio_id INTEGER, genre_id INTEGER)");
				// one row per album, with the artist of its songs (the first one by name)
				db.execSQL("CREATE VIEW album_info AS SELECT albums._id AS _id, albums._id AS album_id,"
						+ " albums.album AS album, audio.album_key AS album_key, MIN(audio.artist) AS artist,"
						+ " audio.artist_id AS artist_id, COUNT(audio._id) AS numsongs, albums.album_art AS album_art,"
						+ " MIN(audio.year) AS minyear, MAX(audio.year) AS maxyear"
						+ " FROM albums JOIN audio ON audio.album_id = albums._id GROUP BY albums._id");
				db.execSQL("CREATE VIEW artist_info AS SELECT artists._id AS _id, artists.artist AS artist,"
						+ " audio.artist_key AS artist_key, COUNT(DISTINCT audio.album_id) AS number_of_albums,"
						+ " COUNT(audio._id) AS number_of_tracks"
						+ " FROM artists JOIN audio ON audio.artist_id = artists._id GROUP BY artists._id");
				db.execSQL("CREATE VIEW playlist_members AS SELECT audio_playlists_map._id AS _id,"
						+ " audio_playlists_map.audio_id AS audio_id, audio_playlists_map.playlist_id AS playlist_id,"
						+ " audio_playlists_map.play_order AS play_order, " + AUDIO_COLS
						+ " FROM audio_playlists_map JOIN audio ON audio._id = audio_playlists_map.audio_id");
				db.execSQL("CREATE VIEW genre_members AS SELECT audio._id AS _id, audio._id AS audio_id,"
						+ " audio_genres_map.genre_id AS genre_id, " + AUDIO_COLS
						+ " FROM audio_genres_map JOIN audio ON audio._id = audio_genres_map.audio_id");
			}

			@Override
			public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			}
		};
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
			String sortOrder) {
		SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
		int match = MATCHER.match(uri);
		switch (match) {
		case MEDIA:
		case MEDIA_ID:
			qb.setTables("audio");
			if (match == MEDIA_ID) qb.appendWhere("_id=" + ContentUris.parseId(uri));
			break;
		case ALBUMS:
		case ALBUM_ID:
			qb.setTables("album_info");
			if (match == ALBUM_ID) qb.appendWhere("_id=" + ContentUris.parseId(uri));
			break;
		case ARTISTS:
		case ARTIST_ID:
			qb.setTables("artist_info");
			if (match == ARTIST_ID) qb.appendWhere("_id=" + ContentUris.parseId(uri));
			break;
		case ARTIST_ALBUMS:
			// the artist's albums, with the songs of the album and those by this artist
			qb.setTables("(SELECT album_info.*, COUNT(audio._id) AS numsongs_by_artist FROM album_info"
					+ " JOIN audio ON audio.album_id = album_info._id WHERE audio.artist_id = "
					+ Long.parseLong(uri.getPathSegments().get(3)) + " GROUP BY album_info._id)");
			break;
		case PLAYLISTS:
		case PLAYLIST_ID:
			qb.setTables("playlists");
			if (match == PLAYLIST_ID) qb.appendWhere("_id=" + ContentUris.parseId(uri));
			break;
		case PLAYLIST_MEMBERS:
			qb.setTables("playlist_members");
			qb.appendWhere("playlist_id=" + Long.parseLong(uri.getPathSegments().get(3)));
			break;
		case GENRES:
		case GENRE_ID:
			qb.setTables("genres");
			if (match == GENRE_ID) qb.appendWhere("_id=" + ContentUris.parseId(uri));
			break;
		case IMAGE_ID:
			qb.setTables("images");
			qb.appendWhere("_id=" + ContentUris.parseId(uri));
			break;
		case GENRE_MEMBERS:
			qb.setTables("genre_members");
			qb.appendWhere("genre_id=" + Long.parseLong(uri.getPathSegments().get(3)));
			break;
		default:
			throw new IllegalArgumentException("Unknown URI " + uri);
		}
		Cursor c = qb.query(helper.getReadableDatabase(), projection, selection, selectionArgs, null, null,
				sortOrder);
		c.setNotificationUri(getContext().getContentResolver(), uri);
		return c;
	}

	@Override
	public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
		String path = null;
		if (MATCHER.match(uri) == ALBUMART) {
			Cursor c = helper.getReadableDatabase().rawQuery("SELECT album_art FROM albums WHERE _id=?",
					new String[] { String.valueOf(ContentUris.parseId(uri)) });
			if (c.moveToFirst()) path = c.getString(0);
			c.close();
		} else if (MATCHER.match(uri) == MEDIA_ID) {
			Cursor c = helper.getReadableDatabase().rawQuery("SELECT _data FROM audio WHERE _id=?",
					new String[] { String.valueOf(ContentUris.parseId(uri)) });
			if (c.moveToFirst()) path = c.getString(0);
			c.close();
		}
		if (path == null) throw new FileNotFoundException("No file for " + uri);
		return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.MODE_READ_ONLY);
	}

	@Override
	public String getType(Uri uri) {
		switch (MATCHER.match(uri)) {
		case MEDIA: return "vnd.android.cursor.dir/audio";
		case MEDIA_ID: return "vnd.android.cursor.item/audio";
		case PLAYLISTS: return "vnd.android.cursor.dir/playlist";
		case ALBUMART: return "image/jpeg";
		default: return null;
		}
	}

	// Changes go to the plain tables: songs, playlists (and members), genres.
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		String table = table(uri);
		ContentValues v = new ContentValues(values);
		if (MATCHER.match(uri) == PLAYLIST_MEMBERS) v.put("playlist_id", Long.parseLong(uri.getPathSegments().get(3)));
		long id = helper.getWritableDatabase().insert(table, null, v);
		getContext().getContentResolver().notifyChange(uri, null);
		return ContentUris.withAppendedId(uri, id);
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		int n = helper.getWritableDatabase().delete(table(uri), where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		int n = helper.getWritableDatabase().update(table(uri), values, where(uri, selection), selectionArgs);
		getContext().getContentResolver().notifyChange(uri, null);
		return n;
	}

	private static String table(Uri uri) {
		switch (MATCHER.match(uri)) {
		case MEDIA: case MEDIA_ID: return "audio";
		case PLAYLISTS: case PLAYLIST_ID: return "playlists";
		case PLAYLIST_MEMBERS: return "audio_playlists_map";
		case GENRES: case GENRE_ID: return "genres";
		default: throw new UnsupportedOperationException("Read-only URI " + uri);
		}
	}

	private static String where(Uri uri, String selection) {
		int match = MATCHER.match(uri);
		String own = null;
		if (match == MEDIA_ID || match == PLAYLIST_ID || match == GENRE_ID) own = "_id=" + ContentUris.parseId(uri);
		if (match == PLAYLIST_MEMBERS) own = "playlist_id=" + Long.parseLong(uri.getPathSegments().get(3));
		if (own == null) return selection;
		return selection == null ? own : own + " AND (" + selection + ")";
	}

	private static long idOf(SQLiteDatabase db, String table, String column, String value) {
		Cursor c = db.rawQuery("SELECT _id FROM " + table + " WHERE " + column + "=?", new String[] { value });
		try {
			if (c.moveToFirst()) return c.getLong(0);
		} finally {
			c.close();
		}
		ContentValues v = new ContentValues();
		v.put(column, value);
		return db.insert(table, null, v);
	}

	private static long count(SQLiteDatabase db, String table, String column, String value) {
		Cursor c = db.rawQuery("SELECT COUNT(*) FROM " + table + " WHERE " + column + "=?", new String[] { value });
		try {
			c.moveToFirst();
			return c.getLong(0);
		} finally {
			c.close();
		}
	}

	private static String mimeType(String name) {
		String ext = name.substring(name.lastIndexOf('.') + 1).toLowerCase(Locale.US);
		switch (ext) {
		case "mp3": return "audio/mpeg";
		case "m4a": case "mp4": case "aac": return "audio/mp4";
		case "wav": return "audio/x-wav";
		case "ogg": return "application/ogg";
		default: return "audio/" + ext;
		}
	}

	// a sort key like MediaStore's: case and surrounding blanks don't count
	private static String key(String s) {
		return s == null ? null : s.trim().toLowerCase(Locale.ROOT);
	}
}
