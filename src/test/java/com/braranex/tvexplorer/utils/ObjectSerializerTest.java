/*
 * Round-trips lists of strings and booleans through ObjectSerializer's string form and checks that
 * an empty string reads as null.
 */
package com.braranex.tvexplorer.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;

public class ObjectSerializerTest {

	@Test
	public void keepsTheFriendsScreensListsThroughAString() throws IOException {
		// AllFriendsFragment keeps friend ids; OnlineFriendsFragment keeps its expanded rows.
		ArrayList<String> friendIds = new ArrayList<String>(Arrays.asList("100001", "100002"));
		ArrayList<Boolean> expanded = new ArrayList<Boolean>(Arrays.asList(false, true, false));
		assertEquals(friendIds, ObjectSerializer.deserialize(ObjectSerializer.serialize(friendIds)));
		assertEquals(expanded, ObjectSerializer.deserialize(ObjectSerializer.serialize(expanded)));
	}

	@Test
	public void readsNothingFromAnEmptyStringAndRejectsAForeignOne() {
		try {
			assertNull(ObjectSerializer.deserialize(""));
			// A string that is not a serialized object must throw IOException; if it does not,
			// fail ends the test.
			ObjectSerializer.deserialize("not serialized");
			fail("a string that is not a serialized object");
		} catch (IOException expected) {
		}
	}
}
