/*
 * Dialog variants: one with buttons and one with a checkbox.
 */
package jp.telvadex.tracking.android.permission;

/**
 * 権限承認ダイアログの種別。
 */
public enum DialogType {
	button, checkbox
}
