/*
 * Receives WeChat SDK replies for share, login and pay, and finishes the WeChat login. A
 * successful auth code goes to RequestWXLogin with this activity as the RequestHandler. The status
 * 2 reply either hands the WeChat profile to WXLoginActivty or stores the returned credentials and
 * opens HXMainActivity. It then starts a one-shot location fix. The location listener requests the
 * nearest community through the same userrequest instance, and the status 5 reply saves that
 * community and registers the JPush alias and tags. The login preferences link the two steps:
 * userid written at status 2 is read back at status 5.
 */
package com.ixvario.user.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;


import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixvario.LeJuApplication;
import com.ixvario.activity.LoginActivty;
import com.ixvario.activity.WXLoginActivty;
import com.ixvario.commonuse.RequestHandler;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.huanxin.HXMainActivity;
import com.ixvario.info.NearestCommunityInfo;
import com.ixvario.info.UserInfor;
import com.ixvario.network.UserOpinionandheadlineRequest;
import com.ixvario.utils.Md5Utils;
import com.ixvario.utils.SharedPreferencesUtil;
import com.ixvario.utils.SimpleTagAliasCallback;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler,RequestHandler{
	
	private static final String TAG = "MicroMsg.SDKSample.WXPayEntryActivity";
	/**
	 * Created in onCreate; handleIntent on it calls back onReq or onResp on this activity.
	 */
	private IWXAPI api;
	/**
	 * Created on a successful auth reply and reused later by RequestLocationListener for the
	 * nearest-community request.
	 */
	private UserOpinionandheadlineRequest userrequest ;
    /**
     * Kept as a field so the listener can stop the client after its first fix.
     */
    private LocationClient mLocClient;
    @Override
    protected void onCreate(Bundle savedInstanceState) {   	
    	
    	api = WXAPIFactory.createWXAPI(this, Userhelper.getWeixinId(), false);
    	
    	// Only the intent that launched this activity is dispatched here.
    	api.handleIntent(getIntent(), this);
    	super.onCreate(savedInstanceState);
    }
   
	@Override
	public void onReq(BaseReq req) {}
	
	@Override
	public void onResp(BaseResp resp) {
		Log.i("wx", "resp type=" + resp.getType() + ", errCode=" + resp.errCode);
		// A share reply always finishes the activity whatever its errCode; only ERR_OK also shows
		// a toast.
		if(resp.getType()==ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX){
			if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
				Toast.makeText(this, "分享成功", Toast.LENGTH_SHORT).show();
			}
			finish();
			if (resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
				finish();
			}
		}else if(resp.getType() == ConstantsAPI.COMMAND_SENDAUTH){
			// 调用登陆
			
			if(resp.errCode == BaseResp.ErrCode.ERR_OK){
				// The code from SendAuth.Resp goes to RequestWXLogin, whose reply comes back to
				// requestsuccess(int, list) or requesterror on this activity. On any other errCode
				// the auth branch leaves the activity open.
				String code = ((SendAuth.Resp) resp).code;
				userrequest = new UserOpinionandheadlineRequest();
				userrequest.RequestWXLogin(code, this);
				
				// Finishes without waiting for the login reply.
				finish();
			}
		}
		else if(resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
			// A pay reply in this activity only logs, and on ERR_OK shows the errCode value; it
			// does not finish.
			Log.d(TAG, "onPayFinish,errCode=" + resp.errCode);
			if(resp.errCode == BaseResp.ErrCode.ERR_OK) {
				Toast.makeText(this, String.valueOf(resp.errCode), Toast.LENGTH_SHORT).show();
			}
		}
		// Only logs the errCode name for every reply type; it changes no behaviour.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			Log.i("wx", "ERR_AUTH_DENIED");
			break;
		case BaseResp.ErrCode.ERR_COMM:
			Log.i("wx", "ERR_COMM");
			break;
		case BaseResp.ErrCode.ERR_OK:
			Log.i("wx", "ERR_OK");
			break;
		case BaseResp.ErrCode.ERR_SENT_FAILED:
			Log.i("wx", "ERR_SENT_FAILED");
			break;
		case BaseResp.ErrCode.ERR_UNSUPPORT:
			Log.i("wx", "ERR_UNSUPPORT");
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			Log.i("wx", "ERR_USER_CANCEL");
			break;
		default:
			break;
		}
	}

	@Override
	public void requestsuccess(ArrayList<Object> objectlist) {
		
	}

	@Override
	public void requestsuccess(int status, ArrayList<Object> objectlist) {
		// 微信登录结果
		if (status == 2) {
			// The first list element is the login result. An empty user_id or user_phone sends the
			// WeChat nick, image, sex, open id and union id to WXLoginActivty through its static
			// fields, set before that screen is started.
			UserInfor userinfo = (UserInfor) objectlist.get(0);
    		if(userinfo.user_id.equals("") || userinfo.user_phone.equals("")){
    			WXLoginActivty.usernick = userinfo.user_nick;
    			WXLoginActivty.userimage = userinfo.user_hadimg;
    			WXLoginActivty.usersex = userinfo.user_sex;
    			WXLoginActivty.wxOpenID = userinfo.user_wxopenid;
    			WXLoginActivty.wxUnionID = userinfo.user_wxUnionID;
    			Intent intent = new Intent(this,WXLoginActivty.class);
    			startActivity(intent);
    			finish();
    		}else{
    			// Credentials are kept both in Userhelper and in the login preferences; the userid
    			// stored here is read again in the status 5 branch to build the push alias.
    			Userhelper.setUserToken(userinfo.user_token);
    			Userhelper.SetUserPass(userinfo.user_pass);
    			Userhelper.setUserSign(userinfo.user_sign);
    			SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login").PutString("usertoken", userinfo.user_token);
    			SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login").PutString("userpass", userinfo.user_pass);
    			SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login").PutString("usersign", userinfo.user_sign);
    			SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login").PutString("userid", userinfo.user_id);
    			SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login").PutString("usernick", userinfo.user_nick);
    			SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login").PutString("userimage", userinfo.user_hadimg);
    			
    			Intent intent = new Intent(this,HXMainActivity.class);
    			startActivity(intent);
    			finish();
    			
    			// Location starts after finish(); the listener still uses this instance's
    			// userrequest and mLocClient.
    			RequestLocationListener myLocationListenner = new RequestLocationListener();
                initLocation(myLocationListenner);

    		}

		// 最近小区结果
		}else if(status == 5){
			if (objectlist != null && objectlist.size() >0){
				String userid;
				// A null or empty list skips both the saved community and all push setup.
				NearestCommunityInfo ncInfo = (NearestCommunityInfo) objectlist.get(0);
                LeJuApplication.getInstance().saveCommunityInfo(ncInfo);

				userid = SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login").GetString("userid", "");

				// The alias is the MD5 of a prefix plus userid: with URLCHOOSE 0 and userid 42 it
				// hashes "debug_user_42", otherwise "user_42".
				if (Userhelper.URLCHOOSE == 0) {
					JPushInterface.setAlias(getApplicationContext(),
							Md5Utils.md5("debug_user_" + userid),
							new SimpleTagAliasCallback());

                    // With community id 7 the tags are community_7, role_user and LEJU_DEBUG_MODE;
                    // the other branch sets only the first two.
                    Set<String> tag = new HashSet<String>();
                    tag.add("community_" + ncInfo.user_communityId);
                    tag.add("role_user");
                    tag.add("LEJU_DEBUG_MODE");
                    JPushInterface.setAliasAndTags(getApplicationContext(),
                            null, tag, new SimpleTagAliasCallback());
				}else {
                    JPushInterface.setAlias(getApplicationContext(),
                            Md5Utils.md5("user_" + userid),
                            new SimpleTagAliasCallback());

                    Set<String> tag = new HashSet<String>();
                    tag.add("community_" + ncInfo.user_communityId);
                    tag.add("role_user");

                    JPushInterface.setAliasAndTags(getApplicationContext(), null, tag, new SimpleTagAliasCallback());
                }
			}
		}
	}

	@Override
	public void requestsuccess(int status) {
		
	}

	@Override
	public void requesterror(int errornumber, String errordes) {
		// Only error number 2 shows the message and opens LoginActivty with
		// FLAG_ACTIVITY_CLEAR_TOP, which clears activities above an existing LoginActivty in the
		// task; other numbers are ignored.
		if (errornumber == 2) {
			
				Toast.makeText(this, errordes, Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this,LoginActivty.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
			
		}
	}

 
    /**
     * Configures a GCJ-02, GPS-enabled, single fix, and registers the listener before start so the
     * first result reaches it.
     */
    private void initLocation(RequestLocationListener myLocationListenner) {
        mLocClient = new LocationClient(getApplicationContext());
        LocationClientOption option = new LocationClientOption();
        option.setCoorType("gcj02");//设置坐标类型
        option.setScanSpan(0);//只定位一次
        option.setOpenGps(true); //开启gps
        mLocClient.setLocOption(option);
        Log.i("map", "mLocClient.start");
        mLocClient.registerLocationListener(myLocationListenner);
        mLocClient.start();
    }

    @Override
    public void requesterror() {}

    public class RequestLocationListener implements BDLocationListener {

        @Override
        public void onReceiveLocation(BDLocation location) {
            // A null location is ignored and the client keeps running.
            if (location != null) {
	            Log.i("map", "On location change received:" + location);
	            Log.i("map", "addr:" + location.getAddrStr());
	            Log.i("map", "Latitude:" + location.getLatitude());
	            Log.i("map", "Longitude:" + location.getLongitude());
	            
	            String token = Userhelper.getUserToken();
	            // Coordinates become strings by concatenation; the token is the one stored in
	            // Userhelper during the status 2 reply.
	            String Longitude = location.getLongitude() + "";
	            String Latitude = location.getLatitude() + "" ;
	            userrequest.RequestNearestCommunity(token, Longitude, Latitude, WXEntryActivity.this);
	            // Stops the client after the first non-null fix.
	            mLocClient.stop();
	        }
        }
    }
}
