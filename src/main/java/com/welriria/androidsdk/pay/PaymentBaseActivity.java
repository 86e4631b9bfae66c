/*
 * Runs a Google Play in-app purchase from billing setup through to a server report, as a base
 * activity for concrete payment screens. initIapData creates the billing helper and loads the
 * product list; after setup it consumes any owned listed items, then getPrice posts message 0 so
 * the subclass's preparePay runs. pay clears a still-owned copy of sku, asks the server for an
 * order id, and posts message 3 to launch the purchase flow. onActivityResult stores the receipt
 * and signature before the helper fires mPurchaseFinishedListener, which reports to the server and
 * consumes the item. Worker threads reach the UI only through the handler's numbered messages.
 */
package com.welriria.androidsdk.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.example.android.trivialdrivesample.util.IabHelper1;
import com.example.android.trivialdrivesample.util.IabHelper1.IabAsyncInProgressException;
import com.example.android.trivialdrivesample.util.IabHelper1.OnConsumeFinishedListener;
import com.example.android.trivialdrivesample.util.IabHelper1.OnIabPurchaseFinishedListener;
import com.example.android.trivialdrivesample.util.IabHelper1.QueryInventoryFinishedListener;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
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

public abstract class PaymentBaseActivity extends Activity{	
	/**
	 * Log tag for every log line in this class; subclasses inherit it.
	 */
	protected String TAG="PaymentFatherActivity";
	
	//Google
	protected static final String PLATFORM = "google";
	/**
	 * The same code comes back in onActivityResult, which passes it on to the helper.
	 */
	protected static final int RC_REQUEST = 10001;//购买请求码
    /**
     * Case 3 casts this to Activity before launching the purchase flow and skips the launch while
     * it is null.
     */
    protected Context mContext;
    protected String userid;
    protected String roleid;
    protected String serverid;
    protected String remark;
    protected String sku;
    /**
     * Written on a worker thread in getOrderId from the server reply before message 3 is sent,
     * then read by case 3, case 4 and the purchase listener; the listener turns null or empty into
     * "-1".
     */
    protected String orderId;
    /**
     * Becomes true only when helper setup succeeds; until then case 3 takes the init_fail branch
     * instead of launching a purchase.
     */
    protected boolean iap_is_ok = false;
    /**
     * Loaded from shared preferences in initIapData under the key "fail_order".
     */
    protected String fail_order;
	 // 内购助手类 
	protected IabHelper1 mHelper;
	protected IInAppBillingService billingservice;
	/**
	 * This and purchaseData are filled from the result Intent in onActivityResult; the purchase
	 * listener stops early while either is null.
	 */
	protected String dataSignature;
	protected String purchaseData;
	
    // 查询的销售列表信息  
    protected ArrayList<String> skus;
    
    //保存商品的价格信息等
    protected  ArrayList<ProductBean> proArrayList=null;
    
    /**
     * user logic
     */
    abstract void preparePay();
    /**
     * init views
     */
    abstract void initView();
    /**
     * get data
     */
    abstract void initData();
    
	protected static int  selectFlag;
	
