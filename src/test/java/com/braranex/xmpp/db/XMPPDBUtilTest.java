/*
 * Stores chat sessions through XMPPDBUtil, which is opened before each test and closed after it,
 * and reads them back through cursors by column name.
 */
package com.braranex.xmpp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;

import com.braranex.xmpp.beans.XMPPActiveSession;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The chat sessions the app keeps in SQLite.
 */
@RunWith(RobolectricTestRunner.class)
public class XMPPDBUtilTest {

	XMPPDBUtil db;

	@Before
	public void open() {
		db = new XMPPDBUtil(RuntimeEnvironment.getApplication());
		db.open();
	}

	@After
	public void close() {
		db.close();
	}

	@Test
	public void keepsAnActiveSessionAndReturnsIt() {
		// insert returns the new row id, or -1 when the row is not stored.
		assertTrue(db.insert(new XMPPActiveSession("2001", "Harbor Lights", 1700000000000L, 3,
				"http://127.0.0.1:8089/images/show/SH000010010000.png", "moderator")) != -1);
		Cursor cursor = db.getAllActiveSessions();
		assertTrue(cursor.moveToFirst());
		assertEquals("2001", cursor.getString(cursor.getColumnIndex("_id")));
		assertEquals("Harbor Lights", cursor.getString(cursor.getColumnIndex("_title")));
		assertEquals(1700000000000L, cursor.getLong(cursor.getColumnIndex("_starttime")));
		assertEquals(3, cursor.getInt(cursor.getColumnIndex("_participants")));
		assertEquals("moderator", cursor.getString(cursor.getColumnIndex("_role")));
		// Exactly one row is stored.
		assertFalse(cursor.moveToNext());
		cursor.close();
	}

	@Test
	public void aSessionIsKeptOnceUpdatedAndDeletedById() {
		XMPPActiveSession session = new XMPPActiveSession("2001", "Harbor Lights", 1700000000000L, 3, "u", "moderator");
		db.insert(session);
		// A second insert with the same id "2001" returns -1, so a session id is stored only once.
		assertEquals(-1, db.insert(session));

		// update returns the number of rows changed, here one, with the participant count raised
		// from 3 to 5.
		assertEquals(1, db.update(new XMPPActiveSession("2001", "Harbor Lights", 1700000000000L, 5, "u", "moderator")));
		// query takes the id as the int 2001, while the session was built with the string "2001".
		Cursor cursor = db.query(2001);
		assertTrue(cursor.moveToFirst());
		assertEquals(5, cursor.getInt(cursor.getColumnIndex("_participants")));
		cursor.close();

		assertEquals(1, db.delete(2001));
		cursor = db.query(2001);
		// After the delete, which reports one row removed, the same query finds no rows.
		assertEquals(0, cursor.getCount());
		cursor.close();
	}
}
