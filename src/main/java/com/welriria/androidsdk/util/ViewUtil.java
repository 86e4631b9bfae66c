/*
 * Static SDK entry point that a host game drives once it has called initialize. initialize saves
 * the context and game ids, reads config, starts the promotion trackers and queues an init
 * message. Later calls either start an SDK activity for login or payment, or build a signed
 * parameter list and send it on a worker thread. Replies come back through the shared handler,
 * which parses them and passes success strings, ending in the extradata saved at call time, to the
 * registered observer. Saved accounts live in default SharedPreferences as one comma-joined
 * string.
 */
package com.welriria.androidsdk.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.Log;
import android.widget.Toast;

import com.google.android.auth.IKXGoogleLoginObserver;
import com.welriria.androidsdk.bean.LoginResultBean;
import com.welriria.androidsdk.bean.ReportResultBean;
import com.welriria.androidsdk.direct.pay.DirectPayUtils;
import com.welriria.androidsdk.direct.pay.IKXDirectPayObserver;
import com.welriria.androidsdk.interf.IKXResultObserver;
import com.welriria.androidsdk.pay.IKXPayObserver;
import com.welriria.androidsdk.pay.PayActivity;
import com.welriria.androidsdk.pay.PayRequestActivity;
import com.welriria.androidsdk.pay.ProductBean;
import com.welriria.androidsdk.platform.pay.IKXPlatformPayObserver;
import com.welriria.androidsdk.platform.pay.PlatformPayActivity;
import com.welriria.androidsdk.ui.LoginAgainActivity;
import com.welriria.androidsdk.ui.LoginWelcomeActivity;
import com.welriria.androidsdk.ui.PayInterfaceActivity;
import com.welriria.androidsdk.ui.UrlShowActivity;
import com.skplanet.dev.guide.OneStorePayActivity;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * All state is static, so a process holds one set of ids, flags and observers. A second call of
 * the same kind overwrites the extradata of the first, and a late reply to the first call reports
 * the newer value.
 */
public class ViewUtil {
	/**返回到CP的参数值**/
	public static String login_extradata;// 登录的附加参数
	/**
	 * Each extradata field is set by its matching method and later echoed back by the handler as
	 * the text after "ok:". login_extradata is only stored and never sent back here.
	 */
	public static String initialize_extradata;//初始化的附加参数
	public static String logout_extradata;// 注销的附加参数
	public static String pay_extradata;// 支付的附加参数
	public static String addrole_extradata;// 创建角色和升级的附加参数
	public static String iospay_extradata;// 充值上报的附加参数
	/**end**/
	public static String onstoreappid;//onestore的appid
	public static String onstorecallbackurl;//onestore支付回调地址
	/**
	 * mGameid, mAppversion and mF are set by initialize. mGameid goes into every report and into
	 * every request signature.
	 */
	public static String mGameid;
	public static String mAppversion;
	public static String mF;
	/**
	 * Set by login. It is the only serverid kept between calls; the report methods take their own
	 * serverid argument.
	 */
	public static String mServerid;
	/***google参数**/
	public static String orderid;
	public static String sku;
	public static String purchaseData;
	/**end**/
	public static String localType;
	
	public static String appsflyerid = "-1";
	
	/**
	 * Created in initialize or initialSharedPreferences. It holds the saved-account string under
	 * the key "userinfo".
	 */
	public static SharedPreferences sp;
	/**
	 * Used to start every activity and to show the network toast, so initialize must run before
	 * any other method.
	 */
	public static Context mContext;

	/****登录方式开关***/
	public static boolean fbEnable;//是否使用FB
	/**
	 * These four flags are filled by login from the loginFlag JSON.
	 */
	public static boolean kuaikeEnable;//是否使用快客
	public static boolean naverEnable;//是否使用naver
	public static boolean googleEnable;//是否使用google
	public static String loginFlag;
	/**end**/
	
	/**数据签名*/
	public static String dataSignature;
	private static final String TAG = "ViewUtil";
	/**
	 * There is one slot per observer kind. Each notify method calls its observer directly, so the
	 * observer must be registered before its result arrives.
	 */
	private static IKXResultObserver mIksLoginResultObserver;
	private static IKXPayObserver mIkxPayObserver;
	private static IKXPlatformPayObserver mIkxPlatformPayObserver;
	private static IKXDirectPayObserver mIKXDirectPayObserver;
	private static IKXGoogleLoginObserver mIKXPlatformGoogleLoginObserver;
	
