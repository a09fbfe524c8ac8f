/*
 * One-screen guide that leads to login. Both the start button and the back key go through toLogin,
 * so every way out records the guide as seen.
 */
package com.ixvario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.ixvario.user.R;
import com.ixvario.utils.SharedPreferencesUtil;

/**
 * 引导页：首次启动时显示，离开后不再显示
 */
public class GuideActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.guide);
		Button guide_start = (Button) findViewById(R.id.guide_start);
		guide_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				toLogin();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// Back does not simply close the screen; it takes the same path as the start button, so
		// the flag is still written.
		toLogin();
	}

	// 记录已看过引导页（Splash 读 "guide"），进入登录页
	private void toLogin() {
		SharedPreferencesUtil.GetSharePreFerences(this, "login").PutInt("guide", 1);
		startActivity(new Intent(this, LoginActivty.class));
		// Removes the guide from the back stack, so pressing back on the login screen does not
		// return here.
		finish();
	}
}
