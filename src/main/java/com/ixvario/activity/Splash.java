/*
 * Splash screen that picks where the app starts and, at most once a day, fetches push messages
 * into the "login" preferences. onCreate starts the fetch only when the stored calday differs from
 * today's day of month. The reply arrives in requestsuccess(int, list), which writes the messages
 * and then calday. A first launch (guide flag 0) goes straight to GuideActivity. Later launches
 * wait one second, then open the main screen if a token is stored or the login screen if not.
 */
package com.ixvario.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.ixvario.commonuse.RequestHandler;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.huanxin.HXMainActivity;
import com.ixvario.info.PushMsgInfor;
import com.ixvario.network.UserOpinionandheadlineRequest;
import com.ixvario.user.R;
import com.ixvario.utils.SharedPreferencesUtil;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Set;

/**
 * 闪屏页面SplashActivity
 */
public class Splash extends BaseActivity2 implements RequestHandler{
	private String usertoken,userpass,usersign;
	private UserOpinionandheadlineRequest userRequest;
	/**
	 * Today's day of month, set in onCreate and written back as calday when the push reply
	 * arrives.
	 */
	private int day = 0;
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash);
		
		Calendar calendar= Calendar.getInstance();
		day= calendar.get(Calendar.DAY_OF_MONTH);
		
		// Only the day of month is compared, so a value saved on the 5th also matches the 5th of
		// any later month.
		if( SharedPreferencesUtil.GetSharePreFerences(Splash.this,"login").GetInt("calday", 0)== day){
			Log.i("Splash", "今日已有保存");
		}else{
			if(userRequest == null){
				userRequest = new UserOpinionandheadlineRequest();
			}
			userRequest.RequestPushMsg("token", Splash.this);
		}
		usertoken = SharedPreferencesUtil
				.GetSharePreFerences(getApplicationContext(), "login")
				.GetString("usertoken", "");
		userpass = SharedPreferencesUtil
				.GetSharePreFerences(getApplicationContext(), "login")
				.GetString("userpass", "");
		usersign = SharedPreferencesUtil
				.GetSharePreFerences(getApplicationContext(), "login")
				.GetString("usersign", "");
		if (SharedPreferencesUtil
				.GetSharePreFerences(Splash.this, "login")
				.GetInt("guide", 0)== 0) {
			Intent intent = new Intent(Splash.this, GuideActivity.class);
			startActivity(intent);
			finish();
		}else{
			Handler handle = new Handler();
			handle.postDelayed(new Runnable() {

				@Override
				public void run() {
					// Nothing opens once the user has left the splash with Back.
					if (isFinishing())
						return;
					// An empty token means no saved login; a stored token is copied into
					// Userhelper together with pass and sign before the main screen opens.
					if (usertoken != null && !usertoken.equals("")) {
						Userhelper.setUserToken(usertoken);
						Userhelper.SetUserPass(userpass);
						Userhelper.setUserSign(usersign);
						Intent intent = new Intent(Splash.this,
								HXMainActivity.class);
						startActivity(intent);
					} else {
						Intent intent = new Intent(Splash.this,
								LoginActivty.class);
						startActivity(intent);
					}
					finish();
				}
			}, 1000);
		}
	}
	
	public class BaiduSDKReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String s = intent.getAction();
			String StrFirst = getResources()
					.getString(R.string.Network_error);
			// Only these two action strings produce a toast; any other action is ignored.
			if (s.equals("permission check error")) {
				String Str = getResources()
						.getString(R.string.please_check);
				Toast.makeText(Splash.this,
						Str, Toast.LENGTH_SHORT).show();
			} else if (s.equals("network error")) {
				Toast.makeText(Splash.this, StrFirst,
						Toast.LENGTH_SHORT).show();
			}
		}
	}


	@Override
	public void requestsuccess(ArrayList<Object> objectlist) {
	}


	@Override
	public void requestsuccess(int status, ArrayList<Object> objectlist) {
		// Each message becomes "type,content;" and all are joined into one string, e.g. a type-1
		// message "hi" and a type-2 message whose content is "null" give "1,hi;2," followed by the
		// default greeting and ";".
		String setstr = "";
		if (objectlist != null && objectlist.size() > 0) {
			for(int j = 0; j < objectlist.size() ; j++){
				String s = "";
				if( ((PushMsgInfor)objectlist.get(j)).msg_content != null &&
						!((PushMsgInfor)objectlist.get(j)).msg_content.equals("null") &&
						!((PushMsgInfor)objectlist.get(j)).msg_content.equals("")){
					s = ((PushMsgInfor)objectlist.get(j)).msg_content;
				}else{
					s = "主人您好！";
				}
				setstr += ((PushMsgInfor)objectlist.get(j)).msg_Type + "," + s +  ";";
			}
			
			// The whole string is stored as the single element of a set; calday is written only
			// for a non-empty list, so an empty reply lets the next launch fetch again.
			Set<String> sets = new HashSet<String>();
			sets.add(setstr);
			Log.i("http11", setstr);
			SharedPreferencesUtil.GetSharePreFerences(Splash.this, "login").PutSet("caldaymsg", sets);
			SharedPreferencesUtil.GetSharePreFerences(Splash.this, "login").PutInt("calday", day);
		}
	}


	@Override
	public void requestsuccess(int status) {
	}


	/**
	 * Failures are ignored, leaving calday unchanged so the fetch repeats on the next launch.
	 */
	@Override
	public void requesterror(int errornumber, String errordes) {
	}


	@Override
	public void requesterror() {
	}
}
