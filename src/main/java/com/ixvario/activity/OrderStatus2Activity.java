/*
 * Shows an order awaiting payment, lets the user pick one of three ratings that sets a tip, and
 * starts payment through Alipay, WeChat Pay or a pay-for-me screen. onCreate binds the views and
 * asks the server for the order detail; requestsuccess(ArrayList) stores the result in detailinfo
 * and fills the screen, and requesterror shows a retry overlay. Rating taps call getxiaofei, which
 * rebuilds the tip and totals from detailinfo, so the detail must load before a rating can set
 * littleFee. Pay taps send score, littleFee and payType to RequestPreparePay. Its reply in
 * requestsuccess(int, ArrayList) becomes an Alipay PayTask whose result returns through mHandler,
 * or a WeChat PayReq sent by jump2WxPay.
 */
package com.ixvario.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.ixvario.commonuse.RequestHandler;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.huanxin.HXMainActivity;
import com.ixvario.info.OrderDetailInfo;
import com.ixvario.info.RatingInfo;
import com.ixvario.network.UserOpinionandheadlineRequest;
import com.ixvario.pay.alipay.PayResult;
import com.ixvario.user.R;
import com.ixvario.utils.DateUtils;
import com.ixvario.utils.ImageUtils;
import com.ixvario.utils.SharedPreferencesUtil;
import com.ixvario.utils.StringUtils;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 待支付界面
 */
