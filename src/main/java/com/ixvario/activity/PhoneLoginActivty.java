/*
 * Logs a user in with a phone number and a verification code, then finishes setup through a chain
 * of asynchronous callbacks. One click listener checks the input and calls
 * UserOpinionandheadlineRequest, which reports back through the RequestHandler methods with a
 * status number. A status-2 login result stores the user's credentials in Userhelper and the
 * "login" preferences, opens HXMainActivity and starts a single location fix. That fix triggers a
 * nearest-community request, whose status-5 result saves the community and registers a JPush alias
 * and tags built from the stored user id. The hardware back key is swallowed, so the user leaves
 * through the title back view instead.
 */
package com.ixvario.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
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

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

/**
 * Description： 识别码登录activity
 */


@SuppressWarnings("deprecation")
public class PhoneLoginActivty extends BaseActivity2 implements  RequestHandler      {
	
	private Button login;//登录按钮
	private EditText login_phone,login_code;
	private ProgressBar LoginProgressBar;
	private ImageView login_checked;
	private TextView login_checked_agree;
	private View GetCode;
	/**
	 * Agreement state for the service terms: 0 means agreed and is the starting value, tapping the
	 * check image toggles it between 1 and 0, and login is refused while it is not 0.
	 */
	int IsAgree=0;
	/**
	 * Static, so it is visible outside this activity; when a code request succeeds (status 1) and
	 * Userhelper.URLCHOOSE is 0, its current text is shown in a long toast.
	 */
	public static String StrCode; // 需要显示的验证码
	/**
	 * Created in onCreate and shared by the login, code and nearest-community requests, each of
	 * which passes this activity as the handler for its result.
	 */
	private UserOpinionandheadlineRequest userrequest;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_phonelogin);
		TextView tv_title = (TextView) findViewById(R.id.main_title_two_textview);
		View back = findViewById(R.id.main_title_two_back); 
		back.setOnClickListener(listener);
		tv_title.setText("验证手机号");
		login=(Button)findViewById(R.id.leju_login);
		login_phone=(EditText)findViewById(R.id.phonelogin_phone);
		login_code=(EditText)findViewById(R.id.phonelogin_code);
		LoginProgressBar=(ProgressBar)findViewById(R.id.login_loginProgressBar);
		login_checked=(ImageView)findViewById(R.id.user_login_checked);
		login_checked_agree=(TextView)findViewById(R.id.user_login_checked_agree);
		GetCode=findViewById(R.id.login_getcode);

		/**
		 * 监听区域实现
		 * */
		login_checked.setOnClickListener(listener);
		login_checked_agree.setOnClickListener(listener);
		login.setOnClickListener(listener);
		GetCode.setOnClickListener(listener);
		
		login_phone.requestFocus();
	    InputMethodManager imm=(InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.isActive();
	    userrequest=new UserOpinionandheadlineRequest();
		
	}
	
	/**
	 * 监听区域实现
	 * */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// One listener serves the back view, the terms check image and its label, the login
			// button and the get-code view, and the view id picks the branch.
			switch (v.getId()) {
			/*
			 * 登录
			 * */
			case  R.id.leju_login:
				// Checks run in a fixed order and only the first failure is toasted. A phone
				// longer than 11 characters fails early, but a short one such as "138" passes
				// until the agreement check and is caught last by the length!=11 test, so a short
				// phone with an empty code reports the missing code first.
				if(login_phone.getText().toString().equals("")){
					Toast.makeText(PhoneLoginActivty.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				}else if(login_phone.getText().toString().length()>11){
					Toast.makeText(PhoneLoginActivty.this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
				}else if(login_code.getText().toString().equals("")){
					Toast.makeText(PhoneLoginActivty.this, "请输入验证码", Toast.LENGTH_SHORT).show();
				}else if(login_code.getText().toString().length()>4){
					Toast.makeText(PhoneLoginActivty.this, "验证码格式输入错误", Toast.LENGTH_SHORT).show();
				}else if(IsAgree!=0){
					Toast.makeText(PhoneLoginActivty.this, "请同意服务条款", Toast.LENGTH_SHORT).show();
				}else if(login_phone.getText().toString().length()!=11){//手机号码不是11位
					Toast.makeText(PhoneLoginActivty.this, "手机号码格式不正确！", Toast.LENGTH_SHORT).show();
				}else{
					// The progress bar stays visible until requestsuccess status 2 or requesterror
					// number 2 hides it; other error numbers leave it shown.
					userrequest.RequestLogin(login_phone.getText().toString(),login_code.getText().toString(),PhoneLoginActivty.this);
					LoginProgressBar.setVisibility(View.VISIBLE);
				}
				break;
			case  R.id.login_getcode:
				if(login_phone.getText().toString().equals("")){
					Toast.makeText(PhoneLoginActivty.this, "请输入手机号码", Toast.LENGTH_SHORT).show();
				}else if(login_phone.getText().toString().length()!=11){//手机号码不是11位
					Toast.makeText(PhoneLoginActivty.this, "请输入正确手机号码", Toast.LENGTH_SHORT).show();
				}else{
					userrequest.RequestGetCode(login_phone.getText().toString(),PhoneLoginActivty.this);
					// Runs for 30000 ms, ticking every 1000 ms (30 ticks), on the get-code view;
					// that view is cast to Button, so the layout must declare it as a Button or
					// the cast throws.
					TimeCountUtil timeCountUtil = new TimeCountUtil(30000L, 1000L, PhoneLoginActivty.this,(Button) GetCode); 
					timeCountUtil.start();
				}
				break;
			/*
			 * 服务条款
			 * */
			case R.id.user_login_checked_agree:
				Intent	intent2 = new Intent();
				intent2.setClass(PhoneLoginActivty.this, UserWebViewActivity.class);  	
				intent2.putExtra("webview_title", "服务条款");
				// URLCHOOSE 0 selects the terms page on the test host; any other value selects the
				// production host.
				if(Userhelper.URLCHOOSE==0){
					intent2.putExtra("webview_url", "http://test.appsite.example/web/common/userprotocol.html");
				}else{
					intent2.putExtra("webview_url", "http://www.appsite.example/web/common/userprotocol.html");
				}
				PhoneLoginActivty.this.startActivity(intent2);						
				break;
			case R.id.user_login_checked:
				// IsAgree 0 is shown with the checked image, so the first tap shows the unchecked
				// image and sets 1.
				if(IsAgree==0){
					login_checked.setBackgroundResource(R.drawable.user_checked_not);
					IsAgree=1;
				}else{
					login_checked.setBackgroundResource(R.drawable.user_checked);
					IsAgree=0;
				}
				break;

			case R.id.main_title_two_back:
				// Opens the login screen as a new activity rather than finishing this one, because
				// onKeyDown blocks the back key.
				startActivity(new Intent(PhoneLoginActivty.this, LoginActivty.class));
				break;
			}
		}

	};

	@Override
	public void requestsuccess(ArrayList<Object> objectlist) {

		}
	
	@Override
	public void requestsuccess(int status,ArrayList<Object> objectlist) {
		 
			// Status 2 is the login result; objectlist must hold a UserInfor at index 0, otherwise
			// the get or the cast throws.
			if ( status== 2) { // 返回2代表登录请求
                    LoginProgressBar.setVisibility(View.GONE);
                    UserInfor userinfo = (UserInfor) objectlist.get(0);
                    Userhelper.setUserToken(userinfo.user_token);
            	    Userhelper.SetUserPass(userinfo.user_pass);
            	    Userhelper.setUserSign(userinfo.user_sign);
                    // Each call fetches the "login" preferences helper again. The userid written
                    // here is read back in the status-5 branch to build the push alias, so it must
                    // be stored before that request returns.
                    SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login").PutString("userphone", userinfo.user_phone);
            	    SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login").PutString("usertoken", userinfo.user_token);
            	    SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login").PutString("userpass", userinfo.user_pass);
            	    SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login").PutString("usersign", userinfo.user_sign);
            	    SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login").PutString("userid", userinfo.user_id);
            	    SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login").PutString("usernick", userinfo.user_nick);
                    SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login").PutString("userimage", userinfo.user_hadimg);

                    
                    Intent intent=new Intent(this, HXMainActivity.class);
            	    // CLEAR_TOP with SINGLE_TOP reuses an existing HXMainActivity in the task and
            	    // drops the activities above it, instead of stacking a second copy.
            	    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
            	    startActivity(intent);
            	  //获取本地的经纬度信息--根据定位服务去回调获取经纬度 解析后进行存储
        	    RequestLocationListener myLocationListenner = new RequestLocationListener();
        	    // Location starts only after a successful login, because the nearest-community
        	    // request it triggers sends the token just stored in Userhelper.
        	    initLocation(myLocationListenner);
			}if(status==5){
                if(objectlist != null && objectlist.size() > 0){
                    NearestCommunityInfo ncInfo = (NearestCommunityInfo) objectlist.get(0);
                    LeJuApplication.getInstance().saveCommunityInfo(ncInfo);

                    // Falls back to an empty id if none was stored, which gives an alias hashed
                    // from the prefix alone.
                    String userid = SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "login").GetString("userid", "");
                    if (Userhelper.URLCHOOSE==0) {
                        // With URLCHOOSE 0 the alias is the MD5 of "debug_user_" plus the id, and
                        // an extra debug tag is added; otherwise the prefix is "user_". The second
                        // call passes null as the alias and sets the community tag, the role tag
                        // and, in the URLCHOOSE 0 case, the mode tag.
                        JPushInterface.setAlias(getApplicationContext(), Md5Utils.md5("debug_user_" + userid), new SimpleTagAliasCallback());
						Set<String> tag = new HashSet<String>();
						tag.add("community_" + ncInfo.user_communityId);
						tag.add("role_user");
						tag.add("LEJU_DEBUG_MODE");
						JPushInterface.setAliasAndTags(getApplicationContext(), null, tag, new SimpleTagAliasCallback());
                    }else{
                        JPushInterface.setAlias(getApplicationContext(), Md5Utils.md5("user_" + userid), new SimpleTagAliasCallback());
						Set<String> tag = new HashSet<String>();
						tag.add("community_" + ncInfo.user_communityId);
						tag.add("role_user");
						JPushInterface.setAliasAndTags(getApplicationContext(), null, tag, new SimpleTagAliasCallback());
                    }
                }
           }

	}
