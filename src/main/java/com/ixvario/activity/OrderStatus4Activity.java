/*
 * Shows a completed order's details and lets the user file a complaint about it or share a link to
 * a webpage through the WeChat API. onCreate binds the views and registers the WeChat and Weibo
 * share APIs. When an orderId extra is present, it also requests the order detail with this
 * activity as the RequestHandler callback. requestsuccess stores the result in detailinfo, fills
 * the views, wires up voice playback and loads the steward photo on a worker thread, whose bitmap
 * reaches the UI through the handle Handler. requesterror shows a retry panel that reissues the
 * same request, and the feedback dialog appears only while a stored preference flag is still 0.
 */
package com.ixvario.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvario.commonuse.RequestHandler;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.donghua.Effectstype;
import com.ixvario.donghua.NiftyDialogBuilder;
import com.ixvario.info.OrderDetailInfo;
import com.ixvario.network.UserOpinionandheadlineRequest;
import com.ixvario.pay.wxpay.Util;
import com.ixvario.user.R;
import com.ixvario.utils.DateUtils;
import com.ixvario.utils.HttpUtils;
import com.ixvario.utils.ImageUtils;
import com.ixvario.utils.PopupWindowUtils;
import com.ixvario.utils.SharedPreferencesUtil;
import com.ixvario.utils.StringUtils;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.WeiboMessage;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXImageObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 *订单状态完成：order_status_4
 */
public class OrderStatus4Activity extends BaseActivity2  implements IWXAPIEventHandler,RequestHandler {

