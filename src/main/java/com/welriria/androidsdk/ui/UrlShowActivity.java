/*
 * Shows the page named by the "url" extra full screen in a WebView with JavaScript enabled. Links
 * followed inside the page stay in that WebView. Back walks the WebView history, and the close
 * image ends the activity.
 */
package com.welriria.androidsdk.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.welriria.androidsdk.util.ResourceUtil;

/**
 * 网页显示 activity
 */

public class UrlShowActivity extends Activity {

	private WebView url_webview;
	private ImageView url_close_imagevew;

	private Handler mHandler = new Handler();

	@SuppressLint({ "JavascriptInterface", "SetJavaScriptEnabled" })
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Must precede setContentView; the fullscreen flag hides the status bar.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏显示Activity
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		setContentView(ResourceUtil.getResourcesIdByName(this, "layout", "url_show"));
		String url = getIntent().getStringExtra("url");
		Log.i("info", "UrlShowActivity  url:  " + url);
		url_webview = (WebView) this.findViewById(ResourceUtil.getResourcesIdByName(this, "id", "url_webview"));

		url_close_imagevew = (ImageView) this.findViewById(ResourceUtil.getResourcesIdByName(this,"id","url_close_imagevew"));
		
		url_webview.getSettings().setJavaScriptEnabled(true);
		url_webview.loadUrl(url);
		// Loading the link in the same view and returning true keeps navigation inside this
		// WebView instead of handing it to another app.
		url_webview.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}
		});

		url_close_imagevew.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through page history first; only when there is none does the default handling
		// close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && url_webview.canGoBack()) { // 表示按返回键
			url_webview.goBack(); // 后退
			return true; // 已处理
		}
		return super.onKeyDown(keyCode, event);
	}

	
}