/*
 * 网络请求成功返回静态编号 
 */
	@Override
	public void requestsuccess(int status) {
		// Status 1 means the code request succeeded; the code toast appears only when URLCHOOSE is
		// 0.
		if(status==1){
			Log.i("leju---res", "验证码请求成功！");
			if(Userhelper.URLCHOOSE==0)
			Toast.makeText(PhoneLoginActivty.this, StrCode, Toast.LENGTH_LONG).show();
		}
		// Status 8 opens HXMainActivity with the same flags used after login.
		if(status==8){
			Intent intent=new Intent();
			intent.setClass(this, HXMainActivity.class);
			intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_SINGLE_TOP);
			startActivity(intent);
		
		}

	}
/*
 * 错误编号   .错误描叙
 */
	@Override
	public void requesterror(int errornumber, String errordes) {
		// Only error number 2 is handled: it hides the login progress bar and reports a wrong
		// code, while every other number is ignored.
		if(errornumber==2){
			LoginProgressBar.setVisibility(View.GONE);
			Toast.makeText(PhoneLoginActivty.this, "验证码输入错误，请重试", Toast.LENGTH_SHORT).show();
		
		}
		
	}
/*
 * 网络请求失败的回调方法
 */
	@Override
	public void requesterror() {
		
	}
/* 
 * 屏蔽返回键
 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 监听
		// Returning true consumes the back key, so this screen cannot be dismissed with it; all
		// other keys get the default handling.
		if (KeyEvent.KEYCODE_BACK == keyCode){
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public class RequestLocationListener implements BDLocationListener { //经纬度结果回调

		@Override
		public void onReceiveLocation(BDLocation location) {
			// A null fix is ignored and the client keeps running. The first non-null fix sends the
			// token and coordinates to RequestNearestCommunity and then stops the client.
			if(location != null){

                Log.i("map", "On location change received:" + location);
                Log.i("map", "addr:" + location.getAddrStr());
                Log.i("map", "Latitude:" + location.getLatitude());
                Log.i("map", "Longitude:" + location.getLongitude());

				String userToken = Userhelper.getUserToken();
				// Coordinates are sent as decimal strings built by concatenation, in the gcj02
				// system set in initLocation.
				String longitude = location.getLongitude()+"";
				String latitude = location.getLatitude()+"";
				userrequest.RequestNearestCommunity(userToken, longitude, latitude, PhoneLoginActivty.this);

			  mLocClient.stop();
			
	     }
    }
}
	/**
	 * Set by initLocation and stopped by the listener after its first usable fix.
	 */
	private LocationClient mLocClient;

   
    /**
	 * 功能说明：百度定位功能实现
	 */
    private void initLocation(RequestLocationListener myLocationListenner) {
    	// A new client is created on each call; an earlier one still running is stopped first.
    	if (mLocClient != null)
    		mLocClient.stop();
    	mLocClient = new LocationClient(getApplicationContext());

    	LocationClientOption option = new LocationClientOption();
    	option.setCoorType("gcj02");//设置定位返回经纬度类型
    	option.setScanSpan(0);//设置定位时间,设置时间小于1000为手动定位，大于等于1000为自动定位
    	option.setOpenGps(true);//设置定位是否开启GPS
        mLocClient.setLocOption(option);
		Log.i("map", "mLocClient.start");
        // The listener is registered before start, so it is in place when results arrive.
        mLocClient.registerLocationListener(myLocationListenner);
    	mLocClient.start();
    }

}
