// Stand-in for the statistics HTTP kit (no registry serves it): a small working replacement.
package com.statistcs_http.kit.protocolbase;

import android.content.Context;

import com.statistcs_http.kit.secret.SimpleCipher;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts the request's encoded body to its URL on a thread of its own, hands the reply to the
 * response's decode and parse, then calls onResult, onProtocolError or onError on that thread.
 */
public class NetDataEngine {
	/** The name of the threads that send requests. */
	public static final String THREAD_NAME = "NetDataEngine";
	private final NetDataCallBack mCallBack;
	private RequestData mRequest;
	private ResponseData mResponse;

	public NetDataEngine(NetDataCallBack callBack, Context context) {
		mCallBack = callBack;
	}

	public void setmRequest(RequestData request) {
		mRequest = request;
	}

	public void setmResponse(ResponseData response) {
		mResponse = response;
	}

	public void connection() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				byte[] reply;
				try {
					reply = post(mRequest.getmUrl(), SimpleCipher.addHead(SimpleCipher.encryptAfterCompress(mRequest.getData())));
				} catch (Exception e) {
					mCallBack.onError(new ResponseErrorInfo(e));
					return;
				}
				mResponse.parse(mResponse.decode(reply));
				if (mResponse.code == ResponseData.CODE_OK) {
					mCallBack.onResult(mResponse);
				} else {
					mCallBack.onProtocolError(mResponse);
				}
			}
		}, THREAD_NAME).start();
	}

	private static byte[] post(String url, byte[] body) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		connection.setConnectTimeout(10000);
		connection.setReadTimeout(10000);
		connection.setDoOutput(true);
		connection.setRequestMethod("POST");
		connection.setRequestProperty("Content-Type", "application/octet-stream");
		try (OutputStream out = connection.getOutputStream()) {
			out.write(body);
		}
		if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
			throw new IOException("HTTP " + connection.getResponseCode());
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (InputStream in = connection.getInputStream()) {
			byte[] buffer = new byte[4096];
			for (int n; (n = in.read(buffer)) > 0;) {
				bytes.write(buffer, 0, n);
			}
		}
		return bytes.toByteArray();
	}
}
