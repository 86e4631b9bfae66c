/*
 * Encrypts and decrypts UTF-8 text with AES using the transformation held in CipherMode, and
 * passes ciphertext around as uppercase hex strings. A key string becomes a 16-byte AES key
 * through createKey. The dynamic-key variants first run the string through getKey, which shifts
 * every byte right by one. Public encrypt ends in byte2hex and public decrypt starts with
 * hex2byte, so with the same key string the two undo each other.
 */
package com.welriria.androidsdk.util;

import java.io.UnsupportedEncodingException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class AESHelper {
	private static final String CipherMode = "AES/ECB/PKCS5Padding";

	//byte数组转十六进制字符串
	public static String byte2hex(byte[] b) {
		// Capacity is two characters per input byte, which is exactly the output length.
		StringBuffer sb = new StringBuffer(b.length * 2);
		String tmp = "";
		for (int i = 0; i < b.length; i++) {	
			// Masking with 0xFF maps a negative byte into 0..255, so byte -1 gives "ff" rather
			// than "ffffffff".
			tmp = Integer.toHexString(b[i] & 0XFF);
			// A one-digit value gets a leading zero so each byte yields exactly two characters;
			// for example 10 becomes "0a".
			if (tmp.length() == 1) {
				sb.append("0");
			}
			sb.append(tmp);
		}
		return sb.toString().toUpperCase();
	}
	//创建密钥
	private static SecretKeySpec createKey(String key)
			throws UnsupportedEncodingException {
		// A null key is treated the same as an empty key string.
		if (null == key) {
			key = "";
		}
		byte[] data = key.getBytes("UTF-8");
		// Sixteen bytes selects AES-128; a 20-byte key keeps its first 16 bytes, and a 5-byte key
		// leaves the last 11 bytes zero.
		byte[] keyBytes = new byte[16];
		// 不足16字节补0，超出则截取前16字节
		System.arraycopy(data, 0, keyBytes, 0, Math.min(data.length, 16));
		return new SecretKeySpec(keyBytes, "AES");
	}
	//解密
	public static String decrypt(String strIn, String key)
			throws Exception {
		byte[] b = decrypt(hex2byte(strIn), key);
		if (b == null) {
			return null;
		} else {
			// Decoded as UTF-8 to match the encoding used by encrypt.
			return new String(b, "UTF-8");
		}
	}
	//解密
	private static byte[] decrypt(byte[] buff, String key) throws Exception {
		SecretKeySpec skeySpec = createKey(key);
		Cipher cipher = Cipher.getInstance(CipherMode);
		cipher.init(Cipher.DECRYPT_MODE, skeySpec);
		// doFinal removes the padding, and throws if the input length is not a whole number of
		// blocks or the padding does not check out.
		byte[] original = cipher.doFinal(buff);
		return original;
	}
	//加密
	public static String encrypt(String strIn, String key) throws Exception {
		return byte2hex(encrypt(strIn.getBytes("UTF-8"), key));
	}
	//加密
	private static byte[] encrypt(byte[] buff, String key) throws Exception {
		SecretKeySpec skeySpec = createKey(key);
		Cipher cipher = Cipher.getInstance(CipherMode); // "算法/模式/补码方式"
		cipher.init(Cipher.ENCRYPT_MODE, skeySpec);
		return cipher.doFinal(buff);
	}
	
	public static String getDecryptByDynamicKey(String strIn, String dynamicKey) throws Exception{
		return decrypt(strIn,getKey(dynamicKey));
	}
	public static String getEncryptByDynamicKey(String strIn, String dynamicKey) throws Exception{
		return encrypt(strIn,getKey(dynamicKey));
	}
	
	private static String getKey(String dynamicKey) {
		// getBytes and new String both use the platform default charset; createKey later
		// re-encodes the result as UTF-8.
		byte[] a = dynamicKey.getBytes();
		for (int i = 0, len = a.length; i < len; i++) {
			// The signed shift halves each byte, so 'a' (97) becomes 48. A negative byte stays
			// negative, for example -2 becomes -1.
			a[i] >>= 1;
		}
		return new String(a);
	}

	//十六进制字符串转byte数组
	private static byte[] hex2byte(String strIn) {
		if (strIn == null){
			return new byte[0];
		}
		// A null or one-character input gives an empty array, which is then handed to the cipher
		// as is.
		if(strIn.length()<2){
			return new byte[0];
		}
		strIn = strIn.toLowerCase();
		// An odd-length string loses its last character; "abc" yields the single byte 0xAB.
		byte[] b = new byte[strIn.length() / 2];
		String s = "";
		int iTmp = 0;
		for (int i = 0; i < b.length; i++) {
			s = strIn.substring(i * 2, i * 2 + 2);
			// Any non-hex pair makes parseInt throw NumberFormatException, which reaches the
			// caller of decrypt.
			iTmp = Integer.parseInt(s, 16);
			b[i] = (byte) (iTmp & 0XFF);
		}
		return b;
	}


	/**
	 * Demo: derives a key with getKey, then encrypts the sample text, decrypts it, and prints each
	 * step, printing the stack trace on any failure.
	 */
	public static void main(String[] args) {
		String deviceToken="sampleuser";
		String strkey = getKey(deviceToken);
		System.out.println("密钥："+strkey);
		try {
			String input="1月5日 上车时间20:13  下车时间20:52  83 " +
				"3月1日 上车时间08:09  下车时间08:47  81 " +
				"3月1日 上车时间17:31  下车时间18:07  86" +
				"4月9日 上车时间20:43  下车时间21:36  84" +
				"4月15日 上车时间20:16  下车时间20:52  79" +
				"4月16日 上车时间20:46  下车时间21:29  81" +
				"4月17日 上车时间20:36  下车时间21:25  127" +
				"4月20日 上车时间20:32  下车时间21:08  83" +
				"4月21日 上车时间20:56  下车时间21:32  79" +
				"4月24日 上车时间21:12  下车时间21:58  116";
			String encryptResultStr = encrypt(input, strkey);
			System.out.println("加密后："+encryptResultStr);
			
			String decryptResultStr = decrypt(encryptResultStr, strkey);
			System.out.println("解密后："+decryptResultStr);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
