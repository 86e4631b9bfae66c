/*
 * Shows a screen where a signed-in account can link an email and password, or skip that step and
 * log in as it is. Username, cookie and userid arrive as Intent extras in onCreate. The bind
 * button checks the input and sends a signed quick-bind request on a worker thread. The skip
 * button sends a signed login request instead. Worker threads pass the raw colon-separated server
 * reply to the handler under a message code. The handler parses it, saves the session to
 * ViewUtil's shared preferences, reports it through ViewUtil.notifyLoginResult and closes the
 * activity.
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
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Activity behind the email-binding dialog. Its views are looked up by resource name through
 * ResourceUtil rather than through R constants, so a renamed layout id only fails at runtime.
 */
@SuppressLint("NewApi")
public class BindEmailActivity extends Activity {
	private Button bind_email_button, ignore_button_bind_email;
	private TextView account_textview_bind_email;
	private ImageView return_arrow_bind_email, image_close_bind_email;
	private EditText email_edittext_bind_email, email_edittext_bind_password;

	/**
	 * username, cookie and userid come from the launching Intent. password_new and email are read
	 * from the inputs on each bind click. Later steps, such as Login() and the handler's success
	 * branch, read these fields rather than parameters.
	 */
	String username, password_new, email, cookie, userid;

	/**
	 * Created as a field during activity construction, so it is bound to the main thread's Looper.
	 * UI calls such as toasts and finish() are therefore safe from the worker threads that post to
	 * it. Codes: 1 is the bind reply, 2 is the login after skipping, 5 is the login after a
	 * successful bind, 4 is an IOException on any request.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			String result_code = null, loginResultstr = null;
			msg.getData();
			switch (msg.what) {
			case 1: // 快速绑定结果
				// The quick_times counter in shared preferences is reset to 0 on every response
				// path, button exit and onDestroy.
				ViewUtil.sp.edit().putInt("quick_times", 0).commit();
				String quickbindResultstr = (String) msg.obj;
				// The reply is colon-separated with the status first. For "ok:..." the first field
				// is "ok". For "fail:6" it is "fail", and the second field, "6", selects the
				// email_has_binded message.
				result_code = quickbindResultstr.split(":")[0];
				if (result_code.equals("ok")) {
					Intent intent = new Intent(BindEmailActivity.this,
							SubmitBindEmailActivity.class);
					intent.putExtra("userid", userid);
					intent.putExtra("cookie", cookie);
					intent.putExtra("username", username);
					intent.putExtra("passwold", password_new);
					// The new password must be saved before Login() runs, because Login() builds
					// its sign from UserBean.getPassword(username), not from password_new
					// directly.
					UserBean.save(username, password_new);
					intent.putExtra("email", email);
					Login();
				} else if (quickbindResultstr.split(":").length > 1) {
					showBindEmailLoginError(quickbindResultstr.split(":")[1]);
				}
				break;
			case 2: // 登录结果
				ViewUtil.sp.edit().putInt("quick_times", 0).commit();
				loginResultstr = (String) msg.obj;
				// With a reply such as "ok:123:alice:xyz", parseLoginResult sets the result to ok,
				// userid to 123, username to alice and cookie to xyz.
				LoginResultBean loginresultbean = parseLoginResult(loginResultstr); // 将服务器返回的结果转换成LoginResultBean
				String plainUsername;
				// When the flag is set, the stored username gets the "kuaike" prefix. substring(6)
				// then removes exactly those six characters for the value reported to the game.
				// For example, "alice" is stored as "kuaikealice" and reported as "alice".
				if(LoginAgainActivity.kuaikeFlag) {
					loginresultbean.setUsername("kuaike" + loginresultbean.getUsername());
					plainUsername = loginresultbean.getUsername().substring(6, loginresultbean.getUsername().length());
				}else {
					plainUsername = loginresultbean.getUsername();
				}
				if ("ok".equals(loginresultbean.getLoginresult())) {
					// Field 3 of the raw reply is the cookie, so the game receives
					// "cookie:extradata:plainUsername".
					ViewUtil.notifyLoginResult(loginResultstr.split(":")[3] + ":" + ViewUtil.login_extradata + ":" + plainUsername);
					ViewUtil.saveUsernameAndCookie(loginresultbean);
					// The current user is saved as "username:cookie:userid", using the username
					// with any prefix added above.
					ViewUtil.sp.edit()
							.putString(
									"currentuser",
									loginresultbean.getUsername() + ":"
											+ loginresultbean.getCookie() + ":"
											+ loginresultbean.getUserid())
									.commit();
					BindEmailActivity.this.finish();
				} else {
					// An error code not handled in showLoginError, including the null from an
					// empty reply, shows no toast.
					showLoginError(loginresultbean.getErrorinfo());
				}

				break;
			case 4:
				Toast.makeText(BindEmailActivity.this, ResourceUtil
						.getResourcesIdByName(BindEmailActivity.this, "string",
								"network_not_good"), Toast.LENGTH_LONG).show();
				break;
			// Reached only through Login(), after a bind has succeeded. The success toast goes
			// through ViewUtil.mContext, and finish() only schedules the close, so the parsing and
			// saving below still run.
			case 5: //绑定回调之后自动登录操作
				Toast.makeText(ViewUtil.mContext, "Successfully Linked！Now you can log in with your email and password on multiple devices!", Toast.LENGTH_LONG).show();
				BindEmailActivity.this.finish();
				loginResultstr = (String) msg.obj;
				loginresultbean = parseLoginResult(loginResultstr); // 将服务器返回的结果转换成LoginResultBean
				if(LoginAgainActivity.kuaikeFlag) {
					loginresultbean.setUsername("kuaike" + loginresultbean.getUsername());
					plainUsername = loginresultbean.getUsername().substring(6, loginresultbean.getUsername().length());
				}else {
					plainUsername = loginresultbean.getUsername();
				}
				if ("ok".equals(loginresultbean.getLoginresult())) {
					ViewUtil.notifyLoginResult(loginResultstr.split(":")[3] + ":" + ViewUtil.login_extradata + ":" + plainUsername);
					ViewUtil.saveUsernameAndCookie(loginresultbean);
					ViewUtil.sp.edit()
							.putString(
									"currentuser",
									loginresultbean.getUsername() + ":"
											+ loginresultbean.getCookie() + ":"
											+ loginresultbean.getUserid())
									.commit();
					BindEmailActivity.this.finish();
				} else {
					showLoginError(loginresultbean.getErrorinfo());
				}
				break;
			}
		}
	};

	//绑定完成之后自动登录所调用的方法
	private void Login() {
		if (!NetTool.isNetworkAvailable(BindEmailActivity.this)) {
			Toast.makeText(
					BindEmailActivity.this,
					ResourceUtil.getResourcesIdByName(BindEmailActivity.this,
							"string", "network_unavailable"),
					Toast.LENGTH_LONG).show();
		} else {
			// Same parameter set as the skip button's login, except that the password is the new
			// one. Since UserBean already holds it, the sign and the password parameter agree.
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			String timestamp = ConstantUtil.getTimestamp();
			params.add(new NameValuePair("timestamp", timestamp));
			params.add(new NameValuePair("gameid", ViewUtil.mGameid));
			params.add(new NameValuePair("serverid", ViewUtil.mServerid));
			params.add(new NameValuePair("logintype", 1 + ""));
			params.add(new NameValuePair("device", "android"));
			params.add(new NameValuePair("devicetype", ConstantUtil
					.getDevicetype()));
			params.add(new NameValuePair("deviceversion", ConstantUtil
					.getDeviceversion()));
			params.add(new NameValuePair("deviceudid", ConstantUtil
					.getDeviceudid(BindEmailActivity.this)));
			params.add(new NameValuePair("devicemac", ConstantUtil
					.getDevicemac(BindEmailActivity.this)));
			params.add(new NameValuePair("deviceidfa", "-1"));
			params.add(new NameValuePair("appversion", ViewUtil.mAppversion));
			params.add(new NameValuePair("appsflyerid", ViewUtil.appsflyerid));
			params.add(new NameValuePair("sdktitle", ConstantUtil
					.getSdktitle(BindEmailActivity.this)));
			params.add(new NameValuePair("sdkversion", ConstantUtil
					.getSdkversion(BindEmailActivity.this)));
			params.add(new NameValuePair("username", username));
			params.add(new NameValuePair("password", password_new));
			// The sign is an MD5 of key, timestamp, username, gameid, stored password and the
			// literal 1. The 1 is concatenated as the text "1", matching the logintype parameter.
			params.add(new NameValuePair("sign", MD5.encryption("YOUR_SIGN_KEY"
					+ timestamp
					+ username
					+ ViewUtil.mGameid
					+ UserBean.getPassword(username) + 1)));

			Toast.makeText(
					BindEmailActivity.this,
					ResourceUtil.getResourcesIdByName(BindEmailActivity.this,
							"string", "loging"), Toast.LENGTH_SHORT).show();

			// 获取网络数据

			new Thread() {
				public void run() {
					// obtainMessage ties the message to this handler. It is filled and sent on the
					// worker thread, and the handler processes it on the main thread.
					Message msg = handler.obtainMessage();
					try {
						String loginResult = HttpTool.getRequestInfo(
								IapUtils.BASE_URL + HttpTool.LOGIN_URL, params, HttpTool.GET);
						Log.i("info", "loginResult received");
						msg.obj = loginResult;
						msg.what = 5;
						handler.sendMessage(msg);
					} catch (IOException e) {
						msg.what = 4;
						handler.sendMessage(msg);
					}
				};
			}.start();
		}
	}


	private boolean checkUsernameIsEmail(String str) {
		boolean flag = false;
		try {
			String check = "^([a-z0-9A-Z]+[-|\\.]?)+[a-z0-9A-Z]@([a-z0-9A-Z]+(-[a-z0-9A-Z]+)?\\.)+[a-zA-Z]{2,}$";
			Pattern regex = Pattern.compile(check);
			Matcher matcher = regex.matcher(str);
			flag = matcher.matches();
		} catch (Exception e) {
			flag = false;
		}
		Log.i("info", "checkUsernameIsEmail flag:   " + flag);
		return flag;
	}

	/**
	 * Must run after initview(), since it dereferences the account TextView.
	 */
	private void initData() {
		account_textview_bind_email.setText(username);
	}

