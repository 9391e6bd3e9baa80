/*
 * Reads and writes the playlist tables through one JK_DbHelper. Each data method opens a database
 * with getWritableDatabase or getReadableDatabase and stores it in _db, so close() shuts whichever
 * handle was opened last. Tracks live in listmusic rows keyed by musicId and listId, and playlists
 * live in listinfo rows keyed by id. A track that is in several playlists has one row per
 * playlist. getPlaylists and getPlaylist close the database themselves, and the other methods
 * leave it open.
 */
package com.jk.audioPlayer;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import java.util.ArrayList;
import java.util.List;

public class JK_DbService {
	private JK_DbHelper _dbHelper;// 保存一个数据库帮助类对象
	private SQLiteDatabase _db;// 保存数据库对象
	
	/**
	 * Leaves _dbHelper unset, so the data methods need the Context constructor.
	 */
	public JK_DbService(){
		
	}
	
	public JK_DbService(Context context) {
		_dbHelper = new JK_DbHelper(context);// 建立一个JK_DbHelper对象
	}
		
	/**
	 * 关闭数据库
	 */
	public void close(){
		// _db is set only by the data methods, so call this after one of them has run.
		_db.close();
	}
	
	/**
	 * 将JK_Music_Info对象中对应的数据保存到listmusic表中
	 * 
	 * @param musicInfo
	 *            音乐信息对象
	 * @param playlistId
	 *            播放列表id
	 */
	public void saveMusic(JK_Music_Info musicInfo,int playlistId){
		// 得到可写数据库
		_db = _dbHelper.getWritableDatabase();

		// 将音乐信息对象musicInfo中对应的数据保存到listmusic表中
		String sql = "insert into listmusic(musicId,albumID,musicName,musicSinger,musicTime,musicAlubm, musicSize,musicPath, listId) values(?,?,?,?,?,?,?,?,?)";

		// The nine bound values follow the column list: the title goes to musicName, the artist to
		// musicSinger and the duration to musicTime.
		_db.execSQL(sql,
				new Object[] { musicInfo.getMusicId(), musicInfo.getAlbumID(),
						musicInfo.getMusicTitle(), musicInfo.getMusicArtist(),
						musicInfo.getMusicDuration(),
						musicInfo.getMusicAlbum(), musicInfo.getMusicSize(),
						musicInfo.getMusicPath(), playlistId });
	}
	
	/**
	 * 将对应musicId的数据保存到对应列表中
	 * 
	 * @param musicId 音乐Id
	 *            
	 * @param playlistId 播放列表id
	 */
	public void saveMusic(int musicId,int playlistId){
		// 得到可写数据库
		_db = _dbHelper.getWritableDatabase();

		// 将音乐信息musicId和列表Id保存到listmusic表中
		String sql = "insert into listmusic(musicId, listId) values(?, ?)";

		// Only musicId and listId are filled, and every other track column of this row stays NULL.
		_db.execSQL(sql,
				new Object[] { musicId, playlistId});
	}
	
	/**
	 * 将JK_PlayListlInfo对象中对应的数据保存到播放列表表中
	 * 
	 * @param playlistInfo
	 */
	public void savePlaylist(JK_PlaylistInfo playlistInfo){
		// 得到可写数据库
		_db = _dbHelper.getWritableDatabase();

		// 将列表对象playlistInfo中对应的数据保存到播放列表表中
		String sql = "insert into listinfo(listName,listSize) values(?,?)";

		// id is autoincremented and not returned here; callers get the new id back through
		// getPlaylists.
		_db.execSQL(sql, new Object[]{ playlistInfo.getListName(),
				playlistInfo.getListSize() });
	}
	
