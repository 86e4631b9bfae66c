/*
 * Handles the install referrer broadcast. onReceive decodes the referrer extra, strips every
 * #-delimited segment and saves the first one as a mark, then stores the remaining referrer. If
 * that referrer matches the one set in the app metadata, ReceiverVirgin may open the browser.
 * Next, if any mark is stored in preferences, from this broadcast or an earlier one, the referrer
 * is sent on a worker thread. Finally, if the raw referrer has the LINE_ form, its click time and
 * click key are posted to nonclickInstall on another thread. The three steps are independent, so
 * one broadcast can start several requests.
 */
package jp.telvadex.tracking.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import jp.telvadex.tracking.android.bland.Service;
import jp.telvadex.tracking.android.code.CvKeyType;
import jp.telvadex.tracking.android.code.MetaData;
import jp.telvadex.tracking.android.utils.Encoder;
import jp.telvadex.tracking.android.utils.Logger;
import jp.telvadex.tracking.android.utils.MetaDataProxy;

/**
 * インストール時のリファラを受信する。
 */
public class GrandInstallReceiver extends BroadcastReceiver {

	/** マーク。 */
	public static final String MARK = "Mark";

	/** リファラ。 */
	public static final String REFERRER = "Referrer";

	/**
	 * Keys of the parameter map posted by nonclickInstall below.
	 */
	public static final String PARAM_CV_KEY_TYPE = "cvKeyType";

	public static final String PARAM_CV_KEY_VALUE = "cvKeyValue";

	public static final String PARAM_CLICK_TIME = "clickTime";

	public static final String PARAM_DEGEST = "degest";

	/** パブリッシャーキー。 */
	private static final String PARAM_PUBLISHER_KEY = "publisherKey";

	/**
	 * Requires the whole string to match: LINE_, 32 letters or digits, an underscore, 10 to 13
	 * digits, an underscore, then 1 to 10 letters, digits or hyphens. None of these parts can hold
	 * an underscore, so a match splits into exactly four pieces on the underscore.
	 */
	private boolean checkLineReward(String referrer) {
		// LINEの案件の可能性があるかどうかを判定
		boolean isLINE = false;
		// LINEの形式に合っているかをチェック
		final Pattern p = Pattern.compile("LINE_[A-Za-z0-9]{32}_[0-9]{10,13}_[A-Za-z0-9-]{1,10}");
		final Matcher m = p.matcher(referrer);
		if (m.matches()) {
			isLINE = true;
		}
		return isLINE;
	}

	/**
	 * リファラを取得する。
	 * @param context コンテキスト
	 * @return リファラ
	 */
	public static String getReferrer(Context context) {
		final SharedPreferences preferences = MetaDataProxy.getPreferences(context);
		return preferences.getString(REFERRER, null);
	}

	/**
	 * マーキングのリファラをチェックする。#で囲まれた値はマークとして保存し、リファラから取り除く。
	 * 
	 * @param context コンテキスト
	 * @param value 受信したリファラ
	 * @return マークを取り除いたリファラ
	 */
	private String getReferrer(Context context, final String value) {
		final SharedPreferences preferences = MetaDataProxy.getPreferences(context);

		// Decoded first so the # markers are searched in decoded form, then encoded again before
		// being returned.
		String referrer = Encoder.decode(value);
		// #で囲まれているかどうかチェック
		final Pattern p = Pattern.compile("#(.+?)#");
		final Matcher m = p.matcher(referrer);
		// find saves only the first match as the mark, but replaceAll removes every match.
		// Example: abc#X1#def#Y2# saves X1 and leaves abcdef. With no match, an existing mark is
		// left as it is.
		if (m.find()) {
			preferences.edit().putString(MARK, m.group(1)).commit();
		}
		referrer = m.replaceAll("");
		referrer = Encoder.encode(referrer);
		return referrer;
	}

	/*
	 * (非 Javadoc)
	 * @see android.content.BroadcastReceiver#onReceive(android.content.Context, android.content.Intent)
	 */
	@Override
	public void onReceive(final Context context, final Intent intent) {
		Logger.setup(context);

		Logger.info("referrer : ", intent.getExtras().getString("referrer"));
		String referrer = intent.getExtras().getString("referrer");
		final String originalReferrer = referrer;

		// リファラが#で囲まれた値を含むならマークとして保存する
		referrer = getReferrer(context, referrer);

		final SharedPreferences preferences = MetaDataProxy.getPreferences(context);
		// グラントラッキング経由
		if (referrer != null && referrer.length() > 0) {
			// リファラをそのまま保持
			preferences.edit().putString(REFERRER, referrer).commit();

			// Compared case-insensitively against the re-encoded referrer, not the raw extra.
			final String referrerMeta = MetaDataProxy.getString(context, MetaData.referrer);
			if (referrerMeta != null && referrerMeta.length() != 0) {
				if (referrerMeta.equalsIgnoreCase(referrer)) {
					// メタデータのリファラが取得済みの値と一致する場合
					final ReceiverVirgin virgin = new ReceiverVirgin();
					// Runs on the receiver's own thread, unlike the sends below.
					virgin.openBrowser(context);
				} else {
					// メタデータのリファラが取得した値と一致しない場合
					Logger.info(MetaData.referrer.name(), referrerMeta);
					Logger.info("referrer", referrer);
				}
			} else {
				// メタデータのリファラが未設定の場合
				Logger.info(MetaData.referrer.name(), "null");
			}

		} // end GrandTracking経由

		// --------Mark経由
		final String mark = preferences.getString(MARK, "");
		// The mark is read back from preferences rather than from this broadcast, so a mark saved
		// earlier also triggers a send; nothing in this class clears it.
		if (mark != null && mark.length() > 0) {
			// マークが保存されていればリファラを送信する
			final Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final ReceiverVirgin virgin = new ReceiverVirgin();
						virgin.sendReferrer(context);
					} catch (final Exception ex) {
						Logger.error(Service.name.getText() + " Referrer",
								"アプリ起動に失敗しました", ex);
					}
				}
			});
			thread.start();
			Logger.info("mark", mark);
		} // End of Mark

		// Tested on the raw referrer, before mark stripping and encoding.
		if (checkLineReward(originalReferrer)) {

			final String[] referrers = originalReferrer.split("_");
			/*
			 * referrers[0]:LINE
			 * referrers[2]:クリック日時（ミリ秒）
			 * referrers[3]:クリックキー
			 */

			final Map<String, String> parameter = new HashMap<String, String>();

			final SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmssSSS");
			final Date clickTime = new Date();
			// The pattern limits referrers[2] to 10 to 13 digits, so parseLong cannot overflow. It
			// is read as epoch milliseconds and formatted as a 17-digit year-to-millisecond string
			// in the device's default time zone.
			clickTime.setTime(Long.parseLong(referrers[2]));

			// The publisher key is the whole raw referrer, and the click key is the fourth piece.
			parameter.put(PARAM_PUBLISHER_KEY, originalReferrer);
			parameter.put(PARAM_CLICK_TIME, format.format(clickTime));
			parameter.put(PARAM_CV_KEY_TYPE, CvKeyType.clickKey.name());
			parameter.put(PARAM_CV_KEY_VALUE, referrers[3]);

			final Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final Rest rest = new Rest(context);
						rest.nonclickInstall(parameter);
					} catch (final Exception ex) {
						Logger.error(Service.name.getText() + " NonclickInstall",
								"nonclickInstallのデータ送信が失敗しました", ex);
					}
				}
			});
			thread.start();

		}

	}
}