	/**
	 * 首次安装标志位
	 */
	public static boolean isfirstcheck = true;
	
	/**
	 * Filled by initialize from the config. startPromotion reads indexes 0 to 6, and TrackPayment
	 * reads index 6.
	 */
	private static boolean[] isPromotions;

	/**
	 * 初始化IKS(注意：这步要最先调用)
	 * 
	 * @param context
	 * @param mGameid
	 * @param mAppversion
	 * @param mF
	 * @param initialize_extradata
	 */
	public static void initialize(Context context, String mGameid,
			String mAppversion, String mF, String initialize_extradata) {
		// The context must be stored first: sp, the promotion start and every later call read
		// mContext.
		ViewUtil.mContext = context;
		ViewUtil.mGameid = mGameid;
		ViewUtil.mAppversion = mAppversion;
		ViewUtil.mF = mF;
		ViewUtil.initialize_extradata = initialize_extradata;
		
		sp = PreferenceManager
				.getDefaultSharedPreferences(context);

		// 读配置文件
		try {
			// A failed config read is only logged, so initialization still goes on. Later IapUtils
			// lookups see whatever state that read left behind.
			IapUtils.readRawInfo();
		} catch (Throwable e) {
			e.printStackTrace();
			Log.e(TAG , "msg = " + e.getMessage());
		}
		
		// This read must come after readRawInfo, which loads the values these flags come from.
		isPromotions= IapUtils.getIfPromotions();
		// 设备语言地区，如ko_KR
		Locale locale = context.getResources().getConfiguration().locale;
		// A device set to English, United States gives "en_US". A locale with no country gives a
		// value ending in "_", such as "en_".
		localType = locale.getLanguage() + "_" + locale.getCountry();
		startPromotion(context);
		// The init callback is queued on the handler rather than called here. An observer
		// registered right after initialize, before the queued message is handled, still gets
		// "ok:" plus initialize_extradata.
		starts();
	}
	
	/**
	 * Rebinds sp from the stored mContext, so it only works after initialize has set that context.
	 */
	public static void initialSharedPreferences(){
		sp = PreferenceManager
				.getDefaultSharedPreferences(mContext);
	}

