/*
 * Binds the account described by the static nick, image, sex and ID fields to a phone number. The
 * screen shows the nick and downloaded avatar, lets the user request an SMS code, then submits
 * phone, code and those fields in one request. Replies come back through the RequestHandler
 * callbacks by status: 1 for a sent code, 2 for a completed login, 5 for the nearest community. A
 * status-2 reply saves the credentials, registers the push alias and tags, opens the main screen
 * and starts a one-shot location lookup. That lookup's result triggers the community request, so
 * status 5 arrives only after a status 2.
 */
package com.ixvario.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.ixvario.LeJuApplication;
import com.ixvario.commonuse.RequestHandler;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.huanxin.HXMainActivity;
import com.ixvario.info.NearestCommunityInfo;
import com.ixvario.info.UserInfor;
import com.ixvario.network.UserOpinionandheadlineRequest;
import com.ixvario.user.R;
import com.ixvario.utils.Md5Utils;
import com.ixvario.utils.SharedPreferencesUtil;
import com.ixvario.utils.SimpleTagAliasCallback;
import com.ixvario.utils.TimeCountUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

public class WXLoginActivty extends BaseActivity2 implements RequestHandler {
	private Button login;
	private LocationClient mLocClient;
	private TextView login_phone,login_code, wxlogin_nick;
	private UserOpinionandheadlineRequest userrequest;
	private ProgressBar LoginProgressBar;
	private ImageView wxlogin_image,login_checked;
	private TextView login_checked_agree;
	/**
	 * Profile fields read by onCreate and sent with the bind request; this class only reads them,
	 * so they must hold values before the activity starts.
	 */
	public static String usernick = "";
	public static String userimage = "";
	public static String usersex = "";
	public static String wxOpenID = "";
	public static String wxUnionID = "";
	/**
	 * 0 means the terms are accepted, which is the initial state; the checkbox toggles it to 1 and
	 * back, and login is refused while it is 1.
	 */
	int IsAgree = 0;
	/**
	 * Created during construction on the main thread, so messages are handled there; what 0
	 * carries the downloaded avatar, which is null if the download failed.
	 */
	private Handler handle = new Handler(){
		public void handleMessage(Message msg) {
			switch (msg.what){
			case 0 : {
				Bitmap bmp = (Bitmap) msg.obj;
				wxlogin_image.setImageBitmap(bmp);
			}
				break;

			default:
				break;
			}
		};
	};
	
	private View GetCode;
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.wx_leju_login:
				// Checks run in order and stop at the first failure: empty phone, phone longer
				// than 11, empty code, code longer than 4, terms not accepted.
				if (login_phone.getText().toString().equals("")) {
					Toast.makeText(
							WXLoginActivty.this,
							"请输入手机号码",
							Toast.LENGTH_SHORT).show();
				} else if (login_phone.getText().toString()
						.length() > 11) {
					Toast.makeText(
							WXLoginActivty.this,
							"请输入正确手机号码",
							Toast.LENGTH_SHORT).show();
				} else if (login_code.getText().toString()
						.equals("")) {
					Toast.makeText(WXLoginActivty.this,
							"请输入验证码",
							Toast.LENGTH_SHORT).show();
				} else if (login_code.getText().toString()
						.length() > 4) {
					Toast.makeText(WXLoginActivty.this,
							"验证码格式输入错误",
							Toast.LENGTH_SHORT).show();
				}else if (IsAgree != 0){
					Toast.makeText(WXLoginActivty.this, "请同意服务条款",
							Toast.LENGTH_SHORT).show();
				}else{
					// Shorter numbers pass the earlier length check, so this catches them, e.g. a
					// 10-digit number is rejected here while a 12-digit one was rejected above.
					if (login_phone.getText().toString()
							.length() != 11) {
						Toast.makeText(
								WXLoginActivty.this,
								"手机号码格式不正确！",
								Toast.LENGTH_SHORT).show();
					} else {
						userrequest.RequestRelatedPhone(login_phone
								.getText().toString(),login_code.getText().toString(),wxOpenID,usernick,userimage,usersex,wxUnionID,
								WXLoginActivty.this);
						// The bar is hidden again only by a status-2 reply or by error number 2.
						LoginProgressBar
								.setVisibility(View.VISIBLE);
					}
				}
				break;
			case R.id.wx_login_getcode:
				if (login_phone.getText().toString()
						.equals("")) {
					Toast.makeText(
							WXLoginActivty.this,
							"请输入手机号码",
							Toast.LENGTH_SHORT).show();
				} else if (login_phone.getText().toString()
						.length() > 11) {
					Toast.makeText(
							WXLoginActivty.this,
							"请输入正确手机号码",
							Toast.LENGTH_SHORT).show();
				} else {
					// The countdown on the get-code button is created with 30000 and 1000 and
					// started right after the request is sent; unlike login, this path does not
					// require exactly 11 digits.
					userrequest.RequestGetCode(login_phone.getText()
							.toString(), WXLoginActivty.this);
					TimeCountUtil timeCountUtil = new TimeCountUtil(
							30000, 1000, WXLoginActivty.this, (Button) GetCode);
					timeCountUtil.start();
				}
				break;
			case R.id.user_login_checked:
				// Setting 1 shows the unchecked image and blocks login; setting 0 restores the
				// checked image.
				if(IsAgree == 0){
					login_checked.setBackgroundResource(R.drawable.user_checked_not);
					IsAgree = 1;
				}else{
					login_checked.setBackgroundResource(R.drawable.user_checked);
					IsAgree = 0;
				}
				break;
			case R.id.user_login_checked_agree:
				// 存入服务条款初始地址
				Intent intent = new Intent();
				intent.setClass(WXLoginActivty.this, UserWebViewActivity.class);
				
