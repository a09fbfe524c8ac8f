/*
 * Shows one order's details. onCreate reads the "orderId" extra, binds the views and, when the id
 * is non-empty, asks UserOpinionandheadlineRequest for the order detail with the user token,
 * passing this activity as the RequestHandler. The list overload of requestsuccess fills the text
 * views from the first OrderDetailInfo. For voice orders it also wires a tap that plays the voice
 * file through a MediaPlayer with an animated icon. requesterror shows a retry panel whose tap
 * repeats the same request, and onDestroy releases the shared player.
 */
package com.ixvario.activity;

import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixvario.commonuse.RequestHandler;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.info.OrderDetailInfo;
import com.ixvario.network.UserOpinionandheadlineRequest;
import com.ixvario.user.R;
import com.ixvario.utils.DateUtils;
import com.ixvario.utils.StringUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

public class OrderStatus3Activity  extends BaseActivity2 implements RequestHandler{

	/**
	 * Order id from the launching intent. A request is sent only when it is non-null and
	 * non-empty, both here in onCreate and on a retry tap.
	 */
	private String orderId;
	/**
	 * Created once in onCreate and kept so the retry tap in requesterror can send the same request
	 * again.
	 */
	private UserOpinionandheadlineRequest userRequest;

	private TextView order_detail_name,order_detail_phone,order_detail_address,
	order_detail_project,order_detail_time,order_detail_content,order_detail_remarks,order_detail_sum;
	
	private String ischatto = "";
	private RelativeLayout nowetwork;
	private ImageView network_restart;
	private ProgressBar order_status3ProgressBar;
	
