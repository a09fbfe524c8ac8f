/*
 * Shows a web page whose title and address come from the intent extras webview_title and
 * webview_url, with the header back button wired through Userhelper.
 */
package com.ixvario.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixvario.commonuse.Userhelper;
import com.ixvario.user.R;

public class UserWebViewActivity extends Activity {
	private String webview_url,webview_title;
	private WebView webview;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.user_webview);
		webview_title = getIntent().getStringExtra("webview_title");
		webview_url = getIntent().getStringExtra("webview_url");
		
		TextView tv_title = (TextView) findViewById(R.id.main_title_two_textview);
		View back = findViewById(R.id.main_title_two_back);
		
		Userhelper.Activityback(UserWebViewActivity.this, back);
		
		tv_title.setText(webview_title);
		
		webview = (WebView) findViewById(R.id.user_webview);
		// The page loads in this WebView with its default settings; nothing here enables
		// JavaScript.
		webview.loadUrl(webview_url);
	}
}
