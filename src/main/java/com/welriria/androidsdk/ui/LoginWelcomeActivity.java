/*
 * Shows the SDK's login welcome screen and runs its quick-play (kuaike) and Facebook sign-in
 * flows. onCreate builds the view, initView shows or hides buttons from ViewUtil flags, and
 * initListener wires the clicks and the Facebook callbacks. kuaikeLogin and registerFB send HTTP
 * requests on worker threads and post a Message to handler, which runs on the main thread. handler
 * parses the colon-separated reply with parseLoginResult and either reports success through
 * ViewUtil.notifyLoginResult and finishes, or shows an error through showLoginError. Closing or
 * pressing back reports "fail:" plus ViewUtil.login_extradata; the register and login buttons hand
 * off to other activities.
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
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.ProfileTracker;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.auth.GoogleLoginActivity;
import com.google.android.auth.IKXGoogleLoginObserver;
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
import java.util.Random;

/**
 * 登录首页欢迎界面
 */
@SuppressLint("HandlerLeak")
public class LoginWelcomeActivity extends Activity implements IKXGoogleLoginObserver {
	
	private final static String TAG = "info";
	//签名密钥
	private final static String SIGN_KEY = "YOUR_SIGN_KEY";

	private Button register_account_welcome;
	private Button google_login_btn;
	private Button login_have_account_welcome, quick_experience_welcome;
	/**
	 * Set on the first kuaikeLogin call so thirdudid is generated only once per activity instance,
	 * and repeated taps reuse the same id.
	 */
	boolean logined = false;
	private ImageView image_close_login_welcome;
	private LinearLayout button_welcome_layout;
	private LinearLayout other_login_welcome_layout;
	String thirdudid = null;
	private LoginButton facebook_login_button;
	private CallbackManager callbackManager;
	/**
	 * Latest successful Facebook login, stored by the callback's onSuccess; registerFB needs it
	 * for the access token and does nothing while it is null.
	 */
	private LoginResult loginResult;
	private ProfileTracker profileTracker;
	/**
	 * Created on the thread that builds the activity, so handleMessage runs on the main thread and
	 * may show toasts and call finish. Message codes: 1 is a quick-login reply, 2 an IOException,
	 * 3 a quick-registration failure or Facebook registration reply, 5 a reply in the same format
	 * as 1, 10 an already-bound quick account.
	 */
	Handler handler = new Handler(){
		
		public void handleMessage(android.os.Message msg) {
			
			// Runs for every code, which closes the dialog opened by kuaikeLogin whatever the
			// outcome.
			HttpTool.dismissProgressDialog();
			switch (msg.what) {
			case 1:
				String loginResult = (String) msg.obj;
				LoginResultBean loginResultBean = parseLoginResult(loginResult);
				
				Toast toast = Toast.makeText(LoginWelcomeActivity.this, getResources().getString(ResourceUtil.getResourcesIdByName(LoginWelcomeActivity.this, "string", "quick_username"))+loginResultBean.getUsername(), Toast.LENGTH_LONG);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				
				// Prefixes the six-character "kuaike"; the substring(6) below strips exactly those
				// six characters again, so "kuaike" + "alice" yields "alice" for the notification
				// while the prefixed name is what gets saved.
				loginResultBean.setUsername("kuaike"+loginResultBean.getUsername());
				if ("ok".equals(loginResultBean.getLoginresult())) {
					String username = loginResultBean.getUsername().substring(6, loginResultBean.getUsername().length());
					// Field 3 of the login reply is the cookie (see parseLoginResult), so the
					// caller receives cookie:extradata:username.
					ViewUtil.notifyLoginResult(loginResult.split(":")[3] + ":" + ViewUtil.login_extradata
							+ ":"+username);
					// Persists the prefixed username; the "currentuser" preference then holds
					// username:cookie:userid for the next session.
					ViewUtil.saveUsernameAndCookie(loginResultBean);
					//保存登录账号
					ViewUtil.sp.edit()
							.putString("currentuser",
									loginResultBean.getUsername() + ":" + loginResultBean.getCookie() + ":"+loginResultBean.getUserid())
							.commit();
					finish();
				}else{
					showLoginError(loginResultBean.getErrorinfo());
				}
				// Re-enables the quick-play button only after a code 1 reply; the other codes
				// leave its clickable state as it was.
				quick_experience_welcome.setClickable(true);
				break;
			case 2:
				Toast.makeText(LoginWelcomeActivity.this, ResourceUtil.getResourcesIdByName(LoginWelcomeActivity.this, "string", "network_not_good"), Toast.LENGTH_LONG).show();
				break;
			case 3:
				String loginResultResult = (String) msg.obj;
				LoginResultBean loginResultBeanResult = parseLoginResult(loginResultResult);
				
				if ("ok".equals(loginResultBeanResult.getLoginresult())) {
					// Builds ",userid,username" from fields 1 and 2 of an ok reply, appended after
					// the cookie in the notification string.
					String infoResult = ","+loginResultResult.split(":")[1]+","+loginResultResult.split(":")[2];
					ViewUtil.notifyLoginResult(loginResultResult.split(":")[3] + ":" + ViewUtil.login_extradata
							+ ":"+loginResultResult.split(":")[3]+":"+infoResult);
					finish();
				}else{
					showLoginError(loginResultBeanResult.getErrorinfo());
				}
				
				break;
			case 5:
				String loginResultGoogle = (String) msg.obj;
				LoginResultBean loginResultBeanGoogle = parseLoginResult(loginResultGoogle);
				
				if ("ok".equals(loginResultBeanGoogle.getLoginresult())) {
					// Same notification shape as code 1 but without the "kuaike" prefix handling.
					ViewUtil.notifyLoginResult(loginResultGoogle.split(":")[3] + ":" + ViewUtil.login_extradata
							+ ":"+loginResultBeanGoogle.getUsername());
					finish();
				}else{
					showLoginError(loginResultBeanGoogle.getErrorinfo());
				}
				
				break;
			case 10:
				// Sent by kuaikeLogin when the quick-check request says the guest account is
				// already bound; nothing else is done.
				Toast.makeText(LoginWelcomeActivity.this, ResourceUtil.getResourcesIdByName(LoginWelcomeActivity.this, "string", "user_already_bind"), Toast.LENGTH_LONG).show();
				break;
			}
			
		};
		
	};
	
