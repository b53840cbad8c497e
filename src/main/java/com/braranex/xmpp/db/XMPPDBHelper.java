package com.braranex.xmpp.db;

import android.content.Context;
import android.database.DatabaseErrorHandler;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.braranex.logger.Logger;

/**
 * The Class XMPPDBHelper.
 */
public class XMPPDBHelper extends SQLiteOpenHelper {

	/** The database name. */
	static final String DBNAME = "sbxmpp.db";
	
	/** The database version. */
	static final int DBVERSION = 1;
	
	/** The create statement. */
	static final String CREATE = "CREATE TABLE sessions(_id text primary key,"
			+ "_title text not null,_starttime long,_participants int,_url text not null," +
					"_role text not null" + ");";
	
	/** The tablename. */
	static final String TABLENAME = "sessions";
	
	/** The session_id. */
	static final String SESSION_ID = "_id";
	
	/** The session_title. */
	static final String SESSION_TITLE = "_title";
	
	/** The session_start. */
	static final String SESSION_START = "_starttime";
	
	/** The session_participants. */
	static final String SESSION_PARTICIPANTS = "_participants";
	
	/** The session_thumbnail_url. */
	static final String SESSION_THUMBNAIL_URL = "_url";
	
	/** The session_role. */
	static final String SESSION_ROLE = "_role";
	

	/**
	 * Instantiates a new xMPP DB helper.
	 * 
	 * @param context
	 *            the context
	 */
	public XMPPDBHelper(Context context) {
		// A null cursor factory selects the default cursor; raising DBVERSION is what makes
		// onUpgrade run on existing installs.
		super(context, DBNAME, null, DBVERSION,new DatabaseErrorHandler() {
			@Override
			public void onCorruption(SQLiteDatabase dbObj) {
				// This handler only logs, so a corrupt file is left in place instead of being
				// deleted as the default handler would do.
				Logger.log(XMPPDBHelper.class.getSimpleName(), "Database Error");
			}
		});
	}

	/**
	 * On create.
	 * 
	 * @param db
	 *            the database
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Runs only when the database file does not exist yet, so schema changes need a version
		// bump.
		db.execSQL(CREATE);
	}

	/**
	 * On upgrade.
	 * 
	 * @param db
	 *            the database
	 * @param oldVersion
	 *            the old version
	 * @param newVersion
	 *            the new version
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		Logger.log(XMPPDBHelper.class.getName(),
				"Upgrading database from version " + oldVersion + " to "
						+ newVersion + ", which will destroy all old data");
		// Any version change drops the sessions table, losing every stored session; onCreate then
		// rebuilds it empty with the current schema.
		db.execSQL("DROP TABLE IF EXISTS " + TABLENAME);
		onCreate(db);

	}

}
