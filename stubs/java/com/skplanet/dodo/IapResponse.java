// Stand-in for the OneStore in-app purchase plug-in: its reply to a request.
package com.skplanet.dodo;

import java.nio.charset.StandardCharsets;

public class IapResponse {
	private final byte[] content;

	public IapResponse(String content) {
		this.content = content.getBytes(StandardCharsets.UTF_8);
	}

	public int getContentLength() {
		return content.length;
	}

	public String getContentToString() {
		return new String(content, StandardCharsets.UTF_8);
	}
}
