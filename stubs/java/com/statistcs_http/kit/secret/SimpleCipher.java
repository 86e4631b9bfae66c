// Stand-in for the statistics HTTP kit (no registry serves it): a small working replacement.
package com.statistcs_http.kit.secret;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * The kit's wire format: a 4-byte head, then the gzip-compressed body XORed with a fixed key.
 * Both sides (the kit and the collector) use it.
 */
public final class SimpleCipher {
	private static final byte[] HEAD = { 'S', 'C', '0', '1' };
	private static final byte[] KEY = "statistcs_http".getBytes();

	private SimpleCipher() {
	}

	public static byte[] addHead(byte[] data) {
		byte[] out = Arrays.copyOf(HEAD, HEAD.length + data.length);
		System.arraycopy(data, 0, out, HEAD.length, data.length);
		return out;
	}

	public static byte[] cancelHead(byte[] data) {
		if (data.length < HEAD.length || !Arrays.equals(Arrays.copyOf(data, HEAD.length), HEAD)) {
			throw new IllegalArgumentException("no head");
		}
		return Arrays.copyOfRange(data, HEAD.length, data.length);
	}

	public static byte[] encryptAfterCompress(byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPOutputStream zip = new GZIPOutputStream(bytes)) {
			zip.write(data);
		}
		return xor(bytes.toByteArray());
	}

	public static byte[] decompressAfterdecrypt(byte[] data) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (GZIPInputStream zip = new GZIPInputStream(new ByteArrayInputStream(xor(data)))) {
			byte[] buffer = new byte[4096];
			for (int n; (n = zip.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
		}
		return bytes.toByteArray();
	}

	private static byte[] xor(byte[] data) {
		byte[] out = new byte[data.length];
		for (int i = 0; i < data.length; i++) {
			out[i] = (byte) (data[i] ^ KEY[i % KEY.length]);
		}
		return out;
	}
}
