/*
 * Runs the account registration screen: it checks the typed name and passwords locally, then on a
 * worker thread makes three signed GET calls in order, first user verification, then registration,
 * then an automatic login with the new credentials. The worker never touches views; it posts each
 * outcome to the main-thread handler as a code (1 network error, 2 verification refused, 3
 * registration refused, 4 login response), and the handler shows toasts or completes the login.
 * The register button is disabled on tap and re-enabled on every outcome except a successful
 * login, which closes the activity. The username and password fields are written on the UI thread
 * before the worker starts and read by the worker afterwards.
 */
package com.welriria.androidsdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.welriria.androidsdk.R;
import com.welriria.androidsdk.bean.LoginResultBean;
import com.welriria.androidsdk.util.ConstantUtil;
import com.welriria.androidsdk.util.HttpTool;
import com.welriria.androidsdk.util.IapUtils;
import com.welriria.androidsdk.util.MD5;
import com.welriria.androidsdk.util.NameValuePair;
import com.welriria.androidsdk.util.ResourceUtil;
import com.welriria.androidsdk.util.UserBean;
import com.welriria.androidsdk.util.ViewUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegisterActivity extends Activity {

	private EditText register_account_edittext, register_password_edittext,
			register_password_repeat_edittext;
	private Button register_now_button;
	private TextView service_link;
	private CheckBox terms_of_service;
	private ImageView image_close_register, return_arrow;
	/**
	 * Set from the trimmed form text in the register click handler; username and password are read
	 * again by the worker thread for all three requests.
	 */
	String username;
	String password;
	String repeatpassword;
	/**
	 * For registration error code 4, a value of 1 selects the account_regular toast and any other
	 * value selects register_fail; it starts at 0.
	 */
	private int usernameFlag = 0;
	/**
	 * Holds the last refused verification response delivered by message 2; onCreate resets it to
	 * an empty string.
	 */
	private String userverifyResult;

	/**
	 * Created on the main thread, so handleMessage runs there. Each message first dismisses the
	 * progress dialog shown before the worker thread started.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			HttpTool.dismissProgressDialog();
			switch (msg.what) {
			case 1:
				Toast.makeText(RegisterActivity.this,
						ResourceUtil.getResourcesIdByName(RegisterActivity.this, "string", "network_not_good"), Toast.LENGTH_LONG)
						.show();
				// The click handler disabled the button before submitting, so each failure path
				// turns it back on.
				register_now_button.setClickable(true);

				break;
			case 2:
				userverifyResult = (String) msg.obj;
				handleUserverifyResult((String) msg.obj);
				register_now_button.setClickable(true);
				break;
			case 3:
				handleRegResult((String) msg.obj);
				register_now_button.setClickable(true);
				break;
			case 4:
				String loginResult = (String) msg.obj;
				LoginResultBean bean = parseLoginResult(loginResult);
				// Worked example: a response "ok:42:alice:abc" yields loginresult ok, userid 42,
				// username alice and cookie abc. The notification string is then "abc:" plus the
				// extra data plus ":alice", since index 3 of the split is the cookie.
				if ("ok".equals(bean.getLoginresult())) {
					ViewUtil.notifyLoginResult(loginResult.split(":")[3] + ":"
							+ ViewUtil.login_extradata + ":"
							+ bean.getUsername());
					ViewUtil.saveUsernameAndCookie(bean);
					String currentUser = bean.getUsername() + ":"
							+ bean.getCookie() + ":" + bean.getUserid();
					// Stored as username:cookie:userid; commit writes the preference synchronously
					// before the activity finishes.
					ViewUtil.sp.edit().putString("currentuser", currentUser)
							.commit();
					// Only this branch finishes the activity, so the button is left disabled here.
					RegisterActivity.this.finish();
				} else {
					// A null or empty login response leaves the bean with no status and no error
					// info, so this branch runs with a null code and showLoginError shows no
					// toast.
					showLoginError(bean.getErrorinfo());
					register_now_button.setClickable(true);
				}
				break;
			}
		}
	};

	/*
	 * 校验账号的正则表达式
	 */
	private boolean checkUsername(String username) {
		// Accepts only a full match of 5 to 18 characters drawn from lowercase letters, digits and
		// _ @ . -. For example "user_01" passes, "User01" fails on the capital letter and "abcd"
		// fails on length. Any exception from matching, such as a null name, is caught and counts
		// as a failure.
		boolean flag = false;
		try {
			String check = "^[a-z\\d\\_\\@\\.\\-]{5,18}$";// 5-18位，只能包含小写字母、数字及_@.-
			Pattern regex = Pattern.compile(check);

			Matcher matcher = regex.matcher(username);

			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		Log.i("info", "checkUsername flag:   " + flag);
		return flag;
	}

	private void handleRegResult(String regResult) {
		// Expects a response like "fail:<code>"; showErrorResultInfo reads the code from index 1.
		String res[] = regResult.split(":");

		showErrorResultInfo(res, 1);
	}

	/**
	 * An empty string skips all handling; otherwise only a first field other than "ok" produces a
	 * toast, which matches the only case in which the worker sends message 2.
	 */
	private void handleUserverifyResult(String userverifyResult) {
		if (!userverifyResult.equals("")) {
			String res[] = userverifyResult.split(":");
			// 可注册state = ok
			if (!"ok".equals(res[0])) {
				// Flag 0 marks the verification context, in which error code 4 is reported as a
				// name already in use.
				showErrorResultInfo(res, 0);
			}

		}
	}

	private void initView() {
		// Each view is looked up by its resource name through ResourceUtil rather than by a
		// compiled R id, so this must run after setContentView.
		register_account_edittext = (EditText) findViewById(ResourceUtil.getResourcesIdByName(this, "id", 
					"register_account_edittext"));
		register_password_edittext = (EditText) findViewById(ResourceUtil.getResourcesIdByName(this, "id",
					"register_password_edittext"));
		register_password_repeat_edittext = (EditText) findViewById(ResourceUtil.getResourcesIdByName(this, "id",
					"register_password_repeat_edittext"));
		register_now_button = (Button) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "register_now_button"));
		return_arrow = (ImageView) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "return_arrow"));
		image_close_register = (ImageView) findViewById(ResourceUtil.getResourcesIdByName(this, "id",
					"image_close_register"));
		terms_of_service = (CheckBox) findViewById(ResourceUtil.getResourcesIdByName(this, "id",
				"terms_of_service"));
		service_link = (TextView) findViewById(ResourceUtil.getResourcesIdByName(this, "id",
				"service_link"));
		// setFlags replaces all of the paint's flags with the underline flag alone.
		service_link.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	private void initlistener() {
		image_close_register.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes without calling notifyLoginResult, unlike the back key, which reports a
				// failure first.
				finish();
			}
		});

		/*
		 * 用户条款点击事件
		 */
		service_link.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.setAction("android.intent.action.VIEW");
				Uri content_url = Uri
						.parse(RegisterActivity.this.getResources().getString(R.string.notice_url));
				intent.setData(content_url);
				startActivity(intent);
			}
		});

		return_arrow.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Explicitly returns to LoginWelcomeActivity and then removes this screen from the
				// back stack.
				startActivity(new Intent(RegisterActivity.this, LoginWelcomeActivity.class));
				finish();
			}
		});

		register_now_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Disabling first blocks a second submission while checks or network calls run;
				// every early return below re-enables it.
				register_now_button.setClickable(false);
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				// Hides the soft keyboard using the token of the view that currently has focus.
				imm.hideSoftInputFromWindow(getCurrentFocus()
						.getApplicationWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);

				// Input is trimmed before checks, so "  alice1  " is validated and sent as
				// "alice1".
				password = register_password_edittext.getText().toString()
						.trim();
				repeatpassword = register_password_repeat_edittext.getText()
						.toString().trim();
				username = register_account_edittext.getText().toString()
						.trim();
				Log.i("info", "username:   " + username);
				// 不通过正则校验
				if (!checkUsername(username) || "".equals(username)
						|| username == null) {
					Toast.makeText(RegisterActivity.this, ResourceUtil.getResourcesIdByName(RegisterActivity.this, "string", 
								"account_regular"), Toast.LENGTH_LONG)
							.show();
					register_now_button.setClickable(true);
					return;
				}

				// Password length must be 6 to 20 inclusive: a 5-character password fails and a
				// 20-character one passes. No character rule applies to passwords.
				if (password.length() < 6 || password.length() > 20) {
					Toast.makeText(RegisterActivity.this, ResourceUtil.getResourcesIdByName(RegisterActivity.this, "string", 
							"password_regular"),Toast.LENGTH_LONG).show();
					register_now_button.setClickable(true);
					return;
				}

				if (repeatpassword.length() < 6 || repeatpassword.length() > 20) {
					Toast.makeText(RegisterActivity.this, ResourceUtil.getResourcesIdByName(RegisterActivity.this, "string", 
							"password_regular"),Toast.LENGTH_LONG).show();
					register_now_button.setClickable(true);
					return;
				}

				// The match check comes after both length checks, so the mismatch toast appears
				// only when both entries are in range.
				if (!repeatpassword.equals(password)) {
					Toast.makeText(RegisterActivity.this, ResourceUtil.getResourcesIdByName(RegisterActivity.this, "string", 
							"password_not_match"), Toast.LENGTH_LONG).show();
					register_now_button.setClickable(true);
					return;
				}

				// The terms checkbox is checked last, after all field rules pass.
				if (!terms_of_service.isChecked()) {
					Toast.makeText(RegisterActivity.this, ResourceUtil.getResourcesIdByName(RegisterActivity.this, "string", 
							"note_of_service"), Toast.LENGTH_LONG).show();
					register_now_button.setClickable(true);
					return;
				}

				// Declared final so the anonymous worker thread below can capture it.
				final List<NameValuePair> params = new ArrayList<NameValuePair>();
				String timestamp = ConstantUtil.getTimestamp();
				params.add(new NameValuePair("timestamp", timestamp));
				params.add(new NameValuePair("username", username));
				params.add(new NameValuePair("gameid", ViewUtil.mGameid));
				params.add(new NameValuePair("sdktitle", ConstantUtil
						.getSdktitle(RegisterActivity.this)));
				params.add(new NameValuePair("sdkversion", ConstantUtil
						.getSdkversion(RegisterActivity.this)));
				// The signature is the MD5 of the key, timestamp, username and game id
				// concatenated in exactly this order, with the same timestamp value as the
				// parameter above.
				params.add(new NameValuePair("sign", MD5.encryption("SIGN_KEY_PLACEHOLDER"
						+ timestamp + username + ViewUtil.mGameid)));
				// The handler dismisses this dialog on every message it receives, so each exit
				// path of the worker must send one.
				HttpTool.showProgressDialog(RegisterActivity.this);
				new Thread() {

					@Override
					public void run() {
						String userverifyResult = null;
						try {
							// Network calls run on this background thread because Android forbids
							// network access on the main thread.
							userverifyResult = HttpTool.getRequestInfo(
									IapUtils.BASE_URL + HttpTool.USERVERIFY_URL,
									params, HttpTool.GET);

							// The response is colon-separated with the status first; any status
							// other than "ok" is forwarded whole as message 2 and the worker
							// stops.
							String res[] = userverifyResult.split(":");
							if (!res[0].equals("ok")) {
								Message msg = handler.obtainMessage();
								msg.what = 2;
								msg.obj = userverifyResult;

								handler.sendMessage(msg);
								return;
							}

							/*
							 * 可注册
							 */
							List<NameValuePair> regParams = new ArrayList<NameValuePair>();
							// A fresh timestamp is taken for registration rather than reusing the
							// verification one.
							String regTimestamp = ConstantUtil.getTimestamp();
							regParams.add(new NameValuePair("timestamp",
									regTimestamp));
							regParams.add(new NameValuePair("username", username));
							regParams.add(new NameValuePair("password", password));
							regParams.add(new NameValuePair("f", ViewUtil.mF));
							regParams.add(new NameValuePair("device", "android"));
							regParams.add(new NameValuePair("devicetype",
									ConstantUtil.getDevicetype()));
							regParams.add(new NameValuePair("deviceversion",
									ConstantUtil.getDeviceversion()));
							regParams.add(new NameValuePair("deviceudid",
									ConstantUtil.getDeviceudid(RegisterActivity.this)));
							regParams.add(new NameValuePair("devicemac",
									ConstantUtil.getDevicemac(RegisterActivity.this)));
							regParams.add(new NameValuePair("deviceidfa", "-1"));
							regParams.add(new NameValuePair("appversion",
									ViewUtil.mAppversion));
							regParams.add(new NameValuePair("gameid",
									ViewUtil.mGameid));
							regParams.add(new NameValuePair("sdktitle",
									ConstantUtil
											.getSdktitle(RegisterActivity.this)));
							regParams.add(new NameValuePair("sdkversion",
									ConstantUtil
											.getSdkversion(RegisterActivity.this)));
							// The registration signature concatenates the key, timestamp,
							// username, password, f value and game id, in that order.
							regParams.add(new NameValuePair("sign", MD5.encryption("SIGN_KEY_PLACEHOLDER"
									+ regTimestamp + username + password
									+ ViewUtil.mF + ViewUtil.mGameid)));
							try {
								String regResult = HttpTool.getRequestInfo(
										IapUtils.BASE_URL + HttpTool.REG_URL,
										regParams, HttpTool.GET);
								Log.e("robin------regResult", regResult);
								// Only a first field of exactly "fail" stops here; any other
								// status is treated as success and continues to saving and login.
								if (regResult.split(":")[0]
										.equals("fail")) {
									Message msg = handler.obtainMessage();
									msg.what = 3;
									msg.obj = regResult;
									handler.sendMessage(msg);
									return;
								}

								// The credentials are saved before the login attempt, so they
								// remain stored even if that login fails.
								UserBean.save(username, password);
								/* 注册成功自动登录, 网络连接完毕后处理登录*/
								List<NameValuePair> loginParams = new ArrayList<NameValuePair>();
								String loginTimestamp = ConstantUtil.getTimestamp();
								loginParams.add(new NameValuePair("timestamp",
										loginTimestamp));
								loginParams.add(new NameValuePair("serverid",
										ViewUtil.mServerid));
								loginParams.add(new NameValuePair("gameid",
										ViewUtil.mGameid));
								// Login type "1" is also appended as the last element of the
								// signature string below.
								loginParams.add(new NameValuePair("logintype",
										"1"));
								loginParams.add(new NameValuePair("device",
										"android"));
								loginParams.add(new NameValuePair("devicetype",
										ConstantUtil.getDevicetype()));
								loginParams.add(new NameValuePair("deviceversion",
										ConstantUtil.getDeviceversion()));
								loginParams.add(new NameValuePair("deviceudid",
										ConstantUtil
												.getDeviceudid(RegisterActivity.this)));
								loginParams.add(new NameValuePair("devicemac",
										ConstantUtil
												.getDevicemac(RegisterActivity.this)));
								loginParams.add(new NameValuePair("deviceidfa",
										"-1"));
								loginParams.add(new NameValuePair("appversion",
										ViewUtil.mAppversion));
								loginParams.add(new NameValuePair("appsflyerid", ViewUtil.appsflyerid));

								loginParams.add(new NameValuePair("sdktitle",
										ConstantUtil
												.getSdktitle(RegisterActivity.this)));
								loginParams.add(new NameValuePair("sdkversion",
										ConstantUtil
												.getSdkversion(RegisterActivity.this)));

								loginParams.add(new NameValuePair("username",
										username));
								loginParams.add(new NameValuePair("password",
										password));
								// The login signature order is key, timestamp, username, game id,
								// password, then the login type "1".
								loginParams.add(new NameValuePair(
										"sign",
										MD5.encryption("SIGN_KEY_PLACEHOLDER"
												+ loginTimestamp + username
												+ ViewUtil.mGameid
												+ password + "1")));
								// The raw login response is handed to the handler unparsed;
								// parsing happens on the main thread in case 4.
								String loginResult = HttpTool.getRequestInfo(
										IapUtils.BASE_URL + HttpTool.LOGIN_URL, loginParams,
										HttpTool.GET);
								// 只记录结果状态，不记录cookie
								Log.i("info","loginResult:    "
										+ (loginResult == null ? null : loginResult.split(":")[0]));
								// Message 4 is sent whatever the login status, including a null
								// response.
								Message msg = handler.obtainMessage();
								msg.obj = loginResult;
								msg.what = 4;
								handler.sendMessage(msg);

							} catch (IOException e) {
								System.out.println(e);
								// An IOException from registration or login becomes code 1, which
								// shows the network toast and re-enables the button.
								handler.sendEmptyMessage(1);
							}

						} catch (IOException e) {
							// This outer catch covers the verification request.
							handler.sendEmptyMessage(1);
						}
					}
				}.start();
			}
		});

	}

	/**
	 * Builds a bean from a colon-separated login response. An "ok" status fills userid, username
	 * and cookie from fields 1 to 3, and any other status stores field 1 as the error code. A null
	 * or empty input returns an empty bean.
	 */
	private LoginResultBean parseLoginResult(String loginResult) {
		LoginResultBean bean = new LoginResultBean();
		if (!"".equals(loginResult) && loginResult != null) {
			String res[] = loginResult.split(":");
			bean.setLoginresult(res[0]);
			if ("ok".equals(res[0])) {
				bean.setUserid(res[1]);
				bean.setUsername(res[2]);
				bean.setCookie(res[3]);
			} else {
				bean.setErrorinfo(res[1]);
			}
		}
		return bean;
	}

	/**
	 * Maps the numeric code in res[1] to a toast. Codes 1 and 3 share one message, and code 4
	 * depends on flag (0 for verification, 1 for registration). Codes not listed here show
	 * nothing.
	 */
	private void showErrorResultInfo(String[] res, int flag) {
		if ("1".equals(res[1])) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", 
					"parameter_not_formatted"),Toast.LENGTH_LONG).show();
		} else if ("2".equals(res[1])) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", 
					"username_is_used"),Toast.LENGTH_LONG).show();
		} else if ("3".equals(res[1])) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", 
					"parameter_not_formatted"),Toast.LENGTH_LONG).show();
		} else if ("4".equals(res[1])) {
			if (flag == 0) {
				Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", 
						"username_is_used"),Toast.LENGTH_LONG).show();
			} else if (flag == 1) {
				if (usernameFlag == 1) {
					Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", 
							"account_regular"),Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", 
							"register_fail"),Toast.LENGTH_LONG).show();
				}
			}
		} else if ("998".equals(res[1])) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", 
					"sdk_disabled"),Toast.LENGTH_LONG).show();
		} else if ("999".equals(res[1])) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", 
					"system_abnormality"),Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Maps a login error code to a toast; a null code or one not listed, such as "10", shows
	 * nothing.
	 */
	private void showLoginError(String error) {
		if ("1".equals(error)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", 
					"signature_failed"),Toast.LENGTH_LONG).show();
		} else if ("2".equals(error)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", 
					"timestamp_expires"),Toast.LENGTH_LONG).show();
		} else if ("3".equals(error)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", 
					"parameter_not_formatted"),Toast.LENGTH_LONG).show();
		} else if ("4".equals(error)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", 
					"user_locked"),Toast.LENGTH_LONG).show();
		} else if ("5".equals(error)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", 
					"illegal_user"),Toast.LENGTH_LONG).show();
		} else if ("6".equals(error)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", 
					"u_p_not_pass"),Toast.LENGTH_LONG).show();
		} else if ("7".equals(error)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", 
					"cookie_fail"),Toast.LENGTH_LONG).show();
		} else if ("8".equals(error)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", 
					"password_error_five"),Toast.LENGTH_LONG).show();
		} else if ("9".equals(error)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", 
					"phone_not_land"),Toast.LENGTH_LONG).show();
		} else if ("11".equals(error)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", 
					"account_not_activated"),Toast.LENGTH_LONG).show();
		} else if ("998".equals(error)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", 
					"sdk_disabled"),Toast.LENGTH_LONG).show();
		} else if ("999".equals(error)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", 
					"system_abnormality"),Toast.LENGTH_LONG).show();
		}

	}

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Build.VERSION.SDK is the API level as a string; setFinishOnTouchOutside exists only from
		// level 11, so it is called only there, keeping the dialog-style window open when touched
		// outside.
		if (Integer.valueOf(Build.VERSION.SDK) >= 11) {
			this.setFinishOnTouchOutside(false);
		}
		userverifyResult = "";
		// The window feature must be requested before setContentView, or Android throws an
		// exception.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "register"));
		// initView must run before initlistener, because the listeners are attached to the views
		// it looks up.
		initView();
		initlistener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press, not auto-repeats, reports "fail:" plus the extra data and closes
		// the screen; returning true stops the default back handling from running as well.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ViewUtil.notifyLoginResult("fail:" + ViewUtil.login_extradata);

			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
