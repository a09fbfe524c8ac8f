/*
 * Shows an order page inside a WebView. onCreate sets the title bar, turns on JavaScript, DOM
 * storage and an app cache kept in the app's cache directory, then loads a page whose host depends
 * on Userhelper.URLCHOOSE and whose query carries the user token. The hardware back key and the
 * title-bar back button both step back through the WebView history first, and leave the page only
 * when there is nothing to go back to.
 */
package com.ixvario.activity;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.ixvario.commonuse.Userhelper;
import com.ixvario.user.R;

/**
 * 快速下单界面
 */
public class FastOrderActivity extends BaseActivity {
	private WebView FastOrderWebview;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fast_order_main);
		TextView tv_title = (TextView) findViewById(R.id.main_title_two_textview);
		View back = findViewById(R.id.main_title_two_back);
		back.setOnClickListener(listener);
		
		tv_title.setText("快速下单");
		
		String fasturl;
		
		FastOrderWebview = (WebView) findViewById(R.id.fast_order_webview);
		FastOrderWebview.getSettings().setJavaScriptEnabled(true);
		FastOrderWebview.getSettings().setDomStorageEnabled(true);
		// 1024*1024*8 = 8,388,608 bytes, an 8 MB cache limit.
		FastOrderWebview.getSettings().setAppCacheMaxSize(1024*1024*8);
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();       
		FastOrderWebview.getSettings().setAppCachePath(appCachePath);
		FastOrderWebview.getSettings().setAllowFileAccess(true);        
		FastOrderWebview.getSettings().setAppCacheEnabled(true);  
		
		// A value of 0 picks the test host; any other value picks the live host.
		if(Userhelper.URLCHOOSE == 0){
			fasturl = "https://www.order-test.example/whatapp/home.html?from=android&token="+Userhelper.getUserToken()+"&userId=0";
		}else{
			fasturl = "https://www.order-live.example/whatapp/home.html?from=android&token="+Userhelper.getUserToken()+"&userId=0";
		}
		FastOrderWebview.setWebViewClient(new WebViewClient(){
			// Returning false keeps every clicked link inside this WebView.
			@Override
		     public boolean shouldOverrideUrlLoading(WebView view, String url) {
		      return false;
		     }
		});
		FastOrderWebview.loadUrl(fasturl);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Other keys, or back on the first page, fall through to the default handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && FastOrderWebview.canGoBack()) { 
			FastOrderWebview.goBack();
			return true;
		}  
		return super.onKeyDown(keyCode, event);
	}
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// A null WebView closes the screen directly.
			if(null != FastOrderWebview){
				if(FastOrderWebview.canGoBack()){
					FastOrderWebview.goBack();
				}else{
					finish();
				}
			}else{
				finish();
			}
		}
	};
}
