/*
 * Shows the screen that follows a sent bind email: the address is displayed, and the user can
 * close, rebind, switch account, resend the bind request, or log in and enter the game. The extras
 * read in onCreate feed both network requests. Each request is built on the UI thread and sent on
 * a new background thread through HttpTool. Its reply is posted to the shared handler with a what
 * code: 1 or 2 for a login reply or failure, 3 or 4 for a quickbind reply or failure. The handler
 * splits the colon-separated reply, shows toasts, and on a successful login saves the account and
 * finishes.
 */
package com.welriria.androidsdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welriria.androidsdk.bean.LoginResultBean;
import com.welriria.androidsdk.util.ConstantUtil;
import com.welriria.androidsdk.util.HttpTool;
import com.welriria.androidsdk.util.IapUtils;
import com.welriria.androidsdk.util.MD5;
import com.welriria.androidsdk.util.NameValuePair;
import com.welriria.androidsdk.util.NetTool;
import com.welriria.androidsdk.util.ResourceUtil;
import com.welriria.androidsdk.util.UserBean;
import com.welriria.androidsdk.util.ViewUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 已绑定邮箱
 */
@SuppressLint("NewApi")
public class SubmitBindEmailActivity extends Activity {

	private ImageView image_close_submit_bind_email;
	private TextView change_account_submit_bind_email, email_has_send2,
			not_receive_email_textview;
	private Button rebind_submit_bind_email_button,
			go_in_game_submit_bind_email_button;
	/**
	 * Filled from the launching intent; passwold is sent as the login "password" parameter, while
	 * the login sign uses the password UserBean holds for username.
	 */
	String username, cookie, userid, email, passwold;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Build.VERSION.SDK is a string, so it is parsed first; setFinishOnTouchOutside exists
		// from API 11, and false keeps a tap outside the window from closing this screen.
		if (Integer.valueOf(Build.VERSION.SDK) >= 11) {
			setFinishOnTouchOutside(false);
		}