public class OrderStatus2Activity extends BaseActivity2 implements RequestHandler{
	private TextView order_detail_project,order_detail_time,order_detail_content,
									order_detail_remarks,order_detail_sum,
									steward_name,status_2_xiaofei,status_2_allsum,status_2_addtip,status_2_deltip,
									status_2_realitysum,status_2_surplus_xiaofei,status2_steward_message,status2_discountmoney,
									status2_discountcontent,order_static2chaticon;
	private ImageView steward_image;
	private ImageView appraise_1,appraise_2,appraise_3,network_restart;
	private View order_phone,order_chat;
	/**
	 * Comes from the "orderId" intent extra; when it is null or empty no detail request is sent
	 * and the screen stays unfilled.
	 */
	private String orderId;
	private String Ischat;  //来源标记，决定返回时跳转的界面
	/**
	 * Sent with the pre-pay request and the pay-for-me intent; a rating tap overwrites it with
	 * "1", "2" or "3".
	 */
	private String score = "2";
	/**
	 * Rating fee string from the chosen RatingInfo; it stays empty until a rating tap runs
	 * getxiaofei with detailinfo loaded, and the pay taps refuse to proceed while it is empty.
	 */
	private String littleFee = "";
	public static final String ALIPAY = "ALIPAY";
	public static final String WEIXINPAY = "WEIXINPAY";
	/**
	 * Set by each pay tap just before RequestPreparePay, so the reply handler knows whether to
	 * read the "alipay" or "wxpay" object.
	 */
	private String payType = ALIPAY;
	private UserOpinionandheadlineRequest userRequest;	
	private ImageView voiceorder_image;
	private View VoiceOrderView; //语音订单控件
	private AnimationDrawable voiceAnimation; 
	private MediaPlayer player;
	private OrderDetailInfo detailinfo;
	private View order_dpay_ali,order_dpay_wx,order_pay_dai;
	/**
	 * Built with no app id at construction; the app id from the server reply is registered in
	 * jump2WxPay just before each request.
	 */
	final IWXAPI msgApi = WXAPIFactory.createWXAPI(this, null);
	/**
	 * Amount shown as the real payment: order money plus any tip not covered by the balance, minus
	 * the discount.
	 */
	private BigDecimal orderMoney = BigDecimal.ZERO;
	private BigDecimal payOrderMoney = BigDecimal.ZERO;
	/**
	 * Tip balance taken from order_lastLittleFee and reduced by the chosen rating fee in
	 * getxiaofei.
	 */
	private BigDecimal leftLittleFee = BigDecimal.ZERO;
	/**
	 * Part of the rating fee the balance could not cover; zero when the balance covers the whole
	 * fee.
	 */
	private BigDecimal payLittleFee = BigDecimal.ZERO;
	/**
	 * Stays zero unless the detail reply carries a discount other than "0", "", "null" or null.
	 */
	private BigDecimal discountmoney = BigDecimal.ZERO;
	private Button order2_pay_button;
	private ImageView order2_background;
	private View order_pay_view;
	private ProgressBar order_status2ProgressBar;
	private RelativeLayout nowetwork;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_status_2);
		TextView tv_title=(TextView)findViewById(R.id.main_title_two_textview);
		View back=findViewById(R.id.main_title_two_back);
		Ischat = this.getIntent().getStringExtra("Ischat");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The "Ischat" marker returns to the order list with a slide animation; any other
				// or missing value opens HXMainActivity in a cleared task.
				if((Ischat != null) && (Ischat.equals("Ischat"))){
					Intent intent = new Intent(OrderStatus2Activity.this,OrderListActivity.class);
					startActivity(intent);
					overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
					finish();
					
				}else {
					Intent intent = new Intent(OrderStatus2Activity.this,HXMainActivity.class);
					intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);   //避免多次开启一个Activity
					startActivity(intent);
		            finish();
					
				}
			}
		});
		tv_title.setText("待付款订单");
		
		order_detail_project  = (TextView)findViewById(R.id.order_detail_project);
		order_detail_time = (TextView)findViewById(R.id.order_detail_time);
		order_detail_content = (TextView)findViewById(R.id.order_detail_content);
		order_detail_remarks = (TextView)findViewById(R.id.order_detail_remarks);
		order_detail_sum = (TextView)findViewById(R.id.order_detail_sum);
		
		steward_image = (ImageView)findViewById(R.id.order_status2_steward_image);
		steward_name = (TextView)findViewById(R.id.order_status2_steward_name);
		appraise_1 = (ImageView)findViewById(R.id.order_user_appraise_1);
		appraise_2 = (ImageView)findViewById(R.id.order_user_appraise_2);
		appraise_3 = (ImageView)findViewById(R.id.order_user_appraise_3);
		order_phone = (View)findViewById(R.id.order_status2_phone);
		order_chat = (View)findViewById(R.id.order_status2_chat);
		status_2_xiaofei =(TextView)findViewById(R.id.order_status2_steward_xiaofei);
		status_2_allsum = (TextView)findViewById(R.id.order_status_2_allsum);
		status_2_addtip = (TextView)findViewById(R.id.order_status_2_addtip);
		status_2_deltip = (TextView)findViewById(R.id.order_status_2_deltip);
		status_2_realitysum = (TextView)findViewById(R.id.order_status_2_factsum);
		status_2_surplus_xiaofei = (TextView)findViewById(R.id.order_status_2_surplussum);
		status2_steward_message = (TextView)findViewById(R.id.order_status2_steward_message);
		status2_discountmoney = (TextView)findViewById(R.id.order_status_2_deltext);
		status2_discountcontent = (TextView)findViewById(R.id.order_status_2_deltip2);
		VoiceOrderView = (View)findViewById(R.id.voiceorder_relate);
		voiceorder_image = (ImageView)findViewById(R.id.voiceorder_image);
		order_dpay_ali = (View)findViewById(R.id.order_dpay_ali);
		order_dpay_wx  = (View)findViewById(R.id.order_dpay_wx);
		order_pay_dai = (View)findViewById(R.id.order_pay_dai);
		order_static2chaticon = (TextView)findViewById(R.id.order_static2chaticon);
		order2_pay_button = (Button)findViewById(R.id.order2_pay);
		order2_background = (ImageView)findViewById(R.id.order_status_2_background);
		order_pay_view = (View)findViewById(R.id.order_status_2_pay_view);
		order_status2ProgressBar = (ProgressBar)findViewById(R.id.order_status2ProgressBar);
		nowetwork = (RelativeLayout)findViewById(R.id.nowetwork);
		network_restart = (ImageView)findViewById(R.id.network_restart);
		orderId = getIntent().getStringExtra("orderId");
		Ischat = this.getIntent().getStringExtra("Ischat");
		userRequest = new UserOpinionandheadlineRequest();
		
		// The progress bar shown here is hidden again by requestsuccess or requesterror.
		if((orderId != null) && !(orderId.equals(""))){
			userRequest.RequestOrderDetail(Userhelper.getUserToken(), orderId,this);
			order_status2ProgressBar.setVisibility(View.VISIBLE);
			
		}
		
		
		// Every tappable view shares one listener that switches on the view id.
		order_phone.setOnClickListener(listener);
		order_chat.setOnClickListener(listener);
		appraise_1.setOnClickListener(listener);
		appraise_2.setOnClickListener(listener);
		appraise_3.setOnClickListener(listener);
		order_dpay_ali.setOnClickListener(listener);
		order_dpay_wx.setOnClickListener(listener);
		order2_pay_button.setOnClickListener(listener);
		order2_background.setOnClickListener(listener);
		order_pay_dai.setOnClickListener(listener);
	
		
	}
	/**
	 * Handles calling, chat, the three ratings, the pay panel and the three payment choices.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.order_status2_phone:
				// ACTION_CALL places the call straight away instead of opening the dialer, and
				// only when a housekeeper phone is known.
				if(detailinfo != null && detailinfo.order_houseKeeperPhone != null && !(detailinfo.order_houseKeeperPhone.equals(""))){
					Intent intent = new Intent(Intent.ACTION_CALL,Uri.parse("tel:" +detailinfo.order_houseKeeperPhone)); 
					startActivity(intent); 
				}
				break;
			case R.id.order_status2_chat:
				
		         // Chat needs the housekeeper from the order details, so a tap before they have
		         // loaded does nothing.
				if (detailinfo == null) {
					break;
				}
		         // The chat screen gets the housekeeper token, name and phone plus the order id
		         // and status, with _come_from naming this activity.
		         Intent inte = new Intent();
				 inte.setClass(OrderStatus2Activity.this, HXMainActivity.class);
				 inte.putExtra("token", detailinfo.order_houseKeeperToken);
				 inte.putExtra("name", detailinfo.order_houseKeeperName);
				 inte.putExtra("phone", detailinfo.order_houseKeeperPhone);
				 inte.putExtra("orderId", detailinfo.order_orderId);
				 inte.putExtra("orderStatus", detailinfo.order_status);
				 inte.putExtra("_come_from","OrderStatus2Activity");
				 inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |Intent.FLAG_ACTIVITY_CLEAR_TASK);   //避免多次开启一个Activity
				 startActivity(inte);
				
				// Saved entries look like "token:orderId"; for "abc:42" the split gives gtoken
				// "abc" and gorderId "42". The entry matching this housekeeper and order is
				// removed and the set saved back, which is the same match requestsuccess uses to
				// show the chat icon. The loop stops right after removing, so the iterator never
				// advances over the changed set.
				Set<String> settoken = SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "savetoken").GetSet("savetokenlist", null);
				if(settoken != null){
					for (String str : settoken) {
						 String gtoken = "";
				         String gorderId = "";
						if(str != null && !(str.equals(""))){
							 String [] tokenorderid = str.split(":");
							 if(tokenorderid != null && tokenorderid.length > 0){
								 for(int i = 0;i < tokenorderid.length;i ++){
									 gtoken = tokenorderid[0];
									 gorderId = tokenorderid[1];
								 }
							 }
						 }
						if(detailinfo.order_houseKeeperToken.equals(gtoken) && detailinfo.order_orderId.equals(gorderId)){
							settoken.remove(str);
							SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "savetoken").PutSet("savetokenlist", settoken);
							break;
						}
					}
				}
				break;
			// Scores "1", "2" and "3" map to ratingInfoList indices 0, 1 and 2, and the stars fill
			// up to the chosen one.
			case R.id.order_user_appraise_1:
				score = "1";
				appraise_1.setBackgroundResource(R.drawable.order_user_appraise_have);
				appraise_2.setBackgroundResource(R.drawable.order_user_appraise_no);
				appraise_3.setBackgroundResource(R.drawable.order_user_appraise_no);
				littleFee = getxiaofei(status_2_xiaofei,score,0);
				break;
			case R.id.order_user_appraise_2:
				score = "2";
				appraise_1.setBackgroundResource(R.drawable.order_user_appraise_have);
				appraise_2.setBackgroundResource(R.drawable.order_user_appraise_have);
				appraise_3.setBackgroundResource(R.drawable.order_user_appraise_no);
				littleFee = getxiaofei(status_2_xiaofei,score,1);
				break;
			case R.id.order_user_appraise_3:
				score = "3";
				appraise_1.setBackgroundResource(R.drawable.order_user_appraise_have);
				appraise_2.setBackgroundResource(R.drawable.order_user_appraise_have);
				appraise_3.setBackgroundResource(R.drawable.order_user_appraise_have);
				littleFee = getxiaofei(status_2_xiaofei,score,2);
				break;
			// The payment choice panel and its dimmed background open only once a rating has set
			// littleFee; tapping the background hides both again.
			case R.id.order2_pay:
				if((littleFee.equals(""))  || littleFee == null){
					Toast.makeText(OrderStatus2Activity.this, "先给小费才能支付哦。", Toast.LENGTH_SHORT).show();
				}else {
					order2_background.setVisibility(View.VISIBLE);
					order_pay_view.setVisibility(View.VISIBLE);
				}
				break;
			case R.id.order_status_2_background:
				order2_background.setVisibility(View.GONE);
				order_pay_view.setVisibility(View.GONE);
				break;
				
			// The WeChat and Alipay taps differ only in the payType they set before the same
			// pre-pay request.
			case R.id.order_dpay_wx:
				payType = WEIXINPAY;
				if((littleFee.equals(""))  || littleFee == null){
					Toast.makeText(OrderStatus2Activity.this, "先给小费才能支付哦。", Toast.LENGTH_SHORT).show();
				}else {
					userRequest.RequestPreparePay(Userhelper.getUserToken(), orderId, score, littleFee, payType, OrderStatus2Activity.this);
					order_status2ProgressBar.setVisibility(View.VISIBLE);
				}
				break;
				
			case R.id.order_dpay_ali:
				payType = ALIPAY;
				if((littleFee.equals(""))  || littleFee == null){
					Toast.makeText(OrderStatus2Activity.this, "先给小费才能支付哦。", Toast.LENGTH_SHORT).show();
				}else {
					userRequest.RequestPreparePay(Userhelper.getUserToken(), orderId, score, littleFee, payType, OrderStatus2Activity.this);
					order_status2ProgressBar.setVisibility(View.VISIBLE);
				}
				break;
				
				
				//代付款
				case R.id.order_pay_dai:
					// Hands the current orderId, score and littleFee to InsteadPayActivity as they
					// stand, with no tip check on this path.
					Intent intent = new Intent();
					intent.putExtra("dpay_orderID", orderId);
					intent.putExtra("dpay_score", score);
					intent.putExtra("dpay_littleFee", littleFee);
					intent.setClass(OrderStatus2Activity.this, InsteadPayActivity.class);
					startActivity(intent);
					break;
		
			}
			
		}
	};
	
	/**
	 * Returns the rating_fee at index, or "" when detailinfo is missing or the list is too short,
	 * and redraws the tip, balance and totals to match. Example: order money 100, balance 5, fee
	 * 8: 5 - 8 <= 0, so orderMoney becomes 100 + 3 = 103; the balance is short, so the deduction
	 * shows "-￥5", payLittleFee is 3 and the balance 0; a discount of 10 then gives 93. With
	 * balance 10 the money stays 100, the deduction shows "-￥8" and 2 is left.
	 */
	private String getxiaofei(TextView xiaofei,String score,int index){
		String xiaofeisum = "";
		if(detailinfo != null){
			List<RatingInfo>  ratinginfo = detailinfo.ratingInfoList;
			if(ratinginfo != null && ratinginfo.size() > index ){
				xiaofeisum = (ratinginfo.get(index)).rating_fee;
				status2_steward_message.setText((ratinginfo.get(index)).rating_message);
				status_2_addtip.setText("+￥" + (ratinginfo.get(index)).rating_fee);
				// Amounts are rebuilt from the server strings on every call, so picking a
				// different rating never stacks on an earlier pick. BigDecimal keeps the sums
				// exact, but these fields must hold parseable numbers or the constructor throws; a
				// missing order amount (paid on delivery) counts as 0, as in requestsuccess.
				leftLittleFee = new BigDecimal(detailinfo.order_lastLittleFee);
				String money = detailinfo.order_orderMoney;
				orderMoney = (money == null || money.equals("") || money.equals("null")) ? BigDecimal.ZERO : new BigDecimal(money);
				BigDecimal fee = new BigDecimal((ratinginfo.get(index)).rating_fee);
				// payOrderMoney keeps the order money before the tip and discount are applied.
				payOrderMoney = orderMoney;
				// With balance equal to fee, for example 8 and 8, this adds 0 and the next branch
				// leaves a balance of 0.
				if((leftLittleFee.floatValue() - fee.floatValue()) <= 0){
					orderMoney = orderMoney.add((fee.subtract(leftLittleFee)));
				}
				// When the balance covers the fee the full fee is shown as deducted; otherwise
				// only the balance is deducted and the rest becomes payLittleFee.
				if(leftLittleFee.compareTo(fee) >= 0){
					status_2_deltip.setText("-￥" + (ratinginfo.get(index)).rating_fee);
					leftLittleFee = leftLittleFee.subtract(fee);
					payLittleFee = BigDecimal.ZERO;
				}else {
					status_2_deltip.setText("-￥" + leftLittleFee);
					payLittleFee = fee.subtract(leftLittleFee);
					leftLittleFee = BigDecimal.ZERO;
				}
				status_2_surplus_xiaofei.setText("¥ " + leftLittleFee.toString());
				// The discount is taken off again here because orderMoney was rebuilt above from
				// the server string without it.
				if((discountmoney  != null) && (detailinfo.order_discountMoney != null) && !(detailinfo.order_discountMoney.equals("null")) && !(detailinfo.order_discountMoney.equals(""))){
					orderMoney = orderMoney.subtract(discountmoney);
				}
        status_2_realitysum.setText("¥ " + orderMoney.toString());		
			}
		}
		// The tip label is written even when no fee was found, showing just the currency sign.
		xiaofei.setText("¥ " + xiaofeisum);
		return xiaofeisum;
	}
	
	/**
	 * Built on the main thread during activity construction, so the photo thread's bitmap (what 0)
	 * is applied to steward_image on the UI thread.
	 */
	private Handler handle = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				Bitmap bmp = (Bitmap)msg.obj;
				steward_image.setImageBitmap(bmp);
				break;

			default:
				break;
			}
		}
		
	};
	
	@Override
	public void requestsuccess(ArrayList<Object> objectlist) {
		nowetwork.setVisibility(View.GONE);
		order_status2ProgressBar.setVisibility(View.GONE);
		detailinfo = (OrderDetailInfo)objectlist.get(0);
		// The chat icon shows when a saved "token:orderId" entry matches this housekeeper token
		// and the intent's orderId; the loop breaks on the first match so later entries cannot
		// hide it again.
		Set<String> hashset =  SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "savetoken").GetSet("savetokenlist", null);
		if(hashset != null){
			 for (String str : hashset) {
		   		 String gtoken = "";
			         String gorderId = "";
			         if(str != null && !(str.equals(""))){
						 String [] tokenorderid = str.split(":");
						 if(tokenorderid != null && tokenorderid.length > 0){
							 for(int i = 0;i < tokenorderid.length;i ++){
								 gtoken = tokenorderid[0];
								 gorderId = tokenorderid[1];
							 }
						 }
					 }
				if(detailinfo.order_houseKeeperToken.equals(gtoken)&& orderId.equals(gorderId)){
					order_static2chaticon.setVisibility(View.VISIBLE);
					break;
				}else {
					order_static2chaticon.setVisibility(View.GONE);
				}
				   	 }
		}
		StringUtils.textViewFundStr(order_detail_project, detailinfo.order_serviceProviderName);
		 // Discount text is shown only when it is not "0", empty or the string "null".
		 if(!(detailinfo.order_discountContent.equals("0")) && !(detailinfo.order_discountContent.equals("")) && !(detailinfo.order_discountContent.equals("null"))){
			 StringUtils.textViewSetVal(status2_discountcontent, detailinfo.order_discountContent);
		 }
		if(detailinfo.order_serviceRemark != null){
			order_detail_remarks.setText(detailinfo.order_serviceRemark);
		}
		// A null order amount shows the pay-on-delivery text instead of a price.
		if((detailinfo.order_orderMoney) != null){
			order_detail_sum.setText("¥ "+ detailinfo.order_orderMoney);
		}else {
			order_detail_sum.setText("货到实价付款");
		}
		// The create time is parsed by DateUtils and shown as month, day and time; if parsing
		// gives null the time field is left as it is.
		if((detailinfo.order_createTime) != null && !(detailinfo.order_createTime.equals("null")) && !(detailinfo.order_createTime.equals(""))){
			String createtimeStr = detailinfo.order_createTime;
			if(createtimeStr != null && !(createtimeStr.equals("")) && !(createtimeStr.equals("null"))) {
		        Date date = DateUtils.getYYYYMMDDHHMMSS(createtimeStr);
			    if(date != null){
				   StringUtils.textViewSetVal(order_detail_time, DateUtils.getMMDDHHMM(date));
			    }
			   
		    }
		}
		
		// orderMoney stays zero when the amount is missing, empty or "null", so later arithmetic
		// still has a number.
		if((detailinfo.order_orderMoney) != null && !(detailinfo.order_orderMoney.equals("")) && !(detailinfo.order_orderMoney.equals("null"))){
			status_2_realitysum.setText("¥ "+detailinfo.order_orderMoney);    
			orderMoney = new BigDecimal(detailinfo.order_orderMoney);                        //实际支付
			status_2_allsum.setText("¥ " + detailinfo.order_orderMoney);
		}
		// The balance is shown here as the raw server string, without the "¥ " prefix that
		// getxiaofei adds.
		if((detailinfo.order_lastLittleFee) != null){
			status_2_surplus_xiaofei.setText(detailinfo.order_lastLittleFee);
			leftLittleFee = new BigDecimal(detailinfo.order_lastLittleFee);
		}
		if((detailinfo.order_discountMoney) != null && !(detailinfo.order_discountMoney.equals("0")) && !(detailinfo.order_discountMoney.equals("")) && !(detailinfo.order_discountMoney.equals("null"))){
			status2_discountmoney.setText("-¥ " + detailinfo.order_discountMoney);
			discountmoney = new BigDecimal(detailinfo.order_discountMoney);  
		}
		if(VoiceOrderView != null){   //判断是语音订单
			if((detailinfo.order_serviceContent) != null){
				// For "VOICE" orders the service content is the audio source handed to
				// MediaPlayer, and the text field shows a fixed label; other types show the
				// content as text.
				if((detailinfo.order_serviceContentType) != null && (detailinfo.order_serviceContentType.equals("VOICE"))){
					VoiceOrderView.setVisibility(View.VISIBLE);
					order_detail_content.setText("语音订单");
					//播放声音
					final String voicefilepath = detailinfo.order_serviceContent;
					VoiceOrderView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Every click releases the last click's MediaPlayer and makes a new one;
							// the last is released in onDestroy. The animation starts only if
							// playback actually began, and the completion listener restores the
							// static icon.
							String voiceUrl = voicefilepath;
							if (player != null) {
								player.release();
							}
							player = new MediaPlayer();
							try {
								if(voiceUrl != null && !(voiceUrl.equals(""))){
									player.reset(); 
									player.setDataSource(voiceUrl); 
									player.prepare(); 
									player.start();		
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
							if(player.isPlaying()){
								// The voiceordericon resource is used as an animation-list
								// drawable, so getDrawable can be cast to AnimationDrawable.
								voiceorder_image.setImageResource(R.anim.voiceordericon);
								voiceAnimation = (AnimationDrawable)voiceorder_image.getDrawable();
								voiceAnimation.start();
								// 播放完成监听
								player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									@Override
									public void onCompletion(
											MediaPlayer arg0) {
										voiceorder_image.setImageResource(R.drawable.voiceorderimage);
										voiceAnimation.stop();
									}
								});
							}
						}
					});
				} else {
					VoiceOrderView.setVisibility(View.GONE);
					order_detail_content.setText(detailinfo.order_serviceContent);
				    }
			}
		}else if((detailinfo.order_serviceContent) != null){
			order_detail_content.setText(detailinfo.order_serviceContent);
		}
		
		if((detailinfo.order_houseKeeperName) != null){
			steward_name .setText(detailinfo.order_houseKeeperName);
		}
		
		// The photo is downloaded on a new thread, since network work is not allowed on the main
		// thread, and handed to handle as message 0.
		if((detailinfo.order_houseKeeperPhoto) != null){
			final String userimage = detailinfo.order_houseKeeperPhoto;
			new Thread(new Runnable() {
				
				@Override
				public void run() {
					Bitmap bmp = ImageUtils.getURLimage(userimage);
					Message msg = new Message();
					msg.what = 0;
					msg.obj = bmp;
					handle.sendMessage(msg);
				}
			}).start();
		}
		
		// Applies the discount to the amount set above. Example: order money 100 and discount 10
		// show a real sum of "¥ 90".
		if((discountmoney  != null) && (detailinfo.order_discountMoney != null) && !(detailinfo.order_discountMoney.equals("null")) && !(detailinfo.order_discountMoney.equals(""))){
		        orderMoney = orderMoney.subtract(discountmoney);
		        status_2_realitysum.setText("¥ " + orderMoney.toString());
		}
		
	}

	@Override
	public void requestsuccess(int status, ArrayList<Object> objectlist) {
		order_status2ProgressBar.setVisibility(View.GONE);
		if(status == 999 ){
			if(objectlist != null && objectlist.size() == 1){
				JSONObject jsonobj = (JSONObject)objectlist.get(0);
				Log.i("pay", "准备付款   "+jsonobj.toString());
				Log.i("pay", "payType=="+payType);
				if(payType.equals(ALIPAY)){
					try {
						String payInfo = jsonobj.getJSONObject("alipay").getString("payInfo");
						Log.i("alipay", payInfo);
						final String orderInfo = payInfo;
						// PayTask.pay blocks until the user leaves the Alipay screen, so it runs
						// on its own thread and posts the result string to mHandler as
						// SDK_PAY_FLAG.
						Runnable payRunnable = new Runnable() {

							@Override
							public void run() {
								PayTask alipay = new PayTask(OrderStatus2Activity.this);
								String result = alipay.pay(orderInfo);

								Message msg = new Message();
								msg.what = SDK_PAY_FLAG;
								msg.obj = result;
								mHandler.sendMessage(msg);
							}
						};
						Thread payThread = new Thread(payRunnable);
						payThread.start();
					}catch (Exception e){
						Log.e("pay", "preparePay error", e);
					}
				}else if(payType.equals(WEIXINPAY)){
					try {
						// All seven WeChat fields come from the same "wxpay" object and go
						// unchanged into jump2WxPay.
						String appId = jsonobj.getJSONObject("wxpay").getString("appId");
						String partnerId = jsonobj.getJSONObject("wxpay").getString("partnerId");
						String prepayId = jsonobj.getJSONObject("wxpay").getString("prepayId");
						String packageValue = jsonobj.getJSONObject("wxpay").getString("packageValue");
						String nonceStr = jsonobj.getJSONObject("wxpay").getString("nonceStr");
						String timeStamp = jsonobj.getJSONObject("wxpay").getString("timeStamp");
						String sign = jsonobj.getJSONObject("wxpay").getString("sign");
						jump2WxPay(appId, partnerId, prepayId, packageValue, nonceStr, timeStamp, sign);
					}catch (Exception e){
						Log.e("pay", "preparePay error", e);
					}
				}else if(payType.equals("COD")){
					//  货到付款
				}
			}
		}
		
	}

	@Override
	public void requestsuccess(int status) {
		
	}

	@Override
	public void requesterror() {
		
	}

	@Override
	public void requesterror(int errornumber, String errordes) {
		order_status2ProgressBar.setVisibility(View.GONE);
		nowetwork.setVisibility(View.VISIBLE);
		nowetwork.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				network_restart.setBackgroundResource(R.drawable.refreshnetwork);
				if((orderId != null) && !(orderId.equals(""))){
					userRequest.RequestOrderDetail(Userhelper.getUserToken(), orderId,OrderStatus2Activity.this);
					order_status2ProgressBar.setVisibility(View.VISIBLE);
					
				}
			}
		});
		network_restart.setBackgroundResource(R.drawable.nonetwork);
	}
	
	/**
	 * Message codes read by mHandler: SDK_PAY_FLAG carries the Alipay result string,
	 * SDK_CHECK_FLAG a value shown in a toast.
	 */
	private static final int SDK_PAY_FLAG = 1;
	private static final int SDK_CHECK_FLAG = 2;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@SuppressWarnings("unused")
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case SDK_PAY_FLAG: {
					PayResult payResult = new PayResult((String) msg.obj);
					/**
					 * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
					 */
					String resultInfo = payResult.getResult();// 同步返回需要验证的信息
					String resultStatus = payResult.getResultStatus();
					// 判断resultStatus 为9000则代表支付成功
					if (TextUtils.equals(resultStatus, "9000")) {
						// 该笔订单是否真实支付成功，需要依赖服务端的异步通知。
						Toast.makeText(OrderStatus2Activity.this, "支付成功", Toast.LENGTH_SHORT).show();
						Intent intent = new Intent(OrderStatus2Activity.this,OrderStatus4Activity.class);
						Bundle bundle = new Bundle();
						bundle.putString("orderId", orderId);
						intent.putExtras(bundle);
						startActivity(intent);
					} else {
						// 判断resultStatus 为非9000则代表可能支付失败
						// “8000”代表支付结果因为支付渠道原因或者系统原因还在等待支付结果确认，最终交易是否成功以服务端异步通知为准（小概率状态）
						if (TextUtils.equals(resultStatus, "8000")) {
							Toast.makeText(OrderStatus2Activity.this, "支付结果确认中", Toast.LENGTH_SHORT).show();

						} else {
							// 其他值就可以判断为支付失败，包括用户主动取消支付，或者系统返回的错误
							Toast.makeText(OrderStatus2Activity.this, "支付失败", Toast.LENGTH_SHORT).show();

						}
					}
					break;
				}
				case SDK_CHECK_FLAG: {
					Toast.makeText(OrderStatus2Activity.this, "检查结果为：" + msg.obj, Toast.LENGTH_SHORT).show();
					break;
				}
				default:
					break;
			}
		};
	};





	/**
	 * Copies the server's signed fields into a PayReq, registers the appId and hands the request
	 * to the WeChat app. The boolean from sendReq is only logged, and the payment result does not
	 * come back through this method.
	 */
	public  void jump2WxPay(String appId,String partnerId,String prepayId,String packageValue,String nonceStr,String timeStamp,String sign) {
		//调微信支付
		PayReq req = new PayReq();
		req.appId = appId;
		req.partnerId = partnerId;
		req.prepayId = prepayId;
		req.packageValue = packageValue;
		req.nonceStr = nonceStr;
		req.timeStamp = timeStamp;
		req.sign = sign;
		msgApi.registerApp(appId);
		boolean flag = msgApi.sendReq(req);
		Log.i("wxpay", flag+"");
	}

	@Override
	protected void onDestroy() {
		if (player != null) {
			player.release();
		}
		super.onDestroy();
	}




}
