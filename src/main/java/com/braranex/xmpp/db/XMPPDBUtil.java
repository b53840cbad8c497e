package com.braranex.xmpp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.braranex.xmpp.beans.XMPPActiveSession;

/**
 * The Class XMPPDBUtil.
 */
public class XMPPDBUtil {
	
	/** The context. */
	private Context context;
	
	/** The database helper. */
	private XMPPDBHelper dbHelper;
	
	/** The database. */
	private SQLiteDatabase database;

	
	public XMPPDBUtil(Context cxt) {
		context = cxt;
		dbHelper = new XMPPDBHelper(context);
	}


	/**
	 * Function to open database connection
	 * 
	 */
	public void open() {
		// Must be called before any other method here, since database stays null until then;
		// getWritableDatabase may create or upgrade the file.
		database = dbHelper.getWritableDatabase();
	}


	/**
	 * Function to close database connection
	 * 
	 */
	public void close() {
		// The database field is kept after closing, so call open again before further use.
		dbHelper.close();
	}


	/**
	 * Function to insert a session info
	 * 
	 * @param session
	 *            the session info
	 */
	public long insert(XMPPActiveSession session) {
		ContentValues values = new ContentValues();
		values.put(XMPPDBHelper.SESSION_ID, session.getSessionId());
		values.put(XMPPDBHelper.SESSION_TITLE, session.getTitle());
		values.put(XMPPDBHelper.SESSION_START, session.getTimestamp());
		values.put(XMPPDBHelper.SESSION_PARTICIPANTS, session.getParticipants());
		values.put(XMPPDBHelper.SESSION_THUMBNAIL_URL, session.getUrl());
		values.put(XMPPDBHelper.SESSION_ROLE, session.getRole());
		// Returns the new row id, or -1 on failure such as a duplicate session id.
		return database.insert(XMPPDBHelper.TABLENAME, null, values);
	}


	/**
	 * Function to update a session info
	 * 
	 * @param session
	 *            the session info
	 */
	public int update(XMPPActiveSession session) {
		ContentValues values = new ContentValues();
		values.put(XMPPDBHelper.SESSION_ID, session.getSessionId());
		values.put(XMPPDBHelper.SESSION_TITLE, session.getTitle());
		values.put(XMPPDBHelper.SESSION_START, session.getTimestamp());
		values.put(XMPPDBHelper.SESSION_PARTICIPANTS, session.getParticipants());
		values.put(XMPPDBHelper.SESSION_THUMBNAIL_URL, session.getUrl());
		values.put(XMPPDBHelper.SESSION_ROLE, session.getRole());

		// Returns the number of rows changed, 0 when no row has this id.
		return database.update(XMPPDBHelper.TABLENAME, values,
				XMPPDBHelper.SESSION_ID + " = ?",
				new String[] { String.valueOf(session.getSessionId()) });
	}


	/**
	 * Function to query a session info from a session id
	 * 
	 * @param sessionID
	 *            the session id of the session
	 */
	public Cursor query(int sessionID) {


		// The caller owns the returned cursor and must close it; it is empty when no row matches.
		Cursor mCursor = database.query(XMPPDBHelper.TABLENAME, null,
				XMPPDBHelper.SESSION_ID + " = " + sessionID, null, null, null,
				null);
		return mCursor;
	}


	/**
	 * Function to delete a session info
	 * 
	 * @param sessionID
	 *            the session id of the session
	 */
	public int delete(int sessionID) {
		// Returns the number of rows removed, 0 when none match.
		return database.delete(XMPPDBHelper.TABLENAME,
				XMPPDBHelper.SESSION_ID + " = " + sessionID, null);
	}

	/**
	 * Get active sessions stored in local.
	 * 
	 * @return the all active sessions
	 */
	public Cursor getAllActiveSessions() {

		// All rows and columns, in no guaranteed order; the caller closes the cursor.
		return database.query(XMPPDBHelper.TABLENAME, null, null, null, null,
				null, null);
	}

}