		// Window features must be requested before setContentView, which follows.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// The layout and every view id are resolved by name at runtime through ResourceUtil rather
		// than through R constants.
		setContentView(ResourceUtil.getResourcesIdByName(this, "layout",
				"submit_bind_email"));
		username = getIntent().getStringExtra("username");
		cookie = getIntent().getStringExtra("cookie");
		userid = getIntent().getStringExtra("userid");
		email = getIntent().getStringExtra("email");
		passwold = getIntent().getStringExtra("passwold");
		initview();
		initListener();
	}

	private void initview() {
		image_close_submit_bind_email = (ImageView) this
				.findViewById(ResourceUtil.getResourcesIdByName(this, "id",
						"image_close_submit_bind_email"));
		change_account_submit_bind_email = (TextView) this
				.findViewById(ResourceUtil.getResourcesIdByName(this, "id",
						"change_account_submit_bind_email"));
		email_has_send2 = (TextView) this.findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "email_has_send2"));
		not_receive_email_textview = (TextView) this
				.findViewById(ResourceUtil.getResourcesIdByName(this, "id",
						"not_receive_email_textview"));
		rebind_submit_bind_email_button = (Button) this
				.findViewById(ResourceUtil.getResourcesIdByName(this, "id",
						"rebind_submit_bind_email_button"));
		go_in_game_submit_bind_email_button = (Button) this
				.findViewById(ResourceUtil.getResourcesIdByName(this, "id",
						"go_in_game_submit_bind_email_button"));
		// The label is the address followed by the localized suffix; string concatenation turns a
		// missing email extra into the text "null".
		email_has_send2.setText(this.email
				+ this.getResources().getString(
						ResourceUtil.getResourcesIdByName(this, "string",
								"email_has_send2")));
	}

	private void initListener() {
		image_close_submit_bind_email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		rebind_submit_bind_email_button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Rebinding passes userid, cookie and username but not email, and finish() keeps
				// Back from returning to this screen.
				Intent intent = new Intent();
				intent.putExtra("userid", userid);
				intent.putExtra("cookie", cookie);
				intent.putExtra("username", username);
				intent.setClass(SubmitBindEmailActivity.this,
						BindEmailActivity.class);
				startActivity(intent);
				finish();
			}
		});
		not_receive_email_textview.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Final so the background thread below can read it.
				final List<NameValuePair> params = new ArrayList<NameValuePair>();
				// 获取时间戳
				String timestamp = ConstantUtil.getTimestamp();
				params.add(new NameValuePair("timestamp", timestamp));
				params.add(new NameValuePair("gameid", ViewUtil.mGameid));
				params.add(new NameValuePair("serverid", ViewUtil.mServerid));
				params.add(new NameValuePair("userid", userid));
				params.add(new NameValuePair("email", email));
				params.add(new NameValuePair("sdktitle", ConstantUtil
						.getSdktitle(SubmitBindEmailActivity.this)));
				params.add(new NameValuePair("sdkversion", ConstantUtil
						.getSdkversion(SubmitBindEmailActivity.this)));
				// Signed fields in this order: timestamp, userid, gameid, serverid, then the fixed
				// key, hashed with MD5; email, sdktitle and sdkversion are sent but not signed.
				String sign = timestamp + userid + ViewUtil.mGameid
						+ ViewUtil.mServerid + "YOUR_SIGN_KEY";
				sign = MD5.encryption(sign);
				params.add(new NameValuePair("sign", sign));

				// The request runs off the UI thread, and the result travels back through the
				// handler because views may only be touched on the main thread.
				new Thread() {
					public void run() {
						// obtainMessage sets handler as the target, so sendMessage delivers to
						// handleMessage below.
						Message msg = handler.obtainMessage();

						try {
							String quickbindResult = HttpTool.getRequestInfo(
									IapUtils.BASE_URL + HttpTool.QUICKBIND_URL,
									params, HttpTool.GET);
							Log.i("info", "quickbindResult:    "
									+ quickbindResult);
							msg.obj = quickbindResult;
							msg.what = 3;
							handler.sendMessage(msg);
						} catch (IOException e) {
							msg.what = 4;
							handler.sendMessage(msg);
						}
					};
				}.start();
			}
		});
		change_account_submit_bind_email.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SubmitBindEmailActivity.this,
						LoginWelcomeActivity.class);
				startActivity(intent);
				finish();
			}
		});
		go_in_game_submit_bind_email_button
				.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// When offline only a toast is shown and no thread is started.
						if (!NetTool
								.isNetworkAvailable(SubmitBindEmailActivity.this)) {
							Toast.makeText(
									SubmitBindEmailActivity.this,
									ResourceUtil.getResourcesIdByName(
											SubmitBindEmailActivity.this,
											"string", "network_unavailable"),
									Toast.LENGTH_LONG).show();
						} else {
							// 拼装请求参数
							final List<NameValuePair> params = new ArrayList<NameValuePair>();

							String timestamp = ConstantUtil.getTimestamp();
							params.add(new NameValuePair("timestamp",
									timestamp));
							params.add(new NameValuePair("gameid",
									ViewUtil.mGameid));
							params.add(new NameValuePair("serverid",
									ViewUtil.mServerid));
							// The same "1" is appended last in the sign below.
							params.add(new NameValuePair("logintype", "1"));
							params.add(new NameValuePair("device", "android"));
							params.add(new NameValuePair("devicetype",
									ConstantUtil.getDevicetype()));
							params.add(new NameValuePair("deviceversion",
									ConstantUtil.getDeviceversion()));
							params.add(new NameValuePair("deviceudid",
									ConstantUtil
											.getDeviceudid(SubmitBindEmailActivity.this)));
							params.add(new NameValuePair("devicemac",
									ConstantUtil
											.getDevicemac(SubmitBindEmailActivity.this)));
							params.add(new NameValuePair("deviceidfa", "-1"));
							params.add(new NameValuePair("appversion",
									ViewUtil.mAppversion));
							params.add(new NameValuePair("appsflyerid",
									ViewUtil.appsflyerid));
							params.add(new NameValuePair("sdktitle",
									ConstantUtil
											.getSdktitle(SubmitBindEmailActivity.this)));
							params.add(new NameValuePair("sdkversion",
									ConstantUtil
											.getSdkversion(SubmitBindEmailActivity.this)));
							params.add(new NameValuePair(
									"username", username));
							params.add(new NameValuePair("password", passwold));
							// Login sign order: fixed key, timestamp, username, gameid, the stored
							// password for username, then the logintype "1", hashed with MD5.
							String sign = "YOUR_SIGN_KEY" + timestamp
									+ username + ViewUtil.mGameid
									+ UserBean.getPassword(username) + "1";
							sign = MD5.encryption(sign);
							params.add(new NameValuePair("sign", sign));
							
							Toast.makeText(
									SubmitBindEmailActivity.this,
									ResourceUtil.getResourcesIdByName(
											SubmitBindEmailActivity.this,
											"string", "loging"),
									Toast.LENGTH_SHORT).show();

							new Thread() {
								public void run() {
									Message msg = handler.obtainMessage();

									try {
										String loginResult = HttpTool
												.getRequestInfo(IapUtils.BASE_URL
														+ HttpTool.LOGIN_URL,
														params, HttpTool.GET);
										// 只记录结果状态，不记录 cookie
										Log.i("info", "loginResult:    "
												+ (loginResult == null ? null
														: loginResult.split(":")[0]));
										msg.obj = loginResult;
										msg.what = 1;
										handler.sendMessage(msg);
									} catch (IOException e) {
										msg.what = 2;
										handler.sendMessage(msg);
									}
								};
							}.start();
						}
					}
				});
	}

	/**
	 * Created while the activity is constructed on the main thread, so handleMessage runs on that
	 * thread's looper.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			msg.getData();

			switch (msg.what) {
			case 1:
				String loginResult = (String) msg.obj;
				LoginResultBean loginResultBean = parseLoginResult(loginResult);
				String presentUsername = null;
				// With kuaikeFlag set, "kuaike" is prefixed to the stored name and the
				// six-character prefix is stripped again for display, e.g. "alice" becomes
				// "kuaikealice" and presentUsername is "alice".
				if (LoginAgainActivity.kuaikeFlag) {
					loginResultBean
							.setUsername("kuaike" + loginResultBean.getUsername());
					presentUsername = loginResultBean.getUsername().substring(6,
							loginResultBean.getUsername().length());
				} else {
					presentUsername = loginResultBean.getUsername();
				}
				// For the reply "ok:123:alice:abc", the game is notified with field 3 (the cookie)
				// plus the extra data and presentUsername, giving "abc:<extradata>:alice".
				if ("ok".equals(loginResultBean.getLoginresult())) {
					// 通知游戏方 登录成功
					ViewUtil.notifyLoginResult(loginResult.split(":")[3] + ":"
							+ ViewUtil.login_extradata + ":" + presentUsername);
					// 把登陆的用户名  cookie  保存起来
					ViewUtil.saveUsernameAndCookie(loginResultBean);
					// Stores "username:cookie:userid" using the possibly prefixed username, e.g.
					// "kuaikealice:abc:123"; commit writes synchronously before the screen
					// finishes.
					ViewUtil.sp.edit().putString("currentuser",loginResultBean.getUsername()+":"+loginResultBean.getCookie()+":"+loginResultBean.getUserid()).commit();
					finish();
				} else {
					showLoginError(loginResultBean.getErrorinfo());
				}
				break;
			// IO failure of the login request.
			case 2:
				// 网络繁忙，服务器无响应
				Toast.makeText(
						SubmitBindEmailActivity.this,
						ResourceUtil.getResourcesIdByName(
								SubmitBindEmailActivity.this, "string",
								"network_not_good"), Toast.LENGTH_LONG).show();
				break;
			case 3:
				String quickbindResult = (String) msg.obj;
				// Only the first field decides success; "fail:6" shows the email_has_binded
				// message, while a single non-"ok" field such as "fail" shows nothing.
				String quickbindErrorinfo = quickbindResult.split(":")[0];
				if (quickbindErrorinfo.equals("ok")) {
					Toast.makeText(
							SubmitBindEmailActivity.this,
							ResourceUtil.getResourcesIdByName(
									SubmitBindEmailActivity.this, "string",
									"bind_success"), Toast.LENGTH_LONG).show();
				} else if (quickbindResult.split(":").length > 1) {
					showBindEmailLoginError(quickbindResult.split(":")[1]);
				}
			// Case 3 continues into this default, which only breaks; what 4, the quickbind IO
			// failure, also lands here and shows nothing.
			default:
				break;
			}
		}
	};
	
	/**
	 * An empty or null reply yields a bean whose fields are all unset; "ok:123:alice:abc" fills
	 * loginresult, userid 123, username alice and cookie abc; "fail:6" sets loginresult "fail" and
	 * errorinfo "6".
	 */
	private LoginResultBean parseLoginResult(String loginResultString) {
		LoginResultBean loginResultBean =new LoginResultBean();

		// "".equals(null) is false, so a null reply passes the first test and is stopped by the
		// null check.
		if (!"".equals(loginResultString) && loginResultString != null) {
			String[] resultSplit = loginResultString.split(":");
			loginResultBean.setLoginresult(resultSplit[0]);
			if ("ok".equals(resultSplit[0])) {
				loginResultBean.setUserid(resultSplit[1]);
				loginResultBean.setUsername(resultSplit[2]);
				loginResultBean.setCookie(resultSplit[3]);
			} else {
				loginResultBean.setErrorinfo(resultSplit[1]);
			}
		}

		return loginResultBean;
	}
	/**
	 * Maps quickbind error codes to toasts; codes 4 to 6 here mean user id, email and
	 * already-bound errors, and any code not listed shows nothing.
	 */
	private void showBindEmailLoginError(String errorinfo) {
		if ("1".equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "signature_failed"), Toast.LENGTH_LONG).show();
		} else if ("2".equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "timestamp_expires"), Toast.LENGTH_LONG).show();
		} else if ("3".equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "parameter_not_formatted"), Toast.LENGTH_LONG).show();
		} else if ("4".equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "userid_illegal"), Toast.LENGTH_LONG).show();
		} else if ("5".equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "email_illegal"), Toast.LENGTH_LONG).show();
		} else if ("6".equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "email_has_binded"), Toast.LENGTH_LONG).show();
		} else if ("998".equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "sdk_disabled"), Toast.LENGTH_LONG).show();
		} else if ("999".equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "system_abnormality"), Toast.LENGTH_LONG).show();
		} 
	}
	/**
	 * Maps login error codes to toasts; the same numbers mean different things than in the
	 * quickbind mapping, code 10 is not handled, and unknown codes show nothing.
	 */
	private void showLoginError(String errorinfo) {
		if ("1".equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "signature_failed"), Toast.LENGTH_LONG).show();
		} else if ("2".equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "timestamp_expires"), Toast.LENGTH_LONG).show();
		} else if ("3".equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "parameter_not_formatted"), Toast.LENGTH_LONG).show();
		} else if ("4".equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "user_locked"), Toast.LENGTH_LONG).show();
		} else if ("5".equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "illegal_user"), Toast.LENGTH_LONG).show();
		} else if ("6".equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "u_p_not_pass"), Toast.LENGTH_LONG).show();
		} else if ("7".equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "cookie_fail"), Toast.LENGTH_LONG).show();
		} else if ("8".equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "password_error_five"), Toast.LENGTH_LONG).show();
		} else if ("9".equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "phone_not_land"), Toast.LENGTH_LONG).show();
		}  else if ("11".equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "account_not_activated"), Toast.LENGTH_LONG).show();
		} else if ("998".equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "sdk_disabled"), Toast.LENGTH_LONG).show();
		} else if ("999".equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "system_abnormality"), Toast.LENGTH_LONG).show();
		}
		
	}
}