	/**
	 * 获取应用签名的SHA哈希(Base64)
	 * 
	 * @param packageName
	 * @return 最后一个签名的哈希,失败时为空字符串
	 */
	public static String getKeyHash(String packageName) {
		// The loop overwrites keyHash on each pass, so only the last signature's hash is returned.
		// If the package is not found or the digest is missing, the result stays empty.
		String keyHash = "";
		try {
			Signature[] signatures = mContext.getPackageManager()
					.getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
			for (Signature signature : signatures) {
				// In Java naming, "SHA" is SHA-1. Base64.DEFAULT adds a line break at the end of
				// the encoded text.
				MessageDigest md = MessageDigest.getInstance("SHA");
				md.update(signature.toByteArray());
				keyHash = Base64.encodeToString(md.digest(), Base64.DEFAULT);
				Log.i("FB_KeyHash", keyHash);
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return keyHash;
	}

	
	public static void login(String serverid, String loginFlag,
			String login_extradata) {
		ViewUtil.login_extradata = login_extradata;
		ViewUtil.loginFlag = loginFlag;
		/***解析loginFlag**/
		try {
			// Keys are read in order, and any missing or non-boolean key ends the parse. For
			// example, {"fb":true,"kuaike":false} sets those two flags, then fails on "naver", so
			// naver and google keep their earlier values.
			JSONObject jsonObject = new JSONObject(loginFlag);
			fbEnable = jsonObject.getBoolean("fb");
			kuaikeEnable = jsonObject.getBoolean("kuaike");
			naverEnable = jsonObject.getBoolean("naver");
			googleEnable = jsonObject.getBoolean("google");
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		/***解析end**/
		Intent intent = new Intent();
		mServerid = serverid;
		// With no serverid, the method returns after the flags are parsed. No screen starts and no
		// callback fires.
		if (mServerid == null||"".equals(mServerid)) {
			Log.i("info", "必须传入serverid字段");
			return;
		}
		// The number of saved accounts picks the screen. One or more goes to the login-again
		// screen; none goes to the welcome screen.
		int size = queryUsernameAndCookie().size();
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : queryUsernameAndCookie()
				.entrySet()) {
			if (entry.getKey().startsWith("kuaike")) {
				sb.append(entry.getKey() + ":" + entry.getValue());
			}
		}
		Log.i("info", "size=:   " + size);
		sp.getInt("quick_times",
				0);

		// 有保存的账号时进入再次登录界面
		if (size > 0) {
			intent.setClass(mContext, LoginAgainActivity.class);
		} else {
			String logintype = "loginWelcomeActivity";
			Log.d("ViewUtil-->>login",   "   logintype is " + logintype);
			intent.setClass(mContext, LoginWelcomeActivity .class);
		}

		mContext.startActivity(intent);

	}

	/**
	 * 登录成功的回调
	 * 
	 * @param loginResult 登录信息
	 */
	public static void notifyLoginResult(String loginResult) {
		// Only a result with exactly three colon-separated parts gets the stored password
		// appended. "a:b:c" becomes "a:b:c:" plus UserBean.getPassword("c"); any other shape is
		// passed on unchanged.
		String[] loginInfos = loginResult.split(":");
		String kuaike = null;
		if (loginInfos.length == 3) {
			String secretpassword = UserBean.getPassword(loginInfos[2]);
			kuaike = loginResult + ":" + secretpassword;
			mIksLoginResultObserver.loginResult(kuaike);
		} else {
			mIksLoginResultObserver.loginResult(loginResult);
		}
	}

	/**
	 * 注销成功的回调
	 * 
	 * @param logoutResult 注销信息
	 */
	public static void notifyLogoutResult(String logoutResult) {
		// Triggered by handler message 2, only when the logout report's status is "ok".
		mIksLoginResultObserver.logoutResult(logoutResult);
	}

	/**
	 * 平台充值的回调
	 * 
	 * @param chargeResult 充值信息
	 */
	public static void notifyPlatformbillingResult(String chargeResult) {
		// Platform and direct payment results go to their observers as given, with no extradata
		// suffix added.
		mIkxPlatformPayObserver.platformBillingResult(chargeResult);
	}
	/**
	* 直接充值的回调
	* 
	* @param directbillingResult 充值信息
	*/
	public static void notifyDirectbillingResult(String directbillingResult) {
		mIKXDirectPayObserver.directBillingResult(directbillingResult);
	}
	/**
	 * 支付成功的回调
	 * 
	 * @param chargeResult 充值信息
	 */
	public static void notifybillingResult(String chargeResult) {
		mIkxPayObserver.billingResult(chargeResult);
	}

	/**
	 * 初始化成功的回调
	 * 
	 * @param initializeResult 初始化信息
	 */
	public static void notifyStartsResult(String initializeResult) {
		// Reached only from handler message 3, which starts() queues during initialize.
		mIksLoginResultObserver.startsResult(initializeResult);
	}

	/**
	 * 上报玩家信息成功的回调
	 * 
	 * @param addroleResult 上报结果
	 */
	public static void notifyAddroleResult(String addroleResult) {
		// Called from handler message 4 for addrole and message 5 for iospay, each only when the
		// reply status is "ok".
		mIksLoginResultObserver.addroleResult(addroleResult);
	}

	/**
	 * 应用内支付上报的回调
	 * 
	 * @param iospayResult 上报结果
	 */
	public static void notifyIospayResult(String iospayResult) {
		mIksLoginResultObserver.iospayResult(iospayResult);
	}

	/**
	 * Each register method replaces the previous observer of its kind. Only the latest one gets
	 * callbacks.
	 */
	public static void registerIKSResultObserver(IKXResultObserver iksResultObserver) {
		mIksLoginResultObserver = iksResultObserver;
	}
	
	public static void regisgerIkXPayObserver(IKXPayObserver ikxPayObserver){
		mIkxPayObserver = ikxPayObserver;
	};
	
	public static void regisgerIKXPlatformPayObserver(IKXPlatformPayObserver ikxPlatformPayObserver){
		mIkxPlatformPayObserver = ikxPlatformPayObserver;
	};
	
	public static void regisgerIKXDirectPayObserver(IKXDirectPayObserver ikxDirectPayObserver){
		mIKXDirectPayObserver = ikxDirectPayObserver;
	};
	public static void registerIKXGoogleLoginObserver(IKXGoogleLoginObserver observer){
		mIKXPlatformGoogleLoginObserver = observer;
	}
	/**
	 * google登录返回的回调及信息
	 * @param googleLoginResult
	 */
	public static void notifyGoogleLoginResult(String googleLoginResult){
		// Passes the Google login text through unchanged to the observer registered with
		// registerIKXGoogleLoginObserver.
		mIKXPlatformGoogleLoginObserver.googleLoginResult(googleLoginResult);
	}
	/**
	 * webview的打开
	 * 
	 * @param userid
	 * @param urltype
	 * @param url
	 * @param serverid
	 */
	public static void weburl(final String userid, final String urltype,
			String url, String serverid) {
		final List<NameValuePair> list = new ArrayList<NameValuePair>();
		String timestamp = ConstantUtil.getTimestamp();
		list.add(new NameValuePair("timestamp", timestamp));
		list.add(new NameValuePair("userid", userid));
		list.add(new NameValuePair("urltype", urltype));
		// The url pair is added only when url is non-empty. The signature never covers url,
		// sdktitle or sdkversion.
		if (!"".equals(url)&&url!=null) {
			list.add(new NameValuePair("url", url));
		}
		list.add(new NameValuePair("gameid", mGameid));
		list.add(new NameValuePair("serverid", serverid));
		list.add(new NameValuePair("sdktitle", ConstantUtil
				.getSdktitle(mContext)));
		list.add(new NameValuePair("sdkversion", ConstantUtil
				.getSdkversion(mContext)));
		// The signature is the MD5 of the fields joined with no separators, in this order, plus a
		// fixed suffix. Changing the order or the set of fields changes the sign the server
		// checks.
		list.add(new NameValuePair("sign", MD5
				.encryption(timestamp + userid + urltype + mGameid + serverid
						+ "YOUR_SIGN_KEY")));
		// Android does not allow network calls on the main thread, so the request runs on a new
		// thread. Its reply is posted as message 6; an IOException posts message 1, which shows
		// the network toast.
		new Thread() {
			@Override
			public void run() {
				try {
					String mstrResult = HttpTool.getRequestInfo(
							IapUtils.BASE_URL + HttpTool.WEBURL_URL, list, HttpTool.GET);
					Message message = handler.obtainMessage();
					message.what = 6;
					message.obj = mstrResult;
					handler.sendMessage(message);
				} catch (IOException e) {
					handler.sendEmptyMessage(1);
				}
			}
		}.start();

	}

	/**
	 * 注销统计上报
	 * 
	 * @param userid
	 *            用户id
	 * @param serverid
	 *            服务器id
	 * @param logout_extradata
	 *            成功场景需要开发者回调的参数
	 */
	public static void logout(final String userid, String serverid,
			String logout_extradata) {
		// Stored before the request so the handler can add it to "ok:" when the logout reply comes
		// back.
		ViewUtil.logout_extradata = logout_extradata;
		final List<NameValuePair> list = new ArrayList<NameValuePair>();
		String timestamp = ConstantUtil.getTimestamp();
		list.add(new NameValuePair("timestamp", timestamp));
		list.add(new NameValuePair("userid", userid));
		list.add(new NameValuePair("gameid", mGameid));
		list.add(new NameValuePair("serverid", serverid));
		list.add(new NameValuePair("sdktitle", ConstantUtil
				.getSdktitle(mContext)));
		list.add(new NameValuePair("sdkversion", ConstantUtil
				.getSdkversion(mContext)));
		// The logout sign covers timestamp, userid, gameid and serverid.
		list.add(new NameValuePair("sign", MD5
				.encryption(timestamp + userid + mGameid + serverid
						+ "YOUR_SIGN_KEY")));
		new Thread() {
			@Override
			public void run() {
				try {
					// Unlike weburl, this request is sent as POST. A successful reply goes to
					// handler case 2.
					String mstrResult = HttpTool.getRequestInfo(
							IapUtils.BASE_URL + HttpTool.LOGOUT_URL, list, HttpTool.POST);
					Message message = handler.obtainMessage();
					message.what = 2;
					message.obj = mstrResult;
					handler.sendMessage(message);
				} catch (IOException e) {
					handler.sendEmptyMessage(1);
				}
			}
		}.start();

	}

	/**
	 * 上报玩家信息统计
	 * 
	 * @param userid
	 *            用户id
	 * @param roleid
	 *            玩家角色id
	 * @param rolename
	 *            玩家角色名字
	 * @param extserverid
	 *            服务器id
	 * @param addrole_extradata
	 *            成功场景需要开发者回调的参数
	 */
	public static void addrole(final String userid, final String roleid,
			final String rolename, final String extserverid, String addrole_extradata) {
		// Stored for handler case 4, which reports "ok:" plus this value.
		ViewUtil.addrole_extradata = addrole_extradata;
		final List<NameValuePair> list = new ArrayList<NameValuePair>();
		String timestamp = ConstantUtil.getTimestamp();
		list.add(new NameValuePair("timestamp", timestamp));
		list.add(new NameValuePair("userid", userid));
		list.add(new NameValuePair("roleid", roleid));
		list.add(new NameValuePair("rolename", rolename));
		list.add(new NameValuePair("gameid", mGameid));
		list.add(new NameValuePair("serverid", extserverid));
		list.add(new NameValuePair("sdktitle", ConstantUtil
				.getSdktitle(mContext)));
		list.add(new NameValuePair("sdkversion", ConstantUtil
				.getSdkversion(mContext)));
		// roleid is signed but rolename is not, so the sign does not depend on the role name.
		list.add(new NameValuePair("sign", MD5
				.encryption(timestamp + userid + roleid + mGameid + extserverid
						+ "YOUR_SIGN_KEY")));

		new Thread() {
			@Override
			public void run() {
				try {
					String mstrResult = HttpTool.getRequestInfo(
							IapUtils.BASE_URL + HttpTool.ADDROLE_URL, list, HttpTool.POST);
					Message message = handler.obtainMessage();
					message.what = 4;
					message.obj = mstrResult;
					handler.sendMessage(message);
				} catch (IOException e) {
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	/**
	 * 直接支付
	 */
	public static void directPay(String userid, String roleid,
			String serverid, String remark, String productid, String pay_extradata) {
		// productid goes both to the DirectPayUtils constructor and to payView. This method sends
		// nothing itself.
		ViewUtil.pay_extradata = pay_extradata;
		new DirectPayUtils(mContext, productid, mGameid).payView(userid, roleid,
				serverid, remark, productid, pay_extradata);
	}

	/**
	 * 充值统计上报
	 * 
	 * @param userid
	 *            用户id
	 * @param roleid
	 *            角色id
	 * @param currency
	 *            充值当地币种
	 * @param amount
	 *            充值金额
	 * @param itemid
	 *            充值档编号
	 * @param itemname
	 *            充值档名字
	 * @param itemprice
	 *            充值档价格
	 * @param coin
	 *            充值档可得游戏币
	 * @param orderid
	 *            订单id
	 * @param channel
	 *            充值通道
	 * @param serverid
	 *            服务器id
	 * @param iospay_extradata
	 *            成功场景需要开发者回调的参数
	 */
	public static void iospay(final String userid, final String roleid,
			final String currency, final String amount, final String itemid,
			final String itemname, final String itemprice, final String coin,
			final String orderid, final String channel,
			final String serverid, String iospay_extradata) {
		// The orderid parameter hides the static orderid field, so that field is not changed here.
		ViewUtil.iospay_extradata = iospay_extradata;
		final List<NameValuePair> list = new ArrayList<NameValuePair>();
		String timestamp = ConstantUtil.getTimestamp();
		list.add(new NameValuePair("timestamp", timestamp));
		list.add(new NameValuePair("userid", userid));
		list.add(new NameValuePair("roleid", roleid));
		list.add(new NameValuePair("currency", currency));
		list.add(new NameValuePair("amount", amount));
		list.add(new NameValuePair("itemid", itemid));
		list.add(new NameValuePair("itemname", itemname));
		list.add(new NameValuePair("itemprice", itemprice));
		list.add(new NameValuePair("coin", coin));
		list.add(new NameValuePair("orderid", orderid));
		list.add(new NameValuePair("channel", channel));
		list.add(new NameValuePair("device", "android"));
		list.add(new NameValuePair("devicetype", ConstantUtil
				.getDevicetype()));
		list.add(new NameValuePair("deviceversion", ConstantUtil
				.getDeviceversion()));
		list.add(new NameValuePair("deviceudid", ConstantUtil
				.getDeviceudid(mContext)));
		list.add(new NameValuePair("devicemac", ConstantUtil
				.getDevicemac(mContext)));
		// A fixed "-1" is always sent as deviceidfa.
		list.add(new NameValuePair("deviceidfa", "-1"));
		list.add(new NameValuePair("appversion", mAppversion));

		list.add(new NameValuePair("gameid", mGameid));
		list.add(new NameValuePair("serverid", serverid));
		list.add(new NameValuePair("sdktitle", ConstantUtil
				.getSdktitle(mContext)));
		list.add(new NameValuePair("sdkversion", ConstantUtil
				.getSdkversion(mContext)));
		// The sign covers timestamp, userid, roleid, amount, itemprice, coin, gameid and serverid.
		// It leaves out currency, itemid, itemname, orderid and channel.
		list.add(new NameValuePair("sign", MD5
				.encryption(timestamp + userid + roleid + amount + itemprice
						+ coin + mGameid + serverid
						+ "YOUR_SIGN_KEY")));

		new Thread() {
			@Override
			public void run() {
				try {
					// A successful reply goes to handler case 5, which reports "ok:" plus
					// iospay_extradata.
					String mstrResult = HttpTool.getRequestInfo(
							IapUtils.BASE_URL + HttpTool.IOSPAY_URL, list, HttpTool.POST);
					Message message = handler.obtainMessage();
					message.what = 5;
					message.obj = mstrResult;
					handler.sendMessage(message);
				} catch (IOException e) {
					handler.sendEmptyMessage(1);
				}
			}
		}.start();
	}

	public static void saveUsernameAndCookie(LoginResultBean loginBean) {
		// Entries are keyed by username, so logging in again with the same name replaces its
		// cookie and userid instead of adding a second entry. The stored format uses ':' and ',',
		// so username, cookie and userid must not contain either character.
		HashMap<String, String> map = queryUsernameAndCookie();
		if (map.containsKey(loginBean.getUsername())) {
			map.remove(loginBean.getUsername());
		}
		// The value is stored as "cookie:userid". queryUsernameAndCookie gives back the same
		// two-part string.
		map.put(loginBean.getUsername(), loginBean.getCookie() + ":"
				+ loginBean.getUserid());
		putUsernameAndCookie2sp(map);
	}

	/**
	 * 请求支付
	 * 
	 * @param userid
	 *            用户id
	 * @param roleid
	 *            角色id
	 * @param serverid
	 *            所在server
	 * @param remark
	 *            订单备注
	 * @param payRequest
	 *            支付信息json
	 * @param pay_extradata
	 *            自定义参数
	 */
	public static void payRequest(String userid, String roleid,
			String serverid, String remark, String payRequest,String pay_extradata) {
		// pay_extradata is kept in the static field, not in the intent. Only the five values below
		// are passed to the request screen.
		ViewUtil.pay_extradata = pay_extradata;
		Intent intent = new Intent(mContext, PayRequestActivity.class);
		intent.putExtra("userid", userid);
		intent.putExtra("roleid", roleid);
		intent.putExtra("serverid", serverid);
		intent.putExtra("remark", remark);
		intent.putExtra("payRequest", payRequest);
		mContext.startActivity(intent);
	}

	/**
	 * 开启onestore支付
	 * 
	 * @param onestoreBean
	 *            支付信息json
	 */
	public static void onestorePay(JSONObject onestoreBean) {

		// All ten keys must be present; note the exact casing of "orderId" and "Server_Id". If any
		// key is missing, getString throws, the exception is caught, and no activity starts.
		try {
			Intent intent = new Intent(mContext, OneStorePayActivity.class);
			intent.putExtra("productid", onestoreBean.getString("productid"));
			intent.putExtra("title", onestoreBean.getString("title"));
			intent.putExtra("amount", onestoreBean.getString("amount"));
			intent.putExtra("price", onestoreBean.getString("price"));
			intent.putExtra("appname", onestoreBean.getString("appname"));
			intent.putExtra("appid", onestoreBean.getString("appid"));
			intent.putExtra("orderId", onestoreBean.getString("orderId"));
			
			intent.putExtra("roleId", onestoreBean.getString("roleId"));
			intent.putExtra("Server_Id", onestoreBean.getString("Server_Id"));
			intent.putExtra("localtype", onestoreBean.getString("localtype"));
			
			mContext.startActivity(intent);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 开启支付
	 * 
	 * @param userid
	 *            用户id
	 * @param roleid
	 *            角色id
	 * @param serverid
	 *            所在server
	 * @param remark
	 *            订单备注
	 * @param pay_extradata
	 *            自定义参数
	 */
	public static void pay(String userid, String roleid, String serverid,
			String remark, String pay_extradata) {
		// Same as platformPay but opens PayActivity. Both store pay_extradata statically and send
		// only four values in the intent.
		ViewUtil.pay_extradata = pay_extradata;
		Intent intent = new Intent(mContext, PayActivity.class);
		intent.putExtra("userid", userid);
		intent.putExtra("roleid", roleid);
		intent.putExtra("serverid", serverid);
		intent.putExtra("remark", remark);
		mContext.startActivity(intent);
	}
	
	public static void payInterface(String userid, String roleid, String serverid,
			String remark, String extradata) {
		// Unlike the other payment launchers, this one leaves pay_extradata unchanged. Its
		// extradata goes in the intent instead.
		Intent intent = new Intent(mContext, PayInterfaceActivity.class);
		intent.putExtra("userid", userid);
		intent.putExtra("roleid", roleid);
		intent.putExtra("serverid", serverid);
		intent.putExtra("remark", remark);
		intent.putExtra("extradata", extradata);
		mContext.startActivity(intent);
	}

	/**
	 * 开启平台支付
	 * 
	 * @param userid
	 *            用户id
	 * @param roleid
	 *            角色id
	 * @param serverid
	 *            所在server
	 * @param remark
	 *            订单备注
	 * @param pay_extradata
	 *            自定义参数
	 */
	public static void platformPay(String userid, String roleid,
			String serverid, String remark, String pay_extradata) {
		// Opens the platform payment screen. Its result is expected through
		// notifyPlatformbillingResult.
		ViewUtil.pay_extradata = pay_extradata;
		Intent intent = new Intent(mContext, PlatformPayActivity.class);
		intent.putExtra("userid", userid);
		intent.putExtra("roleid", roleid);
		intent.putExtra("serverid", serverid);
		intent.putExtra("remark", remark);
		mContext.startActivity(intent);
	}

	/*** 将下标为【0】[1][2]保存到SharedPreferences **/
	public static void putUsernameAndCookie2sp(final HashMap<String, String> map) {

		// Builds "name:cookie:userid" entries joined by commas. Entry order follows HashMap order
		// and is not fixed.
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			sb.append(entry.getKey() + ":" + entry.getValue() + ",");
		}
		// Removes the trailing comma. An empty map stores "", which queryUsernameAndCookie reads
		// back as no accounts.
		if (sb.length() > 0) {
			sb.deleteCharAt(sb.length() - 1);
		}
		// commit writes synchronously, so a query right after sees the new value.
		sp.edit().putString("userinfo", sb.toString()).commit();
	}

	/**
	 * 查询SharedPreferences中的数据
	 * 
	 * @return 用户名 -> cookie:userid
	 */
	public static HashMap<String, String> queryUsernameAndCookie() {
		HashMap<String, String> map = new HashMap<String, String>();
		// "" is the default when nothing has been saved. It yields an empty map and sends login to
		// the welcome screen.
		String usersCookie = sp.getString("userinfo","");
		Log.i("info", "ViewUtil  userinfo:::   " + usersCookie);

		if (!"".equals(usersCookie) && usersCookie != null) {
			String[] usersCookieInfo = usersCookie.split(",");
			for (int i = 0; i < usersCookieInfo.length; i++) {
				// Each entry must have at least three colon-separated parts. "alice:xyz:42" maps
				// alice to "xyz:42". If a username appears twice, the later entry wins.
				map.put(usersCookieInfo[i].split(":")[0],
						usersCookieInfo[i].split(":")[1] + ":"
								+ usersCookieInfo[i].split(":")[2]);
			}
		}

		return map;
	}

	/**
	 * Created when the class loads and shared by every request thread. Message codes: 1 network
	 * failure, 2 logout, 3 init, 4 addrole, 5 iospay, 6 web page.
	 */
	static Handler handler = new Handler() {

		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// The toast text is looked up by resource name at run time, so the host app must
				// provide a string named network_not_good.
				Toast.makeText(
						mContext,
						ResourceUtil.getResourcesIdByName(mContext, "string",
								"network_not_good"), Toast.LENGTH_LONG).show();
				break;
			case 2:
				// Only a reply whose first field is "ok" reaches the observer. "fail" and any
				// other status are dropped without a callback.
				String status_logout = getReportResultBean((String) msg.obj)
						.getStatus();
				if (status_logout.equals("ok")) {
					notifyLogoutResult("ok" + ":" + logout_extradata);
				}
				break;
			case 3:
				notifyStartsResult("ok" + ":" + initialize_extradata);
				break;
			case 4:
				String status_addrole = getReportResultBean((String) msg.obj)
						.getStatus();
				if (status_addrole.equals("ok")) {
					notifyAddroleResult("ok" + ":" + addrole_extradata);
				}
				break;
			case 5:
				String status_iospay = getReportResultBean((String) msg.obj)
						.getStatus();
				if (status_iospay.equals("ok")) {
					notifyIospayResult("ok" + ":" + iospay_extradata);
				}
				break;
			case 6:
				// 格式: 状态:编码后的url:打开方式
				String urlInfo = (String) msg.obj;
				// The URL must arrive percent-encoded so its own colons do not split the reply.
				// For example, "ok:a%3Ab:0" decodes to "a:b" and opens it in UrlShowActivity.
				String status_url = urlInfo.split(":")[0];
				if (status_url.equals("ok")) {
					String url = "";
					try {
						// If decoding throws, url stays "" and the activity still starts with that
						// value.
						url = URLDecoder.decode(urlInfo.split(":")[1], "utf-8");
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					String openType = urlInfo.split(":")[2];
					Log.i("info", "url:   " + url);
					Log.i("info", "uopenTpyerl:   " + openType);
					Intent intent = new Intent();
					// Open type "0" shows the page in the SDK's own web screen. Open type "1"
					// hands it to the system viewer through ACTION_VIEW.
					if ("0".equals(openType)) {
						intent.setClass(mContext, UrlShowActivity.class);
						intent.putExtra("url", url);
					} else if ("1".equals(openType)) {
						intent.setAction(Intent.ACTION_VIEW);
						intent.setData(Uri.parse(url));
					}
					mContext.startActivity(intent);
				}
				break;
			default:
				break;
			}
		}

		/**
		 * 解析字符串
		 * 
		 * @param reportResultStatus
		 * @return
		 */
		private ReportResultBean getReportResultBean(String reportResultStatus) {
			// The status is the text before the first colon. Only "fail" reads a second field, so
			// "fail:timeout" gives status fail and failInfo timeout.
			String[] resultInfo = reportResultStatus.split(":");
			String status = resultInfo[0];
			ReportResultBean reportResultBean = new ReportResultBean();
			reportResultBean.setStatus(status);
			if ("fail".equals(status)) {
				reportResultBean.setFailInfo(resultInfo[1]);
			}
			return reportResultBean;
		}

	};

	/**
	 * 按配置启动各推广SDK
	 */
	private static void startPromotion(Context context) {
		// Every flag is logged first. Each index from 0 to 6 then starts one tracker, using keys
		// from IapUtils, so the array must have at least seven entries.
		for (int i = 0; i < isPromotions.length; i++) {
			Log.i(TAG, "promotions is = " + isPromotions[i]);
		}
		if (isPromotions[0]) {
			// The tracker at index 0 takes its id from the host app's string resource named
			// app_id.
			PromotionUtil.facebookActivateApp(context, context.getResources()
					.getString(ResourceUtil.getResourcesIdByName(context, "string", "app_id")));
		}
		if (isPromotions[1]) {
			PromotionUtil.adbrixStartApplication(context);
		}
		if (isPromotions[2]) {
			PromotionUtil.appsflyerStart(context, IapUtils.APP_KEY_APPSFLYER);
		}
		if (isPromotions[3]) {
			PromotionUtil.chartboostStart(context, IapUtils.APP_ID_CHARTBOOST,
					IapUtils.APP_SIGNATURE_CHARTBOOST);
		}
		if (isPromotions[4]) {
			PromotionUtil.interspaceStart(context);
		}
		if (isPromotions[5]) {
			PromotionUtil.mobvistaStart(context, IapUtils.APP_KEY_MOBVISTA);
		}
		if (isPromotions[6]) {
			PromotionUtil.trackStart(context, IapUtils.APP_ID_PARTY, IapUtils.APP_KEY_PARTY);
		}
	}

	private static void starts() {
		// Posts message 3, which reports init success with initialize_extradata no matter how the
		// config read went.
		Message message = handler.obtainMessage();
		message.what = 3;
		handler.sendMessage(message);
	}
	
	public static void TrackPayment(ProductBean bean){
		// Payment tracking runs only when the config turns on payment collection. It then forwards
		// with type 1.
		if(IapUtils.isPaymentBeCollect){
			TrackPayment(bean, 1);
		}
		
	}
	
	public static void TrackPayment(ProductBean bean ,int type){
		// Index 6 is the same flag that starts the tracker in startPromotion, so payments are
		// tracked only when that tracker was started.
		if(isPromotions[6]){
			PromotionUtil.partyTrackPayment(bean,type);
		}
	}
}