	private View VoiceOrderView;
	private AnimationDrawable voiceAnimation;
	private ImageView voiceorder_image;
	private MediaPlayer voicemPlayer;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_status_3);

		TextView tv_title = (TextView) findViewById(R.id.main_title_two_textview);
		View back = findViewById(R.id.main_title_two_back);
		ischatto = getIntent().getStringExtra("ischatto");
		back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				OrderStatus3Activity.this.finish();
			}
		});
		tv_title.setText("已取消订单");

		order_detail_name = (TextView) findViewById(R.id.order_detail_name);
		order_detail_phone = (TextView) findViewById(R.id.order_detail_phone);
		order_detail_address = (TextView) findViewById(R.id.order_detail_address);
		order_detail_project = (TextView) findViewById(R.id.order_detail_project);
		order_detail_time = (TextView) findViewById(R.id.order_detail_time);
		order_detail_content = (TextView) findViewById(R.id.order_detail_content);
		order_detail_remarks = (TextView) findViewById(R.id.order_detail_remarks);
		order_detail_sum = (TextView) findViewById(R.id.order_detail_sum);

		VoiceOrderView = findViewById(R.id.voiceorder_relate);
		voiceorder_image = (ImageView) findViewById(R.id.voiceorder_image);
		
		order_status3ProgressBar = (ProgressBar) findViewById(R.id.order_status3ProgressBar);
		nowetwork = (RelativeLayout) findViewById(R.id.nowetwork);
		network_restart = (ImageView) findViewById(R.id.network_restart);
		
		orderId = getIntent().getStringExtra("orderId");

		userRequest = new UserOpinionandheadlineRequest();
		if (orderId != null && !orderId.equals("")) {
			userRequest.RequestOrderDetail(Userhelper.getUserToken(), orderId,
					this);
			// The spinner only shows when there is an order id; with none, no request is sent and
			// the screen stays empty.
			order_status3ProgressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * The screen reacts only to the list overload and the two-argument error. This overload and
	 * the status-only one leave the views unchanged.
	 */
	@Override public void requestsuccess(int number, ArrayList<Object> objlist) {// 获取数据成功
	}

	@Override
	public void requestsuccess(int status) {
	}

	 /**
	  * Hiding the retry panel and spinner first clears the error state when a retry succeeds. Item
	  * 0 is cast to OrderDetailInfo, so an empty list throws IndexOutOfBoundsException and any
	  * other type throws ClassCastException.
	  */
	 @Override
	public void requestsuccess(ArrayList<Object> mitemlist) {
	 nowetwork.setVisibility(View.GONE);
	 order_status3ProgressBar.setVisibility(View.GONE);		
	// 显示详情
	OrderDetailInfo detailinfo = (OrderDetailInfo) mitemlist.get(0);
	StringUtils.textViewFundStr(order_detail_project,  detailinfo.order_serviceProviderName);
	
	if (detailinfo.order_serviceRemark != null) {
	order_detail_remarks.setText(detailinfo.order_serviceRemark);
	}
	
	// A present amount is shown with a currency prefix, so "12.5" becomes "¥ 12.5". A null amount
	// shows a fixed fallback text instead.
	if (detailinfo.order_orderMoney != null) {
	order_detail_sum.setText("¥ " + detailinfo.order_orderMoney);
	} else {
	order_detail_sum.setText("货到实价付款");
	}
	// The time is shown only if it is non-null, not the literal text "null" and not empty, and
	// only if DateUtils parses it into a Date. Otherwise the view keeps its layout text. The inner
	// check repeats the outer one.
	if (detailinfo.order_createTime != null
	&& !detailinfo.order_createTime.equals("null")
	&& !detailinfo.order_createTime.equals("")) {
	String createtimeStr = detailinfo.order_createTime;
	if (createtimeStr != null && !createtimeStr.equals("")
	&& !createtimeStr.equals("null")) {
	Date date = DateUtils.getYYYYMMDDHHMMSS(createtimeStr);
	if (date != null) {
	StringUtils.textViewSetVal(order_detail_time,
	DateUtils.getMMDDHHMM(date));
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
	// Without a voiceorder_relate view in the layout, the content is set as plain text with no
	// voice handling. With the view, a content type exactly equal to "VOICE" shows the panel and
	// treats serviceContent as the audio source. Any other type hides the panel and shows the
	// content as text, and a null content changes nothing.
	if(VoiceOrderView!=null){
	if(detailinfo.order_serviceContent!=null){
	if(detailinfo.order_serviceContentType!=null&&detailinfo.order_serviceContentType.equals("VOICE")){
	VoiceOrderView.setVisibility(View.VISIBLE);
	order_detail_content.setText("语音订单");
	//放置voicefilepath
	final String voicefilepath = detailinfo.order_serviceContent;
	VoiceOrderView.setOnClickListener(new View.OnClickListener() {
	        @Override
	        public void onClick(View v) {
	            // Every tap releases the last tap's player and makes a new one; the last is released
	            // in onDestroy.
	            if (voicemPlayer != null) {
	                voicemPlayer.release();
	            }
	            voicemPlayer = new MediaPlayer();
	            String voiceUrl = voicefilepath;
	            // An empty path skips playback. If setDataSource or prepare throws IOException it
	            // is only printed, so isPlaying below stays false and the icon is not animated.
	            if(voiceUrl!=null&&!voiceUrl.equals("")){
	            try {
	                voicemPlayer.reset(); // 重设
	                voicemPlayer.setDataSource(voiceUrl);
	                voicemPlayer.prepare(); // 预加载音频
	                voicemPlayer.start(); // 播放
	            } catch (IOException e) {
	                e.printStackTrace();
	            }}
	            // The animated drawable starts only when playback really began. The completion
	            // listener swaps the static image back in.
	            if(voicemPlayer.isPlaying()){
	            //改变图片
	              voiceorder_image.setImageResource(R.anim.voiceordericon);
	              voiceAnimation = (AnimationDrawable)voiceorder_image.getDrawable();
	              voiceAnimation.start();
	              voicemPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
	                    @Override
	                    public void onCompletion(MediaPlayer mp) {
	                        voiceorder_image.setImageResource(R.drawable.voiceorderimage);
	                        // voiceAnimation is a field shared across taps; a later tap releases
	                        // this player first, so only the last tap's player gets here.
	                        voiceAnimation.stop(); 
	                    }
	                });
	            }
	        }
	    });
	}else{
	VoiceOrderView.setVisibility(View.GONE);
	order_detail_content.setText(detailinfo.order_serviceContent);}
	}
	}else{		
	 if(detailinfo.order_serviceContent!=null){
	 order_detail_content.setText(detailinfo.order_serviceContent);
	 }
	}
	
	 }

	// 数据返回失败
	@Override
	public void requesterror(int errornumber, String errordes) {
		// On failure the spinner is hidden and the retry panel shows the nonetwork background. A
		// tap switches the icon to refreshnetwork, resends the request with a freshly read token
		// and shows the spinner again. Each error sets a new listener, which replaces the previous
		// one rather than adding to it.
		order_status3ProgressBar.setVisibility(View.GONE);
		nowetwork.setVisibility(View.VISIBLE);
		nowetwork.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				network_restart.setBackgroundResource(R.drawable.refreshnetwork);
				 if (orderId != null && !orderId.equals("")) {
						userRequest.RequestOrderDetail(Userhelper.getUserToken(), orderId,OrderStatus3Activity.this);
						order_status3ProgressBar.setVisibility(View.VISIBLE);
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
		// Frees the player made by the last tap, including one that is still playing.
		if (voicemPlayer != null) {
			voicemPlayer.release();
		}
		super.onDestroy();
	}

}
