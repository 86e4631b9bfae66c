// Stand-in for the Tencent MTA statistics SDK's checked exception.
package com.tencent.stat;

public class MtaSDkException extends Exception {
	public MtaSDkException(String message) {
		super(message);
	}
}
