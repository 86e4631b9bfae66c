/*
 * Key types; clickKey is the only one defined.
 */
package jp.telvadex.tracking.android.code;

public enum CvKeyType {
	clickKey
}