	private static final int PICK_PERMS_REQUEST = 0;//google 

	//google--------------------------------------------
	public void google_login_button_onclick(View v){
		// Opens the Google login screen; the outcome comes back through googleLoginResult, since
		// this activity registers itself as the observer in onCreate.
		Intent intent = new Intent(LoginWelcomeActivity.this, GoogleLoginActivity.class);
	      startActivity(intent);
	} 
	
	/**
	 * Closes the welcome screen only on "ok"; any other result leaves it open so the user can pick
	 * another method.
	 */
	public void googleLoginResult(String result) {
		if("ok".equals(result)) {
		  finish();
		}
	}
	
	//结束-----------------------------------------------
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards results so the Facebook LoginButton's callback in initListener receives them;
		// callbackManager must already exist, which onCreate guarantees before any login is
		// started.
		callbackManager.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		// Logs out any existing Facebook session before the screen is shown, so Facebook sign-in
		// here always starts a fresh login and a new onSuccess.
		Profile profile = Profile.getCurrentProfile();
		if(profile != null){
			if(profile.getName() != null){
				LoginManager.getInstance().logOut();
			}
		}
		super.onCreate(savedInstanceState);
		
		// setFinishOnTouchOutside exists from API level 11; Build.VERSION.SDK is the level as a
		// string, so it is parsed before comparing.
		if(Integer.valueOf(Build.VERSION.SDK).intValue() >= 11){
			setFinishOnTouchOutside(false);//点击窗口外部不关闭界面
		}
		
