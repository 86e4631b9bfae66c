/*
 * Lets the player buy a listed product with the platform balance or, when an earlier paid order
 * was not credited, resubmit that order instead. Every network call runs on a new Thread and
 * reports back through the shared handler by message code: 0 starts a purchase, 7 carries a
 * fetched balance, 4 and 5 carry pay results, and 1, 2 and 6 show error toasts. A purchase runs
 * from adapter confirmation to a balance check, then an order id request, then a pay-confirmation
 * post; a failed post is saved to shared preferences under platform_fail_order. Server replies are
 * split on colons, with ok or fail first and the value second.
 */
package com.welriria.androidsdk.platform.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.welriria.androidsdk.util.ConstantUtil;
import com.welriria.androidsdk.util.HttpTool;
import com.welriria.androidsdk.util.IapUtils;
import com.welriria.androidsdk.util.MD5;
import com.welriria.androidsdk.util.NameValuePair;
import com.welriria.androidsdk.util.ResourceUtil;
import com.welriria.androidsdk.util.ViewUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PlatformPayActivity extends Activity {
	private TextView platform_pay_balance;// 余额
	private TextView platform_pay_recharge;// 充值
	private ListView platform_pay_listview;// 商品列表
	private ImageView platform_refresh;// 刷新余额

	/**
	 * Static so the adapter's confirm dialog can set it before sending message 0; getOrderId
	 * receives it once the balance check passes.
	 */
	public static String sku = "";// 选择的商品id
	private PlatformPayAdapter platformPayAdapter;
	private ArrayList<PlatformProductBean> proArrayList = null;
	/**
	 * Written from the second part of a balance reply on a worker thread and read on the main
	 * thread by message 7; it must parse as a float for the purchase check.
	 */
	private String balance = ""; // 当前余额
	/**
	 * Holds the chosen product's price_amount_micros string from message 0, which is compared
	 * against balance.
	 */
	private String selectMoney = ""; // 选中的商品代替金额
	int mTank;
	private String userid;
	private String roleid;
	private String serverid;
	private String remark;
	private String orderId;
	private String purchaseData;
	private String dataSignature;
	/**
	 * Read once in onCreate; a non-empty value makes the next sufficient-balance check resubmit
	 * that record instead of starting a new purchase.
	 */
	private String platform_fail_order; // 充值失败的商品数据

	/**
	 * Runs on the thread that created the activity, so every branch touches views and toasts
	 * there, even when a worker thread sent the message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:// 获取余额，余额足够时获取订单id并请求充值接口
				// The adapter puts the price string in obj; calling getBalance with 1 makes the
				// resulting message 7 take the purchase branch.
				selectMoney = (String) msg.obj;
				getBalance(1);
				break;
			case 1:// 网络异常
				Toast.makeText(
						ViewUtil.mContext,
						ResourceUtil.getResourcesIdByName(ViewUtil.mContext,
								"string", "network_not_good"), Toast.LENGTH_LONG)
						.show();
				break;
			case 2:// 获取订单失败
				Toast.makeText(
						ViewUtil.mContext,
						ResourceUtil.getResourcesIdByName(ViewUtil.mContext,
								"string", "getorderid_fail"), Toast.LENGTH_LONG)
						.show();
				break;
			case 3:
				String psign = (String) msg.obj;
				// 调用这个接口告诉cp充值成功
				ViewUtil.notifyPlatformbillingResult(orderId + ":"
						+ ViewUtil.pay_extradata);
				// Reloads the displayed balance with type 0 so the deduction shows.
				getBalance(0);
				Toast.makeText(
						ViewUtil.mContext,
						getResources().getString(
								ResourceUtil.getResourcesIdByName(
										ViewUtil.mContext, "string", "pay_ok")),
						Toast.LENGTH_SHORT).show();

				break;
			case 4:
				String result = (String) msg.obj;
				// The pay reply has ok or fail before the first colon; on ok the caller is told
				// orderId joined by a colon to its extra data.
				if (result.split(":")[0].equals("ok")) {
					// 调用这个接口告诉cp充值成功
					Log.i("info", "4  orderId:   " + orderId);
					ViewUtil.notifyPlatformbillingResult(orderId + ":"
							+ ViewUtil.pay_extradata);
					getBalance(0);
					Toast.makeText(
							ViewUtil.mContext,
							getResources().getString(
									ResourceUtil.getResourcesIdByName(
											ViewUtil.mContext, "string",
											"pay_ok")), Toast.LENGTH_SHORT)
							.show();
				} else {
					Toast.makeText(
							ViewUtil.mContext,
							ResourceUtil.getResourcesIdByName(
									ViewUtil.mContext, "string", "submit_fail"),
							Toast.LENGTH_LONG).show();
				}
				break;
			case 5:
				// The saved record is cleared before the reply is checked, whatever the reply
				// says.
				ViewUtil.sp.edit().putString("platform_fail_order", "")
						.commit();
				String recover = (String) msg.obj;
				if (recover.split(":")[0].equals("ok")) {// success
					Toast.makeText(
							ViewUtil.mContext,
							ResourceUtil.getResourcesIdByName(ViewUtil.mContext,
									"string", "recover_ok"), Toast.LENGTH_SHORT)
							.show();
					// Closes the screen only after a successful recovery; on a failure reply it
					// stays open.
					finish();
				} else {
					Toast.makeText(
							ViewUtil.mContext,
							ResourceUtil.getResourcesIdByName(
									ViewUtil.mContext, "string", "submit_fail"),
							Toast.LENGTH_LONG).show();

				}
				break;
			case 6:
				Toast.makeText(
						ViewUtil.mContext,
						ResourceUtil.getResourcesIdByName(ViewUtil.mContext,
								"string", "get_balance_fail"),
						Toast.LENGTH_LONG).show();
				break;
			case 7:
				int type = (Integer) msg.obj;
				if (type == 0) {// 如果获取余额成功，则将当前余额进行展示
					platform_pay_balance.setText(balance);
				} else if (type == 1) {// 如果获取余额成功，则进行余额的判断
					// Both strings go through Float.valueOf, which throws NumberFormatException on
					// non-numeric text; for a balance of "12.5" and a price of "10", 12.5 < 10 is
					// false, so the purchase goes on.
					if (Float.valueOf(balance) < Float.valueOf(selectMoney)) {// 如果余额不足够
						Toast.makeText(
								ViewUtil.mContext,
								ResourceUtil.getResourcesIdByName(
										ViewUtil.mContext, "string",
										"pointis_insufficient"),
								Toast.LENGTH_SHORT).show();
					} else {// 如果余额充足
						// The null test comes second but still works, because "".equals(null) is
						// false.
						if ("".equals(platform_fail_order)
								|| platform_fail_order == null) {
							getOrderId(sku);
							// The activity finishes at once, while the order and pay requests keep
							// running on their thread and report through handler, whose toasts use
							// ViewUtil.mContext.
							PlatformPayActivity.this.finish();
						} else {// 扣钱了，但是充值失败
							// Record written by getOrderId: 0 userid, 1 roleid, 2 gameid, 3
							// serverid, 4 orderId, 5 productId, 6 description, 7 price, 8 micros,
							// 9 currency, 10 gold, 11 the save-time timestamp, 12 the orderId
							// again, which is sent as callback; these indices hold only while no
							// field contains '*'.
							String order[] = platform_fail_order.split("\\*");
							Log.i("info", "platform_fail_order = "
									+ platform_fail_order);
							Toast.makeText(
									ViewUtil.mContext,
									ResourceUtil.getResourcesIdByName(
											ViewUtil.mContext, "string",
											"recover_order"), Toast.LENGTH_SHORT)
									.show();
							final List<NameValuePair> params = new ArrayList<NameValuePair>();
							params.add(new NameValuePair("timestamp",
									ConstantUtil.getTimestamp()));// 时间戳
							params.add(new NameValuePair("userid", order[0]));// 用户id
							params.add(new NameValuePair("roleid", order[1]));// 游戏方角色id
							params.add(new NameValuePair("gameid", order[2]));// 游戏id
							params.add(new NameValuePair("serverid", order[3]));// 区服id
							params.add(new NameValuePair("platform",
									IapUtils.PLATFORM));// 此入口是调用本sdk对应的platform值
							if (orderId == null || "".equals(orderId)) {
								orderId = "-1";
							}
							params.add(new NameValuePair("orderid", order[4]));// 订单id
							params.add(new NameValuePair("productid", order[5]));// 本次产品标示
							params.add(new NameValuePair("description", order[6]));// 本次产品描述
							params.add(new NameValuePair("price", order[7]));// 本次产品价格
							params.add(new NameValuePair("amount", order[8]));// 本次产品价格（以micros记）
							params.add(new NameValuePair("currency", order[9]));// 货币代码
							params.add(new NameValuePair("gold", order[10]));// 本次产品对应的游戏方货币
							params.add(new NameValuePair("callback", order[12]));// 回调参数
							params.add(new NameValuePair("paytime",
									ConstantUtil.getTimestamp()));// 充值时间
							params.add(new NameValuePair("sdktitle",
									ConstantUtil
											.getSdktitle(ViewUtil.mContext)));
							params.add(new NameValuePair("sdkversion",
									ConstantUtil
											.getSdkversion(ViewUtil.mContext)));
							// The signature joins the same fields, in the same order, as
							// getOrderId's pay request: a timestamp at both ends and the key last.
							params.add(new NameValuePair("sign", MD5.encryption( // 签名（MD5）
									ConstantUtil.getTimestamp() + order[0]
											+ order[1] + order[2] + order[3]
											+ IapUtils.PLATFORM + order[4]
											+ order[5] + order[8] + order[9]
											+ order[10]
											+ ConstantUtil.getTimestamp()
											+ "YOUR_SIGN_KEY")));
							// 重新提交充值失败的订单
							new Thread() {
								public void run() {
									try {
										// The post runs off the main thread; the reply goes back
										// as message 5, or message 1 on IOException.
										String result = HttpTool
												.getRequestInfo(
														IapUtils.BASE_URL
																+ HttpTool.PAYOK_URL,
														params, HttpTool.POST);
										Message msg = handler.obtainMessage();
										msg.what = 5;
										msg.obj = result;
										handler.sendMessage(msg);
									} catch (IOException e) {
										// 网络异常
										handler.sendEmptyMessage(1);
									}
								}

							}.start();

						}
					}
				}
				break;
			default:
				break;
			}
		};
	};

	// 获取余额，0刷新界面上的，1判断是否够
	private void getBalance(final int type) {
		// Builds a signed GET for the balance; the sign is the MD5 of timestamp, userid, gameid,
		// serverid and the key joined with no separators, using the same timestamp sent in the
		// timestamp field.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		String timestamp = ConstantUtil.getTimestamp();
		params.add(new NameValuePair("timestamp", timestamp));// 时间戳
		params.add(new NameValuePair("userid", userid));// 用户id
		params.add(new NameValuePair("gameid", ViewUtil.mGameid));// 游戏id
		params.add(new NameValuePair("serverid", serverid));// 区服id
		params.add(new NameValuePair("sdktitle", ConstantUtil
				.getSdktitle(ViewUtil.mContext)));
		params.add(new NameValuePair("sdkversion", ConstantUtil
				.getSdkversion(ViewUtil.mContext)));
		params.add(new NameValuePair("sign", MD5.encryption(
				timestamp + userid + ViewUtil.mGameid + serverid
						+ "YOUR_SIGN_KEY")));
		// 获取余额
		new Thread() {
			public void run() {
				try {
					String result = HttpTool.getRequestInfo(IapUtils.BASE_URL
							+ HttpTool.BALANCE_URL, params, HttpTool.GET);

					Message msg = handler.obtainMessage();
					// For "ok:12.5", balance becomes "12.5" and message 7 carries type back, so
					// the handler either just displays it (0) or compares it with selectMoney (1);
					// a reply starting with neither ok nor fail sends no message.
					if (result.split(":")[0].equals("ok")) {
						balance = result.split(":")[1];
						msg.what = 7;
						msg.obj = type;
						handler.sendMessage(msg);
					} else if (result.split(":")[0].equals("fail")) {
						handler.sendEmptyMessage(6);
					}
				} catch (IOException e) {
					// 网络异常
					handler.sendEmptyMessage(1);
				}
			}

		}.start();
	}

	// 获取订单号，然后调用payok接口
	private void getOrderId(final String sku) {
		// Signs timestamp, userid, roleid, gameid, serverid, remark and platform; the optional
		// orderid field and the sdk fields are sent but are not part of the sign.
		final List<NameValuePair> params = new ArrayList<NameValuePair>();
		String timestamp = ConstantUtil.getTimestamp();
		params.add(new NameValuePair("timestamp", timestamp));// 时间戳
		params.add(new NameValuePair("userid", userid));// 用户id
		params.add(new NameValuePair("roleid", roleid));// 游戏方角色id
		params.add(new NameValuePair("gameid", ViewUtil.mGameid));// 游戏id
		params.add(new NameValuePair("serverid", serverid));// 区服id
		params.add(new NameValuePair("remark", remark));// 备注
		// 判断是否将cp传递的orderid加入本请求中
		if (IapUtils.ISORDERID) {
			params.add(new NameValuePair("orderid", ViewUtil.pay_extradata));
		}
		params.add(new NameValuePair("platform", IapUtils.PLATFORM));// 此入口是调用本sdk对应的platform值
		params.add(new NameValuePair("sdktitle", ConstantUtil
				.getSdktitle(ViewUtil.mContext)));
		params.add(new NameValuePair("sdkversion", ConstantUtil
				.getSdkversion(ViewUtil.mContext)));
		params.add(new NameValuePair("sign",
				MD5.encryption(timestamp + userid + roleid + ViewUtil.mGameid
						+ serverid + remark + IapUtils.PLATFORM + "YOUR_SIGN_KEY")));
		// 获取订单id
		new Thread() {
			public void run() {
				try {
					String result = HttpTool
							.getRequestInfo(IapUtils.BASE_URL
									+ HttpTool.GETORDERID_URL, params, HttpTool.POST);
					Message msg = handler.obtainMessage();
					if (result.split(":")[0].equals("ok")) {
						// Stored on the activity so handler messages 3 and 4 can report it to the
						// caller.
						orderId = result.split(":")[1];// 获取到orderid

						StringBuilder sb = new StringBuilder();
						// 调用payok，将商品信息上传cp。
						for (int i = 0; i < proArrayList.size(); i++) {
							PlatformProductBean pb = proArrayList.get(i);
							if (sku.equals(pb.getProductId())) {

								// 用于购买失败，后续处理（字段顺序与恢复订单时读取的顺序一致）
								sb.append(userid + "*" + roleid + "*"
										+ ViewUtil.mGameid + "*" + serverid
										+ "*" + orderId + "*"
										+ pb.getProductId() + "*"
										+ pb.getDescription() + "*"
										+ pb.getPrice() + "*"
										+ pb.getPrice_amount_micros() + "*"
										+ pb.getPrice_currency_code() + "*"
										+ pb.getGold());
								final List<NameValuePair> params = new ArrayList<NameValuePair>();
								params.add(new NameValuePair("timestamp",
										ConstantUtil.getTimestamp()));// 时间戳
								params.add(new NameValuePair("userid", userid));// 用户id
								params.add(new NameValuePair("roleid", roleid));// 游戏方角色id
								params.add(new NameValuePair("gameid",
										ViewUtil.mGameid));// 游戏id
								params.add(new NameValuePair("serverid",
										serverid));// 区服id
								params.add(new NameValuePair("platform",
										IapUtils.PLATFORM));// 此入口是调用本sdk对应的platform值
								params.add(new NameValuePair("orderid", orderId));// 订单id
								params.add(new NameValuePair("productid", pb
										.getProductId()));// 本次产品标示
								params.add(new NameValuePair("description", pb
										.getDescription()));// 本次产品描述
								params.add(new NameValuePair("price", pb
										.getPrice()));// 本次产品价格
								params.add(new NameValuePair("amount", pb
										.getPrice_amount_micros()));// 本次产品价格（以micros记）
								params.add(new NameValuePair("currency", pb
										.getPrice_currency_code()));// 货币代码
								params.add(new NameValuePair("gold", pb
										.getGold()));// 本次产品对应的游戏方货币
								// The order id doubles as callback, which becomes field 12 of the
								// saved record.
								params.add(new NameValuePair("callback",
										orderId));// 回调参数，传入订单号
								params.add(new NameValuePair("paytime",
										ConstantUtil.getTimestamp()));// 充值时间
								params.add(new NameValuePair("sdktitle",
										ConstantUtil
												.getSdktitle(ViewUtil.mContext)));
								params.add(new NameValuePair("sdkversion",
										ConstantUtil
												.getSdkversion(ViewUtil.mContext)));
								params.add(new NameValuePair("sign", MD5
										.encryption(ConstantUtil.getTimestamp()
												+ userid
												+ roleid
												+ ViewUtil.mGameid
												+ serverid
												+ IapUtils.PLATFORM
												+ orderId
												+ pb.getProductId()
												+ pb.getPrice_amount_micros()
												+ pb.getPrice_currency_code()
												+ pb.getGold()
												+ ConstantUtil.getTimestamp()
												+ "YOUR_SIGN_KEY")));
								sb.append("*" + ConstantUtil.getTimestamp()
										+ "*" + orderId);
								String payResult;
								try {
									payResult = HttpTool.getRequestInfo(
											IapUtils.BASE_URL
													+ HttpTool.PAYOK_URL, params,
											HttpTool.POST);
									// Both a fail reply and an IOException save the record, so the
									// next sufficient-balance check resubmits it.
									if ("fail".equals(payResult.split(":")[0])) {
										ViewUtil.sp
												.edit()
												.putString(
														"platform_fail_order",
														sb.toString()).commit();
									}
									// msg was obtained before the loop and is sent here with the
									// pay reply for case 4.
									msg.what = 4;
									msg.obj = payResult;

									handler.sendMessage(msg);
								} catch (IOException e) {
									ViewUtil.sp
											.edit()
											.putString("platform_fail_order",
													sb.toString()).commit();
									// 网络异常
									handler.sendEmptyMessage(1);
								}
							}
						}

					} else if (result.split(":")[0].equals("fail")) {
						handler.sendEmptyMessage(2);
					}
				} catch (IOException e) {
					// 网络异常
					handler.sendEmptyMessage(1);
				}
			}

		}.start();
	}

	// 获取商品列表
	private ArrayList<PlatformProductBean> getProductBeanList() {
		// Keeps the same list in proArrayList, which getOrderId later searches by sku.
		proArrayList = IapUtils.getProductBeanListForPlatform();
		return proArrayList;
	}

	private void initData() {
		// The adapter gets handler so its confirm dialog can start a purchase with message 0.
		platformPayAdapter = new PlatformPayAdapter(this, handler, proArrayList);
		platform_pay_listview.setAdapter(platformPayAdapter);
	}

	private void initListener() {
		platform_pay_listview
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
					}
				});
		platform_pay_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				ViewUtil.weburl(userid, "5", "", serverid);
			}
		});
		platform_refresh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getBalance(0);
			}
		});

	}

	private void initView() {
		platform_pay_listview = (ListView) findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "platform_pay_listview"));
		platform_pay_balance = (TextView) findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "platform_pay_balance"));
		platform_pay_recharge = (TextView) findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "platform_pay_recharge"));
		platform_refresh = (ImageView) findViewById(ResourceUtil
				.getResourcesIdByName(this, "id", "platform_refresh"));

	}

	private void showMessage(String title, String message) {
		new AlertDialog.Builder(ViewUtil.mContext)
				.setTitle(title)
				.setMessage(message)
				.setPositiveButton(
						getResources().getString(
								ResourceUtil.getResourcesIdByName(this,
										"string", "sure")), null).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceUtil.getResourcesIdByName(this,"layout","platform_pay"));
		// Account and role values come from the launching intent; a missing extra leaves the field
		// null, which is concatenated into signatures as the text "null".
		userid = getIntent().getStringExtra("userid");
		roleid = getIntent().getStringExtra("roleid");
		serverid = getIntent().getStringExtra("serverid");
		remark = getIntent().getStringExtra("remark");
		// The preferences must exist before the failed-order record is read below.
		if (ViewUtil.sp == null) {
			ViewUtil.sp = PreferenceManager.getDefaultSharedPreferences(this);
		}

		platform_fail_order = ViewUtil.sp.getString("platform_fail_order", "");
		Log.i("info", "platform_fail_order:    " + platform_fail_order);

		// Order matters: the list must be loaded and the views found before initData builds and
		// attaches the adapter.
		proArrayList = getProductBeanList();
		initView();
		initData();
		initListener();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = true;
		// The first back press reports "fail:" plus the extra data to the caller and closes;
		// returning true consumes the key, while other keys fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			ViewUtil.notifyPlatformbillingResult("fail" + ":" + ViewUtil.pay_extradata);
			finish();
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Refreshes the displayed balance each time the screen comes to the front, including right
		// after onCreate.
		getBalance(0);
	}

}
