/*
 * Static entry point the host app calls to report course membership changes, events, orders and
 * app launches, and to show or reshow the permission dialog. Every reporting method follows the
 * same sequence: it sets up Logger with the given context and asks PermissionProxy whether sending
 * is allowed. Only if it is does it start a new thread that builds a Rest and makes one call.
 * Failures inside that thread are logged and never reach the caller, and nothing is queued when
 * sending is not allowed. track also refreshes the server settings through Application.generate
 * before sending. It opens the browser either at once or after those settings arrive.
 */
package jp.telvadex.tracking.android;

import android.app.Activity;
import android.content.Context;

import jp.telvadex.tracking.android.bland.Service;
import jp.telvadex.tracking.android.entity.GrandOrderDetail;
import jp.telvadex.tracking.android.permission.DialogType;
import jp.telvadex.tracking.android.permission.PermissionProxy;
import jp.telvadex.tracking.android.permission.Status;
import jp.telvadex.tracking.android.utils.Logger;

/**
 * GrandTrackingを操作する。
 */
public final class GrandConnector {

	// region Constructors

	/**
	 * コンストラクタ。
	 */
	private GrandConnector() {
	}

	// endregion

	// region Methods : コース

	/**
	 * コースにメンバーを登録する。
	 * 
	 * @param applicationContext アプリケーションで利用するコンテキスト
	 * @param courseCode コースコード
	 * @param memberId メンバーID
	 */
	public static void addCourse(final Context applicationContext,
			final String courseCode,
			final String memberId) {
		// Runs before the permission check, so it happens even when the call is then dropped.
		Logger.setup(applicationContext);
		final Status proxy = PermissionProxy.getStatus(applicationContext);
		// When sending is not permitted the method returns without sending or queuing anything.
		if (proxy.isSend()) {
			// A fresh thread per call, so the method returns before the request finishes and
			// successive calls have no guaranteed order.
			final Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final Rest rest = new Rest(applicationContext);
						rest.addCourse(courseCode, memberId);
					} catch (final Exception ex) {
						// The exception is only logged, so the caller cannot learn that the
						// request failed.
						Logger.error(Service.name.getText() + " Event",
								"eventのデータ送信が失敗しました", ex);
					}
				}
			});
			thread.start();
		}
	}

	/**
	 * メンバーのコースを変更する。
	 * 
	 * @param applicationContext アプリケーションで利用するコンテキスト
	 * @param courseCode コースコード
	 * @param memberId メンバーID
	 */
	public static void changeCourse(final Context applicationContext,
			final String courseCode,
			final String memberId) {
		Logger.setup(applicationContext);
		final Status proxy = PermissionProxy.getStatus(applicationContext);
		if (proxy.isSend()) {
			final Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final Rest rest = new Rest(applicationContext);
						rest.changeCourse(courseCode, memberId);
					} catch (final Exception ex) {
						Logger.error(Service.name.getText() + " Event",
								"eventのデータ送信が失敗しました", ex);
					}
				}
			});
			thread.start();
		}
	}

	/**
	 * コースからメンバーを除名する。
	 * 
	 * @param applicationContext アプリケーションで利用するコンテキスト
	 * @param courseCode コースコード
	 * @param memberId メンバーID
	 */
	public static void removeCourse(final Context applicationContext,
			final String courseCode,
			final String memberId) {
		Logger.setup(applicationContext);
		final Status proxy = PermissionProxy.getStatus(applicationContext);
		if (proxy.isSend()) {
			final Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final Rest rest = new Rest(applicationContext);
						rest.removeCourse(courseCode, memberId);
					} catch (final Exception ex) {
						Logger.error(Service.name.getText() + " Event",
								"eventのデータ送信が失敗しました", ex);
					}
				}
			});
			thread.start();
		}
	}

	// endregion

	// region Methods : Event

	/**
	 * ユーザーのイベントを登録する。
	 * 
	 * @param applicationContext アプリケーションで利用するコンテキスト
	 * @param eventName イベント名
	 */
	public static void event(final Context applicationContext,
			final String eventName) {
		// Delegates with a null member ID, which reaches Rest.event unchanged.
		event(applicationContext, eventName, null);
	}

	/**
	 * ユーザーのイベントを登録する。
	 * 
	 * @param applicationContext アプリケーションで利用するコンテキスト
	 * @param eventName イベント名
	 * @param memberId メンバーID
	 */
	public static void event(final Context applicationContext,
			final String eventName,
			final String memberId) {
		Logger.setup(applicationContext);
		final Status proxy = PermissionProxy.getStatus(applicationContext);
		if (proxy.isSend()) {
			final Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final Rest rest = new Rest(applicationContext);
						rest.event(eventName, memberId);
					} catch (final Exception ex) {
						Logger.error(Service.name.getText() + " Event",
								"eventのデータ送信が失敗しました", ex);
					}
				}
			});
			thread.start();
		}
	}

	// endregion

	// region Methods : Order

	/**
	 * 注文情報を登録する。
	 * 
	 * @param applicationContext アプリケーションで利用するコンテキスト
	 * @param orderId 注文ID
	 * @param amount 注文金額
	 * @param memberId メンバーID
	 * @param details 注文品情報
	 */
	public static void order(final Context applicationContext,
			final String orderId,
			final int amount,
			final String memberId,
			final GrandOrderDetail details) {
		Logger.setup(applicationContext);
		final Status proxy = PermissionProxy.getStatus(applicationContext);
		if (proxy.isSend()) {
			final Thread thread = new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						final Rest rest = new Rest(applicationContext);
						// The parameters are captured by the Runnable and read when the thread
						// runs, so changes the caller makes to the GrandOrderDetail after order
						// returns can be sent.
						rest.order(orderId, amount, memberId, details);
					} catch (final Exception ex) {
						Logger.error(Service.name.getText() + " Event",
								"eventのデータ送信が失敗しました", ex);
					}
				}
			});
			thread.start();
		}
	}

	// endregion

	// region Methods : Permission

	/**
	 * 権限承認ダイアログを表示し直す。
	 * 
	 * @param dialogType ダイアログの種別
	 * @param activity アクティビティ
	 */
	public static void repairPermission(final DialogType dialogType,
			final Activity activity) {
		repairPermission(dialogType, activity, null);
	}

	/**
	 * 権限承認ダイアログを表示し直す。
	 * 
	 * @param dialogType ダイアログの種別
	 * @param activity アクティビティ
	 * @param interceptor ブラウザ通信のインターセプター（インターセプターを利用する場合のみ）
	 */
	public static void repairPermission(final DialogType dialogType,
			final Activity activity,
			final BrowserInterceptor interceptor) {
		// A new PermissionProxy is made per call, and the dialog work runs on the calling thread.
		// Unlike the reporting methods, there is no Logger setup or permission check here.
		final PermissionProxy proxy = new PermissionProxy();
		proxy.repair(dialogType, activity, interceptor);
	}

	/**
	 * 初回起動時の権限承認ダイアログを設定する。
	 * 
	 * @param dialogType ダイアログの種別
	 * @param activity アクティビティ
	 */
	public static void setupPermission(final DialogType dialogType,
			final Activity activity) {
		setupPermission(dialogType, activity, null);
	}

	/**
	 * 初回起動時の権限承認ダイアログを設定する。
	 * 
	 * @param dialogType ダイアログの種別
	 * @param activity アクティビティ
	 * @param interceptor ブラウザ通信のインターセプター（インターセプターを利用する場合のみ）
	 */
	public static void setupPermission(final DialogType dialogType,
			final Activity activity,
			final BrowserInterceptor interceptor) {
		final PermissionProxy proxy = new PermissionProxy();
		proxy.setup(dialogType, activity, interceptor);
	}

	// endregion

	// region Methods : Track

	/**
	 * アプリの起動をトラッキングする。
	 * 
	 * @param applicationContext アプリケーションで利用するコンテキスト
	 */
	public static void track(final Context applicationContext) {
		track(applicationContext, null);
	}

	/**
	 * アプリの起動をトラッキングする。
	 * 
	 * @param applicationContext アプリケーションで利用するコンテキスト
	 * @param interceptor ブラウザ通信のインターセプター（インターセプターを利用する場合のみ）
	 */
	public static void track(final Context applicationContext,
			final BrowserInterceptor interceptor) {
		Logger.setup(applicationContext);

		final Status proxy = PermissionProxy.getStatus(applicationContext);
		if (proxy.isSend()) {

			// In this branch the check and the browser opening both run on the calling thread
			// before any settings are fetched, so the browser does not wait for the network.
			if (TrackVirgin.isOpenBrowserByForce(applicationContext)) {

				final TrackVirgin virgin = new TrackVirgin();

				// ブラウザを強制的に開く。
				virgin.openBrowserByForce(applicationContext, interceptor);

				// Application.generate still runs before rest.track so the settings and stored
				// packet status are refreshed, but its result is not used here.
				final Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							Application.generate(applicationContext);
							final Rest rest = new Rest(applicationContext);
							rest.track();
						} catch (final Exception ex) {
							Logger.error(Service.name.getText() + " Track",
									"trackのデータ送信が失敗しました", ex);
						}
					}
				});
				thread.start();
			} else {
				final Thread thread = new Thread(new Runnable() {
					@Override
					public void run() {
						try {
							// Here the browser decision depends on the fetched settings, so
							// opening it has to wait for generate on the worker thread.
							final Application application = Application.generate(applicationContext);

							final TrackVirgin virgin = new TrackVirgin();

							// アプリケーション設定に従ってブラウザを開く。
							virgin.openBrowser(applicationContext, interceptor, application);

							final Rest rest = new Rest(applicationContext);
							rest.track();
						} catch (final Exception ex) {
							// The message covers failures in generate, openBrowser and track
							// alike.
							Logger.error(Service.name.getText() + " Track",
									"アプリ起動に失敗しました", ex);
						}
					}
				});
				thread.start();
			}
		}
	}

	/**
	 * ブラウザで開くURLを取得する。
	 * 
	 * @param context コンテキスト
	 * @return ブラウザで開くURL
	 */
	public static String getBrowserUrl(final Context context) {
		return getBrowserUrl(context, null);
	}

	/**
	 * ブラウザで開くURLを取得する。
	 * 
	 * @param context コンテキスト
	 * @param interceptor ブラウザ通信のインターセプター
	 * @return ブラウザで開くURL
	 */
	public static String getBrowserUrl(final Context context, final BrowserInterceptor interceptor) {
		// Runs on the caller's thread with no permission check or Logger setup.
		final TrackVirgin virgin = new TrackVirgin();
		return virgin.getBrowserUrl(context, interceptor);
	}
	// endregion

}
