/*
 * Answers whether a word exists in the bundled word list, opening the database for each check and
 * closing it again before returning.
 */
package com.jk.smsreader;

import android.content.Context;

public class SpellChecker {
	private Context context;
	private wordListDbAdapter dbHelper;

	
	public SpellChecker(Context context){

		this.context = context;
		dbHelper = new wordListDbAdapter(this.context);
	}

	public boolean isValidWord(String word){

		dbHelper.open();
		dbHelper.listAllTable();

		boolean bResult = dbHelper.isValidWord(word);	
		dbHelper.close();
		return bResult;

	}	
}
