package com.braranex.tvexplorer.utils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * Turns a serializable object (such as the friend id and expanded-row lists the friends screens
 * keep) into a string that SharedPreferences can store, and back. The string is the object's Java
 * serialization, two letters 'a' to 'p' per byte.
 */
public class ObjectSerializer {

	public static String serialize(Serializable obj) throws IOException {
		if (obj == null) {
			return "";
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		ObjectOutputStream out = new ObjectOutputStream(bytes);
		out.writeObject(obj);
		out.close();
		return encodeBytes(bytes.toByteArray());
	}

	/**
	 * Returns null for a null or empty string. A string that is not a serialized object, or names
	 * a class that cannot be found, throws IOException.
	 */
	public static Object deserialize(String str) throws IOException {
		if (str == null || str.length() == 0) {
			return null;
		}
		ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(decodeBytes(str)));
		try {
			return in.readObject();
		} catch (ClassNotFoundException e) {
			throw new IOException(e);
		} finally {
			in.close();
		}
	}

	private static String encodeBytes(byte[] bytes) {
		StringBuilder sb = new StringBuilder(bytes.length * 2);
		for (byte b : bytes) {
			sb.append((char) (((b >> 4) & 0xF) + 'a'));
			sb.append((char) ((b & 0xF) + 'a'));
		}
		return sb.toString();
	}

	private static byte[] decodeBytes(String str) throws IOException {
		if (str.length() % 2 != 0) {
			throw new IOException("Odd length: " + str.length());
		}
		byte[] bytes = new byte[str.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			int high = str.charAt(2 * i) - 'a';
			int low = str.charAt(2 * i + 1) - 'a';
			if (high < 0 || high > 15 || low < 0 || low > 15) {
				throw new IOException("Not a serialized object at " + (2 * i));
			}
			bytes[i] = (byte) ((high << 4) | low);
		}
		return bytes;
	}
}