	private IWXAPI api;
	private int shareIndex =1;
	/**
	 * Width and height in pixels of the square thumbnail that ShareWeiXin scales to, so a 600x400
	 * image becomes 150x150 and its aspect ratio is not kept.
	 */
	private static final int THUMB_SIZE = 150;
	private IWeiboShareAPI weiboapi;
	private TextView order_status4_steward_name;
	private ImageView order_status4_steward_image,voiceorder_image;
	private View  ordershare,VoiceOrderView;
	private LinearLayout order_status_4_layout;
	private ProgressBar order_status4ProgressBar;
	PopupWindowUtils popupWindowUtils;
	private UserOpinionandheadlineRequest userRequest;
	private String orderId;
	private TextView order_detail_name,order_detail_phone,order_detail_address,order_detail_project,order_detail_time,order_detail_content;
	private TextView order_detail_remarks,order_detail_sum;
	private RelativeLayout nowetwork;
	private ImageView network_restart;
	private OrderDetailInfo detailinfo;
	private	AnimationDrawable	voiceAnimation;
	private MediaPlayer player;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_status_4);
		TextView tv_title = (TextView) findViewById(R.id.main_title_three_textview);
		TextView tv_rigth = (TextView) findViewById(R.id.main_title_three_rigth);
		View back = findViewById(R.id.main_title_three_back);
        back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Log.i("onClick", "finish OrderStatus4Activity orderId=" + orderId);
				// Starts the order list and then finishes, so the back arrow always lands on
				// OrderListActivity instead of just popping this screen.
				Intent intent = new Intent(OrderStatus4Activity.this, OrderListActivity.class);
				startActivity(intent);
				finish();
			}
		});
		tv_title.setText("已完成订单");
		tv_rigth.setText("投诉");
		order_status4_steward_name = (TextView) findViewById(R.id.order_status4_name);
		order_status4_steward_image = (ImageView) findViewById(R.id.order_status4_image);
		ordershare = findViewById(R.id.order_status4_share);
		order_status_4_layout = (LinearLayout) findViewById(R.id.order_status_4_layout);
		// The app id passed to createWXAPI must also be registered before shareController or
		// ShareWeiXin calls sendReq on this instance.
		api = WXAPIFactory.createWXAPI(this, Userhelper.getWeixinId());  
		api.registerApp(Userhelper.getWeixinId());
		// Registered here so that ShareWeibo can call sendRequest later.
		weiboapi = WeiboShareSDK.createWeiboAPI(this, Userhelper.APP_WEIBO_ID);
		weiboapi.registerApp();
		order_detail_name = (TextView) findViewById(R.id.order_detail_name);
		order_detail_phone = (TextView) findViewById(R.id.order_detail_phone);
		order_detail_address = (TextView) findViewById(R.id.order_detail_address);
		order_detail_project = (TextView) findViewById(R.id.order_detail_project);
		order_detail_time = (TextView) findViewById(R.id.order_detail_time);
		order_detail_content = (TextView) findViewById(R.id.order_detail_content);
		order_detail_remarks = (TextView) findViewById(R.id.order_detail_remarks);
		order_detail_sum = (TextView) findViewById(R.id.order_detail_sum);
		VoiceOrderView=findViewById(R.id.voiceorder_relate);
		voiceorder_image=(ImageView) findViewById(R.id.voiceorder_image);
		order_status4ProgressBar = (ProgressBar) findViewById(R.id.order_status4ProgressBar);
		nowetwork = (RelativeLayout) findViewById(R.id.nowetwork);
		network_restart = (ImageView) findViewById(R.id.network_restart);
		//获取上一个页面传过来的信息
		orderId = getIntent().getStringExtra("orderId");
		//调用获取详细订单的请求
		userRequest = new UserOpinionandheadlineRequest();
		// The request and the progress bar run only for a non-empty orderId. Without one, the
		// detail views keep their layout text, and no retry panel appears because requesterror is
		// never called.
		if (orderId != null && !orderId.equals("")) {
			userRequest.RequestOrderDetail(Userhelper.getUserToken(), orderId, this);
			order_status4ProgressBar.setVisibility(View.VISIBLE);
		}
		ordershare.setOnClickListener(listener);
		tv_rigth.setOnClickListener(listener);
		// The flag stays 0 until the prompt has been shown once, so the dialog appears on the
		// first completed order the user opens.
		SharedPreferencesUtil preferences = SharedPreferencesUtil.GetSharePreFerences(this, "feedback");
		int feedbackone = preferences.GetInt("feedbackone", 0);
		if (feedbackone == 0) {
			dialogBuilder = NiftyDialogBuilder.getInstance(this);
			dialogBuilder.withTitle("温馨提示")
			.withTitleColor("#348439")
			.withDividerColor("#348439")
			.withMessage("为了更好的为您服务，我们需要您的宝贵建议与意见！")
			.withMessageColor("#348439")
			.withDuration(700)
			.withEffect(Effectstype.Fall)
			.withButton1Text("稍后反馈").withButton2Text("告诉我们")
			.setButton1Click(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialogBuilder.dismiss();
				}
			})
			.setButton2Click(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(OrderStatus4Activity.this, FeedBackActivity.class);
					startActivity(intent);
					dialogBuilder.dismiss();// 跳转到意见反馈
				}
			})
			.show();
			// The flag is written right after show(), whichever button is tapped later. Even a
			// prompt dismissed another way is therefore never shown again.
			SharedPreferencesUtil.GetSharePreFerences(this, "feedback").PutInt("feedbackone", 1);
		}
	}

	/**
	 * Assigned only in onCreate when the feedback prompt is shown; both dialog buttons dismiss it
	 * through this field.
	 */
	private NiftyDialogBuilder dialogBuilder;
	protected Effectstype effect;
	/**
	 * Handles the title bar's right-hand text, which opens the complaint screen, and the share
	 * button, which opens the share popup.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.main_title_three_rigth:
				Intent intent = new Intent();
				// The complaint screen receives the same orderId extra this activity was started
				// with.
				intent.putExtra("orderId", orderId);
				intent.setClass(OrderStatus4Activity.this, OrderComplainActivity.class);
				startActivity(intent);
				break;
			case R.id.order_status4_share:
				// A new popup is built on each tap with itemsOnClick as its button handler. Alpha
				// 140 out of 255 leaves its background partly see-through.
				popupWindowUtils = new PopupWindowUtils(OrderStatus4Activity.this, itemsOnClick);
				popupWindowUtils.showAtLocation(findViewById(R.id.order_status4_share), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
				popupWindowUtils.getBackground().setAlpha(140);
				break;
			default:
				break;
			}
		}
	};
	private View.OnClickListener itemsOnClick = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			// Dismissing first means any popup button closes it; the cancel case then only
			// dismisses again.
			popupWindowUtils.dismiss();
			// Holds the single shareTo attribute sent with the analytics event.
			Map<String, String> value = new HashMap<String, String>();
			switch (v.getId()) {
			// 分享到微信
			case R.id.order_share_weixin:
				value.clear();
				// Both share targets log the same event name, and only the shareTo value ("weixin"
				// or "weixintimeline") tells them apart in the statistics.
				value.put("shareTo", "weixin");
				MobclickAgent.onEvent(OrderStatus4Activity.this, "clickFinishOrderShareButton", value);// 使用了友盟的统计，记录了分享到微信朋友的次数
				shareController("weixin");
				break;
			// 分享到微信朋友圈
			case R.id.order_share_weixinp:
				value.clear();
				value.put("shareTo", "weixintimeline");
				MobclickAgent.onEvent(OrderStatus4Activity.this, "clickFinishOrderShareButton", value);// 使用了友盟的统计，记录了分享到微信朋友圈的次数
				shareController("weixinp");
				break;
			case R.id.btn_cancel:
				popupWindowUtils.dismiss();
				break;
			default:
				break;
			}
		}
	};

	/**
	 * @param shareType
	 *        分享类型，参数为weixin,weixinp
	 */
	public void shareController(String shareType) {
		// Reads the nick and head image saved under the "login" preferences, with "" as the
		// default for each.
		String _token =  Userhelper.getUserToken();//获取用户token
		String _nick = SharedPreferencesUtil.GetSharePreFerences(this.getApplicationContext(), "login").GetString("usernick", "");
		String _headImg = SharedPreferencesUtil.GetSharePreFerences(this.getApplicationContext(), "login").GetString("userimage", "");
		// detailinfo is set only in requestsuccess, so it is null before the order detail has
		// loaded or after a failed load. _token and _serviceType are computed but not used by the
		// webpage share below.
		String _serviceType = StringUtils.convertOrderServiceType(detailinfo == null ? null : detailinfo.order_serviceType);
		WXWebpageObject webpage = new WXWebpageObject();

		String _Tonick = "";
		try {
			//两次转码
			_Tonick = URLEncoder.encode(URLEncoder.encode(_nick, "UTF-8"), "UTF-8");
			_headImg = URLEncoder.encode(_headImg, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	
		//接口url分情况
		if(Userhelper.URLCHOOSE==0)
		{
			webpage.webpageUrl = "http://test.sharehost.example/web/sharepage/helpyoubuy.html"+ "?name=" + _Tonick + "&imgUrl=" + _headImg;
		}else{
			webpage.webpageUrl = "http://www.sharehost.example/web/sharepage/helpyoubuy.html" + "?name=" + _Tonick + "&imgUrl=" + _headImg;
		}
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = "叮叮管家";
		msg.description = "身边的小伙伴都有免费的私人管家了，你还在等什么！";
		// decodeResource returns null when the drawable can't be decoded as a bitmap, and in that
		// case the message is sent without a thumbnail.
		Bitmap thumb = BitmapFactory.decodeResource(this.getResources(), R.drawable.wxshare);
		if (thumb != null) {
			msg.setThumbImage(thumb);
		}

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// No req.scene is set here, so the request goes to the SDK's default scene for
		// SendMessageToWX.Req.
		req.transaction = this.buildTransaction("webpage");
		req.message = msg;
		this.api.sendReq(req);
	}

	/**
	 * POSTs the four values as a form-style string to the user URL path plus userRequest.getUser()
	 * plus "getSharePic" and returns the response bytes. Any exception is logged and yields null.
	 * The values are concatenated exactly as passed.
	 */
	public byte[] getShareImgByte(String _token, String _nick, String _headImg, String _serviceType) {
		byte[] _imgBytes = null;
		try {
			String REQUEST_URL = Userhelper.getUser_url_path() + userRequest.getUser() + "getSharePic";
			String REQURSET_PARAMS = "token=" + _token + "&nick=" + _nick + "&headImg=" + _headImg + "&serviceType=" + _serviceType;
			_imgBytes = HttpUtils.sendPost(REQUEST_URL, REQURSET_PARAMS);
		} catch (Exception e) {
			Log.d("获取分享图片流错误", e.toString());
		}
		return _imgBytes;
	}

	/**
	 * Sends the full image bytes plus a 150x150 thumbnail to the given WeChat scene. results must
	 * be non-null, and it must decode as a bitmap, because bmp is used without a null check.
	 */
	private void ShareWeiXin(int wxSceneTimeline, byte[] results) {	
		WXImageObject imgObj = new WXImageObject();
		imgObj.imageData = results;

		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = imgObj;
		// 设置缩略图  
		Bitmap bmp = BitmapFactory.decodeByteArray(results, 0, results.length);
		Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, THUMB_SIZE, THUMB_SIZE, true);    
			// The full-size decode is only needed to produce the thumbnail, so it is recycled once
			// the scaled copy exists.
			bmp.recycle(); 
		msg.thumbData = Util.bmpToByteArray(thumbBmp, true);

		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = buildTransaction("img");    
		req.message = msg;
		req.scene = wxSceneTimeline;
		api.sendReq(req);
	}

	/**
	 * Appends the current time in milliseconds to the type, so "img" at time 12345 gives
	 * "img12345", and a null type gives just "12345". This lets separate requests carry different
	 * transaction strings.
	 */
	private String buildTransaction(final String type) {  
		return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();  
	}
	//分享微博
	private void ShareWeibo(byte[] images) {
		ImageObject imageObject = new ImageObject();
		//设置Bitmap类型的图片到图片对象里
		Bitmap bmp=BitmapFactory.decodeByteArray(images, 0, images.length);
		imageObject.setImageObject(bmp);
		WeiboMessage weiboMessage = new WeiboMessage();
		weiboMessage.mediaObject = imageObject;

		//初始化从第三方到微博的消息请求
		SendMessageToWeiboRequest request = new SendMessageToWeiboRequest();
		//用transaction唯一标识一个请求
		request.transaction = String.valueOf(System.currentTimeMillis());
		request.message = weiboMessage;
		boolean flag = weiboapi.sendRequest(this, request);
		Log.d("WeiboShare", flag + "");
	}
	@Override
	public void onResp(BaseResp arg0) {

	}

	@Override
	public void onReq(BaseReq arg0) {
	}

	@Override
	public void requestsuccess(ArrayList<Object> objectlist) {
		nowetwork.setVisibility(View.GONE);
		order_status4ProgressBar.setVisibility(View.GONE);
		detailinfo = (OrderDetailInfo) objectlist.get(0);
		StringUtils.textViewFundStr(order_detail_project, detailinfo.order_serviceProviderName);
		if (detailinfo.order_serviceRemark != null) {
			order_detail_remarks.setText(detailinfo.order_serviceRemark);
		}
		// A null money value shows a fixed fallback label instead of an amount.
		if (detailinfo.order_orderMoney != null) {
			order_detail_sum.setText("¥ " + detailinfo.order_orderMoney);
		} else {
			order_detail_sum.setText("货到实价付款");
		}
		// The literal string "null" is treated like a missing value. The parsed time is shown in
		// the shorter form from DateUtils.getMMDDHHMM, and a string that doesn't parse leaves the
		// time view unchanged.
		if (detailinfo.order_updateTime != null && !detailinfo.order_updateTime.equals("null") && !detailinfo.order_updateTime.equals("")) {
			String createtimeStr = detailinfo.order_updateTime;
			if (createtimeStr != null && !createtimeStr.equals("") && !createtimeStr.equals("null")) {
				Date date = DateUtils.getYYYYMMDDHHMMSS(createtimeStr);
				if (date != null) {
					StringUtils.textViewSetVal(order_detail_time, DateUtils.getMMDDHHMM(date));
				}
			}
		}
		if (detailinfo.order_reciverName != null) {
			order_detail_name.setText(detailinfo.order_reciverName);
		}
		if (detailinfo.order_reciverPhone != null) {
			order_detail_phone.setText(detailinfo.order_reciverPhone);
		}
		if (detailinfo.order_reciverAddress != null) {
			order_detail_address.setText(detailinfo.order_reciverAddress);
		}
		// If the layout has no voice view, the content is always shown as plain text, whatever its
		// type.
		if(VoiceOrderView!=null){
		if (detailinfo.order_serviceContent != null) {
			// For content of type "VOICE", order_serviceContent is used as a MediaPlayer data
			// source, and the text view shows a fixed label instead of the path.
			if(detailinfo.order_serviceContentType!=null && detailinfo.order_serviceContentType.equals("VOICE")){
					VoiceOrderView.setVisibility(View.VISIBLE);
					order_detail_content.setText("语音订单");
					// A final copy is kept because the click listener below captures it.
					final String voicefilepath = detailinfo.order_serviceContent;
					VoiceOrderView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View arg0) {
							String fileuri = voicefilepath;
							// Each tap releases the previous MediaPlayer and creates a new one; the
							// last is released in onDestroy.
							if (player != null) {
								player.release();
							}
							player = new MediaPlayer();
							try {
								// With an empty path the new player is never started. isPlaying is
								// then false, so no animation runs.
								if (fileuri != null && !fileuri.equals("")) {
									player.reset();
									player.setDataSource(fileuri);
									player.prepare();
									player.start();
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
							// The animation starts only when playback actually began. After an
							// IOException the icon stays static.
							if(player.isPlaying()){
								// R.anim.voiceordericon must be an animation-list drawable for the
								// AnimationDrawable cast on the next line to succeed.
								voiceorder_image.setImageResource(R.anim.voiceordericon);
								voiceAnimation = (AnimationDrawable) voiceorder_image.getDrawable();
								voiceAnimation.start();
							player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
								@Override
								public void onCompletion(MediaPlayer arg0) {
									voiceorder_image.setImageResource(R.drawable.voiceorderimage);
									// voiceAnimation is the field set just above; a later tap
									// releases this player first, so this callback never runs for
									// an earlier tap.
									voiceAnimation.stop();
								}
							});
							}
						}
					});
			}else{
				// Non-voice content hides the voice row and shows the content text directly.
				VoiceOrderView.setVisibility(View.GONE);
				order_detail_content.setText(detailinfo.order_serviceContent);
			}
		
			
		}
		}else{
			if (detailinfo.order_serviceContent != null) {
				order_detail_content.setText(detailinfo.order_serviceContent);
			}
		}
		if (detailinfo.order_houseKeeperName != null) {
			order_status4_steward_name.setText(detailinfo.order_houseKeeperName);
		}
		if (detailinfo.order_houseKeeperPhoto != null) {
			final String userimage=detailinfo.order_houseKeeperPhoto;
			// ImageUtils.getURLimage runs on a worker thread, and the bitmap is handed to handle
			// with what = 0 so the ImageView is updated on the thread that owns handle.
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Bitmap bitmap = ImageUtils.getURLimage(userimage); 
					Message msg = new Message();
					msg.what = 0;
					msg.obj = bitmap;
					handle.sendMessage(msg);
				}
			}).start();
		}
	}

	/**
	 * Created during field initialisation, so it is bound to the thread that builds the activity,
	 * which is the main thread. Only what = 0 is acted on.
	 */
	private Handler handle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Bitmap bmp = (Bitmap) msg.obj;
				order_status4_steward_image.setImageBitmap(bmp);
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void requestsuccess(int number, ArrayList<Object> objectlist) {

	}

	@Override
	public void requestsuccess(int number) {

	}

	@Override
	public void requesterror(int number, String des) {
		// Swaps the progress bar for the no-network panel. Tapping the panel reissues the detail
		// request, and a later success hides the panel again in requestsuccess.
		order_status4ProgressBar.setVisibility(View.GONE); //隐藏进度条
		nowetwork.setVisibility(View.VISIBLE);
		nowetwork.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The icon changes to the refresh image while the retry is in flight and is reset
				// to the no-network image on the next failure.
				network_restart.setBackgroundResource(R.drawable.refreshnetwork);
				if (orderId != null && !orderId.equals("")) {
					userRequest.RequestOrderDetail(Userhelper.getUserToken(), orderId, OrderStatus4Activity.this);
					order_status4ProgressBar.setVisibility(View.VISIBLE); // 显示进度条
				}
			}
		});
		network_restart.setBackgroundResource(R.drawable.nonetwork);
	}

	@Override
	public void requesterror() {
		
	}

	@Override
	protected void onDestroy() {
		// Releases the last player created by a voice tap, since earlier ones were already
		// released when the next tap replaced them.
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}

}
