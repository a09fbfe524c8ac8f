/*
 * Shows the detail of one order whose id arrives in the "orderId" intent extra: onCreate sends a
 * detail request, and requestsuccess fills the views from the OrderDetailInfo it receives. Before
 * the reply, a non-empty "havesteward" extra decides whether the phone and chat buttons start
 * active. After it, the order status picks between an in-service layout and a waiting layout with
 * a cancel action. A handler registered on MessageBus under "UpdateOrderStatus" sends the same
 * request again when a push for this order arrives; onDestroy unregisters it and releases the
 * voice player.
 */
package com.ixvario.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvario.MessageBus;
import com.ixvario.commonuse.RequestHandler;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.huanxin.HXMainActivity;
import com.ixvario.info.OrderDetailInfo;
import com.ixvario.network.UserOpinionandheadlineRequest;
import com.ixvario.receiver.PushReceiver;
import com.ixvario.user.R;
import com.ixvario.utils.DateUtils;
import com.ixvario.utils.ImageUtils;
import com.ixvario.utils.SharedPreferencesUtil;
import com.ixvario.utils.StringUtils;
import com.ixvario.vo.UpdateOrderStatus;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.Set;

/**
 * Function: 待服务/服务中订单的详情界面
 */
public class OrderStatus1Activity extends BaseActivity2 implements RequestHandler{
	/**
	 * Filled from detailinfo in requestsuccess; order_static1chaticon is shown only while the
	 * saved token set holds an entry for this steward and this order.
	 */
	private TextView order_detail_name, order_detail_phone, order_detail_address,order_detail_project, order_detail_time, order_detail_content, order_detail_remarks,
			order_detail_sum, order_detail_dispatching_time, order_detail_placeorder_time, tv_title,order_static1chaticon;
	private LinearLayout order_detail_dispatching_layout;
	private View orderSP,orderSC,order_steward_view,order_steward_plan,VoiceOrderView;
	private ImageView voiceorder_image,order_status1_phone_im, order_status1_chat_im, status1_steward_image,network_restart;
	private TextView order_status1_phone_tv, order_status1_chat_tv, status1_steward_name,CancelOrder;
	private ProgressBar order_status1ProgressBar;
	private RelativeLayout nowetwork;
	private UserOpinionandheadlineRequest userRequest;
	/**
	 * Null until the first successful reply; each later success, from a retry or a push, replaces
	 * it.
	 */
	private OrderDetailInfo detailinfo;
	/**
	 * orderId keys every detail request and the push match; havesteward is only tested for being
	 * non-empty; Ischat equal to "Ischat" sends the back button to the order list.
	 */
	private String orderId,havesteward,Ischat;
	private AnimationDrawable voiceAnimation;
	/**
	 * At most one player is held; each voice click releases the previous one before making a new
	 * one.
	 */
	private MediaPlayer player;
	/**
	 * Kept in a field so onDestroy can remove the same instance it registered.
	 */
	private Handler orderStatusUpdateHandler;
    //对电话及聊天图片设置点击方法
	private View.OnClickListener listener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			// With the steward flag this is set before the detail loads; until then a tap does nothing.
			if (detailinfo == null) {
				return;
			}
			switch (view.getId()) {
			case R.id.order_status1_phone:
				// ACTION_CALL dials straight away instead of opening the dialer, which Android
				// allows only with the CALL_PHONE permission.
				Intent intent4 = new Intent(Intent.ACTION_CALL,
						Uri.parse("tel:" + detailinfo.order_houseKeeperPhone));
				startActivity(intent4);

				break;
			case R.id.order_status1_chat:
				Intent inte = new Intent();
				inte.setClass(OrderStatus1Activity.this, HXMainActivity.class);
				inte.putExtra("token", detailinfo.order_houseKeeperToken);
				inte.putExtra("name", detailinfo.order_houseKeeperName);
				inte.putExtra("phone", detailinfo.order_houseKeeperPhone);
				inte.putExtra("orderId", detailinfo.order_orderId);
				inte.putExtra("orderStatus", detailinfo.order_status);
				inte.putExtra("_come_from", "OrderStatus1Activity");
				// NEW_TASK with CLEAR_TASK replaces the whole task, so this screen is gone once
				// chat opens.
				inte.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				startActivity(inte);
				// Opening chat drops this steward's "token:orderId" entry from the saved set, so
				// the next requestsuccess no longer shows order_static1chaticon for this order.
				SharedPreferencesUtil preferencesUtil = SharedPreferencesUtil
						.GetSharePreFerences(getApplicationContext(),
								"savetoken");
				Set<String> settoken = preferencesUtil.GetSet("savetokenlist",
						null);
				if (settoken != null) {
					Iterator<String> ii = settoken.iterator();
					while (ii.hasNext()) {
						String entry = ii.next();
						String gtoken = "";
						String gorderId = "";
						if (entry != null && !entry.equals("")) {
							// An entry such as "tk9:1024" yields token "tk9" and order id "1024";
							// only elements 0 and 1 are ever taken.
							String tokenorderid[] = entry.split(":");
							if (tokenorderid != null && tokenorderid.length > 0) {
								for (int i = 0; i < tokenorderid.length; i++) {
									gtoken = tokenorderid[0];
									gorderId = tokenorderid[1];
								}
							}
						}
						if (detailinfo.order_houseKeeperToken.equals(gtoken)
								&& detailinfo.order_orderId.equals(gorderId)) {
							// The break right after the removal ends the loop, so the iterator is
							// not advanced again after the set has changed.
							settoken.remove(entry);
							// The changed set is written back under the same file and key it was
							// read from.
							SharedPreferencesUtil
									.GetSharePreFerences(
											getApplicationContext(),
											"savetoken")
									.PutSet("savetokenlist", settoken);
							break;
						}
					}
				}
			}
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_status_1);
		tv_title = (TextView) findViewById(R.id.main_title_three_textview);
		View back = findViewById(R.id.main_title_three_back);
		CancelOrder = (TextView) findViewById(R.id.main_title_three_rigth);
		Ischat =getIntent().getStringExtra("Ischat");
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.i("onClick", "finish OrderStatus1Activity orderId=" + orderId);
				// Either way this screen finishes; the order-list path also applies the slide
				// animation before finishing.
				if(Ischat != null  &&  Ischat.equals("Ischat")){
					Intent in = new Intent(OrderStatus1Activity.this, OrderListActivity.class);
					startActivity(in);
					overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
					finish();
				}else{
					Intent in = new Intent(OrderStatus1Activity.this, HXMainActivity.class);
					in.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
					startActivity(in);
					finish();
				}
				overridePendingTransition(R.anim.slide_in_from_left, R.anim.slide_out_to_right);
			}
		});
		// Placeholder title; requestsuccess resets it from the real order status.
		tv_title.setText("服务中订单");
		order_detail_name = (TextView) findViewById(R.id.order_detail_name);
		order_detail_phone = (TextView) findViewById(R.id.order_detail_phone);
		order_detail_address = (TextView) findViewById(R.id.order_detail_address);
		order_detail_project = (TextView) findViewById(R.id.order_detail_project);
		order_detail_time = (TextView) findViewById(R.id.order_detail_time);
		order_detail_content = (TextView) findViewById(R.id.order_detail_content);
		order_detail_remarks = (TextView) findViewById(R.id.order_detail_remarks);
		order_detail_sum = (TextView) findViewById(R.id.order_detail_sum);
		order_detail_dispatching_time = (TextView) findViewById(R.id.order_detail_dispatching_time);
		order_detail_placeorder_time = (TextView) findViewById(R.id.order_detail_placeorder_time);
		order_detail_dispatching_layout = (LinearLayout) findViewById(R.id.order_detail_dispatching_layout);
		// Both branches below make this layout visible again; requestsuccess hides it when the
		// order has no dispatching time.
		order_detail_dispatching_layout.setVisibility(View.GONE);
		order_static1chaticon = (TextView)findViewById(R.id.order_static1chaticon);
		VoiceOrderView = findViewById(R.id.voiceorder_relate);
		voiceorder_image = (ImageView)findViewById(R.id.voiceorder_image);
		orderSP = findViewById(R.id.order_status1_phone);
		orderSC = findViewById(R.id.order_status1_chat);
		order_status1_phone_tv = (TextView) findViewById(R.id.order_status1_phone_tv);
		order_status1_chat_tv = (TextView) findViewById(R.id.order_status1_chat_tv);
		order_status1_phone_im = (ImageView) findViewById(R.id.order_status1_phone_im);
		order_status1_chat_im = (ImageView) findViewById(R.id.order_status1_chat_im);
		order_steward_view = findViewById(R.id.order_status1_steward_view);
		order_steward_plan = findViewById(R.id.order_status1_steward_plan);
		order_status1ProgressBar = (ProgressBar) findViewById(R.id.order_status1ProgressBar);
		status1_steward_name = (TextView) findViewById(R.id.order_status1_steward_name);
		status1_steward_image = (ImageView) findViewById(R.id.order_status1_steward_image);
		nowetwork = (RelativeLayout)findViewById(R.id.nowetwork);
		network_restart = (ImageView)findViewById(R.id.network_restart);
        orderId =getIntent().getStringExtra("orderId");
	    havesteward=getIntent().getStringExtra("havesteward");
	    Ischat = getIntent().getStringExtra("Ischat");
		//如果管家有值则点亮电话及聊天图标
		if (havesteward != null && !havesteward.equals("")) {
			order_steward_view.setVisibility(View.VISIBLE);
			order_steward_plan.setVisibility(View.INVISIBLE);
			order_detail_dispatching_layout.setVisibility(View.VISIBLE);
			order_status1_phone_tv.setTextColor(this.getResources().getColor(R.color.loginlv));
			order_status1_chat_tv.setTextColor(this.getResources().getColor(R.color.loginlv));
			order_status1_phone_im.setBackgroundResource(R.drawable.order_user_phone_chencked);
			order_status1_chat_im.setBackgroundResource(R.drawable.order_user_chat_chencked);
			// Attaching here, before the detail arrives, is why the listener guards against a null
			// detailinfo.
			orderSP.setOnClickListener(listener);
			orderSC.setOnClickListener(listener);
		} else {
			order_status1_phone_tv.setTextColor(this.getResources().getColor(R.color.sgraycolcar));
			order_status1_chat_tv.setTextColor(this.getResources().getColor(R.color.sgraycolcar));
			order_status1_phone_im.setBackgroundResource(R.drawable.order_user_phone);
			order_status1_chat_im.setBackgroundResource(R.drawable.order_user_chat);
			order_steward_view.setVisibility(View.INVISIBLE);
			order_steward_plan.setVisibility(View.VISIBLE);
			order_detail_dispatching_layout.setVisibility(View.VISIBLE);
		}
		//获取订单详情信息
		userRequest = new UserOpinionandheadlineRequest();
	    // With a missing or empty id no request is sent, so neither the progress bar nor the retry
	    // panel ever appears.
	    if (orderId !=null && !orderId.equals("")) {
			userRequest.RequestOrderDetail(Userhelper.getUserToken(),orderId, this);
			order_status1ProgressBar.setVisibility(View.VISIBLE);
		}
        // Registered after the first request, so a push for this order triggers another request
        // and another requestsuccess.
        orderStatusUpdateHandler = new MyOrderStatusUpdateHandler(this);
        MessageBus.getInstance().addHandler("UpdateOrderStatus", orderStatusUpdateHandler);
	}
    //网络请求成功的处理方法
	@Override
	public void requestsuccess(ArrayList<Object> objectlist) {
		nowetwork.setVisibility(View.GONE);
		order_status1ProgressBar.setVisibility(View.GONE);
		Log.i("http11", "" + objectlist);
		if (objectlist != null && objectlist.size()>0) {
			detailinfo =(OrderDetailInfo)objectlist.get(0);
			// Read once per reply to decide the chat badge below.
			SharedPreferencesUtil saveShare  = 	SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(), "savetoken");
			Set<String>hashset=saveShare.GetSet("savetokenlist",null);
			//根据订单状态来控制订单的tv标题及电话聊天图标
			if (detailinfo.order_status.equals("SERVICE_DISPATCHED") || detailinfo.order_status.equals("SERVICING") ||
					detailinfo.order_status.equals("TO_PAY")) {
				
				// SERVICE_DISPATCHED, SERVICING and TO_PAY count as in service: the buttons turn
				// active and their listeners are attached.
				tv_title.setText("服务中订单");
				order_steward_view.setVisibility(View.VISIBLE);
				order_steward_plan.setVisibility(View.INVISIBLE);
				order_status1_phone_tv.setTextColor(this.getResources().getColor(R.color.loginlv));
				order_status1_chat_tv.setTextColor(this.getResources().getColor(R.color.loginlv));
				order_status1_phone_im.setBackgroundResource(R.drawable.order_user_phone_chencked);
				order_status1_chat_im.setBackgroundResource(R.drawable.order_user_chat_chencked);
				orderSP.setOnClickListener(listener);
				orderSC.setOnClickListener(listener);
				// An order that has gone into service can no longer be cancelled here.
				if(CancelOrder != null){
					CancelOrder.setText("");
					CancelOrder.setOnClickListener(null);
				}
				// Each non-matching entry hides the badge and the first full match shows it and
				// stops. With {"tk9:1024","tk9:2048"} and orderId "2048" it ends visible; a null
				// or empty set leaves it as it was.
				if(hashset != null){
					Iterator<String> ii = hashset.iterator();
					while(ii.hasNext()){
						String entry = ii.next();
						String  gtoken ="";
						String  gorderId ="";
						if(entry != null  && !entry.equals("")){
							 String tokenorderid[]= entry.split(":");
							if(tokenorderid != null && tokenorderid.length > 0){
								for (int i = 0; i < tokenorderid.length; i++) {
									    gtoken =tokenorderid[0];
									    gorderId=tokenorderid[1];
								}
							}
						}
						
						if(detailinfo.order_houseKeeperToken.equals(gtoken) && orderId.equals(gorderId)){
							order_static1chaticon.setVisibility(View.VISIBLE);
							break;
						}else{
							order_static1chaticon.setVisibility(View.GONE);
						}
						
					}
				}
				
			} else {
				// Any other status is shown as waiting; phone and chat listeners attached in
				// onCreate are not removed here, so those buttons still respond.
				tv_title.setText("待服务订单");
				order_status1_phone_tv.setTextColor(this.getResources().getColor(R.color.sgraycolcar));
				order_status1_chat_tv.setTextColor(this.getResources().getColor(R.color.sgraycolcar));
				order_status1_phone_im.setBackgroundResource(R.drawable.order_user_phone);
				order_status1_chat_im.setBackgroundResource(R.drawable.order_user_chat);
				order_steward_plan.setVisibility(View.VISIBLE);
				order_steward_view.setVisibility(View.INVISIBLE);
			// The cancel listener set here is removed again when a later refresh reports an
			// in-service status.
			if(CancelOrder != null){
				CancelOrder.setText("取消订单");
				CancelOrder.setTextColor(this.getResources().getColor(R.color.graycolcar));
				CancelOrder.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// A new dialog is built for this order's id on every tap.
						CustomDialogOrder.Builder builder = new CustomDialogOrder.Builder(OrderStatus1Activity.this);
						builder.setOrderId(orderId);
						builder.create().show();
					}
				});
					}
				}
			StringUtils.textViewFundStr(order_detail_project, detailinfo.order_serviceProviderName);
			//备注，金额，
			if(detailinfo.order_serviceRemark != null){
				order_detail_remarks.setText(detailinfo.order_serviceRemark);
			}
			// A null amount shows the pay-on-delivery text instead of a price.
			if(detailinfo.order_orderMoney !=null){
				order_detail_sum.setText("¥ "+detailinfo.order_orderMoney);
			}else{
				order_detail_sum.setText("货到实价付款");
			}
			// The time row is shown only when updateTime is non-empty and not the literal "null",
			// yet its text comes from createTime. That value goes through
			// DateUtils.getYYYYMMDDHHMMSS and then getMMDDHHMM; if parsing returns null the old
			// text stays.
			if(detailinfo.order_updateTime != null  && !detailinfo.order_updateTime.equals("")  && !detailinfo.order_updateTime.equals("null")){
				if (detailinfo.order_createTime !=null) {
					order_detail_time.setVisibility(View.VISIBLE);
				}
			 if(detailinfo.order_createTime != null  && !detailinfo.order_createTime.equals("null")  && !detailinfo.order_createTime.equals("")){
			  String createtimeStr = detailinfo.order_createTime;
				if (createtimeStr != null && !createtimeStr.equals("")  && !createtimeStr.equals("null") ) {
					Date date = DateUtils.getYYYYMMDDHHMMSS(createtimeStr);
					if (date != null) {
						StringUtils.textViewSetVal(order_detail_time,DateUtils.getMMDDHHMM(date));
					} 
				}}
			}else{
				order_detail_time.setVisibility(View.GONE);
			}
			//购买人信息
			if (detailinfo.order_reciverName != null) {
				order_detail_name.setText(detailinfo.order_reciverName);
			} 
			if (detailinfo.order_reciverPhone != null) {
				order_detail_phone.setText(detailinfo.order_reciverPhone);
			}
			if (detailinfo.order_reciverAddress!= null) {
				order_detail_address.setText(detailinfo.order_reciverAddress);
			}
			//设置管家姓名
			if(detailinfo.order_houseKeeperName !=null  &&  !"".equals(detailinfo.order_houseKeeperName)){
				status1_steward_name.setText(detailinfo.order_houseKeeperName);
			}
			if(detailinfo.order_serviceContent != null){
				// Runs whenever content is non-null, whatever its type, and blocks the calling
				// thread until the download ends. Playback below uses the URL, not this file.
				DownVoiceFile(detailinfo.order_serviceContent, "/data/0/ixvario/voice/" + detailinfo.order_serviceContent+".mp3");
			}
			//判断服务内容是否语音，如果是则点击进行播放
			if(VoiceOrderView != null){
			// Voice orders show the playback row with a fixed label; any other type hides the row
			// and shows the content as text.
			if(detailinfo.order_serviceContent!= null){
				if(detailinfo.order_serviceContentType != null &&  detailinfo.order_serviceContentType.equals("VOICE")){
					VoiceOrderView.setVisibility(View.VISIBLE);
					order_detail_content.setText("语音订单");
					final String voicefilepath = detailinfo.order_serviceContent;
					VoiceOrderView.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							String voiceUrl  = voicefilepath;
							// Each click releases the last click's player and makes a new one; the
							// last is released in onDestroy.
							if (player != null) {
								player.release();
							}
							// prepare() is synchronous, so the click handler waits until the
							// source is ready before start().
							player = new MediaPlayer();
							try {
								if (voiceUrl != null && !voiceUrl.equals("") ) {
									player.reset();
									player.setDataSource(voiceUrl);
									player.prepare();
									player.start();
								}
								
							} catch (IOException e) {
								e.printStackTrace();
							}
							// After an IOException the player is not playing, so no animation
							// starts and no completion listener is set.
							if(player.isPlaying()){
								// The animation drawable runs while audio plays; on completion the
								// static icon is put back.
								voiceorder_image.setImageResource(R.anim.voiceordericon);
								voiceAnimation = (AnimationDrawable) voiceorder_image.getDrawable();
								voiceAnimation.start();
								player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
									
									@Override
									public void onCompletion(MediaPlayer mp) {
										voiceorder_image.setImageResource(R.drawable.voiceorderimage);
									    voiceAnimation.stop();
										
									}
								});
							}
						}
					});
					
				}else{
					VoiceOrderView.setVisibility(View.GONE);
					order_detail_content.setText(detailinfo.order_serviceContent);
				}
				
			}
			}else{
				// Without the playback row the content is shown as plain text, even for voice
				// orders.
				if(detailinfo.order_serviceContent!= null){
					order_detail_content.setText(detailinfo.order_serviceContent);
				}
			}
			
			// With a dispatching time both labels are filled with prefixes; a time that fails to
			// parse leaves its label unchanged. Without one the whole layout is hidden.
			if (detailinfo.order_dispatchingTime != null && !detailinfo.order_dispatchingTime.equals("null")  && !detailinfo.order_dispatchingTime.equals("")) {
				
				 if(detailinfo.order_dispatchingTime != null  && !detailinfo.order_dispatchingTime.equals("null")  && !detailinfo.order_dispatchingTime.equals("")){
				   String createtimeStr = detailinfo.order_dispatchingTime;
					if (createtimeStr != null && !createtimeStr.equals("")  && !createtimeStr.equals("null") ) {
						Date date = DateUtils.getYYYYMMDDHHMMSS(createtimeStr);
						if (date != null) {
							StringUtils.textViewSetVal(order_detail_dispatching_time,"配送时间: "+DateUtils.getMMDDHHMM(date));
						} 
					}}
					 if(detailinfo.order_createTime != null  && !detailinfo.order_createTime.equals("null")  && !detailinfo.order_createTime.equals("")){
				  String createtimeStr = detailinfo.order_createTime;
					if (createtimeStr != null && !createtimeStr.equals("")  && !createtimeStr.equals("null") ) {
						Date date = DateUtils.getYYYYMMDDHHMMSS(createtimeStr);
						if (date != null) {
							StringUtils.textViewSetVal(order_detail_placeorder_time,"下单时间: "+DateUtils.getMMDDHHMM(date));
						} 
					}}
			}else{
				order_detail_dispatching_layout.setVisibility(View.GONE);
			}
			//在后台线程加载管家头像
			if (detailinfo.order_houseKeeperPhoto !=null  &&  !"".equals(detailinfo.order_houseKeeperPhoto)) {
				// The photo URL is fetched on a new thread, and the bitmap travels as message 0 to
				// handle, which sets the view.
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
		}
	}
     //设置管家头像的Hander
	private Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Only message 0 is handled; a null bitmap from a failed fetch clears the steward
			// image.
			switch (msg.what) {
			case 0:
				Bitmap bmp = (Bitmap) msg.obj;
				status1_steward_image.setImageBitmap(bmp);
				break;
			}
		}

	};
	
	/**
	 * The status-only and status-plus-list callbacks do nothing on this screen.
	 */
	@Override
	public void requestsuccess(int status, ArrayList<Object> objectlist) {
		
	}

	@Override
	public void requestsuccess(int status) {
		
	}

	@Override
	public void requesterror(int errornumber, String errordes) {
		// Shows the retry panel with the no-network icon; each error replaces the panel's
		// listener, and requestsuccess hides the panel again.
		order_status1ProgressBar.setVisibility(View.GONE);
		nowetwork.setVisibility(View.VISIBLE);
		nowetwork.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The icon switches to the refresh image, and the same request as in onCreate is
				// sent again.
				network_restart.setBackgroundResource(R.drawable.refreshnetwork);
				if (orderId !=null && !orderId.equals("")) {
					userRequest.RequestOrderDetail(Userhelper.getUserToken(),orderId, OrderStatus1Activity.this);
					order_status1ProgressBar.setVisibility(View.VISIBLE);
				}
				
			}
		});
		network_restart.setBackgroundResource(R.drawable.nonetwork);
		
	}

	@Override
	public void requesterror() {
		
	}
    //语音文件的下载
	private void DownVoiceFile(String fileurl , String newFilename){
		  try { 
			  URL url = new URL(fileurl); 
	 
			  HttpURLConnection conn = (HttpURLConnection) url.openConnection(); 
		      conn.setRequestMethod("GET");
		      conn.setConnectTimeout(10 * 1000);
		      InputStream inStream = conn.getInputStream();
		      ByteArrayOutputStream outSteam = new ByteArrayOutputStream();
		      byte[] buffer = new byte[1024];
		      int len = -1;
		      while( (len = inStream.read(buffer)) != -1){
		       outSteam.write(buffer, 0, len);
		      }
		      outSteam.close();
		      inStream.close(); 
			  FileOutputStream out = new FileOutputStream(new File(newFilename));
			  out.write(outSteam.toByteArray());
			  out.close(); 
		  } catch (Exception e) { } 
	}

    @Override
    protected void onDestroy() {
        // Removing the handler stops pushes from reaching a destroyed screen; the player from the
        // last voice click is released here.
        MessageBus.getInstance().removeHandler("UpdateOrderStatus", orderStatusUpdateHandler);
        if (player != null) {
            player.release();
        }
        super.onDestroy();
    }

    /**
     * Static, so it holds no hidden reference to the screen; the activity comes in as update's
     * argument and is cast back to this class.
     */
    static class MyOrderStatusUpdateHandler extends PushReceiver.OrderStatusUpdateHandler {
        public MyOrderStatusUpdateHandler(Activity activity) {
            super(activity);
        }
        @Override
        public void update(Activity activity, UpdateOrderStatus uos) {
            // The id comes from the push, not this screen, so a push for another order is skipped.
            String orderIdNew = "" + uos.getOrderId();
            // The new status is only checked for being non-empty; the status shown comes from the
            // reply to the new request. A push for order 1024 becomes "1024" and must equal
            // act.orderId exactly.
            String orderStatus = uos.getStatus().name();
            OrderStatus1Activity act = (OrderStatus1Activity) activity;
            if (orderStatus != null && !orderStatus.equals("") && orderIdNew.equals(act.orderId)) {
                UserOpinionandheadlineRequest userRequest = new UserOpinionandheadlineRequest();
                // The screen is the callback, so the reply runs requestsuccess and redraws the
                // views.
                userRequest.RequestOrderDetail(Userhelper.getUserToken(),orderIdNew, act);
            }
        }
    }
}
