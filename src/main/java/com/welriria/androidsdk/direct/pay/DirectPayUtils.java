/*
 * Starts a web payment in two signed POST requests and then opens DirectPayActivity. payView
 * builds the order request on the calling thread and does both requests on a new thread. The first
 * request asks for an order id and expects a reply like "ok:<id>". If it succeeds, the second
 * request, for that order, expects "ok:<percent-encoded url>". The worker stores orderId and url
 * in fields and sends message 0 to the Handler, which reads those fields and starts
 * DirectPayActivity with them. The Handler uses the Looper of the thread that created this object,
 * so the activity is launched on that thread. A "fail" reply, any other reply or an IOException
 * only produces a log entry; the caller gets no callback.
 */
package com.welriria.androidsdk.direct.pay;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.welriria.androidsdk.util.ConstantUtil;
import com.welriria.androidsdk.util.HttpTool;
import com.welriria.androidsdk.util.IapUtils;
import com.welriria.androidsdk.util.MD5;
import com.welriria.androidsdk.util.NameValuePair;

import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Title: DirectPayUtils.java
 * 
 */
public class DirectPayUtils {

	/**
	 * Log tag for the request and response logging below.
	 */
	protected static final String TAG = "DirectPayUtils";
	
	/**游戏id*/
	private String mGameid;
	
	private String orderId;
	/**支付的类型*/
	private String PLATFORM;
	/**上下文*/
    private Context mContext;
    
    /**
     * Written by the worker thread just before message 0 is sent and read by the Handler when it
     * handles that message.
     */
    private String url;
	

	/**
	 * Created with the no-argument constructor, so it binds to the Looper of the thread that
	 * builds this object; that thread must have one.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 0: {
				
				Intent intent = new Intent(mContext, DirectPayActivity.class); 
				intent.putExtra("url", url);
				intent.putExtra("orderId", orderId);
				mContext.startActivity(intent); 
				
				
			}
				break;

			default:
				break;
			}


		}
	};

	/**
	 * Only stores its arguments; nothing is sent until payView.
	 */
	public DirectPayUtils(Context context, String platform, String gameid) {

		PLATFORM = platform;
		mGameid = gameid;
		mContext = context;
		

	}

	/**
	 * 
	 * @param userid	用户User_id
	 * @param roleid    用户角色id
	 * @param serverid  用户游戏服务器id
	 * @param remark    开发者透传数据
	 * @param platform  支付类型
	 */
		
	public void payView(final String userid, final String roleid, final String serverid,
			final String remark, String platform,String extra){

		 // This argument overrides the platform given to the constructor.
		 PLATFORM = platform;
		 
		final List<NameValuePair> orderIdParams = new ArrayList<NameValuePair>();
		
		orderIdParams.add(new NameValuePair("timestamp", ConstantUtil.getTimestamp()));
		
		orderIdParams.add(new NameValuePair("userid", userid));
		
		orderIdParams.add(new NameValuePair("roleid", roleid));
		
		orderIdParams.add(new NameValuePair("gameid", mGameid));
		
		orderIdParams.add(new NameValuePair("serverid", serverid));
		
		orderIdParams.add(new NameValuePair("remark", remark));
		
		orderIdParams.add(new NameValuePair("platform", PLATFORM));

		orderIdParams.add(new NameValuePair("sdktitle", ConstantUtil.getSdktitle(mContext)));
		
		orderIdParams.add(new NameValuePair("sdkversion", ConstantUtil.getSdkversion(mContext)));
		
		// Signed string order: timestamp, userid, roleid, gameid, serverid, remark, platform, then
		// a fixed key. The MD5 of that string is sent as "sign", so both sides must join the same
		// values in the same order.
		String sign = ConstantUtil.getTimestamp() + userid + roleid + mGameid + serverid + remark + PLATFORM + "YOUR_SIGN_KEY";

		orderIdParams.add(new NameValuePair("sign", MD5.encryption(sign)));

		// The HTTP calls block, so they run off the calling thread.
		new Thread(){
			@Override
			public void run(){
				String orderIdResult;
				try {
					
					orderIdResult = HttpTool.getRequestInfo(IapUtils.BASE_URL  + HttpTool.GETORDERID_URL, orderIdParams, HttpTool.POST);
					
					Log.e(TAG, "orderIdResult = " + orderIdResult);
					
					// For the reply "ok:12345", arry[0] is "ok" and arry[1] is "12345"; only the
					// text between the first and second colon is used as the order id.
					String[] arry = orderIdResult.split(":");
					
					if(arry[0].equals("ok")){
						
						orderId = arry[1];
						
						List<NameValuePair> params = new ArrayList<NameValuePair>();

						
						params.add(new NameValuePair("timestamp", ConstantUtil.getTimestamp()));
						
					    /**游戏订单号*/
						params.add(new NameValuePair("orderid", orderId));
						
					    /**支付的类型*/
						params.add(new NameValuePair("platform", PLATFORM));
						
						/**用户User_id*/
						params.add(new NameValuePair("userid", userid));
						
					    /**游戏的id*/
						params.add(new NameValuePair("gameid", mGameid));
						
						/**服务器id*/
						params.add(new NameValuePair("serverid", serverid));
						
						params.add(new NameValuePair("webtype", "0"));
						
						params.add(new NameValuePair("sdktitle", ConstantUtil.getSdktitle(mContext)));
						
						params.add(new NameValuePair("sdkversion", ConstantUtil.getSdkversion(mContext)));
						
				        // This sign covers timestamp, orderId, platform, userid, gameid and
				        // serverid in that order, then the fixed key; roleid and remark are left
				        // out.
				        String urlSign = ConstantUtil.getTimestamp()  + orderId
								+ PLATFORM + userid + mGameid + serverid +"YOUR_SIGN_KEY";
						
						params.add(new NameValuePair("sign", MD5.encryption(urlSign)));

						String result= HttpTool.getRequestInfo(IapUtils.BASE_URL  + HttpTool.DIRECTURL_URL, params, HttpTool.POST);
						Log.e(TAG, "result = "+result);

						String[] array = result.split(":");
						
						
						if(array[0].equals("ok")){
							
							 url = array[1];
							 
							 url = URLDecoder.decode(url);
							 
							 Log.e(TAG, "url = "+url);
							 
							 handler.obtainMessage().what = 0;
							 
							 // Hands the launch to the Handler's thread; url and orderId are
							 // already stored for it to read.
							 handler.sendEmptyMessage(0);
							 
						}
						
					}else if(arry[0].equals("fail")){
						
						// A failed order request is only logged; replies that are neither "ok" nor
						// "fail" are ignored.
						Log.e(TAG, "获取订单号失败！ ");
						
					}


				}catch(IOException otherError){
					
					// Network errors are printed and dropped, so no activity opens and the caller
					// is not told.
					otherError.printStackTrace();
					
				}
			}

		}.start();
		
	}
}
