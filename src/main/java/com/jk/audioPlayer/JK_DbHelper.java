/*
 * Creates the SQLite file that holds playlists: onCreate builds the listmusic table of tracks,
 * where each row is tagged with a listId, and the listinfo table of playlist names and sizes.
 */
package com.jk.audioPlayer;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class JK_DbHelper extends SQLiteOpenHelper{
	private static final String dbName="JK_MP.db";// 创建数据库名称
	private static final int version=1;// 创建数据库的版本
	public JK_DbHelper(Context context) {
		super(context, dbName, null, version);
	}
	public void onCreate(SQLiteDatabase db) {
		String sql = "CREATE TABLE listmusic(id integer primary key autoincrement,musicId integer,albumID integer,musicName varchar(20),musicSinger varchar(20),musicTime integer,musicAlubm varchar(20),musicSize integer, musicPath varcahr(20),listId integer)";
		String sql1 = "CREATE TABLE listinfo(id integer primary key autoincrement,listName varchar(20),listSize integer)";
		db.execSQL(sql);
		db.execSQL(sql1);
	}
	
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops both tables and rebuilds them, so every stored playlist and
		// track is lost on upgrade.
		String sql="DROP TABLE IF EXISTS listmusic";
		String sql1 = "DROP TABLE IF EXISTS listinfo";
		db.execSQL(sql);
		db.execSQL(sql1);
		onCreate(db);
	}
}
