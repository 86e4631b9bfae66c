/*
 * Two states that control whether packets are sent.
 */
package jp.telvadex.tracking.android.code;

/**
 * 通信制御(stopの場合は送信しない)。
 */
public enum PacketStatus {
	active, stop
}
