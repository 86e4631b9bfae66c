/*
 * Shows the "bind finished" screen after an email binding and lets the user log in, rebind or
 * close. onCreate reads username, cookie, userid and email from the launching Intent, fills the
 * email label, then wires the three buttons. The finish button sends a signed login request on a
 * background thread; the result comes back through handler, where the reply is parsed into a
 * LoginResultBean. On success the login is reported through ViewUtil, the user is saved in shared
 * preferences and the screen closes. Failure codes become a toast.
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

@SuppressLint("NewApi")
public class BindFinishActivity extends Activity {
	private ImageView image_close_bind_finish;
	private Button bind_finish_button;
	private Button rebind_bind_finish_button;
	private TextView email_has_send2_bind_finish;
	/**
	 * Taken from the launching Intent in onCreate and sent unchanged to BindEmailActivity when the
	 * user chooses to rebind.
	 */
	String username;
	String cookie;
	String userid;
	String email;
	/**
	 * Built when the activity is created, so handleMessage runs on that thread's Looper. The
	 * worker thread only posts here: what 1 carries the reply body in obj, and what 2 means the
	 * request threw IOException.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			msg.getData();
			switch (msg.what) {
			case 1:
				String body = (String) msg.obj;
				LoginResultBean lb = parseLoginResult(body);
				String u = null;
				// 如果是quick登录，则保存用户为kuaike+username
				if (LoginAgainActivity.kuaikeFlag) {

					// Quick-login accounts are stored with the "kuaike" prefix, so the saved and
					// current-user entries use the prefixed name.
					lb.setUsername("kuaike" + lb.getUsername());

					// Strips the 6-character "kuaike" prefix again. For example, "kuaikeabc" gives
					// "abc", so the name sent to notifyLoginResult is the one without the prefix.
					u = lb.getUsername().substring(6, lb.getUsername().length());
				} else {
					u = lb.getUsername();
				}
				if ("ok".equals(lb.getLoginresult())) {

					// Index 3 of the reply is the cookie, as parseLoginResult shows. The notified
					// string is therefore cookie:extradata:username.
					ViewUtil.notifyLoginResult(body.split(":")[3] + ":" + ViewUtil.login_extradata + ":" + u);

					ViewUtil.saveUsernameAndCookie(lb);
					// Stored as username:cookie:userid. The username carries the kuaike prefix
					// when that flag is set. commit() writes synchronously before the activity
					// finishes.
					ViewUtil.sp.edit().putString("currentuser", lb.getUsername() + ":" + lb.getCookie() + ":" + lb.getUserid()).commit();
					// 1:userid; 2:username ; 3:cookie
					BindFinishActivity.this.finish();

				} else {
					showLoginError(lb.getErrorinfo());

				}
				break;
			// Reached only when the HTTP call threw IOException. A body that does not parse goes
			// through case 1 instead.
			case 2:
				Toast.makeText(BindFinishActivity.this, ResourceUtil.getResourcesIdByName(BindFinishActivity.this, "string", "network_not_good"), 1).show();
				break;

			}

		};

	};

	private void initListener() {
		// rebind_bind_finish_button

		rebind_bind_finish_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// Hands the same account data back to the email-binding screen and closes this
				// one, so only one of the two stays on the back stack.
				Intent in = new Intent();
				in.putExtra("userid", userid);
				in.putExtra("cookie", cookie);
				in.putExtra("username", username);
				in.setClass(BindFinishActivity.this, BindEmailActivity.class);
				startActivity(in);

				BindFinishActivity.this.finish();

			}
		});

		image_close_bind_finish.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				BindFinishActivity.this.finish();

			}
		});

		bind_finish_button.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				// The request is built and sent only when NetTool reports a network. Otherwise the
				// user sees a toast and nothing else happens.
				if (NetTool.isNetworkAvailable(BindFinishActivity.this)) {

					final List<NameValuePair> params = new ArrayList<NameValuePair>();
					String timestamp = ConstantUtil.getTimestamp();

					params.add(new NameValuePair("timestamp", timestamp)); // 时间戳
					params.add(new NameValuePair("gameid", ViewUtil.mGameid)); // gameid
					params.add(new NameValuePair("serverid", ViewUtil.mServerid)); // serverid
					params.add(new NameValuePair("logintype", "1")); // 登录方式
					params.add(new NameValuePair("device", "android")); // 设备
					params.add(new NameValuePair("devicetype", ConstantUtil.getDevicetype())); // 设备型号
					params.add(new NameValuePair("deviceversion", ConstantUtil.getDeviceversion())); // 设备版本
					params.add(new NameValuePair("deviceudid", ConstantUtil.getDeviceudid(BindFinishActivity.this))); // 设备唯一标识
					params.add(new NameValuePair("devicemac", ConstantUtil.getDevicemac(BindFinishActivity.this))); // 设备mac地址
					params.add(new NameValuePair("deviceidfa", "-1")); // 苹果要求的新标识，安卓此处为-1
					params.add(new NameValuePair("appversion", ViewUtil.mAppversion)); // App版本号
					params.add(new NameValuePair("appsflyerid", ViewUtil.appsflyerid)); // appflyer追踪id
					params.add(new NameValuePair("sdktitle", ConstantUtil.getSdktitle(BindFinishActivity.this))); // sdk标题
					params.add(new NameValuePair("sdkversion", ConstantUtil.getSdkversion(BindFinishActivity.this))); // sdk版本号
					params.add(new NameValuePair("username", username));

					params.add(new NameValuePair("password", UserBean.getPassword(username)));
					// The sign is an MD5 over the fixed key, then timestamp, username, gameid,
					// password and the literal "1". That "1" matches the logintype value above.
					// The order must match what the server recomputes.
					params.add(new NameValuePair("sign", MD5.encryption("SIGN_KEY_PLACEHOLDER" + timestamp + username + ViewUtil.mGameid + UserBean.getPassword(username) + "1")));

					Toast.makeText(BindFinishActivity.this, ResourceUtil.getResourcesIdByName(BindFinishActivity.this, "string", "loging"), Toast.LENGTH_SHORT).show();

					// The network call runs off the UI thread. Toasts and finish() happen only in
					// handler.
					new Thread() {
						public void run() {
							Message msg = handler.obtainMessage();
							try {
								// The reply body goes in msg.obj. The local name username shadows
								// the field but holds the raw reply text.
								String username = HttpTool.getRequestInfo(IapUtils.BASE_URL + HttpTool.LOGIN_URL, params, HttpTool.GET);
								Log.i("info", "loginResult received");
								msg.obj = username;
								msg.what = 1;
								handler.sendMessage(msg);
							} catch (IOException e) {
								msg.what = 2;
								handler.sendMessage(msg);
							}
						};
					}.start();

				} else {
					Toast.makeText(BindFinishActivity.this, ResourceUtil.getResourcesIdByName(BindFinishActivity.this, "string", "network_unavailable"), 1).show();

				}

			}
		});

	}

	private void initview() {

		image_close_bind_finish = (ImageView) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "image_close_bind_finish"));
		bind_finish_button = (Button) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "bind_finish_button"));
		rebind_bind_finish_button = (Button) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "rebind_bind_finish_button"));
		email_has_send2_bind_finish = (TextView) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "email_has_send2_bind_finish"));
		email_has_send2_bind_finish.setText(email);

	}

	/**
	 * Splits the reply on ':'. "ok" replies put userid, username and cookie in indexes 1 to 3; any
	 * other first token puts the error code from index 1 in errorinfo. An empty or null body
	 * returns a bean with every field unset. Its loginresult is then null, so the caller treats it
	 * as a failure and showLoginError(null) shows nothing.
	 */
	private LoginResultBean parseLoginResult(String body) {
		LoginResultBean lb = new LoginResultBean();
		if (!("").equals(body) && body != null) {

			String[] str = body.split(":");
			lb.setLoginresult(str[0]);
			if (("ok").equals(str[0])) {
				lb.setUserid(str[1]);
				lb.setUsername(str[2]);
				lb.setCookie(str[3]);
			} else {
				lb.setErrorinfo(str[1]);

			}
		}
		return lb;
	}

	/**
	 * Maps numeric error codes to string resources. Codes 1 to 9, 11, 998 and 999 have a message.
	 * Any other value, including null, shows no toast.
	 */
	private void showLoginError(String errorinfo) {
		if (("1").equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "signature_failed"), 1).show();
		} else if (("2").equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "timestamp_expires"), 1).show();
		} else if (("3").equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "parameter_not_formatted"), 1).show();
		} else if (("4").equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "user_locked"), 1).show();
		} else if (("5").equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "illegal_user"), 1).show();
		} else if (("6").equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "u_p_not_pass"), 1).show();
		} else if (("7").equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "cookie_fail"), 1).show();
		} else if (("8").equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "password_error_five"), 1).show();
		} else if (("9").equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "phone_not_land"), 1).show();
		} else if (("11").equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "account_not_activated"), 1).show();
		}

		else if (("998").equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "sdk_disabled"), 1).show();
		} else if (("999").equals(errorinfo)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "system_abnormality"), 1).show();
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setFinishOnTouchOutside exists from API level 11, so older devices skip it. On newer
		// ones, a touch outside the window does not close the screen.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 11) {
			setFinishOnTouchOutside(false);
		}
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "bind_finish"));

		// These are read before initview, because initview writes email into the label. A missing
		// extra leaves the field null.
		username = getIntent().getStringExtra("username");
		cookie = getIntent().getStringExtra("cookie");
		userid = getIntent().getStringExtra("userid");
		email = getIntent().getStringExtra("email");

		// initview must run first, because initListener attaches listeners to the views it finds.
		initview();
		initListener();
	}

}
