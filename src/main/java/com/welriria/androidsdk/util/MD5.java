/*
 * Returns the MD5 digest of a string as 32 lowercase hex characters, or an empty string if the MD5
 * algorithm is not available.
 */
package com.welriria.androidsdk.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class MD5 {
	public static String encryption(String vStr) {
		String strTemp = new String();
		try {

			MessageDigest m = MessageDigest.getInstance("MD5");
			// Uses the platform default charset, so non-ASCII input can hash differently on
			// devices with different charsets.
			m.update(vStr.getBytes());
			byte b[] = m.digest();
			StringBuffer md5StrBuff = new StringBuffer("");
			for (int i = 0; i < b.length; i++) {
                int iTmp = b[i];
                // Adding 256 maps signed bytes into 0..255, so -1 becomes 255 and prints as "ff";
                // values under 16 then get a leading zero.
                if (iTmp < 0)
				    iTmp += 256;
                if (iTmp < 16)
                    md5StrBuff.append("0");
				md5StrBuff.append(Integer.toHexString(iTmp));
			}
			strTemp += md5StrBuff.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return strTemp;
	}
}
