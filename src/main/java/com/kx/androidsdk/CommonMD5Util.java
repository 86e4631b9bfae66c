/*
 * Hashes text with MD5 and writes the 16-byte digest as 32 lowercase hex characters.
 */
package com.kx.androidsdk;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class CommonMD5Util {

	/**
	 * Lowercase hex MD5 of the UTF-8 text; null gives null.
	 */
	public static String getMD5(String str) {
		if (str == null) {
			return null;
		}
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(str.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking gives the unsigned value 0..255, so byte -1 prints as ff. The %02x pads
				// 5 to 05, so every byte adds exactly two characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			// Every Java platform must provide MD5 and UTF-8, so these branches are not expected
			// to run.
			throw new IllegalStateException(e);
		} catch (java.io.UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
