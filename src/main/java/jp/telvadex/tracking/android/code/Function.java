/*
 * Eight constants; each name is used as a path, so renaming one changes its URL.
 */
package jp.telvadex.tracking.android.code;

/**
 * 送信先のパス(name()がURLの末尾になる)。
 */
public enum Function {
	virgin, referrer, track, event, course, order, status, nci
}
