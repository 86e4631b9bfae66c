/*
 * Kinds of tracked events, from app start to item orders.
 */
package jp.telvadex.tracking.android.code;

public enum EventType {
	start, custom, courseAdd, courseRemove, courseChange, itemOrder
}
