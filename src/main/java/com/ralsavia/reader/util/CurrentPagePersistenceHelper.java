package com.ralsavia.reader.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import com.ralsavia.reader.PPApplication;

/**
 * Helper class dealing with current page persistence
 * 
 */
public class CurrentPagePersistenceHelper extends SQLiteOpenHelper {

	public CurrentPagePersistenceHelper() {
		super((Context) PPApplication.getInstance(), "dbCurrentPages", null, 1);
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		String sql = "create table currentPages (_issueId text primary key, pageNumber integer not null);";
		db.execSQL(sql);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Saves the current page number for the given issue
	 * 
	 * @param pageNumber
	 *            The current page number
	 * @param publication
	 *            The current publication
	 * @param issue
	 *            The current issue
	 */
	public void savePageNumber(int pageNumber, String publication, String issue) {
		String id = buildKey(publication, issue);
		// compose key & value
		ContentValues values = new ContentValues();
		values.put("_issueId", id);
		values.put("pageNumber", pageNumber);
		// now putting
		SQLiteDatabase db = getWritableDatabase();
		// let's try to update this page number
		int updated = db.update("currentPages", values, "_issueId =?", new String[] { id });
		if (updated == 0) {
			db.insert("currentPages", null, values);
		}
		db.close();
	}

	/**
	 * Returns the saved page number for the given issue, or 1 if none is saved
	 */
	public int getSavedPageNumber(String publication, String issue) {
		return getSavedPageNumber(publication, issue, 1);
	}

	public int getSavedPageNumber(String publication, String issue, int defaultPageNumber) {
		String id = buildKey(publication, issue);
		int result = defaultPageNumber;
		try {
			SQLiteDatabase db = getReadableDatabase();
			// querying
			Cursor cursor = db.query("currentPages", new String[] { "_issueId", "pageNumber" }, "_issueId=?", new String[] { id }, null, null, null, null);
			// checking
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				result = Integer.parseInt(cursor.getString(1));
				cursor.close();
			}
			db.close();
		} catch (Exception e) {
			Log.w("Ralsavia", "PPCurrentPagePersistenceHelper.getSavedPageNumberForIssue - Exception querying for current page", e);
		}
		return result;
	}

	/**
	 * Removes the saved page number for this issue
	 * 
	 * @param publication
	 *            The current publication
	 * @param issue
	 *            The current issue
	 * @return the number of deleted rows
	 */
	public int removeSavedPageNumber(String publication, String issue) {
		try {
			SQLiteDatabase db = getWritableDatabase();
			// deleting
			int result = db.delete("currentPages", "_issueId=?", new String[] { buildKey(publication, issue) });
			db.close();
			return result;
		} catch (Exception e) {
			Log.w("Ralsavia", "PPCurrentPagePersistenceHelper.removeSavedPageNumberForIssue - Exception deleting row", e);
			return 0;
		}
	}
	
	/**
	 * Utility method to build the key for the DB table (publication id + issue id)
	 */
	private String buildKey(String anIssue, String anIssueId) {
		return String.format("%s/%s", anIssue, anIssueId);
	}
	

}
