/*
 * Shows the About screen: a title with back navigation and the installed version name. It also has
 * a button that dials a fixed support number and a link that opens the user agreement in an in-app
 * web view.
 */
package com.ixvario.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixvario.commonuse.Userhelper;
import com.ixvario.user.R;

public class AboutMeActivity extends Activity {

	private Button callme;
	private TextView version_id;
	private ImageView appImage;
	private TextView user_service;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_aboutme);

		TextView tv_title = (TextView) findViewById(R.id.main_title_two_textview);
		View back = findViewById(R.id.main_title_two_back);
		version_id = (TextView) findViewById(R.id.version_id);
		appImage = (ImageView) findViewById(R.id.appImage);
		Userhelper.Activityback(this, back);
		tv_title.setText("关于我们");
		user_service = (TextView) findViewById(R.id.user_service);
		callme = (Button) findViewById(R.id.callme);
		callme.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// ACTION_CALL places the call directly instead of opening the dialer, and Android
				// requires the CALL_PHONE permission for it.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri
						.parse("tel:4001234567"));
				startActivity(intent);
			}
		});

		try {
			// getVersion throws when the package lookup fails; the catch only prints the trace and
			// leaves the version text as laid out.
			version_id.setText(getVersion().toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		user_service.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent();
				intent.setClass(AboutMeActivity.this, UserWebViewActivity.class);
				intent.putExtra("webview_title", "用户协议");
				// URLCHOOSE 0 selects the agreement page on the test site; any other value selects
				// the page on the main site.
				if (Userhelper.URLCHOOSE == 0) {
					intent.putExtra("webview_url",
							"http://test.appsite.example/web/common/userprotocol.html");
				} else {
					intent.putExtra("webview_url",
							"http://www.appsite.example/web/common/userprotocol.html");
				}
				AboutMeActivity.this.startActivity(intent);
			}
		});
	}

	int myClickCount = 0;

	/**
	 * Returns this app's own versionName string exactly as the package manager reports it.
	 */
	public String getVersion() throws Exception {
		PackageManager manager = this.getPackageManager();
		PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
		String version = info.versionName;
		return version;
	}
}