	/**
	 * Wires the four controls. Close just finishes, the back arrow returns to
	 * LoginWelcomeActivity, bind posts code 1 and skip posts code 2.
	 */
	private void initListener() {
		image_close_bind_email.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtil.sp.edit().putInt("quick_times", 0).commit();
				BindEmailActivity.this.finish();
			}
		});
		return_arrow_bind_email.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtil.sp.edit().putInt("quick_times", 0).commit();
				startActivity(new Intent(BindEmailActivity.this,
						LoginWelcomeActivity.class));
				BindEmailActivity.this.finish();
			}
		});
		bind_email_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtil.sp.edit().putInt("quick_times", 0).commit();
				password_new = email_edittext_bind_password.getText()
						.toString().trim();
				email = email_edittext_bind_email.getText().toString().trim();
				// The trimmed password must be 6 to 20 characters. The length check runs before
				// any email check, so an invalid password hides an invalid email.
				if(password_new.length()<6||password_new.length()>20){
					Toast.makeText(
							BindEmailActivity.this,
							ResourceUtil.getResourcesIdByName(BindEmailActivity.this,
									"string", "password_regular"),
							Toast.LENGTH_LONG).show();
					
				}else if ("".equals(email) || email == null) {
					Toast.makeText(
							BindEmailActivity.this,
							ResourceUtil.getResourcesIdByName(BindEmailActivity.this,
									"string", "email_illegal"),
							Toast.LENGTH_SHORT).show();
				} else {
					if (!checkUsernameIsEmail(email)) {
						Toast.makeText(
								BindEmailActivity.this,
								ResourceUtil.getResourcesIdByName(
										BindEmailActivity.this, "string",
										"email_illegal"), Toast.LENGTH_SHORT)
								.show();
					} else {
						// The bind request is identified by userid, not username. The sign covers
						// key, timestamp, userid, email, new password and gameid, in that order.
						final List<NameValuePair> params = new ArrayList<NameValuePair>();
						String timestamp = ConstantUtil.getTimestamp();
						params.add(new NameValuePair("timestamp", timestamp));
						params.add(new NameValuePair("gameid", ViewUtil.mGameid));
						params.add(new NameValuePair("serverid", ViewUtil.mServerid));
						params.add(new NameValuePair("userid", userid));
						params.add(new NameValuePair("password", password_new));
						params.add(new NameValuePair("email", email));
						params.add(new NameValuePair("sdktitle", ConstantUtil
								.getSdktitle(BindEmailActivity.this)));
						params.add(new NameValuePair("sdkversion", ConstantUtil
								.getSdkversion(BindEmailActivity.this)));
						params.add(new NameValuePair("sign", MD5.encryption("YOUR_SIGN_KEY" + timestamp + userid
								+ email + password_new + ViewUtil.mGameid)));

						// 获取网络数据
						new Thread() {
							public void run() {
								Message msg = handler.obtainMessage();
								try {
									String quickbindResult = HttpTool.getRequestInfo(IapUtils.BASE_URL
											+ HttpTool.QUICKBIND_URL, params, HttpTool.GET);
									Log.i("info", "quickbindResult:    " + quickbindResult);
									msg.obj = quickbindResult;
									msg.what = 1;
									handler.sendMessage(msg);
								} catch (IOException e) {
									msg.what = 4;
									handler.sendMessage(msg);
								}
							}
						}.start();
					}
				}
			}
		});

		// Skips binding and logs in with the password already stored for this username. The reply
		// comes back as code 2, so no linked-account toast is shown.
		ignore_button_bind_email.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ViewUtil.sp.edit().putInt("quick_times", 0).commit();
				if (!NetTool.isNetworkAvailable(BindEmailActivity.this)) {
					Toast.makeText(
							BindEmailActivity.this,
							ResourceUtil.getResourcesIdByName(
									BindEmailActivity.this, "string",
									"network_unavailable"), Toast.LENGTH_LONG)
							.show();
				} else {
					final List<NameValuePair> params = new ArrayList<NameValuePair>();
					String timestamp = ConstantUtil.getTimestamp();
					params.add(new NameValuePair("timestamp", timestamp));
					params.add(new NameValuePair("gameid", ViewUtil.mGameid));
					params.add(new NameValuePair("serverid", ViewUtil.mServerid));
					params.add(new NameValuePair("logintype", 1 + ""));
					params.add(new NameValuePair("device", "android"));
					params.add(new NameValuePair("devicetype", ConstantUtil
							.getDevicetype()));
					params.add(new NameValuePair("deviceversion", ConstantUtil
							.getDeviceversion()));
					params.add(new NameValuePair("deviceudid", ConstantUtil
							.getDeviceudid(BindEmailActivity.this)));
					params.add(new NameValuePair("devicemac", ConstantUtil
							.getDevicemac(BindEmailActivity.this)));
					params.add(new NameValuePair("deviceidfa", "-1"));
					params.add(new NameValuePair("appversion",
							ViewUtil.mAppversion));
					params.add(new NameValuePair("appsflyerid",
							ViewUtil.appsflyerid));
					params.add(new NameValuePair("sdktitle", ConstantUtil
							.getSdktitle(BindEmailActivity.this)));
					params.add(new NameValuePair("sdkversion", ConstantUtil
							.getSdkversion(BindEmailActivity.this)));
					params.add(new NameValuePair("username", username));
					// The password parameter and the sign both use UserBean.getPassword(username),
					// so the bind inputs are ignored on this path.
					params.add(new NameValuePair("password", UserBean
							.getPassword(username)));
					params.add(new NameValuePair("sign", MD5.encryption(
							"YOUR_SIGN_KEY" + timestamp + username
									+ ViewUtil.mGameid
									+ UserBean.getPassword(username) + 1)));

					Toast.makeText(
							BindEmailActivity.this,
							ResourceUtil.getResourcesIdByName(
									BindEmailActivity.this, "string", "loging"),
							Toast.LENGTH_SHORT).show();

					// 获取网络数据

					new Thread() {
						public void run() {
							Message msg = handler.obtainMessage();
							try {
								String loginResult = HttpTool.getRequestInfo(
										IapUtils.BASE_URL + HttpTool.LOGIN_URL,
										params, HttpTool.GET);
								Log.i("info", "loginResult received");
								msg.obj = loginResult;
								msg.what = 2;
								handler.sendMessage(msg);
							} catch (IOException e) {
								msg.what = 4;
								handler.sendMessage(msg);
							}
						};
					}.start();
				}
			}
		});

	}

	/**
	 * Must run first in onCreate, before initData and initListener. Each lookup returns null if
	 * the layout lacks that id name.
	 */
	private void initview() {
		return_arrow_bind_email = (ImageView) findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "return_arrow_bind_email"));
		image_close_bind_email = (ImageView) findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "image_close_bind_email"));
		account_textview_bind_email = (TextView) findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "account_textview_bind_email"));
		email_edittext_bind_email = (EditText) findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "email_edittext_bind_email"));
		email_edittext_bind_password = (EditText) findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "email_edittext_bind_password"));
		ignore_button_bind_email = (Button) findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "ignore_button_bind_email"));
		bind_email_button = (Button) findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "bind_email_button"));
	}

	/**
	 * 将服务器返回的结果转换成LoginResultBean
	 */
	private LoginResultBean parseLoginResult(String teStr) {
		// An empty or null reply returns a bean with every field unset. Its null result fails the
		// "ok" check in the handler, and its null error shows no toast. The emptiness test runs
		// before the null test, but "".equals(null) is false, so the null check still catches it.
		LoginResultBean loginResult = new LoginResultBean();
		if (!"".equals(teStr) && teStr != null) {
			String[] reStr = teStr.split(":");
			loginResult.setLoginresult(reStr[0]);// 登录结果（ok/fail）
			// Success replies need at least four fields (ok:userid:username:cookie). Failure
			// replies need at least two (status:errorcode).
			if ("ok".equals(reStr[0])) {
				loginResult.setUserid(reStr[1]);
				loginResult.setUsername(reStr[2]);
				loginResult.setCookie(reStr[3]);
			} else {
				loginResult.setErrorinfo(reStr[1]);
			}
		}
		return loginResult;
	}

	/**
	 * Maps quick-bind error codes to messages. Codes 4, 5 and 6 mean different things here than in
	 * showLoginError. Any unlisted code shows nothing.
	 */
	private void showBindEmailLoginError(String errorinfo) {
		if ("1".equals(errorinfo)) {
			Toast.makeText(
					BindEmailActivity.this,
					ResourceUtil.getResourcesIdByName(BindEmailActivity.this,
							"string", "signature_failed"), Toast.LENGTH_LONG)
					.show();
		} else if ("2".equals(errorinfo)) {
			Toast.makeText(
					BindEmailActivity.this,
					ResourceUtil.getResourcesIdByName(BindEmailActivity.this,
							"string", "timestamp_expires"), Toast.LENGTH_LONG)
					.show();
		} else if ("3".equals(errorinfo)) {
			Toast.makeText(
					BindEmailActivity.this,
					ResourceUtil.getResourcesIdByName(BindEmailActivity.this,
							"string", "parameter_not_formatted"),
					Toast.LENGTH_LONG).show();
		} else if ("4".equals(errorinfo)) {
			Toast.makeText(
					BindEmailActivity.this,
					ResourceUtil.getResourcesIdByName(BindEmailActivity.this,
							"string", "userid_illegal"), Toast.LENGTH_LONG)
					.show();
		} else if ("5".equals(errorinfo)) {
			Toast.makeText(
					BindEmailActivity.this,
					ResourceUtil.getResourcesIdByName(BindEmailActivity.this,
							"string", "email_illegal"), Toast.LENGTH_LONG)
					.show();
		} else if ("6".equals(errorinfo)) {
			Toast.makeText(
					BindEmailActivity.this,
					ResourceUtil.getResourcesIdByName(BindEmailActivity.this,
							"string", "email_has_binded"), Toast.LENGTH_LONG)
					.show();
		} else if ("998".equals(errorinfo)) {
			Toast.makeText(
					BindEmailActivity.this,
					ResourceUtil.getResourcesIdByName(BindEmailActivity.this,
							"string", "sdk_disabled"), Toast.LENGTH_LONG)
					.show();
		} else if ("999".equals(errorinfo)) {
			Toast.makeText(
					BindEmailActivity.this,
					ResourceUtil.getResourcesIdByName(BindEmailActivity.this,
							"string", "system_abnormality"), Toast.LENGTH_LONG)
					.show();
		}

	}

	/**
	 * Maps login error codes to messages. There is no case for 10, so that code, like any unlisted
	 * one, shows nothing.
	 */
	private void showLoginError(String errorinfo) {
		if ("1".equals(errorinfo)) {
			Toast.makeText(
					BindEmailActivity.this,
					ResourceUtil.getResourcesIdByName(BindEmailActivity.this,
							"string", "signature_failed"), Toast.LENGTH_LONG)
					.show();
		} else if ("2".equals(errorinfo)) {
			Toast.makeText(
					BindEmailActivity.this,
					ResourceUtil.getResourcesIdByName(BindEmailActivity.this,
							"string", "timestamp_expires"), Toast.LENGTH_LONG)
					.show();
		} else if ("3".equals(errorinfo)) {
			Toast.makeText(
					BindEmailActivity.this,
					ResourceUtil.getResourcesIdByName(BindEmailActivity.this,
							"string", "parameter_not_formatted"),
					Toast.LENGTH_LONG).show();
		} else if ("4".equals(errorinfo)) {
			Toast.makeText(
					BindEmailActivity.this,
					ResourceUtil.getResourcesIdByName(BindEmailActivity.this,
							"string", "user_locked"), Toast.LENGTH_LONG)
					.show();
		} else if ("5".equals(errorinfo)) {
			Toast.makeText(
					BindEmailActivity.this,
					ResourceUtil.getResourcesIdByName(BindEmailActivity.this,
							"string", "illegal_user"), Toast.LENGTH_LONG)
					.show();
		} else if ("6".equals(errorinfo)) {
			Toast.makeText(
					BindEmailActivity.this,
					ResourceUtil.getResourcesIdByName(BindEmailActivity.this,
							"string", "u_p_not_pass"), Toast.LENGTH_LONG)
					.show();
		} else if ("7".equals(errorinfo)) {
			Toast.makeText(
					BindEmailActivity.this,
					ResourceUtil.getResourcesIdByName(BindEmailActivity.this,
							"string", "cookie_fail"), Toast.LENGTH_LONG)
					.show();
		} else if ("8".equals(errorinfo)) {
			Toast.makeText(
					BindEmailActivity.this,
					ResourceUtil.getResourcesIdByName(BindEmailActivity.this,
							"string", "password_error_five"), Toast.LENGTH_LONG)
					.show();
		} else if ("9".equals(errorinfo)) {
			Toast.makeText(
					BindEmailActivity.this,
					ResourceUtil.getResourcesIdByName(BindEmailActivity.this,
							"string", "phone_not_land"), Toast.LENGTH_LONG)
					.show();
		} else if ("11".equals(errorinfo)) {
			Toast.makeText(
					BindEmailActivity.this,
					ResourceUtil.getResourcesIdByName(BindEmailActivity.this,
							"string", "account_not_activated"),
					Toast.LENGTH_LONG).show();
		} else if ("998".equals(errorinfo)) {
			Toast.makeText(
					BindEmailActivity.this,
					ResourceUtil.getResourcesIdByName(BindEmailActivity.this,
							"string", "sdk_disabled"), Toast.LENGTH_LONG)
					.show();
		} else if ("999".equals(errorinfo)) {
			Toast.makeText(
					BindEmailActivity.this,
					ResourceUtil.getResourcesIdByName(BindEmailActivity.this,
							"string", "system_abnormality"), Toast.LENGTH_LONG)
					.show();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Build.VERSION.SDK is a string and is parsed to an int before the comparison.
		// setFinishOnTouchOutside only exists from Honeycomb on. Disabling it keeps a
		// dialog-styled window from closing when the user taps outside it.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) >= Build.VERSION_CODES.HONEYCOMB) {
			this.setFinishOnTouchOutside(false);
		}
		// requestWindowFeature has to come before setContentView, or Android throws when the
		// window is already built.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceUtil.getResourcesIdByName(this, "layout",
				"bind_email"));
		// These extras are read before the views are initialised, because initData() and the click
		// listeners use them. Any missing extra stays null.
		username = getIntent().getStringExtra("username");
		cookie = getIntent().getStringExtra("cookie");
		userid = getIntent().getStringExtra("userid");

		initview();
		initData();
		initListener();

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the quick_times counter again here, so leaving the screen by any route, such as
		// the system back button, also clears it.
		ViewUtil.sp.edit().putInt("quick_times", 0).commit();
	}

}