				intent.putExtra("webview_title", "服务条款");
				intent.putExtra("webview_url", "http://203.0.113.22/web/conmon/userprotocol.html");

				startActivity(intent);
				break;
			default:
				break;
			}
		}
	};
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_wxlogin);
		login = (Button) findViewById(R.id.wx_leju_login);
		login_phone = (TextView) findViewById(R.id.wx_login_phone);
		login_code = (TextView) findViewById(R.id.wx_login_code);
		wxlogin_image = (ImageView) findViewById(R.id.wxlogin_image);
		wxlogin_nick = (TextView) findViewById(R.id.wxlogin_nick);
		LoginProgressBar = (ProgressBar)findViewById(R.id.login_loginProgressBar);
		login_checked = (ImageView)findViewById(R.id.user_login_checked);
		login_checked_agree = (TextView)findViewById(R.id.user_login_checked_agree);
		
		wxlogin_nick.setText(usernick);
		Log.i("imageview", userimage);
		// The avatar is fetched off the main thread, since Android refuses network calls there,
		// and handed to the handler as message 0.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				Bitmap bmp = getURLimage(userimage);
				Message msg = new Message();
				msg.what = 0;
				msg.obj = bmp;
				handle.sendMessage(msg);
			}
		}).start();
		
		GetCode = findViewById(R.id.wx_login_getcode);
		login.setOnClickListener(listener);
		GetCode.setOnClickListener(listener);
		login_checked.setOnClickListener(listener);
		login_checked_agree.setOnClickListener(listener);
		// userrequest is created after the listeners are set; clicks are dispatched only after
		// onCreate returns, so it is ready when the listener uses it.
		userrequest = new UserOpinionandheadlineRequest();
	}

	
	
	/**
	 * Downloads and decodes an image over HTTP with a 6-second connect timeout and no caching;
	 * returns null on any exception or undecodable data, and the finally block closes the stream
	 * and disconnects whenever they were opened.
	 */
	public Bitmap getURLimage(String url) {
        Bitmap bmp = null;
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL myurl = new URL(url);
            // 获得连接
            conn = (HttpURLConnection) myurl.openConnection();
            conn.setConnectTimeout(6000);//设置超时时间为6000毫秒，conn.setConnectionTiem(0);表示没有时间限制
            conn.setDoInput(true);
            conn.setUseCaches(false);//不缓存
            conn.connect();
            is = conn.getInputStream();//获得图片的数据流
            bmp = BitmapFactory.decodeStream(is);
            is.close();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null)
                    is.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (conn != null)
                conn.disconnect();
        }
        return bmp;
    }



	@Override
	public void requestsuccess(ArrayList<Object> objectlist) {

	}

	@Override
	public void requestsuccess(int status, final ArrayList<Object> objectlist) {
		// Status 2 is the bind/login reply; the first list element holds the user.
		if (status == 2) {
			UserInfor userinfo = (UserInfor) objectlist.get(0);

			Userhelper.setUserToken(userinfo.user_token);
			Userhelper.SetUserPass(userinfo.user_pass);
			Userhelper.setUserSign(userinfo.user_sign);
			
			// URLCHOOSE 0 selects the debug setup: the alias is the MD5 of "debug_user_" plus the
			// user id and the tags add LEJU_DEBUG_MODE; otherwise the prefix is "user_" and only
			// role_user is tagged.
			if (Userhelper.URLCHOOSE == 0) {
				
				JPushInterface.setAlias(getApplicationContext(), Md5Utils.md5("debug_user_" + userinfo.user_id), new SimpleTagAliasCallback());
				Set<String> tag = new HashSet<String>();
				tag.add("role_user");
				tag.add("LEJU_DEBUG_MODE");
				JPushInterface.setAliasAndTags(getApplicationContext(), null, tag, new SimpleTagAliasCallback());
				
			} else {
				
				JPushInterface.setAlias(getApplicationContext(), Md5Utils.md5("user_" + userinfo.user_id), new SimpleTagAliasCallback());
				Set<String> tag = new HashSet<String>();
				tag.add("role_user");
				JPushInterface.setAliasAndTags(getApplicationContext(), null, tag, new SimpleTagAliasCallback());
			}

			// These six values are persisted so the splash screen finds usertoken on the next
			// start and the status-5 branch can read userid.
			SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login")
					.PutString("usertoken", userinfo.user_token);
			SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login")
					.PutString("userpass", userinfo.user_pass);
			SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login")
					.PutString("usersign", userinfo.user_sign);
			SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login")
			.PutString("userid", userinfo.user_id);
			SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login")
			.PutString("usernick", userinfo.user_nick);
			SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login")
			.PutString("userimage", userinfo.user_hadimg);
			
			LoginProgressBar . setVisibility(View.GONE);
			Intent intent = new Intent(WXLoginActivty.this, HXMainActivity.class);
			// This activity is not finished after opening the main screen, so it stays alive to
			// receive the location and the status-5 reply.
			startActivity(intent);
			//获取坐标
			RequestLocationListener myLocationListenner = new RequestLocationListener();
			initLocation(myLocationListenner);
		}
		// Status 5 carries the nearest community; it is saved to the application object and the
		// push registration is redone with a community_<id> tag added, using the userid saved in
		// the status-2 branch.
		if(status == 5){
			if (objectlist != null && objectlist.size() > 0) {
				NearestCommunityInfo ncInfo = (NearestCommunityInfo) objectlist.get(0);
				LeJuApplication.getInstance().saveCommunityInfo(ncInfo);
				String userid = SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login").GetString("userid", "");
				
				if (Userhelper.URLCHOOSE == 0) {
					
					JPushInterface.setAlias(getApplicationContext(), Md5Utils.md5("debug_user_" + userid), new SimpleTagAliasCallback());
					Set<String> tag = new HashSet<String>();
					tag.add("community_" + ncInfo.user_communityId);
					tag.add("role_user");
					tag.add("LEJU_DEBUG_MODE");
					JPushInterface.setAliasAndTags(getApplicationContext(), null, tag, new SimpleTagAliasCallback());
					
				} else {
					
					JPushInterface.setAlias(getApplicationContext(), Md5Utils.md5("user_" + userid), new SimpleTagAliasCallback());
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
		// Status 1 means the code request succeeded.
		if (status == 1) {
			Log.i("leju---res", "验证码请求成功！");
			if (Userhelper.URLCHOOSE == 0) {
				// Only in mode 0 is the code shown on screen, read from a static field of another
				// activity.
				Toast.makeText(this, PhoneLoginActivty.StrCode, Toast.LENGTH_LONG).show();
			}
		}
	}

	@Override
	public void requesterror(int errornumber, String errordes) {
		// Only error number 2, a wrong code, hides the progress bar; other errors leave the screen
		// as it is.
		if (errornumber == 2) {
			LoginProgressBar . setVisibility(View.GONE);
			Toast.makeText(WXLoginActivty.this, "验证码输入错误，请重试",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void requesterror() {

	}
	
	/**
	 * Configures a GCJ-02, GPS-enabled client with a scan span of 0, registers the listener and
	 * starts it; the listener stops it after the first non-null fix.
	 */
	private  void initLocation(RequestLocationListener myLocationListenner){
		mLocClient = new LocationClient(getApplicationContext());
		LocationClientOption option = new LocationClientOption();
		option.setCoorType("gcj02");// 可选，默认gcj02，设置返回的定位结果坐标系，如果配合百度地图使用，建议设置为bd09ll;
		// 可选，设置发起定位请求的间隔，int类型，单位ms
		option.setScanSpan(0);
		// 可选，设置是否使用gps，默认false
		// 使用高精度和仅用设备两种定位模式的，参数必须设置为true
		option.setOpenGps(true);
		mLocClient.setLocOption(option);
		Log.i("map", "mLocClient.start");
		mLocClient.registerLocationListener(myLocationListenner);
		mLocClient.start();
	}
	
	/**
	 * Turns the first location into a nearest-community request using the token set during
	 * status-2 handling; the reply comes back as status 5.
	 */
	public class RequestLocationListener implements BDLocationListener {
		@Override
		public void onReceiveLocation(BDLocation location) {
			if (location != null) {

				Log.i("map", "On location change received:" + location);
				Log.i("map", "addr:" + location.getAddrStr());
				Log.i("map", "Latitude:" + location.getLatitude());
				Log.i("map", "Longitude:" + location.getLongitude());
				// 已经获知坐标
				String token = Userhelper.getUserToken();
				String longitude = location.getLongitude()+"";
				String latitude = location.getLatitude()+"";
				userrequest.RequestNearestCommunity(token, longitude, latitude, WXLoginActivty.this);
				// Stopping here limits the lookup to one fix; a null location keeps the client
				// running.
				mLocClient.stop();
			}
		}
	}
}
