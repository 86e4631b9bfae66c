/*
 * Holder for one parsed plugin reply; the converter fills its public fields.
 */
package com.skplanet.dev.guide.pdu;

import java.util.ArrayList;
import java.util.List;

/**
 * 플러그인 응답: 명령, 결과 코드와 메시지, 대상 상품
 */
public class Response {
	public String method;
	public String code;
	public String message;
	/**
	 * Always present and starts empty, so callers can iterate without a null check.
	 */
	public final List<String> productIds = new ArrayList<String>();

	@Override
	public String toString() {
		return "Response [method=" + method + ", code=" + code + ", message=" + message + ", productIds=" + productIds + "]";
	}
}
