/*
 * Shows a payment web page in a WebView and relays the page's payment result back to the SDK.
 * onCreate reads the "url" and "orderId" extras and finds the progress layout before calling
 * initWebView, because initWebView loads that url and its page-finished callback hides that
 * layout. The page reaches Java through a JavaScript bridge named "wvComponent". The bridge's
 * closeWebView ends the activity. Its payResult passes either the order id or "fail", followed by
 * ViewUtil.pay_extradata, to ViewUtil.notifyDirectbillingResult.
 */
package com.welriria.androidsdk.direct.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.welriria.androidsdk.util.ResourceUtil;
import com.welriria.androidsdk.util.ViewUtil;

/**
 * <p>Title: DirectPayActivity.java
 * <p>Description: 打开web支付
 * 
 */

public class DirectPayActivity extends Activity {

	/**webview*/
	private WebView mWebView;

	/**
	 * Shown while loading; hidden in onPageFinished.
	 */
	private LinearLayout mProgressBarLayout;

	/**webview设置类*/
	private WebSettings mWebSettings;

	private ImageView direct_close_imagevew;

	private static final String TAG = "WebViewActivity";

	private Intent intent;

	private String url;
	
	/**
	 * The order id this page was opened for; payResult accepts success only for this exact id.
	 */
	private String orderId;
	
	/**
	 * Expects url and mProgressBarLayout to be set already, as onCreate does before calling it.
	 */
	private void initWebView() {
		
		mWebView = (WebView) findViewById(ResourceUtil.getResourcesIdByName(this,"id", "webview"));
		
		direct_close_imagevew = (ImageView) findViewById(ResourceUtil.getResourcesIdByName(this,"id", "direct_close_imagevew"));
		
		direct_close_imagevew.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				
				finish();
				
			}
		});
		
		mWebSettings = mWebView.getSettings();

		// On KitKat and later, images load at once; on older versions, image loading starts off
		// and is switched on in onPageFinished, so text renders first.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			// 图片会自动加载
			mWebSettings.setLoadsImagesAutomatically(true);
		} else {
			mWebSettings.setLoadsImagesAutomatically(false);
		}
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after every finished page load, including later navigations inside the same
				// WebView.
				mProgressBarLayout.setVisibility(View.GONE);
				if (!mWebSettings.getLoadsImagesAutomatically()) {
					mWebSettings.setLoadsImagesAutomatically(true);
				}
			}
			
		});

		mWebSettings.setDefaultTextEncodingName("utf-8");

		// 设置缓存
		mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

		// 设置可以使用js
		mWebSettings.setJavaScriptEnabled(true);

		mWebSettings.setBuiltInZoomControls(true);

		mWebSettings.setSupportZoom(true);
		
		// The page's JavaScript can call the bridge's @JavascriptInterface methods as
		// wvComponent.closeWebView() and wvComponent.payResult(...).
		mWebView.addJavascriptInterface(new WebViewPaymentListener(), "wvComponent");
		
		mWebView.loadUrl(url);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView( ResourceUtil.getResourcesIdByName(this,"layout", "direct_pay"));

		mProgressBarLayout = (LinearLayout) findViewById(ResourceUtil.getResourcesIdByName(this,"id", "progress_direct_pay"));
		
		intent = getIntent();

		url = intent.getStringExtra("url");
		
		orderId= intent.getStringExtra("orderId");

		initWebView();

	}


	/**
	 * Bridge object exposed to page JavaScript; WebView calls its methods on a thread other than
	 * the UI thread.
	 */
	class WebViewPaymentListener {
		
	  @JavascriptInterface
	  public void closeWebView() {
	    Log.i("WebViewActivity", "WebViewPaymentListener.closeWebView");
	    DirectPayActivity.this.finish();
	  }
	  

	  @JavascriptInterface
	  public void payResult(String success, String orderid) {
			Log.i("WebViewActivity", "success = " + success + "  ,orderid = " + orderid );
	  		
			// Both conditions must hold: payResult("success", "A1") with orderId "A1" reports
			// "A1:" plus the extra data. Any other status, or a different order id, reports
			// "fail:" plus the extra data. The activity stays open either way until closeWebView
			// is called.
			if("success".equals(success) && DirectPayActivity.this.orderId.equals(orderid)){
	  			
	  			ViewUtil.notifyDirectbillingResult(DirectPayActivity.this.orderId  + ":" + ViewUtil.pay_extradata);
	  			
	  		}else{
	  			
	  			ViewUtil.notifyDirectbillingResult("fail:" + ViewUtil.pay_extradata);
	  			
	  		}
	  }
	}

}
