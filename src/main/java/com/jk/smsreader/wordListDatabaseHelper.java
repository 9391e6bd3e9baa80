package com.jk.smsreader;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The spell checker's word list: a prebuilt database shipped as the asset wordlist.db (table
 * wordlist(_id, word), words in upper case). createDataBase() copies it into the app's database
 * folder the first time; openDataBase() opens that copy read-only.
 */
public class wordListDatabaseHelper {

	private static final String DB_NAME = "wordlist.db";

	private final Context context;
	private SQLiteDatabase database;

	public wordListDatabaseHelper(Context context) {
		this.context = context;
	}

	/**
	 * Copies the shipped database into the app's database folder unless a copy is already there.
	 */
	public void createDataBase() throws IOException {
		File dbFile = context.getDatabasePath(DB_NAME);
		if (dbFile.exists())
			return;

		File dir = dbFile.getParentFile();
		if (dir != null && !dir.exists() && !dir.mkdirs())
			throw new IOException("Cannot create " + dir);

		// Copied to a temporary name first, so a failed copy never leaves a broken database behind.
		File tmpFile = new File(dbFile.getPath() + ".tmp");
		InputStream in = context.getAssets().open(DB_NAME);
		try {
			OutputStream out = new FileOutputStream(tmpFile);
			try {
				byte[] buffer = new byte[8192];
				int length;
				while ((length = in.read(buffer)) > 0)
					out.write(buffer, 0, length);
			} finally {
				out.close();
			}
		} finally {
			in.close();
		}

		if (!tmpFile.renameTo(dbFile)) {
			tmpFile.delete();
			throw new IOException("Cannot create " + dbFile);
		}
	}

	public SQLiteDatabase openDataBase() throws SQLException {
		String path = context.getDatabasePath(DB_NAME).getPath();
		database = SQLiteDatabase.openDatabase(path, null,
				SQLiteDatabase.OPEN_READONLY | SQLiteDatabase.NO_LOCALIZED_COLLATORS);
		return database;
	}

	public void close() {
		if (database != null) {
			database.close();
			database = null;
		}
	}
}