		//全屏模式
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// requestWindowFeature and these flags are applied before setContentView, as Android
		// requires for window features.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "login_welcome"));
		// Must be created before initListener, which registers the Facebook callback on it.
		callbackManager = CallbackManager.Factory.create();
		initView();
		initListener();
		
		// Lets googleLoginResult be called with the Google login outcome.
		ViewUtil.registerIKXGoogleLoginObserver(this);
	}
	
	@Override
	protected void onDestroy() {
		// profileTracker is created in initListener and starts tracking on construction, so it is
		// stopped here to end profile-change callbacks with the activity.
		profileTracker.stopTracking();
		super.onDestroy();

	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Only the first key-down of a back press reports failure and finishes; returning true
		// keeps the default back handling from also running. Repeated events fall through to
		// super.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
			ViewUtil.notifyLoginResult("fail:"+ViewUtil.login_extradata);
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	protected void onPause(){
		super.onPause();
	}
	
	@Override
	protected void onResume(){
		super.onResume();
	}
	
	
	private void initListener() {
		//关闭按钮
		image_close_login_welcome.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				// Tells the caller the login was abandoned before closing.
				ViewUtil.notifyLoginResult("fail:"+ViewUtil.login_extradata);
				finish();
			}
		});
		//注册按钮
		register_account_welcome.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Hands off to registration and closes this screen, so it does not remain in the
				// back stack.
				Intent intent = new Intent(LoginWelcomeActivity.this, RegisterActivity.class);
				startActivity(intent);
				finish();
			}
		});
		//登录按钮
		login_have_account_welcome.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(LoginWelcomeActivity.this, LoginActivity.class);
				startActivity(intent);
				finish();
			}
		});
		//quick play
		quick_experience_welcome.setOnClickListener(new OnClickListener() {
		
			@Override
			public void onClick(View v) {
				kuaikeLogin();
			}
		});
		//facebook
		facebook_login_button.registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
			@Override
			public void onSuccess(LoginResult loginResultok) {
				Log.e("facebook","loginResultok-------------->"+String.valueOf(loginResultok));
				
				Profile.getCurrentProfile();
				
				// Stored before registerFB, which reads it for the access token.
				loginResult = loginResultok;
				registerFB();
			}
			
			@Override
			public void onCancel() {
			}
			
			@Override
			public void onError(FacebookException error) {
			}
		});
		// registerFB needs both a current Profile and loginResult; the profile may load after
		// onSuccess, so a profile change retries the request once both are present.
		profileTracker = new ProfileTracker() {
			@Override
			protected void onCurrentProfileChanged(Profile oldProfile,
					Profile currentProfile) {
				registerFB();
			}
		};
	}
	

	
	private void initView() {
		register_account_welcome = (Button) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "register_account_welcome"));
		login_have_account_welcome = (Button) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "login_have_account_welcome"));
		quick_experience_welcome = (Button) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "quick_experience_welcome"));
		image_close_login_welcome = (ImageView) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "image_close_login_welcome"));
		button_welcome_layout = (LinearLayout) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "button_welcome_layout"));
		other_login_welcome_layout = (LinearLayout) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "other_login_welcome_layout"));
		facebook_login_button = (LoginButton) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "facebook_login_button"));
		google_login_btn = (Button) findViewById(ResourceUtil.getResourcesIdByName(this, "id", "google_login_button"));
		// Clears the LoginButton's built-in icon and replaces its background with the SDK's own
		// drawable.
		facebook_login_button.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		facebook_login_button.setBackgroundResource(ResourceUtil.getResourcesIdByName(this, "drawable", "login_icon_fb"));
		
		
		// With neither quick play nor Facebook enabled, both layouts are hidden and only register
		// and login remain; otherwise each button follows its own flag.
		if(!ViewUtil.kuaikeEnable && !ViewUtil.fbEnable){
			quick_experience_welcome.setVisibility(View.GONE);
			other_login_welcome_layout.setVisibility(View.GONE);
			button_welcome_layout.setVisibility(View.GONE);
		}else{
			button_welcome_layout.setVisibility(View.VISIBLE);
			other_login_welcome_layout.setVisibility(View.VISIBLE);
			if(ViewUtil.kuaikeEnable){
				quick_experience_welcome.setVisibility(View.VISIBLE);
			}else{
				quick_experience_welcome.setVisibility(View.GONE);
			}
			if(ViewUtil.fbEnable){
				facebook_login_button.setVisibility(View.VISIBLE);
			}else{
				facebook_login_button.setVisibility(View.GONE);
			}
		}

		// The Google button shows only when ViewUtil.localType is "ko_KR"; otherwise INVISIBLE
		// keeps its layout space instead of collapsing it.
		if (ViewUtil.localType.equals("ko_KR")) {
			google_login_btn.setVisibility(View.VISIBLE);
		} else {
			google_login_btn.setVisibility(View.INVISIBLE);
		}
	}

	
	private void kuaikeLogin() {
		// Dismissed by handler whichever message comes back.
		HttpTool.showProgressDialog(this);
		// thirdudid is an MD5 of the current time, the device MAC and two random values, computed
		// once and kept for later attempts in this instance.
		if(!logined){
			thirdudid = MD5.encryption(System.currentTimeMillis()+ConstantUtil.getDevicemac(LoginWelcomeActivity.this)+new Random().nextInt(10000)+new Random().nextFloat());
			logined = true;
		}
		ViewUtil.sp.edit().putInt("quick_times", 1).commit();
		
		Log.i(TAG, "thirdudid:::     "+thirdudid);
		
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		String timestamp = ConstantUtil.getTimestamp();
		params.add(new NameValuePair("timestamp", timestamp));
		params.add(new NameValuePair("serverid", ViewUtil.mServerid));
		params.add(new NameValuePair("f", ViewUtil.mF));
		params.add(new NameValuePair("thirdudid", thirdudid));
		params.add(new NameValuePair("device", "android"));
		params.add(new NameValuePair("devicetype", ConstantUtil.getDevicetype()));
		params.add(new NameValuePair("deviceversion", ConstantUtil.getDeviceversion()));
		params.add(new NameValuePair("deviceudid", ConstantUtil.getDeviceudid(ViewUtil.mContext)));
		params.add(new NameValuePair("devicemac", ConstantUtil.getDevicemac(ViewUtil.mContext)));
		params.add(new NameValuePair("deviceidfa", "-1"));
		params.add(new NameValuePair("appversion", ViewUtil.mAppversion));
		params.add(new NameValuePair("gameid", ViewUtil.mGameid));
		params.add(new NameValuePair("sdktitle", ConstantUtil.getSdktitle(ViewUtil.mContext)));
		params.add(new NameValuePair("sdkversion", ConstantUtil.getSdkversion(ViewUtil.mContext)));
		params.add(new NameValuePair("appsflyerid", "-1"));
		// Signature covers SIGN_KEY, timestamp, f, device udid and gameid in exactly this order;
		// the same timestamp value must be both sent and signed.
		params.add(new NameValuePair("sign", MD5.encryption(SIGN_KEY+timestamp+ViewUtil.mF+ConstantUtil.getDeviceudid(ViewUtil.mContext)+ViewUtil.mGameid)));
		
		new Thread(){
			@Override
			public void run() {
				
				// One Message per attempt; each path below fills and sends it exactly once.
				Message msg = handler.obtainMessage();
				try {
					// Three requests run in sequence: quick registration, the bound check, then a
					// normal login with the new credentials.
					String loginResultOrScreenInfo = HttpTool.getRequestInfo(IapUtils.BASE_URL + HttpTool.QUICKREG_URL, params, HttpTool.GET);
					Log.i(TAG, "loginResult:    " + loginResultOrScreenInfo.split(":")[0]);
					if(loginResultOrScreenInfo.split(":")[0].equals("ok")){
						// The quick-registration reply is laid out as
						// ok:?:userid:username:password, different from the login reply
						// parseLoginResult reads.
						String username = loginResultOrScreenInfo.split(":")[3];
						String userid = loginResultOrScreenInfo.split(":")[2];
						String password = loginResultOrScreenInfo.split(":")[4];
						//检查游客账号是否已经绑定过
						List<NameValuePair> params = new ArrayList<NameValuePair>();
						String timestamp = ConstantUtil.getTimestamp();
						params.add(new NameValuePair("timestamp", timestamp));
						params.add(new NameValuePair("gameid", ViewUtil.mGameid));
						params.add(new NameValuePair("serverid", ViewUtil.mServerid));
						params.add(new NameValuePair("userid", userid));
						params.add(new NameValuePair("sdktitle", ConstantUtil.getSdktitle(LoginWelcomeActivity.this)));
						params.add(new NameValuePair("sdkversion", ConstantUtil.getSdkversion(LoginWelcomeActivity.this)));
						params.add(new NameValuePair("sign", MD5.encryption(SIGN_KEY+timestamp+userid+ViewUtil.mGameid)));
						
						String quickCheckInfo = HttpTool.getRequestInfo(IapUtils.BASE_URL
								+ HttpTool.QUICKCHECK_URL, params, HttpTool.GET);
						// A second field of "1" means the guest account is already bound; code 10
						// is sent and the login step is skipped. A reply with one field or less
						// continues to login.
						if(quickCheckInfo.split(":").length > 1 && quickCheckInfo.split(":")[1].equals("1")){
							msg.what = 10;
							handler.sendMessage(msg);
							return ;
						}
						
						//快速注册成功后登录
						UserBean.save(username, password);
						// Reuses the name params for the login request; the signature covers
						// SIGN_KEY, timestamp, username, gameid, password and the logintype "1".
						params = new ArrayList<NameValuePair>();
						timestamp = ConstantUtil.getTimestamp();
						params.add(new NameValuePair("timestamp", timestamp));
						params.add(new NameValuePair("serverid", ViewUtil.mServerid));
						params.add(new NameValuePair("gameid", ViewUtil.mGameid));
						params.add(new NameValuePair("logintype", "1"));
						params.add(new NameValuePair("device", "android"));
						params.add(new NameValuePair("devicetype", ConstantUtil.getDevicetype()));
						params.add(new NameValuePair("deviceversion", ConstantUtil.getDeviceversion()));
						params.add(new NameValuePair("deviceudid", ConstantUtil.getDeviceudid(ViewUtil.mContext)));
						params.add(new NameValuePair("devicemac", ConstantUtil.getDevicemac(ViewUtil.mContext)));
						params.add(new NameValuePair("deviceidfa", "-1"));
						params.add(new NameValuePair("appversion", ViewUtil.mAppversion));
						params.add(new NameValuePair("appsflyerid", ViewUtil.appsflyerid));
						params.add(new NameValuePair("sdktitle", ConstantUtil.getSdktitle(ViewUtil.mContext)));
						params.add(new NameValuePair("sdkversion", ConstantUtil.getSdkversion(ViewUtil.mContext)));
						params.add(new NameValuePair("username", username));
						params.add(new NameValuePair("password", password));
						params.add(new NameValuePair("sign", MD5.encryption(SIGN_KEY+timestamp+username+ViewUtil.mGameid+password+"1")));
						loginResultOrScreenInfo = HttpTool.getRequestInfo(IapUtils.BASE_URL
								+ HttpTool.LOGIN_URL, params, HttpTool.GET);
						Log.i(TAG, "loginResult:    " + (loginResultOrScreenInfo == null ? null : loginResultOrScreenInfo.split(":")[0]));
						msg.obj = loginResultOrScreenInfo;
						msg.what = 1;
						handler.sendMessage(msg);
					}else{
						// 快速注册失败：显示错误提示
						msg.obj = loginResultOrScreenInfo;
						// Code 3 routes the failed registration reply through parseLoginResult, so
						// a "fail:N" reply shows the error for N.
						msg.what = 3;
						handler.sendMessage(msg);
					}
				} catch (IOException e) {
					// Any network failure in any of the three requests ends here with code 2, and
					// nothing is attached to msg.obj.
					msg.what = 2;
					handler.sendMessage(msg);
				}
				
			}
		}.start();
	}
	

	/**
	 * Splits a colon-separated login reply; for example "ok:42:alice:abc" gives userid 42,
	 * username alice and cookie abc, while "fail:6" gives errorinfo 6. Null or empty input returns
	 * an empty bean whose loginresult is never set, so callers' "ok".equals checks fail.
	 */
	private LoginResultBean parseLoginResult(String loginResult) {
		LoginResultBean loginResultBean = new LoginResultBean();
		if (!"".equals(loginResult)&&null!=loginResult) {
			String[] loginResults = loginResult.split(":");
			loginResultBean.setLoginresult(loginResults[0]);
			//返回登陆结果为ok
			if ("ok".equals(loginResults[0])) {
				// An "ok" reply needs at least four fields for these reads.
				loginResultBean.setUserid(loginResults[1]);
				loginResultBean.setUsername(loginResults[2]);
				loginResultBean.setCookie(loginResults[3]);
			//返回登陆结果为fail
			}else if("fail".equals(loginResults[0])){
				// The error code read here is what showLoginError maps to a message.
				loginResultBean.setErrorinfo(loginResults[1]);
			//其他返回结果
			}else{
				Log.e(TAG, "parseLoginResult.result = "+loginResult);
			}
		}
		return loginResultBean;
	}
	
	private void registerFB(){
		
		Profile u = Profile.getCurrentProfile();
		// Runs only when both the Facebook profile and the login result are available; the two
		// callbacks in initListener may each call it.
		if(u != null && loginResult != null){
			Log.i(TAG, "user.getId(): "+u.getId());
			final List<NameValuePair> params = new ArrayList<NameValuePair>();
			String timestamp = ConstantUtil.getTimestamp();
			params.add(new NameValuePair("device", "android"));
			params.add(new NameValuePair("devicetype", ConstantUtil.getDevicetype()));
			params.add(new NameValuePair("deviceversion", ConstantUtil.getDeviceversion()));
			params.add(new NameValuePair("deviceudid", ConstantUtil.getDeviceudid(this)));
			params.add(new NameValuePair("devicemac", ConstantUtil.getDevicemac(this)));
			params.add(new NameValuePair("deviceidfa", "-1"));
			params.add(new NameValuePair("appversion", ViewUtil.mAppversion));
			params.add(new NameValuePair("appsflyerid", ViewUtil.appsflyerid));
			params.add(new NameValuePair("timestamp", timestamp));
			params.add(new NameValuePair("f", ViewUtil.mF));
			params.add(new NameValuePair("fbid", u.getId()));
			params.add(new NameValuePair("fbtoken", loginResult.getAccessToken().getToken()));
			params.add(new NameValuePair("gameid", ViewUtil.mGameid));
			params.add(new NameValuePair("serverid", ViewUtil.mServerid));
			params.add(new NameValuePair("sdktitle", ConstantUtil.getSdktitle(ViewUtil.mContext)));
			params.add(new NameValuePair("sdkversion", ConstantUtil.getSdkversion(ViewUtil.mContext)));
			// Signature covers SIGN_KEY, timestamp, f, Facebook id, access token and gameid in
			// this order; unlike the quick flow this request is sent as POST.
			params.add(new NameValuePair("sign", MD5.encryption(SIGN_KEY+timestamp+ViewUtil.mF+u.getId()+loginResult.getAccessToken().getToken()+ViewUtil.mGameid)));
			
			new Thread(){
				@Override
				public void run() {
					
					Message msg = handler.obtainMessage();
					try {
						String loginResult = HttpTool.getRequestInfo(IapUtils.BASE_URL + HttpTool.FBREG_URL, params, HttpTool.POST);
						Log.i(TAG, "loginResult:    " + (loginResult == null ? null : loginResult.split(":")[0]));
						msg.obj = loginResult;
						// Code 3 is the same code as a failed quick registration, so an "ok" reply
						// notifies and finishes and a "fail" reply shows its error.
						msg.what = 3;
						handler.sendMessage(msg);
					} catch (IOException e) {
						msg.what = 2;
						handler.sendMessage(msg);
					}
				}
				
			}.start();
			
		}
	}
	
	/**
	 * Maps server error codes to localized toasts; codes 10, those not listed and null show
	 * nothing.
	 */
	private void showLoginError(String errorinfo){
		if("1".equals(errorinfo)){
			Toast.makeText(LoginWelcomeActivity.this, ResourceUtil.getResourcesIdByName(this, "string", "signature_failed"), Toast.LENGTH_LONG).show();
		}else if("2".equals(errorinfo)){
			Toast.makeText(LoginWelcomeActivity.this, ResourceUtil.getResourcesIdByName(this, "string", "timestamp_expires"), Toast.LENGTH_LONG).show();
		}else if("3".equals(errorinfo)){
			Toast.makeText(LoginWelcomeActivity.this, ResourceUtil.getResourcesIdByName(this, "string", "parameter_not_formatted"), Toast.LENGTH_LONG).show();
		}else if("4".equals(errorinfo)){
			Toast.makeText(LoginWelcomeActivity.this, ResourceUtil.getResourcesIdByName(this, "string", "user_locked"), Toast.LENGTH_LONG).show();
		}else if("5".equals(errorinfo)){
			Toast.makeText(LoginWelcomeActivity.this, ResourceUtil.getResourcesIdByName(this, "string", "illegal_user"), Toast.LENGTH_LONG).show();
		}else if("6".equals(errorinfo)){
			Toast.makeText(LoginWelcomeActivity.this, ResourceUtil.getResourcesIdByName(this, "string", "u_p_not_pass"), Toast.LENGTH_LONG).show();
		}else if("7".equals(errorinfo)){
			Toast.makeText(LoginWelcomeActivity.this, ResourceUtil.getResourcesIdByName(this, "string", "cookie_fail"), Toast.LENGTH_LONG).show();
		}else if("8".equals(errorinfo)){
			Toast.makeText(LoginWelcomeActivity.this, ResourceUtil.getResourcesIdByName(this, "string", "password_error_five"), Toast.LENGTH_LONG).show();
		}else if("9".equals(errorinfo)){
			Toast.makeText(LoginWelcomeActivity.this, ResourceUtil.getResourcesIdByName(this, "string", "phone_not_land"), Toast.LENGTH_LONG).show();
		}else if("11".equals(errorinfo)){
			Toast.makeText(LoginWelcomeActivity.this, ResourceUtil.getResourcesIdByName(this, "string", "account_not_activated"), Toast.LENGTH_LONG).show();
		}else if("998".equals(errorinfo)){
			Toast.makeText(LoginWelcomeActivity.this, ResourceUtil.getResourcesIdByName(this, "string", "sdk_disabled"), Toast.LENGTH_LONG).show();
		}else if("999".equals(errorinfo)){
			Toast.makeText(LoginWelcomeActivity.this, ResourceUtil.getResourcesIdByName(this, "string", "system_abnormality"), Toast.LENGTH_LONG).show();
		}
	}
	
	private void updateUI(){
	}
}