	/**
	 * Created when the activity is constructed, so it runs on the UI thread. Codes: 0 calls
	 * preparePay, 1 is a network error, 2 means no order id, 3 launches a purchase with the sku in
	 * obj, 4 is the payment report reply, 5 is a recovery report reply, 6 means the helper was
	 * busy.
	 */
	protected Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0://做用户逻辑处理
				preparePay();
				break;
			case 1:
				//网络不好
				Toast.makeText(ViewUtil.mContext,ResourceUtil.getResourcesIdByName(ViewUtil.mContext, "string", "network_not_good"), Toast.LENGTH_LONG).show();
				break;
			case 2:
				//生成订单失败
				Toast.makeText(ViewUtil.mContext, ResourceUtil.getResourcesIdByName(ViewUtil.mContext, "string", "getorderid_fail"), Toast.LENGTH_LONG).show();
				break;
			case 3:
				//发起商品购买流程
				String productId = (String) msg.obj;
				StringBuilder sb = new StringBuilder();
				// Fields are joined by '*': userid*roleid*gameid*serverid*orderId*productId*, then
				// description*price*micros*currency*gold of the matching product. With userid
				// "u1", roleid "r1", gameid "g1", serverid "s1", orderId "42" and sku "gem" the
				// prefix is "u1*r1*g1*s1*42*gem*".
				sb.append(userid+"*"+roleid+"*"+ViewUtil.mGameid+"*"+serverid+"*"+orderId+"*"+productId+"*");
				// When no product has this id the string keeps its trailing '*'; every product
				// with a matching id appends its own block.
				for (int i = 0; i < proArrayList.size(); i++) {
					ProductBean pb = proArrayList.get(i);
					if(productId.equals(pb.getProductId())){
						sb.append(pb.getDescription()+"*"+pb.getPrice()+"*"+pb.getPrice_amount_micros()+"*"+pb.getPrice_currency_code()+"*"+pb.getGold());
					}
				}
				String extraData = sb.toString();
				Log.i(TAG, "extraData:   "+extraData);
				if (iap_is_ok) {
					try {
						// Blocks the UI thread for 100 ms before the purchase flow starts.
						Thread.sleep(100);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					if (mHelper != null && mContext != null && mPurchaseFinishedListener != null) {
						try {
							mHelper.launchPurchaseFlow((Activity) mContext, productId, RC_REQUEST,
									 mPurchaseFinishedListener,orderId);
						} catch (IabAsyncInProgressException e) {			
							e.printStackTrace();
							handleException(e);
						}
					}
				}else {
					showMessage(getResources().getString(ResourceUtil.getResourcesIdByName(ViewUtil.mContext, "string", "prompt")),
							getResources().getString(ResourceUtil.getResourcesIdByName(ViewUtil.mContext, "string", "init_fail")));
				}
				break;
			case 4://处理支付结果
				String result = (String) msg.obj;
				// Only the text before the first ':' decides the outcome; a reply with no ':' is
				// compared whole.
				String []arr = result.split(":");
				if (arr[0].equals("ok")) {
					Log.i(TAG, "4  orderId:   "+orderId);
					// The game is told "orderId:extradata" on success, and the activity closes.
					ViewUtil.notifybillingResult(orderId+":" + ViewUtil.pay_extradata);
					PaymentBaseActivity.this.finish();
					showMessage(getResources().getString(ResourceUtil.getResourcesIdByName(ViewUtil.mContext, "string", "prompt")),
							getResources().getString(ResourceUtil.getResourcesIdByName(ViewUtil.mContext, "string", "pay_ok")));
				}else {
					Toast.makeText(ViewUtil.mContext, (ResourceUtil.getResourcesIdByName(ViewUtil.mContext, "string", "submit_fail")), Toast.LENGTH_LONG).show();
				}
				break;
			case 5://处理修复订单的提交结果
				// The stored repair record is cleared before the reply is checked, so it is gone
				// even when the resubmission fails.
				ViewUtil.sp.edit().putString("fail_order", "").commit();
				String result2 = (String) msg.obj;
				String []arr2 = result2.split(":");
				if (arr2[0].equals("ok")) {
					Toast.makeText(ViewUtil.mContext, (ResourceUtil.getResourcesIdByName(ViewUtil.mContext, "string", "recover_ok")), Toast.LENGTH_SHORT).show();
					finish();
				}else {
					Toast.makeText(ViewUtil.mContext, (ResourceUtil.getResourcesIdByName(ViewUtil.mContext, "string", "submit_fail")), Toast.LENGTH_LONG).show();
				}
				break;
			case 6://处理异常
		   		 Bundle bundle = msg.getData();
		   		 // The exception text is read, but the toast shows only the fixed try_later
		   		 // string.
		   		 String exceptionMsg = bundle.getString("exceptionMsg","");
		   		Toast.makeText(ViewUtil.mContext, ResourceUtil.getResourcesIdByName(ViewUtil.mContext, "string", "try_later"), Toast.LENGTH_LONG).show();
				break;
			}
		}
	};
   
    //-------------------------------------内购助手订单支付监听器--------------------------------
 	protected OnIabPurchaseFinishedListener mPurchaseFinishedListener = new OnIabPurchaseFinishedListener(){

		// Called after the purchase flow; a failed result reports "fail:" plus the extra data and
		// closes without consuming anything.
		@Override
		public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
			Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);
			// if we were disposed of in the meantime, quit.
			if (mHelper == null) {
				return;
			}
			if (result.isFailure()) {
				ViewUtil.notifybillingResult("fail:" + ViewUtil.pay_extradata);
				finish();
				return;
			}
			
			String developerPayload = purchase.getDeveloperPayload();
			Log.i(TAG, "purchase.getOrderId():   "+purchase.getOrderId());
			// Depends on onActivityResult having stored both extras first; if either is missing
			// nothing is reported and nothing is consumed.
			if (purchaseData == null || dataSignature == null) {
				return;
			}
			String timestamp = ConstantUtil.getTimestamp();
			// Builds payload*purchaseData*timestamp*signature*publicKey into a local that shadows
			// the fail_order field.
			StringBuilder sb=new StringBuilder();
	    	   sb.append(developerPayload);
	    	   sb.append("*"+purchaseData);
	    	   sb.append("*"+timestamp);
	    	   sb.append("*"+dataSignature);
	    	   sb.append("*"+IapUtils.base64EncodedPublicKey);   	   
	       String fail_order=sb.toString();  
			if(result.isSuccess()){
				Log.i(TAG, "purchase.toString():    "+purchase);
				// One report goes out for each product whose id equals the purchased sku; when
				// none matches no report is sent, but the purchase is still consumed below.
				for (int i = 0; i < proArrayList.size(); i++) {
					ProductBean pb = proArrayList.get(i);					
					if (purchase.getSku().equals(pb.getProductId())) {
						ViewUtil.TrackPayment(pb);
						final List<NameValuePair> postData = new ArrayList<>();
						postData.add(new NameValuePair("timestamp", timestamp));
						postData.add(new NameValuePair("userid", userid));
						postData.add(new NameValuePair("roleid", roleid));
						postData.add(new NameValuePair("gameid", ViewUtil.mGameid));
						postData.add(new NameValuePair("serverid", serverid));
						postData.add(new NameValuePair("platform", "google"));
						// Defaulting happens before both the orderid field and the sign field are
						// built, so both carry the same value.
						if (orderId == null || "".equals(orderId)) {
							orderId="-1";
						}
						postData.add(new NameValuePair("orderid", orderId));
						postData.add(new NameValuePair("productid", pb.getProductId()));
						postData.add(new NameValuePair("description", pb.getDescription()));
						postData.add(new NameValuePair("price", pb.getPrice()));
						postData.add(new NameValuePair("amount", pb.getPrice_amount_micros()));
						postData.add(new NameValuePair("currency", pb.getPrice_currency_code()));
						postData.add(new NameValuePair("gold", pb.getGold()));
						// The receipt, its signature and the public key are joined with '!' into
						// one field.
						postData.add(new NameValuePair("callback", purchaseData+"!"+dataSignature+"!"+IapUtils.base64EncodedPublicKey));
						postData.add(new NameValuePair("paytime", timestamp));
						postData.add(new NameValuePair("sdktitle", ConstantUtil.getSdktitle(ViewUtil.mContext)));
						// The sign field after this one is the MD5 of the values concatenated with
						// no separators, timestamp at both ends and a fixed suffix last; the
						// server must rebuild it in exactly this order.
						postData.add(new NameValuePair("sdkversion", ConstantUtil.getSdkversion(ViewUtil.mContext)));
						//google platform:
						postData.add(new NameValuePair("sign", MD5.encryption(timestamp+userid+roleid+ViewUtil.mGameid
						+serverid+"google"+orderId+pb.getProductId()+pb.getPrice_amount_micros()+pb.getPrice_currency_code()+pb.getGold()+timestamp+"YOUR_SIGN_SALT")));
						// The POST runs off the UI thread; the reply goes back as message 4 and an
						// IOException as message 1.
						new Thread(){
							public void run() {
								try {
									Message message = handler.obtainMessage();
									message.what = 4;
									message.obj = HttpTool.getRequestInfo(IapUtils.BASE_URL+HttpTool.PAYOK_URL, postData, HttpTool.POST);
									handler.sendMessage(message);
								} catch (IOException e) {
									handler.sendEmptyMessage(1);
								}
							};
						}.start();
					}
				}
			}else {
				ViewUtil.sp.edit().putString("fail_order", fail_order).commit();
			}

			// We own this purchase, so we should consume it
			try {
				// Consumption starts at once, without waiting for the server reply; its listener
				// then closes the activity.
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
			} catch (IabAsyncInProgressException e) {
				e.printStackTrace();
				handleException(e);
			}
		}
		
	};


	//-------------------------------------内购助手订单消费监听器--------------------------------
		
	protected OnConsumeFinishedListener mConsumeFinishedListener = new OnConsumeFinishedListener() {
        // The consume result is only logged; the activity finishes whether consumption succeeded
        // or not.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
        	Log.i("info", "mConsumeFinishedListener");
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);
            if (mHelper == null)
                return;
            finish();
        }
    };

  //-------------------------------------内购助手进行商品信息查询监听器--------------------------------
	
	
	     // Listener that's called when we finish querying the items we own
	protected  QueryInventoryFinishedListener mGotInventoryListener = new QueryInventoryFinishedListener() {
		// Runs once after setup: consumes owned copies of listed products so they can be bought
		// again, then moves on to getPrice.
		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
			Log.d(TAG, "Query inventory finished.");
			// Have we been disposed of in the meantime? If so, quit.
			if (mHelper == null) {
				return;
			}
			// Is it a failure?
			if (result.isFailure()) {
				complain("Failed to query inventory: " + result);
				return;
			}
			Log.d(TAG, "Query inventory was successful.");
			for (int i = 0; i < proArrayList.size(); i++) {
				inventory.erasePurchase(proArrayList.get(i).getProductId());
				if (inventory.hasPurchase(proArrayList.get(i).getProductId())) {
					Log.i(TAG, "inventory.hasPurchase(sku):    "+proArrayList.get(i).getProductId());
					// 消耗未消费的商品
					try {
						// The result of this cleanup consume is only logged.
						mHelper.consumeAsync(inventory.getPurchase(proArrayList.get(i).getProductId()), new OnConsumeFinishedListener() {

							@Override
							public void onConsumeFinished(Purchase purchase, IabResult result) {
								Log.e(TAG, "Set up and custom the purchase!purchase = " + purchase.toString());
							}

						});
					} catch (IabAsyncInProgressException e) {
						e.printStackTrace();
						handleException(e);
					}
				}
			}
			// getPrice runs on a new thread; its only visible effect is message 0, so preparePay
			// still runs on the UI thread.
			new Thread (){
				public void run() {
					getPrice();
				};
			}.start();
		}
	};	
	/**
	 * 关闭支付界面提示关闭
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Only the first back press, not its repeats, counts as a cancel: the game is told "fail:"
		// plus the extra data and the activity closes. Other keys keep the default handling.
		boolean ret = false;
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0)
		{	
			ViewUtil.notifybillingResult("fail:" + ViewUtil.pay_extradata);
			finish();
			ret = true;
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}
	   
	    
 	//-----------------------------------------------------------------
    // 以下函数为与内购相关函数
    //-----------------------------------------------------------------
  
  protected void pay(){

	  try {
		  // Needs the helper set up by initIapData; if another async helper call is running,
		  // handleException turns it into message 6.
		  mHelper.queryInventoryAsync(mQueryInventoryFinishedListener);
	  } catch (IabAsyncInProgressException e1) {
		  e1.printStackTrace();
		  handleException(e1);
		  return;
	  }
  }
    
    /**
     * An owned copy of sku is consumed before a new order id is requested, because Google Play
     * will not sell a consumable again while it is still owned. In both branches the flow
     * continues with getOrderId.
     */
    protected QueryInventoryFinishedListener mQueryInventoryFinishedListener = new QueryInventoryFinishedListener() {
 		public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
 			// Have we been disposed of in the meantime? If so, quit.
 			if (mHelper == null) {
 				return;
 			}
 			if (result.isFailure()) {
 				complain("Failed to query inventory: " + result);
 				return;
 			}
 			if (inventory.hasPurchase(sku)) {
 				try {
 					mHelper.consumeAsync(inventory.getPurchase(sku), new OnConsumeFinishedListener() {
 						@Override
 						public void onConsumeFinished(Purchase purchase, IabResult result) {
 							Log.e(TAG, "onConsumeFinished!");
 							getOrderId(sku);
 						}
 					});
 				} catch (IabAsyncInProgressException e) {
 					e.printStackTrace();
 					handleException(e);
 				}
 			}else {
 				getOrderId(sku);
			}
 		}
 	};
 	
 	/**
 	 * Sends a GET whose sign is the MD5 of timestamp+userid+roleid+gameid+serverid+remark followed
 	 * by "google" and a fixed suffix. An "ok:" reply stores the order id and posts message 3 with
 	 * the sku; any other reply posts 2, and an IOException posts 1.
 	 */
 	protected void getOrderId(final String sku){
		//组装订单参数，向服务器获取订单号
		final List<NameValuePair> postData = new ArrayList<>();
		String timestamp = ConstantUtil.getTimestamp();
		postData.add(new NameValuePair("timestamp", timestamp));
		postData.add(new NameValuePair("userid", userid));
		postData.add(new NameValuePair("roleid", roleid));
		postData.add(new NameValuePair("gameid", ViewUtil.mGameid));
		postData.add(new NameValuePair("serverid", serverid));
		postData.add(new NameValuePair("remark", remark));
		postData.add(new NameValuePair("platform", "google"));
		postData.add(new NameValuePair("sdktitle", ConstantUtil.getSdktitle(ViewUtil.mContext)));
		postData.add(new NameValuePair("sdkversion", ConstantUtil.getSdkversion(ViewUtil.mContext)));
		//google platform:
		postData.add(new NameValuePair("sign", MD5.encryption(timestamp+userid+roleid+ViewUtil.mGameid
		+serverid+remark+"googleYOUR_SIGN_SALT")));
		new Thread(){
			public void run() {
				try {
					String result = HttpTool.getRequestInfo(IapUtils.BASE_URL+HttpTool.GETORDERID_URL, postData, HttpTool.GET);
					if(result.split(":")[0].equals("ok")){
						// Only the second ':'-separated part is kept: a reply "ok:12345" gives
						// orderId "12345".
						orderId = result.split(":")[1];
						Message message = handler.obtainMessage();
						message.what = 3;
						message.obj = sku;
						handler.sendMessage(message);
					}else{
						handler.sendEmptyMessage(2);
					}
				} catch (IOException e) {
					handler.sendEmptyMessage(1);
				}
			};
		}.start();
 		
 	}  
  
    /**
     * 收集商品SKU列表并通知进行支付准备
     */
    protected  void getPrice() {
         
    	// Collects every product id into skus, then always ends by posting message 0.
    	skus= new ArrayList<String>(); 
    	for (int i = 0; i < proArrayList.size(); i++) {
			skus.add(proArrayList.get(i).getProductId());
		}	
    	
      Bundle querySkus = new Bundle();
      billingservice = mHelper.getService();
      querySkus.putStringArrayList("ITEM_ID_LIST", skus);
   	
   			 handler.sendEmptyMessage(0);
   				}
    
    /**
     * Trims only when a '.' appears after the first character: "12.500" becomes "12.5", and "3.0"
     * becomes "3." and then "3". "100" and ".5" are returned unchanged.
     */
    protected String subZeroAndDot(String s){
	    if(s.indexOf(".") > 0){  
	        s = s.replaceAll("0+?$", "");//去掉多余的0  
	        s = s.replaceAll("[.]$", "");//如最后一位是.则去掉  
	    }  
	    return s;  
	}
    
    /**
     * Shows a spinner with a fixed English message; the dialog is held only in a local variable.
     */
    protected void showProgress(){
		  final ProgressDialog dialog = new ProgressDialog(this);
		  dialog.setProgressStyle(android.R.style.Widget_DeviceDefault_ProgressBar_Small);
		  dialog.setMessage("please try again later...");
		  dialog.show();
  	  }
    
    private void showMessage(String strTitle, String strMessage) {
	}
    
    /**
     * Order matters: the product list is loaded before initView and before setup starts, because
     * the setup, inventory and purchase callbacks all iterate proArrayList.
     */
    protected void initIapData(){
    	if (ViewUtil.sp == null) {
			ViewUtil.sp = PreferenceManager.getDefaultSharedPreferences(this);
		}
		// setFinishOnTouchOutside exists only from API level 11, so it is called only when the
		// parsed SDK level is at least 11.
		if (Integer.valueOf(android.os.Build.VERSION.SDK) >= 11) {
			this.setFinishOnTouchOutside(false);
		}
		fail_order = ViewUtil.sp.getString("fail_order", "");
		if ("".equals(fail_order)||""==fail_order) {
			Log.i("info", "fail_order:    "+fail_order);
           }
 		 //从IapUtils类中获取公钥
 		String base64EncodedPublicKey = IapUtils.base64EncodedPublicKey;
 		// Create the helper, passing it our context and the public key to verify signatures with
 		mHelper = new IabHelper1(ViewUtil.mContext, base64EncodedPublicKey);

 		// enable debug logging (for a production application, you should set this to false).
 		mHelper.enableDebugLogging(false);
 		
 		// Start setup. This is asynchronous and the specified listener
 		// will be called once setup completes.
 		Log.d(TAG, "Starting setup.");
 	
 		proArrayList = IapUtils.getProductBeanList();
 		initView();
 		
 		mHelper.startSetup(new IabHelper1.OnIabSetupFinishedListener() {
 			public void onIabSetupFinished(IabResult result) {
 				Log.d(TAG, "Setup finished.");
 				// On failure an alert is shown and iap_is_ok stays false, so any later launch
 				// takes the init_fail branch of case 3.
 				if (!result.isSuccess()) {
 					// Oh noes, there was a problem.
 					complain("Problem setting up in-app billing: " + result);
 					return;
 				}
 				// Have we been disposed of in the meantime? If so, quit.
 				if (mHelper == null)
 					return;
 				iap_is_ok = true;
 				// IAB is fully set up. Now, let's get an inventory of stuff we own.
 				try {
 					 
 					mHelper.queryInventoryAsync(mGotInventoryListener);
 				} catch (IabAsyncInProgressException e) {
 					e.printStackTrace();
 					handleException(e);
 				}
 			}
 		});
    }
    
    /**
     * 错误
     */
    void complain(String message) {
    	// Logs the message and then shows it in a dialog via alert.
    	Log.e(TAG, "**** TrivialDrive Error: " + message);
    	alert("Error: " + message);
    }

    /**
     * 显示操作结果
     * @param message
     */
    void alert(String message) {
    	AlertDialog.Builder bld = new AlertDialog.Builder(this);
    	bld.setMessage(message);
    	bld.setNeutralButton("OK", null);
    	Log.d(TAG, "Showing alert dialog: " + message);
    	bld.create().show();
    }
    
	/**
	 * Wraps the exception text in a Bundle and posts message 6, so a call from any thread ends in
	 * a toast on the UI thread.
	 */
	protected void handleException(IabAsyncInProgressException e){
		String exceptionMsg = e.getMessage();
		Message msg = handler.obtainMessage();
		msg.what = 6;
		Bundle bundle = new Bundle();
		bundle.putString("exceptionMsg", exceptionMsg);
		msg.setData(bundle);
		handler.sendMessage(msg);
	}
	
	/**
	 * Sets micros and the "KRW" code on one of the first eight products, chosen by position. The
	 * ids are compared with ==, so a match needs the very same String object. Reaching index n
	 * requires more than n entries in proArrayList; for example, a match at index 2 stores
	 * "10000". pb is not read.
	 */
	protected void initMicrosAndCode(ProductBean pb,String productId){
		if (proArrayList.get(0).getProductId() == productId) {
			proArrayList.get(0).setPrice_amount_micros("1000");
			proArrayList.get(0).setPrice_currency_code("KRW");

		}else if (proArrayList.get(1).getProductId() == productId) {
			proArrayList.get(1).setPrice_amount_micros("5000");
			proArrayList.get(1).setPrice_currency_code("KRW");
		}else if (proArrayList.get(2).getProductId() == productId) {
			proArrayList.get(2).setPrice_amount_micros("10000");
			proArrayList.get(2).setPrice_currency_code("KRW");
		}else if (proArrayList.get(3).getProductId() == productId) {
			proArrayList.get(3).setPrice_amount_micros("20000");
			proArrayList.get(3).setPrice_currency_code("KRW");
		}else if (proArrayList.get(4).getProductId() == productId) {
			proArrayList.get(4).setPrice_amount_micros("50000");
			proArrayList.get(4).setPrice_currency_code("KRW");
		}else if (proArrayList.get(5).getProductId() == productId) {
			proArrayList.get(5).setPrice_amount_micros("100000");
			proArrayList.get(5).setPrice_currency_code("KRW");
		}else if (proArrayList.get(6).getProductId() == productId) {
			proArrayList.get(6).setPrice_amount_micros("80000");
			proArrayList.get(6).setPrice_currency_code("KRW");
		}else if (proArrayList.get(7).getProductId() == productId) {
			proArrayList.get(7).setPrice_amount_micros("100000");
			proArrayList.get(7).setPrice_currency_code("KRW");
		}
	
 	}
  
	
	 /**
	    * handles activity callback.
	    */	
	   @Override
	   protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	       // Reads the signature and purchase data before handing the result to the helper,
	       // because the helper's purchase callback reads them; they are also copied into
	       // ViewUtil.
	       Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);
	       if (mHelper == null){ 
	    	   return;
	       }

	       dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
	       purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
	       ViewUtil.dataSignature = dataSignature;
	       ViewUtil.purchaseData = purchaseData;
	       Log.i(TAG, "dataSignature:    "+dataSignature);
	       Log.i(TAG, "purchaseData:    "+purchaseData);
	       
	       // Pass on the activity result to the helper for handling
	       if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
	           // not handled, so handle it ourselves (here's where you'd
	           // perform any handling of activity results not related to in-app
	           // billing...	    	 
	    	   super.onActivityResult(requestCode, resultCode, data);
	       }
	       else {
	           Log.d(TAG, "onActivityResult handled by IABUtil.");
	       }
	   }
			
	   /**
	    * We're being destroyed. It's important to dispose of the helper here!
	    */
	   @Override
	   protected void onDestroy() {
	       // Disposes the helper only once setup has completed; setting mHelper to null makes any
	       // late callback return at its null check.
	       super.onDestroy();
	       // very important:
	       if (mHelper != null && mHelper.getIsSetup()) {
	    	   try {
				mHelper.dispose();
			} catch (IabAsyncInProgressException e) {
				e.printStackTrace();
			}
	           mHelper = null;
	       }
	   }
}
