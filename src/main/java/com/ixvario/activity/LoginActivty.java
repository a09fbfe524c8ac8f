/*
 * Login choice screen. Phone login opens PhoneLoginActivty; WeChat login sends an authorization
 * request through the WeChat SDK client, which onCreate creates and registers with the app ID from
 * Userhelper.
 */
package com.ixvario.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.ixvario.commonuse.Userhelper;
import com.ixvario.user.R;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 登录方式选择：手机号登录或微信登录
 */
public class LoginActivty extends Activity {
	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_login);
		api = WXAPIFactory.createWXAPI(this, Userhelper.getWeixinId());
		// The app must be registered before the listener can call sendReq, so this happens in
		// onCreate, before any click.
		api.registerApp(Userhelper.getWeixinId());
		findViewById(R.id.login_phone).setOnClickListener(listener);
		findViewById(R.id.login_weixin).setOnClickListener(listener);
	}

	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.login_phone:
				startActivity(new Intent(LoginActivty.this, PhoneLoginActivty.class));
				break;
			case R.id.login_weixin:
				// 微信授权结果由 WXEntryActivity 接收
				SendAuth.Req req = new SendAuth.Req();
				req.scope = "snsapi_userinfo";
				req.state = "ixvario_wx_login";
				// A false result means the request could not be handed to WeChat; this screen
				// reports that as WeChat not being installed.
				if (!api.sendReq(req)) {
					Toast.makeText(LoginActivty.this, "未安装微信", Toast.LENGTH_SHORT).show();
				}
				break;
			}
		}
	};
}
