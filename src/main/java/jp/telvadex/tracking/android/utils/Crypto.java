/*
 * Turns strings into lowercase hex digests (MD5 or SHA through MessageDigest) or into AES
 * ciphertext, with a Base64 string variant of the ciphertext. Each public method returns null for
 * null or empty input before it reaches the private encrypt overloads, which wrap any checked
 * failure in a RuntimeException.
 */
package jp.telvadex.tracking.android.utils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * <h2>暗号</h2>
 * ・暗号化:MD5,SHA,AESを提供
 * 
 *  
 */
public final class Crypto {

	/**
	 * 暗号アルゴリズム
	 */
	public enum Algorithm {
		/** MD5 */
		MD5,
		/** SHA */
		SHA,
		/** AES */
		AES
	};

	/**
	 * The bytes of this string in the platform default charset become the AES key, and Cipher.init
	 * accepts only keys of 16, 24 or 32 bytes.
	 */
	private static final String AES_KEY = "YOUR_AES_KEY_16B";

	/*
	 * コンストラクタ
	 */
	private Crypto() {
	}

	/**
	 * Digests the string's bytes in the default charset. The enum name doubles as the
	 * MessageDigest algorithm name, so SHA resolves to the provider's SHA alias, which standard
	 * providers map to SHA-1.
	 */
	private static String encrypt(Algorithm algorithm, String strPassword) {
		byte[] hash = strPassword.getBytes();
		MessageDigest messageDigest = null;
		try {
			messageDigest = MessageDigest.getInstance(algorithm.name());
			messageDigest.update(hash);
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		}
		hash = messageDigest.digest();
		return hashByte2String(hash);
	}

	/**
	 * Only the algorithm name is passed to Cipher.getInstance, so the provider's default mode and
	 * padding for AES apply. The raw ciphertext bytes are returned without any encoding.
	 */
	private static byte[] encrypt(Algorithm algorithm, String secretKey, String srcString) {
		byte[] encrypted = null;
		try {
			SecretKeySpec key = new SecretKeySpec(secretKey.getBytes(), algorithm.name());
			Cipher cipher = Cipher.getInstance(algorithm.name());
			cipher.init(Cipher.ENCRYPT_MODE, key);
			encrypted = cipher.doFinal(srcString.getBytes());
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		return encrypted;
	}
	
	/**
	 * aesを使用して暗号化をおこないます.<br>
	 * 
	 * @param srcString 暗号化する元データ
	 * @return 暗号化された後のデータ
	 */
	public static byte[] encryptAes(String srcString) {
		if ((srcString == null) || (srcString.length() == 0)) {
			return null;
		}
		return encrypt(Algorithm.AES, AES_KEY, srcString);
	}
	
	/**
	 * aesを使用して暗号化をおこない、文字列としてBase64にエンコードされたデータを返却します.<br>
	 * 
	 * @param srcString 暗号化する元データ
	 * @return 暗号化された後のBase64エンコードされた文字列
	 */
	public static String encryptAesWithBase64(String srcString) {
		if ((srcString == null) || (srcString.length() == 0)) {
			return null;
		}
		byte[] bytes = encrypt(Algorithm.AES, AES_KEY, srcString);
		return Base64.encode(bytes);
	}
	
	/**
	 * MD5を使用して暗号化したデータを返却します.<br>
	 * 
	 * @param password 暗号化する元データ
	 * @return 暗号化された後のデータ
	 */
	public static String encryptMd5(String password) {
		if ((password == null) || (password.length() == 0)) {
			return null;
		}
		return encrypt(Algorithm.MD5, password);
	}

	/**
	 * SHAを使用して暗号化したデータを返却します.<br>
	 * @param password　暗号化する元データ
	 * @return 暗号化された後のデータ
	 */
	public static String encryptSha(String password) {
		if ((password == null) || (password.length() == 0)) {
			return null;
		}
		return encrypt(Algorithm.SHA, password);
	}
	
	/**
	 * Each byte is masked to 0–255 and written as two hex digits. For example, 0x0a gives "a" from
	 * toHexString, and the "0" prefix turns it into "0a", so the output is always twice the digest
	 * length: 32 characters for MD5.
	 */
	private static String hashByte2String(byte[] hashbytes) {
		StringBuffer stringBuffer = new StringBuffer();
		for (int i = 0; i < hashbytes.length; i++) {
			if ((hashbytes[i] & 0xff) < 0x10) {
				stringBuffer.append("0" + Integer.toHexString(hashbytes[i] & 0xFF));
			} else {
				stringBuffer.append(Integer.toHexString(hashbytes[i] & 0xFF));
			}
		}
		return stringBuffer.toString();
	}
}
