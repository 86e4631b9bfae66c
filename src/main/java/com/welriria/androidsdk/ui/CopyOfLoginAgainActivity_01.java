/*
 * Shows a re-login screen for the accounts saved on the device. The user picks a remembered
 * account from a drop-down list and signs in again with its stored password, or checks whether the
 * account has a bound email. Widgets are looked up and wired only on the first window-focus
 * change. Background threads do the HTTP calls and post their results to handleMessage through a
 * Handler built on this activity. The data list of "name:cookie" entries, together with username,
 * cookie, userid and kuaikeFlag, is the shared state that every selection path rewrites as one
 * set.
 */
package com.welriria.androidsdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.welriria.androidsdk.adapter.OptionsAdapter;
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
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class CopyOfLoginAgainActivity_01 extends Activity implements Handler.Callback {
	
	private ImageView return_arrow_login_again, image_close_login_again, account_drop_imageview;
	private Handler handler;
	private PopupWindow mPopupWindow = null;
	private OptionsAdapter adapter = null;
	// 装载下拉items信息
	private ArrayList<String> data = new ArrayList<String>();
	private LinearLayout account_again_layout;

	private TextView account_again_textview, bind_email_login_again_textview;
	/**
	 * Pixel width of account_again_layout, which the drop-down popup copies; it is only non-zero
	 * once the layout has been measured, which is why it is read after window focus.
	 */
	private int pwidth;
	private ListView lv_login_items = null;
	/**
	 * Set true once initWidget has run, so the widget setup happens exactly once; the arrow
	 * listener also checks it before showing the popup.
	 */
	private boolean drop_flag = false;
	private TextView login_again_forgot_password;
	private TextView change_account;
	private TextView is_quick_textview;
	/**
	 * Selects which arrow image the next tap shows: true swaps to "arrow_click", false swaps back
	 * to "arrow_hover".
	 */
	private boolean drop_imgFlag;
	/**
	 * Static, so every instance of this screen shares it; true when the selected account's stored
	 * name carries the six-letter "kuaike" prefix, which case 3 of handleMessage uses to re-add
	 * the prefix.
	 */
	public static boolean kuaikeFlag;
	private Button login_again_button;
	/**
	 * username is the name without any "kuaike" prefix, cookie is the text after ":" in a data
	 * entry, and userid is the cookie's text before its first "_".
	 */
	private String userid, username, cookie, kuaikeUsername = "";
	
	// Called when the activity is first created.
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// A reused static kuaikeFlag or stale ids must not leak into a new screen, so they are
		// reset before the account list is read.
		drop_imgFlag = true;
		kuaikeFlag = false;
		userid = "";
		username = "";

		// Build.VERSION.SDK is the API level as a string; setFinishOnTouchOutside exists only from
		// API 11, and it keeps a touch outside the window from closing the screen.
		if (Integer.valueOf(Build.VERSION.SDK).intValue() >= 11) {
			setFinishOnTouchOutside(false);
		}

		// The no-title feature has to be requested before setContentView, or the platform throws.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		// Layout and view ids are resolved by name at runtime through ResourceUtil rather than
		// through R constants.
		setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "login_again"));

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// The body runs at most once, because drop_flag is set true inside it; waiting for window
		// focus means account_again_layout already has a real width when initWidget reads it.
		while (!drop_flag) {
			initWidget();
			drop_flag = true;
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// 拦截返回键
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// Only the first back event (repeat count 0) reports "fail:" plus the extra data and
			// closes; returning true keeps the default back handling from running as well.
			ViewUtil.notifyLoginResult("fail:" + ViewUtil.login_extradata);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * The Handler is created first, because initPopuWindow hands it to OptionsAdapter, and the
	 * login and binding threads post to it; built on the UI thread, it delivers to handleMessage
	 * on that thread.
	 */
	private void initWidget() {
		// Create a handler
		handler = new Handler(this);
		account_again_layout = (LinearLayout) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "account_again_layout"));

		account_again_textview = (TextView) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "account_again_textview"));
		bind_email_login_again_textview = (TextView) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "bind_email_login_again_textview"));

		// 下拉框选择其他账号
		change_account = (TextView) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "change_account"));

		// 忘记密码
		login_again_forgot_password = (TextView) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "login_again_forgot_password"));;
		
		// 快客用户
		is_quick_textview = (TextView) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "is_quick_textview"));;
		
		// 下拉列表
		account_drop_imageview = (ImageView) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "account_drop_imageview"));
											
		login_again_button = (Button) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "login_again_button"));

		// 关闭
		image_close_login_again = (ImageView) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "image_close_login_again"));

		// 返回
		return_arrow_login_again = (ImageView) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "return_arrow_login_again"));
		
		// This must come before initPopuWindow, which sizes the popup from pwidth.
		pwidth = account_again_layout.getWidth();
		initPopuWindow();
		initListener();

	}

	// 弹出下拉框
	private void initPopuWindow() {

		// The list must be filled before initData runs, since initData looks the current user up
		// in data or falls back to data's last entry.
		initDatas();

		// 确定用户id和用户名
		initData();
		// 获取下拉框对应的显示的一个布局---options
		View popupWindow = getLayoutInflater().inflate(
				ResourceUtil.getResourcesIdByName(this, "layout", "options"), null);

		lv_login_items = (ListView) popupWindow.findViewById(ResourceUtil.getResourcesIdByName(this, "id", "account_listview"));

		// 加载下拉框对应的数据
		adapter = new OptionsAdapter(this, handler, data);
		// The adapter receives the handler along with the data list it displays; handleMessage
		// cases 1 and 2 read selIndex or delIndex as positions in this same list.
		lv_login_items.setAdapter(adapter);

		// 创建一个PopuWidow对象
		mPopupWindow = new PopupWindow(popupWindow, pwidth,
				LayoutParams.WRAP_CONTENT, true);

		// 允许点击外部区域
		mPopupWindow.setOutsideTouchable(true);
		
		// 设置允许在外点击消失
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());

	}

	private void initListener() {

		// 绑定邮箱
		bind_email_login_again_textview.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// This does nothing when userid or username is empty.
				checkIsbind();
			}
		});

		// 跳回登录欢迎界面
		return_arrow_login_again.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Unlike the close button, the back arrow reports no login result; it only returns
				// to the welcome screen.
				Intent intent = new Intent(CopyOfLoginAgainActivity_01.this,
						LoginWelcomeActivity.class);
				startActivity(intent);
				finish();
			}
		});

		// 退出再登录界面
		image_close_login_again.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				ViewUtil.notifyLoginResult("fail:" + ViewUtil.login_extradata);
				finish();
			}
		});
		
		// 点击下拉箭头
		account_drop_imageview.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The image alternates on each tap whether or not the popup is open;
						// drop_flag is always true by now, so each tap also asks the popup to
						// show.
						if(drop_imgFlag){
							account_drop_imageview.setImageResource(ResourceUtil.getResourcesIdByName(CopyOfLoginAgainActivity_01.this, "drawable", "arrow_click"));
							drop_imgFlag = false;
						}else{
							account_drop_imageview.setImageResource(ResourceUtil.getResourcesIdByName(CopyOfLoginAgainActivity_01.this, "drawable", "arrow_hover"));
							drop_imgFlag = true;
						}
						if(drop_flag){
							popupWindwShowing();
						}
					}
		});

		// 点击登录按钮
		login_again_button.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Without a network only a toast appears, and no request is built.
				if (!NetTool.isNetworkAvailable(CopyOfLoginAgainActivity_01.this)) {
					Toast.makeText(
							CopyOfLoginAgainActivity_01.this,
							ResourceUtil.getResourcesIdByName(CopyOfLoginAgainActivity_01.this, "string", "network_unavailable"),
							Toast.LENGTH_LONG).show();
				} else {
					// final so the request thread below can capture the list and the timestamp.
					final List<NameValuePair> params = new ArrayList<NameValuePair>();
					final String timestamp = ConstantUtil.getTimestamp();
					params.add(new NameValuePair("timestamp", timestamp));
					params.add(new NameValuePair("gameid", ViewUtil.mGameid));
					params.add(new NameValuePair("serverid", ViewUtil.mServerid));
					params.add(new NameValuePair("logintype", "1"));
					params.add(new NameValuePair("device", "android"));
					params.add(new NameValuePair("devicetype", ConstantUtil.getDevicetype()));
					params.add(new NameValuePair("deviceversion", ConstantUtil.getDeviceversion()));
					params.add(new NameValuePair("deviceudid", ConstantUtil.getDeviceudid(CopyOfLoginAgainActivity_01.this)));
					params.add(new NameValuePair("devicemac", ConstantUtil.getDevicemac(CopyOfLoginAgainActivity_01.this)));
					params.add(new NameValuePair("deviceidfa", "-1"));
					params.add(new NameValuePair("appversion", ViewUtil.mAppversion));
					params.add(new NameValuePair("appsflyerid", ViewUtil.appsflyerid));
					params.add(new NameValuePair("sdktitle", ConstantUtil.getSdktitle(CopyOfLoginAgainActivity_01.this)));
					params.add(new NameValuePair("sdkversion", ConstantUtil.getSdkversion(CopyOfLoginAgainActivity_01.this)));
					params.add(new NameValuePair("username", username));
					// The password is looked up for the name without its prefix, the same name
					// that is sent as "username".
					params.add(new NameValuePair("password", UserBean.getPassword(username)));

					// The signature is the MD5 of the sign key, timestamp, username, gameid,
					// password and "1" joined in that order; the trailing "1" is the same value as
					// logintype, so both must change together.
					params.add(new NameValuePair("sign", MD5.encryption("YOUR_SIGN_KEY" + timestamp + username
							+ ViewUtil.mGameid + UserBean.getPassword(username) + "1")));
					Log.e("dev---click", "login clicked");
					Toast.makeText(CopyOfLoginAgainActivity_01.this,
							ResourceUtil.getResourcesIdByName(CopyOfLoginAgainActivity_01.this, "string", "loging"), Toast.LENGTH_SHORT).show();

					// The request runs off the UI thread. The message is obtained before the try,
					// so the same message returns what=3 with the response body, or what=4 if an
					// IOException is thrown.
					new Thread() {
						public void run() {
							Message msg = handler.obtainMessage();
							try {
								String loginResult = HttpTool.getRequestInfo(IapUtils.BASE_URL + HttpTool.LOGIN_URL, params,
										HttpTool.GET);
								Log.i("info", "loginResult:    " + loginResult);
								msg.obj = loginResult;
								msg.what = 3;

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

	// 初始化所有用户的用户名和cookie
	private void initDatas() {
		// Clearing first keeps repeated calls from duplicating entries.
		data.clear();

		// Each key/value pair becomes "key:value"; the order follows HashMap iteration, not the
		// order in which accounts were saved.
		HashMap<String, String> hasMap = ViewUtil.queryUsernameAndCookie();
		for (Map.Entry<String, String> entry : hasMap.entrySet()) {
			data.add(entry.getKey() + ":" + entry.getValue());

		}
	}

	/**
	 * Decides which account to show. A stored "currentuser" is used only if it equals a data entry
	 * exactly; otherwise the last entry is used, so data must not be empty here, or get(size() -
	 * 1) throws IndexOutOfBoundsException. For example, "kuaikeabc:123_x" gives the display name
	 * "abc", kuaikeFlag true, cookie "123_x" and userid "123".
	 */
	private void initData() {
		String currentuser = ViewUtil.sp.getString("currentuser", "");
		Log.i("info", "currentuser:   " + currentuser);
		String userinfo = ViewUtil.sp.getString("userinfo", "");
		Log.i("info", "userinfo:   " + userinfo);
		if (data.contains(currentuser)) {
			if (!currentuser.split(":")[0].startsWith("kuaike")) {
				kuaikeFlag = false;
				account_again_textview.setText(currentuser.split(":")[0]);
				username = currentuser.split(":")[0];
				is_quick_textview.setVisibility(View.GONE);
			}else{
				// substring(6) drops the six characters of the "kuaike" prefix.
				account_again_textview.setText(currentuser.split(":")[0].substring(6));
				kuaikeFlag = true;
				kuaikeUsername = currentuser.split(":")[0].substring(6);
				Log.i("info", "kuaikeUsername::::          " + kuaikeUsername);
				username = currentuser.split(":")[0].substring(6);
				is_quick_textview.setText(getResources().getString(ResourceUtil.getResourcesIdByName(this, "string", "quick_username")) + kuaikeUsername);
				is_quick_textview.setVisibility(View.VISIBLE);
			}
			// Splitting on ":" assumes the name itself contains no ":", or index 1 would land
			// inside the name.
			cookie = currentuser.split(":")[1];
			userid = cookie.split("_")[0];
			Log.i("info", "LoginAgainActivity  userid  111:   " + userid);
		} else {
			// Fallback branch: the same parsing as above, applied to the last list entry.
			if(!data.get(data.size() - 1).split(":")[0].startsWith("kuaike")){
				kuaikeFlag = false;
				account_again_textview.setText(data.get(data.size() - 1).split(":")[0]);
				username = data.get(data.size() - 1).split(":")[0];
				is_quick_textview.setVisibility(View.GONE);
			}else{
				kuaikeFlag = true;
				account_again_textview.setText(data.get(data.size() - 1).split(":")[0].substring(6));
				username = data.get(data.size() - 1).split(":")[0].substring(6);
				is_quick_textview.setText(getResources().getString(ResourceUtil.getResourcesIdByName(this, "string", "quick_username")) + username);
				is_quick_textview.setVisibility(View.VISIBLE);
			}
			
			cookie = data.get(data.size() - 1).split(":")[1];
			userid = cookie.split("_")[0];
			Log.i("info", "LoginAgainActivity  userid  222:   " + userid);
		}
	}

	// 显示下拉框
	public void popupWindwShowing() {
		// 将它作为View的下拉来显示,以不同item长度不同,所有要放它的父布局
		mPopupWindow.showAsDropDown(account_again_layout, 0, 0);
	}

	/**
	 * Called after a selection, and in case 2 once the list is empty.
	 */
	public void dismiss() {
		mPopupWindow.dismiss();
	}

	// Handle the messages
	@Override
	public boolean handleMessage(Message msg) {
		// Runs on the UI thread. Cases 1 and 2 carry list indexes in the message bundle, 3 and 5
		// carry a response string in obj, and 4 signals that a request thread hit an IOException.
		Bundle bundle = msg.getData();
		switch (msg.what) {
			case 1:
				// 选择了哪一个用户

				// 拿到位置信息
				int selIndex = bundle.getInt("selIndex");
				
				// A selection applies the same prefix and cookie parsing as initData, but to the
				// chosen index.
				if(!data.get(selIndex).split(":")[0].startsWith("kuaike")){
					kuaikeFlag = false;
					account_again_textview.setText(data.get(selIndex).split(":")[0]);
					username = data.get(selIndex).split(":")[0];
					is_quick_textview.setVisibility(View.GONE);
				}else{
					kuaikeFlag = true;
					account_again_textview.setText(data.get(selIndex).split(":")[0].substring(6));
					username = data.get(selIndex).split(":")[0].substring(6);
					is_quick_textview.setText(getResources().getString(ResourceUtil.getResourcesIdByName(this, "string", "quick_username")) + data.get(selIndex).split(":")[0].substring(6));
					is_quick_textview.setVisibility(View.VISIBLE);
				}
				
				// Selecting an account only changes the in-memory fields; nothing is saved until a
				// login succeeds.
				cookie = data.get(selIndex).split(":")[1];
				userid = cookie.split("_")[0];
				dismiss();
				
				break;
			// The entry is removed from data before initData can run, so the deleted account can
			// never be reselected.
			case 2:
				// 删除哪一个用户
				int delIndex = bundle.getInt("delIndex");
				// 获取到删除的用户名
				String delString = data.get(delIndex);
				// 删除
				data.remove(delIndex);

				// 切换到当前显示的item视图删除的处理
				if (delString.split(":")[1].equals(cookie)) {
					// 判断是否是最后一个
					if (data.size() > 0) {
						// Runs only when the deleted entry's cookie is the one in use; initData
						// then picks the stored current user or the last remaining entry.
						initData();
					} else {
						// 跳转回登录欢迎界面
						Intent intent = new Intent(this, LoginWelcomeActivity.class);
						startActivity(intent);
						finish();
					}
				}

				// 更新界面
				if (data.size() == 0) {
					// finish() above does not stop this method, so the popup is still dismissed
					// and the stored map is still updated.
					dismiss();
				}
				// 删除sp中的数据

				HashMap<String, String> hasMap = ViewUtil.queryUsernameAndCookie();
				// The stored map is keyed by name, so the name part of the deleted entry is
				// removed; "currentuser" is cleared only if it is exactly the deleted string.
				if (hasMap.containsKey(delString.split(":")[0])) {
					hasMap.remove(delString.split(":")[0]);
					if (delString.equals(ViewUtil.sp.getString("currentuser", ""))) {
						ViewUtil.sp.edit().putString("currentuser", "").commit();
					}
				}
				// The whole reduced map is written back to preferences.
				ViewUtil.putUsernameAndCookie2sp(hasMap);
				// 使适配器动态更新数据
				adapter.notifyDataSetChanged();

				break;
			
			case 3:
				// For example, "ok:42:abc:42_t" parses to userid "42", username "abc" and cookie
				// "42_t".
				String loginResult = (String) msg.obj;
				LoginResultBean bean = parseLoginResult(loginResult);
				String displayName;
				// For a kuaike account the prefix is put back on the returned name so that the
				// saved entry keeps its marker, while displayName strips those six characters
				// again.
				if(kuaikeFlag){
					bean.setUsername("kuaike" + bean.getUsername());
					displayName = bean.getUsername().substring(6, bean.getUsername().length());
				}else{
					displayName = bean.getUsername();
				}
				
				// Only the literal "ok" counts as success; any other result goes to
				// showLoginError.
				if ("ok".equals(bean.getLoginresult())) {
					// The fourth field of the response, the cookie, leads the report. With the
					// example above the listener gets "42_t:<extra data>:abc", and currentuser is
					// saved as "kuaikeabc:42_t:42" for a kuaike account.
					ViewUtil.notifyLoginResult(loginResult.split(":")[3] + ":" + ViewUtil.login_extradata + ":" + displayName);
					ViewUtil.saveUsernameAndCookie(bean);
					ViewUtil.sp.edit()
							.putString("currentuser", bean.getUsername() + ":" + bean.getCookie() + ":" + bean.getUserid())
							.commit();
					finish();
				} else {
					String errorCode = bean.getErrorinfo();
					showLoginError(errorCode);
				}
				break;

			// Shared by the login and binding threads, so it does not say which request failed.
			case 4:
				Toast.makeText(CopyOfLoginAgainActivity_01.this,
						ResourceUtil.getResourcesIdByName(CopyOfLoginAgainActivity_01.this, "string", "network_not_good"),
						Toast.LENGTH_LONG).show();
				break;

			// 检查用户是否绑定了邮箱
			case 5:
				
				// The binding response is expected as "status:n".
				String bindResult = (String) msg.obj;
				// A status other than "ok" shows a failure toast; an "ok" with n other than 1, 2
				// or 3 does nothing.
				if (bindResult.split(":")[0].equals("ok")) {
					Intent intent = new Intent();
					// n values 1, 2 and 3 all lead to BindEmailActivity with the same extras, and
					// this screen closes.
					if (bindResult.split(":")[1].equals("1")) {
						intent.putExtra("userid", userid);
						intent.putExtra("cookie", cookie);
						intent.putExtra("username", username);
						intent.setClass(CopyOfLoginAgainActivity_01.this, BindEmailActivity.class);
						startActivity(intent);
						finish();
					} else if (bindResult.split(":")[1].equals("2")) {
						intent.putExtra("userid", userid);
						intent.putExtra("cookie", cookie);
						intent.putExtra("username", username);
						intent.setClass(CopyOfLoginAgainActivity_01.this, BindEmailActivity.class);
						startActivity(intent); 
						finish();
					} else if (bindResult.split(":")[1].equals("3")) {
						intent.putExtra("userid", userid);
						intent.putExtra("cookie", cookie);
						intent.putExtra("username", username);
						intent.setClass(CopyOfLoginAgainActivity_01.this, BindEmailActivity.class);
						startActivity(intent);
						finish();
					}
				} else {
					Toast.makeText(
							CopyOfLoginAgainActivity_01.this,
							ResourceUtil.getResourcesIdByName(CopyOfLoginAgainActivity_01.this, "string", "get_bindemail_status_fail"),
							Toast.LENGTH_LONG).show();
				}
				break;

			default:
				break;
		}
		// Returning false lets the Handler's own handleMessage run afterwards, which does nothing
		// for a plain Handler.
		return false;
	}
	
	/**
	 * The request is sent only when both userid and username are set; its outcome arrives as
	 * message 5, or 4 on an IOException.
	 */
	private void checkIsbind() {
		Log.i("info", "userid:     " + userid);
		Log.i("info", "username:     " + username);
		if (userid != null && !userid.equals("") && username != null && !username.equals("")) {

			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			final String timestamp = ConstantUtil.getTimestamp();
			params.add(new NameValuePair("timestamp", timestamp));
			params.add(new NameValuePair("gameid", ViewUtil.mGameid));
			params.add(new NameValuePair("serverid", ViewUtil.mServerid));
			params.add(new NameValuePair("userid", userid));
			params.add(new NameValuePair("sdktitle", ConstantUtil.getSdktitle(this)));
			params.add(new NameValuePair("sdkversion", ConstantUtil.getSdkversion(this)));
			// The binding check is signed with the MD5 of the sign key, timestamp and userid only.
			params.add(new NameValuePair("sign", MD5.encryption("YOUR_SIGN_KEY" + timestamp + userid)));

			new Thread() {
				public void run() {
					Message msg = handler.obtainMessage();
					try {
						String requestString = IapUtils.BASE_URL + HttpTool.QUICKCHECK_URL;
						String hasLoginedResult = HttpTool.getRequestInfo(requestString, params, HttpTool.GET);
						Log.i("info", "checkResult:    " + hasLoginedResult);
						msg.obj = hasLoginedResult;
						msg.what = 5;
						handler.sendMessage(msg);
					} catch (IOException e) {
						msg.what = 4;
						handler.sendMessage(msg);
					}
				}
			}.start();
		}
	}

	/**
	 * An empty or null response returns a bean with nothing set, so case 3 treats it as a failure
	 * with a null error code, which shows no toast.
	 */
	private LoginResultBean parseLoginResult(String loginResult) {
		LoginResultBean loginResultBean = new LoginResultBean();

		if (!"".equals(loginResult) && loginResult != null) {
			String[] loginResultParse = loginResult.split(":");
			loginResultBean.setLoginresult(loginResultParse[0]);

			// An "ok" response fills fields 1 to 3; any other result stores field 1 as the error
			// code, so a response without a ":" throws ArrayIndexOutOfBoundsException.
			if ("ok".equals(loginResultParse[0])) {
				loginResultBean.setUserid(loginResultParse[1]);
				loginResultBean.setUsername(loginResultParse[2]);
				loginResultBean.setCookie(loginResultParse[3]);
			} else {
				loginResultBean.setErrorinfo(loginResultParse[1]);
			}
		}
		return loginResultBean;
	}
	
	/**
	 * Maps each known error code to a toast; unknown codes, such as "10", show nothing.
	 */
	private void showLoginError(String errorCode) {
		if ("1".equals(errorCode)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "signature_failed"),
					Toast.LENGTH_LONG).show();
		} else if ("2".equals(errorCode)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "timestamp_expires"),
					Toast.LENGTH_LONG).show();
		} else if ("3".equals(errorCode)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "parameter_not_formatted"),
					Toast.LENGTH_LONG).show();
		} else if ("4".equals(errorCode)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "user_locked"), Toast.LENGTH_LONG).show();
		} else if ("5".equals(errorCode)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "illegal_user"), Toast.LENGTH_LONG)
					.show();
		} else if ("6".equals(errorCode)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "u_p_not_pass"), Toast.LENGTH_LONG)
					.show();
		} else if ("7".equals(errorCode)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "account_expired"),
					Toast.LENGTH_LONG).show();
			// Only the expired-account code leaves this screen, opening the full login screen with
			// the username prefilled.
			Intent intent = new Intent(this, LoginActivity.class);
			intent.putExtra("username", username);
			startActivity(intent);
			finish();
		} else if ("8".equals(errorCode)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "password_error_five"),
					Toast.LENGTH_LONG).show();
		} else if ("9".equals(errorCode)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "phone_not_land"), Toast.LENGTH_LONG)
					.show();
		} else if ("11".equals(errorCode)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "account_not_activated"),
					Toast.LENGTH_LONG).show();
		} else if ("998".equals(errorCode)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "sdk_disabled"), Toast.LENGTH_LONG)
					.show();
		} else if ("999".equals(errorCode)) {
			Toast.makeText(this, ResourceUtil.getResourcesIdByName(this, "string", "system_abnormality"),
					Toast.LENGTH_LONG).show();
		}
	}

}