	/**
	 * 判断数据库中有没有对应的信息
	 * 
	 * @param musicId
	 * @param playlistId
	 */
	public Boolean getMusicById(int musicId, int playlistId){
		_db = _dbHelper.getReadableDatabase();
		String sql = "select * from listmusic where musicId= ? and listId=?";
		Cursor cursor = _db.rawQuery(sql, new String[] { String.valueOf(musicId),String.valueOf(playlistId)});
		// moveToFirst is true when at least one row matches, so duplicate rows still give true.
		boolean found = cursor.moveToFirst();
		cursor.close();
		// 判断是否能找到对应信息
		if (found) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 得到所有存储在数据库里的播放列表
	 * 
	 * @return 包含JK_PlaylistInfo的列表
	 */
	public List<JK_PlaylistInfo> getPlaylists(){
		// 创建一个列表以保存播放列表信息
		List<JK_PlaylistInfo> lists = new ArrayList<JK_PlaylistInfo>();
		try {
			_db = _dbHelper.getReadableDatabase();
		} catch (SQLiteException e) {
			// If the database cannot be opened, an empty list is returned instead of the
			// exception.
			return lists;
		}
		
		// 通过读取listinfo表中的所有信息得到所有的播放列表信息
		String sql = "select * from listinfo";

		Cursor cursor = _db.rawQuery(sql, null);
		// 判断Cursor中是否有数据
		if (cursor.moveToFirst()) {

			// 得到播放列表信息
			int listId = cursor.getInt(cursor.getColumnIndex("id"));
			String listName = cursor.getString(cursor.getColumnIndex("listName"));
			int listSize = cursor.getInt(cursor.getColumnIndex("listSize"));

			// 将JK_PlaylistInfo对象信息添加到列表中
			JK_PlaylistInfo list = new JK_PlaylistInfo(listId, listName,listSize);
			lists.add(list);

			// moveToFirst already consumed the first row; this loop adds each remaining row.
			while (cursor.moveToNext()) {

				// 得到播放列表信息
				int nextListId = cursor.getInt(cursor.getColumnIndex("id"));
				String nextListName = cursor.getString(cursor
						.getColumnIndex("listName"));
				int nextListSize = cursor.getInt(cursor
						.getColumnIndex("listSize"));

				// 得到下一个列表
				JK_PlaylistInfo nextList = new JK_PlaylistInfo(nextListId,
						nextListName, nextListSize);
				lists.add(nextList);
			}
		}
		
		_db.close();
		cursor.close();
		return lists;
	}
	
	/**
	 * position is an index into the rows read here, not a listinfo id. It must be below the row
	 * count, or lists.get throws IndexOutOfBoundsException.
	 */
	public JK_PlaylistInfo getPlaylist(int position){
		// 创建一个列表以保存播放列表信息
		List<JK_PlaylistInfo> lists = new ArrayList<JK_PlaylistInfo>();
				
		_db = _dbHelper.getReadableDatabase();
				
		// 通过读取listinfo表中的所有信息得到所有的播放列表信息
		String sql = "select * from listinfo";

		Cursor cursor = _db.rawQuery(sql, null);
		// 判断Cursor中是否有数据
		if (cursor.getCount() > 0) {
			// The cursor starts before the first row, so moveToNext alone visits every row.
			while (cursor.moveToNext()) {
				// 得到播放列表信息
				int listId = cursor.getInt(cursor.getColumnIndex("id"));
				String listName = cursor.getString(cursor.getColumnIndex("listName"));
				int listSize = cursor.getInt(cursor.getColumnIndex("listSize"));

				// 将JK_PlaylistInfo对象信息添加到列表中
				JK_PlaylistInfo list = new JK_PlaylistInfo(listId, listName,listSize);
				lists.add(list);
			}

		}
		cursor.close();
		_db.close();
		return lists.get(position);
	}
	
	/**
	 * Collects the musicId of each row with this listId, so a track saved twice to the list
	 * appears twice. Unlike getPlaylists, this leaves _db open.
	 */
	public List<Integer> getPlaylistMusicId(int listId){
		List<Integer> musicIds = new ArrayList<Integer>();
		
		_db = _dbHelper.getReadableDatabase();
		String sql = "select * from listmusic where listId = ?";
		Cursor cursor = _db.rawQuery(sql, new String[] {String.valueOf(listId)});
		if (cursor.moveToFirst()) {
			musicIds.add(cursor.getInt(cursor.getColumnIndex("musicId")));
			
			while (cursor.moveToNext()) {
				musicIds.add(cursor.getInt(cursor.getColumnIndex("musicId")));
			}
		}
		
		cursor.close();
		return musicIds;
	}
	
	/**
	 * 得到对应列表的所有音乐信息，对应某个列表的Id
	 * @param listId 每个音乐信息对应的列表Id
	 * @return 包含JK_Music_Info的列表
	 */
	public List<JK_Music_Info> getAllMusicByListId(Integer listId){
		List<JK_Music_Info> musics = new ArrayList<JK_Music_Info>();
		_db = _dbHelper.getReadableDatabase();
		String sql = "select * from listmusic where listId = ?";
		Cursor cursor = _db.rawQuery(sql, new String[] { listId.toString()});
		
		// moveToNext from before the first row visits every matching row; no match leaves the list
		// empty.
		while (cursor.moveToNext()) {
			int musicId = cursor.getInt(cursor.getColumnIndex("musicId"));
			int albumID = cursor.getInt(cursor.getColumnIndex("albumID"));
			int musicDuration = cursor.getInt(cursor.getColumnIndex("musicTime"));
			int musicSize = cursor.getInt(cursor.getColumnIndex("musicSize"));
			
			String musicTitle = cursor.getString(cursor.getColumnIndex("musicName"));
			String musicArtist = cursor.getString(cursor.getColumnIndex("musicSinger"));
			String musicAlbum = cursor.getString(cursor.getColumnIndex("musicAlubm"));
			String musicPath =  cursor.getString(cursor.getColumnIndex("musicPath"));

			// The constructor takes size before duration, the reverse of the order they are read
			// above.
			JK_Music_Info in = new JK_Music_Info(musicId, albumID, musicSize,
					musicDuration, musicTitle, musicArtist, musicAlbum,
					musicPath);
			musics.add(in);
		}
		
		 cursor.close();
		return musics;
	}
	
	/**
	 * 删除音乐表中指定Id的数据
	 * 
	 * @param id 音乐文件Id
	 */
	public void deleteMusicInfo(Integer id){
		_db = _dbHelper.getWritableDatabase();
		// Filters on musicId only, so the track is removed from every playlist that holds it.
		String sql = "delete from listmusic where musicId=?";

		_db.execSQL(sql, new Object[] { id});
	}
	
	/**
	 * 从播放列表中删掉指定音乐
	 * @param playlistId 指定列表的ID
	 * @param musicId 指定音乐的ID
	 */
	public void deleteTrackFromPlaylist(int playlistId, int musicId){
		// 得到本地数据库
		_db = _dbHelper.getReadableDatabase();
		// Both conditions must match, so only this playlist loses the track, including any
		// duplicate rows of the pair.
		String sql = "delete from listmusic where musicId= ? and listId=?";

		_db.execSQL(sql, new Object[] { musicId, playlistId});
	}
	
	/**
	 * 删除列表表格中的删除指定播放列表
	 * 
	 * @param position 指定播放列表Id
	 */
	public void deletePlaylist(int position){
		_db = _dbHelper.getWritableDatabase();
		// Here position is matched against id. Only the listinfo row is removed, and listmusic
		// rows with this listId stay.
		String sql = "delete from listinfo where id =?";
		_db.execSQL(sql, new Object[] {position });
	}
	
	public void updateMusicList(JK_PlaylistInfo musicList){
		_db =_dbHelper.getReadableDatabase();
		String sql = "update listinfo set listName=? , listSize=? where id=?";
		// Matches on getListId, so the object must carry the id read from listinfo. Name and size
		// are both overwritten.
		_db.execSQL(sql, new Object[] {musicList.getListName(), musicList.getListSize(),musicList.getListId()});
	}
}
