/*
 * Runs a single in-app purchase for one product passed in the launching Intent, then reports it to
 * a game backend over HTTP. onCreate sets up the billing helper, which queries the inventory for
 * that product, consumes any copy already owned, records its details in proArrayList and calls
 * pay(). pay() either resubmits an order saved in shared preferences under "fail_order" or asks
 * the backend for an order id, after which the handler launches the purchase flow. A successful
 * purchase is consumed and then posted to the backend; if that post is not confirmed, the data is
 * saved as "fail_order" for the next launch. Worker threads pass results back through handler
 * messages, so all UI and purchase launches stay on the main thread.
 */
package com.welriria.androidsdk.pay;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.android.vending.billing.IInAppBillingService;
import com.example.android.trivialdrivesample.util.IabHelper1;
import com.example.android.trivialdrivesample.util.IabResult;
import com.example.android.trivialdrivesample.util.Inventory;
import com.example.android.trivialdrivesample.util.Purchase;
import com.example.android.trivialdrivesample.util.SkuDetails;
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PayUnpagedActivity extends Activity
{
    static final String TAG = "PaymentActivity";

    private static final String PLATFORM = "google";
    /**
     * Purchase state shared between the callbacks: the first five come from the Intent, fail_order
     * from preferences, orderId from the backend, paytime from the purchase callback, and
     * purchaseData and dataSignature from onActivityResult.
     */
    private String userid,roleid,serverid,remark,sku,fail_order,orderId,paytime,purchaseData,dataSignature,base64EncodedPublicKey;
    /**
     * Set only once billing setup succeeds; the order-id handler checks it before launching a
     * purchase.
     */
    private boolean iap_is_ok=false;
    
    private IInAppBillingService billingservice;
    /**
     * Holds exactly the one product id from the Intent and is passed to the inventory query.
     */
    private ArrayList<String> mSkus;

    /**
     * Filled by the inventory callback and searched by product id when the purchase payload and
     * the backend report are built.
     */
    private ArrayList<ProductBean> proArrayList=null;

    // The helper object
    IabHelper1 mHelper;

    // request code for the purchase flow
    static final int RC_REQUEST = 10001;

    int mTank;
    
    /**
     * Message codes for the handler below; each worker thread reports its outcome by posting one
     * of these.
     */
    private final int MSG_BASE = 0;
	private final int MSG_NETWORK_NOT_GOOD = MSG_BASE+1;
	private final int MSG_SDK_GETORDERID_FAILED = MSG_BASE+2;
	private final int MSG_SDK_GETORDERID_OK = MSG_BASE+3;
	private final int MSG_SDK_PAYOK = MSG_BASE+4;
	private final int MSG_COMMIT_FAIL_ORDER = MSG_BASE+5;
    
    
    

    // Listener that's called when we finish querying the items and subscriptions we own
    private IabHelper1.QueryInventoryFinishedListener mQueryInventoryFinishedListener = new IabHelper1.QueryInventoryFinishedListener()
    {
        // Runs after setup queries the single sku; on failure it only logs, so pay() is never
        // reached and the activity stays open.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory)
        {
            // Is it a failure?
            if (result.isFailure())
            {
                Log.e(TAG, "result.isFailure =" +result);
            }
            else
            {

                //消耗掉一次购买信息
                Purchase purchase = inventory.getPurchase(sku);
                // The Purchase is read before it is erased, so the local reference stays usable
                // for the consume call below.
                inventory.erasePurchase(sku);
                // An owned copy of the product is consumed with a listener that only logs, and
                // pay() is called without waiting for that consume to finish.
                if(purchase !=null){
                    try {
                        mHelper.consumeAsync(purchase, new IabHelper1.OnConsumeFinishedListener()
                        {
                            @Override public void onConsumeFinished(Purchase purchase, IabResult result)
                            {
                                Log.i(TAG,"consume finished = "+purchase);
                            }
                        });
                    } catch (IabHelper1.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                }
                // If the store returns no details for the sku, no bean is added and pay() is not
                // called.
                SkuDetails skuDetails = inventory.getSkuDetails(sku);

                if(skuDetails !=null){
                    // 商品名称
                    skuDetails.getTitle();

                    // 商品价格
                    String price=skuDetails.getPrice();

                    // 商品id
                    String productId=skuDetails.getSku();

                    // 商品描述
                    String description=skuDetails.getDescription();

                    // 预付款金额，以微计价单位
                    String price_amount_micros=Long.toString(skuDetails.getPriceAmountMicros());

                    // 币种代码
                    String price_currency_code=skuDetails.getPriceCurrencyCode();

                    // 提取金元宝
                    String m="[0-9\\.]+";
                    // The loop keeps the last run of digits and dots; for a non-negative value
                    // such as 1990000 the whole string is one match, so it stays "1990000".
                    Pattern p=Pattern.compile(m);
                    Matcher matcher=p.matcher(price_amount_micros);
                    while(matcher.find()){
                        price_amount_micros=matcher.group();
                    }
                    ProductBean bean=new ProductBean();
                    // The title is set to the micros string, and this is the value later sent as
                    // "gold".
                    bean.setTitle(price_amount_micros);
                    bean.setPrice(price);
                    bean.setProductId(productId);
                    bean.setDescription(description);
                    bean.setPrice_currency_code(price_currency_code);
                    bean.setPrice_amount_micros(price_amount_micros);
                    proArrayList.add(bean);

                    // The bean must already be in proArrayList here, because the payload and the
                    // backend report both look it up by product id.
                    pay();
                }
            }
        }
    };


    /**
     * Runs on the main thread, so toasts, dialogs, launching the purchase and finish() all happen
     * here rather than on the worker threads.
     */
    Handler handler=new Handler(){
        public void handleMessage(Message msg) {
            switch (msg.what) {	
			case MSG_NETWORK_NOT_GOOD:				
				Toast.makeText(ViewUtil.mContext,ResourceUtil.getResourcesIdByName(ViewUtil.mContext, "string", "network_not_good"), Toast.LENGTH_LONG).show();
				break;	
			case MSG_SDK_GETORDERID_FAILED:
				Toast.makeText(ViewUtil.mContext, ResourceUtil.getResourcesIdByName(ViewUtil.mContext, "string", "getorderid_fail"), Toast.LENGTH_LONG).show();
				break;
			case MSG_SDK_GETORDERID_OK:
				// The obj is the sku that getOrderId was called with, and orderId has already been
				// set by that thread before the message was sent.
				String identify = (String) msg.obj;
				StringBuilder extradata = new StringBuilder();
				// The payload is "*"-separated: userid, roleid, gameid, serverid, orderId, sku,
				// then description, price, micros, currency and title of the matching bean, giving
				// fields 0 to 10 that pay() later reads back by index.
				extradata.append(userid+"*"+roleid+"*"+ViewUtil.mGameid+"*"+serverid+"*"+orderId+"*"+identify+"*");
				for(int i=0;i<proArrayList.size();i++){
					ProductBean bean = proArrayList.get(i);
					if(identify.equals(bean.getProductId()))
						extradata.append(bean.getDescription()+"*"+bean.getPrice()+"*"+bean.getPrice_amount_micros()+"*"+bean.getPrice_currency_code()+"*"+bean.getTitle());
				}
				Log.i("info","extraData:   "+extradata.toString());
                // Setup failure reaches complain() and finishes the activity, so this branch is
                // normally reached only when setup succeeded.
                if(iap_is_ok){
                    //发起支付
                    try {
                        Thread.sleep(100);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    try {
						// The helper carries the payload through the purchase and returns it as
						// the developer payload, which the consume listener reads.
						mHelper.launchPurchaseFlow(PayUnpagedActivity.this, identify, RC_REQUEST, mPurchaseFinishedListener , extradata.toString());
                    } catch (IabHelper1.IabAsyncInProgressException e) {
                        e.printStackTrace();
                    }
                }else{
                    showMessage(getResources().getString(ResourceUtil.getResourcesIdByName(ViewUtil.mContext, "string", "prompt")), 
                            getResources().getString(ResourceUtil.getResourcesIdByName(ViewUtil.mContext, "string", "init_fail")));
                }               

				break;
			case MSG_SDK_PAYOK:
				
				String info = (String) msg.obj;
				// Only a reply whose text before the first ":" is "ok" counts as success; any
				// other reply shows the submit-failed toast.
				if (info.split(":")[0].equals("ok")){
					Log.i("info","4  orderId:   "+orderId);
					// The game is told the backend order id joined by ":" to
					// ViewUtil.pay_extradata.
					ViewUtil.notifybillingResult(orderId+":"+ViewUtil.pay_extradata);
					
					showMessage(getResources().getString(ResourceUtil.getResourcesIdByName(ViewUtil.mContext, "string", "prompt")), 
		                        getResources().getString(ResourceUtil.getResourcesIdByName(ViewUtil.mContext, "string", "pay_ok")));
				}
				else
					Toast.makeText(ViewUtil.mContext, ResourceUtil.getResourcesIdByName(ViewUtil.mContext, "string", "submit_fail"), Toast.LENGTH_LONG).show();
				// The activity finishes on both success and failure of the report.
				finish();
				break;
			case MSG_COMMIT_FAIL_ORDER:
				
				// The saved order is cleared before its result is checked, so a failed
				// resubmission is not retried on the next launch.
				ViewUtil.sp.edit().putString("fail_order","").commit();
				String result = (String) msg.obj;
				if(result.split(":")[0].equals("ok")){
					Toast.makeText(ViewUtil.mContext, ResourceUtil.getResourcesIdByName(ViewUtil.mContext, "string", "recover_ok"), Toast.LENGTH_SHORT).show();
				}else
					Toast.makeText(ViewUtil.mContext, ResourceUtil.getResourcesIdByName(ViewUtil.mContext, "string", "submit_fail"), Toast.LENGTH_LONG).show();
				// With no break this case falls into default, which only breaks.
				finish();
			default:
				break;
			}
        }
    };
    
    /**
     * Requests a backend order id on a worker thread; the reply is expected as "ok:<id>" or starts
     * with "fail", and any other reply posts no message and leaves the activity open.
     */
    private void getOrderId(final String identify){
    	List<NameValuePair> params = new ArrayList<NameValuePair>();  
		params.add(new NameValuePair("timestamp",ConstantUtil.getTimestamp()));
		params.add(new NameValuePair("userid",userid));   
		params.add(new NameValuePair("roleid",roleid));   
		params.add(new NameValuePair("gameid",ViewUtil.mGameid)); 
		params.add(new NameValuePair("serverid",serverid)); 
		params.add(new NameValuePair("remark",remark)); 
		params.add(new NameValuePair("platform",PLATFORM));
		params.add(new NameValuePair("sdktitle",ConstantUtil.getSdktitle(ViewUtil.mContext)));
		params.add(new NameValuePair("sdkversion",ConstantUtil.getSdkversion(ViewUtil.mContext)));
		// The MD5 input concatenates timestamp, userid, roleid, gameid, serverid, remark, platform
		// and the key in this fixed order; reordering it changes the digest.
		params.add(new NameValuePair("sign",MD5.encryption(ConstantUtil.getTimestamp()+userid+roleid+ViewUtil.mGameid+serverid+remark+PLATFORM+"SIGN_KEY_PLACEHOLDER")));
		new Thread(){
			public void run(){
				try {					
					String result = HttpTool.getRequestInfo(IapUtils.BASE_URL+HttpTool.GETORDERID_URL, params, HttpTool.GET);
					Message message = handler.obtainMessage();
					// For "ok:12345" the first split gives "ok", and index 1 gives orderId
					// "12345".
					if(result.split(":")[0].equals("ok")){						
						orderId = result.split(":")[1];
						message.what = MSG_SDK_GETORDERID_OK;
						message.obj = identify;
						handler.sendMessage(message);						
					}
					else if(result.split(":")[0].equals("fail")){
						handler.sendEmptyMessage(MSG_SDK_GETORDERID_FAILED);
					}
				} catch (IOException e) {
					handler.sendEmptyMessage(MSG_NETWORK_NOT_GOOD);
				}
			}
		}.start();
    }

    //发起购买
    private void pay(){
        // 有未提交成功的订单时先补单
        if(!"".equals(fail_order)){            
            // With the layout built in extraData, indices 0 to 10 are the purchase payload, 11 is
            // purchaseData, 12 the consume time, 13 the signature and 14 the public key; these
            // positions hold only while no field itself contains "*".
            String[] fail_order_info = fail_order.split("\\*");
            Toast.makeText(ViewUtil.mContext, ResourceUtil.getResourcesIdByName(ViewUtil.mContext, "string", "recover_order"), Toast.LENGTH_SHORT).show();

            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new NameValuePair("timestamp",ConstantUtil.getTimestamp()));
            params.add(new NameValuePair("userid",fail_order_info[0]));
            params.add(new NameValuePair("roleid",fail_order_info[1]));
            params.add(new NameValuePair("gameid",fail_order_info[2]));
            params.add(new NameValuePair("serverid",fail_order_info[3]));
            params.add(new NameValuePair("platform",PLATFORM));
            if(orderId==null || "".equals(orderId)){
                orderId="-1";
            }
            // The order id comes from the saved record, not from the orderId field set just above.
            params.add(new NameValuePair("orderid",fail_order_info[4]));
            params.add(new NameValuePair("productid",fail_order_info[5]));
            params.add(new NameValuePair("description",fail_order_info[6]));
            params.add(new NameValuePair("price",fail_order_info[7]));
            params.add(new NameValuePair("amount",fail_order_info[8]));
            params.add(new NameValuePair("currency",fail_order_info[9]));
            params.add(new NameValuePair("gold",fail_order_info[10]));
            // The callback rejoins saved fields 11, 13 and 14 with "!", the same shape the live
            // report builds from purchaseData, dataSignature and the key.
            params.add(new NameValuePair("callback",fail_order_info[11]+"!"+fail_order_info[13]+"!"+fail_order_info[14]));
            params.add(new NameValuePair("paytime", ConstantUtil.getTimestamp()));
            params.add(new NameValuePair("sdktitle", ConstantUtil.getSdktitle(ViewUtil.mContext)));
            params.add(new NameValuePair("sdkversion",ConstantUtil.getSdkversion(ViewUtil.mContext)));
            // The digest covers timestamp, userid, roleid, gameid, serverid, platform, orderid,
            // productid, amount, currency, gold, timestamp again and the key, in that order.
            params.add(new NameValuePair("sign",MD5.encryption(ConstantUtil.getTimestamp()+fail_order_info[0]+fail_order_info[1]+fail_order_info[2]+fail_order_info[3]+PLATFORM+fail_order_info[4]+fail_order_info[5]+fail_order_info[8]+fail_order_info[9]+fail_order_info[10]+ConstantUtil.getTimestamp()+"SIGN_KEY_PLACEHOLDER")));
            new Thread(){
                public void run(){
                    try {
                        // The recovery report goes to the same endpoint as a live one but is sent
                        // with GET, and its reply is handled as MSG_COMMIT_FAIL_ORDER.
                        String result = HttpTool.getRequestInfo(IapUtils.BASE_URL+HttpTool.PAYOK_URL, params, HttpTool.GET);
                        Message message = handler.obtainMessage();
                        message.what = MSG_COMMIT_FAIL_ORDER;
                        message.obj =result;
                        handler.sendMessage(message);
                    } catch (IOException e) {
                        handler.sendEmptyMessage(MSG_NETWORK_NOT_GOOD);
                    }
                }
            }.start();
            
        } else {
        	// With no saved order, a new purchase starts by fetching an order id for the sku from
        	// the Intent.
        	getOrderId(sku);
        	
        }

    }

    /**
     * Builds the dialog on ViewUtil.mContext, and the confirm button has no listener, so it only
     * dismisses the dialog.
     */
    private void showMessage(String prompt,String message){
    	new AlertDialog.Builder(ViewUtil.mContext)  
    	.setTitle(prompt)  
    	.setMessage(message)  
    	.setPositiveButton(getResources().getString(ResourceUtil.getResourcesIdByName(this, "string", "sure")), null)  
    	.show(); 
    }

    // Callback for when a purchase is finished
    IabHelper1.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper1.OnIabPurchaseFinishedListener()
    {
        public void onIabPurchaseFinished(IabResult result, Purchase purchase)
        {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // A failed or cancelled purchase ends the activity through complain() without any
            // backend call.
            if (result.isFailure())
            {

                complain("Error purchasing: " + result);

                return;
            }
            // The purchase time is taken here, before the consume, and is sent and signed as
            // "paytime" in the report.
            paytime = ConstantUtil.getTimestamp();

            Log.i("info","purchase.getOrderId():   "+purchase.getOrderId());

            //发放道具
            try {
				// The purchase is consumed before the backend is told, and the report is sent from
				// mConsumeFinishedListener.
				mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } catch (IabHelper1.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
    };
    //发放道具

    IabHelper1.OnConsumeFinishedListener mConsumeFinishedListener  = new IabHelper1.OnConsumeFinishedListener(){
        @Override public void onConsumeFinished(Purchase purchase, IabResult result)
        {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // Built before the success check so both branches can save it; it reads purchaseData
            // and dataSignature, which onActivityResult must already have set.
            final String extraData = purchase.getDeveloperPayload()+"*"+purchaseData+"*"+ConstantUtil.getTimestamp()+"*"+dataSignature+"*"+base64EncodedPublicKey;

            Log.e(TAG, "ConsumeFinished result = " +result);
            final String timestamp = ConstantUtil.getTimestamp();

            if (result.isSuccess())
            {
                Log.i("info","purchase.toString():    "+purchase);

                // One report thread starts for each bean whose product id matches the consumed
                // sku.
                for(int i=0;i<proArrayList.size();i++){
                    final ProductBean bean = proArrayList.get(i);
                    if(purchase.getSku().equals(bean.getProductId())){
                        //发给后台，校验是否成功
                        final List<NameValuePair> params = new ArrayList<NameValuePair>();
                        params.add(new NameValuePair("timestamp",timestamp));
                        params.add(new NameValuePair("userid",userid));
                        params.add(new NameValuePair("roleid",roleid));
                        params.add(new NameValuePair("gameid",ViewUtil.mGameid));
                        params.add(new NameValuePair("serverid",serverid));
                        params.add(new NameValuePair("platform",PLATFORM));
                        // When no backend order id was obtained, "-1" is sent and signed instead.
                        if(orderId==null || "".equals(orderId)){
                            orderId="-1";
                        }
                        Log.e(TAG,"orderId = "+orderId);
                        params.add(new NameValuePair("orderid",orderId));
                        params.add(new NameValuePair("productid",bean.getProductId()));
                        params.add(new NameValuePair("description",bean.getDescription()));
                        params.add(new NameValuePair("price",bean.getPrice()));
                        params.add(new NameValuePair("amount",bean.getPrice_amount_micros()));
                        params.add(new NameValuePair("currency",bean.getPrice_currency_code()));
                        params.add(new NameValuePair("gold",bean.getTitle()));
                        // The Google purchase JSON, its signature and the public key are joined
                        // with "!" so the backend receives them as one field.
                        params.add(new NameValuePair("callback",purchaseData+"!"+dataSignature+"!"+base64EncodedPublicKey));
                        params.add(new NameValuePair("paytime", paytime));
                        params.add(new NameValuePair("sdktitle", ConstantUtil.getSdktitle(ViewUtil.mContext)));
                        params.add(new NameValuePair("sdkversion",ConstantUtil.getSdkversion(ViewUtil.mContext)));
                        // The digest covers timestamp, userid, roleid, gameid, serverid, platform,
                        // orderId, productid, amount, currency, gold, paytime and the key, in that
                        // order.
                        params.add(new NameValuePair("sign",MD5.encryption(timestamp+userid+roleid+ViewUtil.mGameid+serverid+PLATFORM+orderId+bean.getProductId()+bean.getPrice_amount_micros()+bean.getPrice_currency_code()+bean.getTitle()+paytime+"SIGN_KEY_PLACEHOLDER")));
                        new Thread(){
                            public void run(){
                                try {
                                    // This live report uses POST; on the worker thread the reply
                                    // string decides whether the order is saved for recovery.
                                    String payResult = HttpTool.getRequestInfo(IapUtils.BASE_URL+HttpTool.PAYOK_URL, params, HttpTool.POST);
                                    Log.e(TAG, "payResult = " +payResult);
                                    //执行补单
                                    if ("fail".equals(payResult.split(":")[0])) {
                                        // Only a reply starting with "fail" saves the order; any
                                        // other reply that is not "ok" is reported as failed but
                                        // not saved.
                                        ViewUtil.sp.edit().putString("fail_order", extraData).commit();
                                    }
                                    Message message = handler.obtainMessage();
                                    message.what = MSG_SDK_PAYOK;
                                    message.obj = payResult;
                                    handler.sendMessage(message);
                                } catch (IOException e) {
                                    // On a network error the order is saved, but only the network
                                    // toast is posted, so the activity does not finish here.
                                    ViewUtil.sp.edit().putString("fail_order", extraData).commit();
                                    handler.sendEmptyMessage(MSG_NETWORK_NOT_GOOD);

                                }
                            }
                        }.start();

                    }
                }


            }
            else
            {
                //消耗失败了,进行补单
                ViewUtil.sp.edit().putString("fail_order",extraData).commit();

                // Called after the order is saved, so the next launch's pay() resubmits it;
                // complain() then finishes the activity.
                complain("Error while consuming: " + result);
            }

        }
    };

    void alert(String message)
    {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    /**
     * Logs the error, shows it as a short toast and finishes the activity, ending the purchase
     * attempt.
     */
    void complain(String message)
    {
        Log.e(TAG, "**** TrivialDrive Error: " + message);
        Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
        this.finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        Log.e(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // The signature and purchase JSON are read from the result Intent first, so they are
        // already set when the consume listener later builds the report; a null Intent keeps the
        // earlier values.
        if (data != null) {
            dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
            purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
        }
        Log.i("info","dataSignature:    "+dataSignature);
        Log.i("info","purchaseData:    "+purchaseData);

        // Pass on the activity result to the helper for handling
        if (!mHelper.handleActivityResult(requestCode, resultCode, data))
        {
            // Results the helper does not handle go to the default Activity handling.
            super.onActivityResult(requestCode, resultCode, data);
        }
        else
        {
            Log.d(TAG, "onActivityResult handled by IABUtil.");
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout is looked up by name at runtime through ResourceUtil rather than through a
        // generated R field.
        this.setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "payment_unpage"));
        
        final Intent intent = getIntent();
        
        userid = intent.getStringExtra("userid");
        roleid = intent.getStringExtra("roleid");
        serverid = intent.getStringExtra("serverid");
        remark = intent.getStringExtra("remark");
        sku = intent.getStringExtra("sku");
        base64EncodedPublicKey = intent.getStringExtra("base64EncodedPublicKey");
        Log.e(TAG, "ViewUtil.sp = "+ ViewUtil.sp+",  fail_order = "+fail_order );
        // An empty string means no order is waiting for recovery, which decides the branch taken
        // in pay().
        fail_order = ViewUtil.sp.getString("fail_order", "");
        Log.e(TAG, "fail_order:    "+fail_order);
    	
    	Log.e(TAG, "sku = "+sku);
    	// The inventory query is limited to this single sku.
    	mSkus = new ArrayList<String>();
        mSkus.add(sku);


        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper1(ViewUtil.mContext, base64EncodedPublicKey);

        // enable debug logging (for a production application, you should set this to false).
        mHelper.enableDebugLogging(false);

        // The list must exist before setup starts, because the inventory callback adds to it.
        proArrayList = new ArrayList<ProductBean>();

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
        mHelper.startSetup(new IabHelper1.OnIabSetupFinishedListener()
        {
            public void onIabSetupFinished(IabResult result)
            {
                Log.e(TAG, "Setup finished.");

                // A failed setup ends the activity, so iap_is_ok stays false.
                if (!result.isSuccess())
                {
                    // Oh noes, there was a problem.
                    complain("Problem setting up in-app billing: " + result);
                    return;
                }

                // Set before the inventory query, so it is already true when the order-id message
                // later checks it.
                iap_is_ok = true;

                // IAB is fully set up. Now, let's get an inventory of stuff we own.
                Log.d(TAG, "Setup successful. Querying inventory.");
                try {
                    // Passing true asks for product details as well, which the inventory callback
                    // needs to read the price, currency and description.
                    mHelper.queryInventoryAsync(true, mSkus, mQueryInventoryFinishedListener);
                } catch (IabHelper1.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        });

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The helper is released when the activity is destroyed; a dispose that fails because an
        // async operation is still running is only logged.
        if (mHelper != null) {
            try {
                mHelper.dispose();
            } catch (IabHelper1.IabAsyncInProgressException e) {
                e.printStackTrace();
            }
        }
        // Cleared so later code can see the helper has been released.
        mHelper = null;

    }


}
