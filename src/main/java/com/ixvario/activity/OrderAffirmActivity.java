/*
 * Shows an order that is waiting for confirmation and lets the user confirm it, either at once or
 * at a chosen dispatch date and time, or cancel it. onCreate fills the views from intent extras
 * and, when an order id is present, asks UserOpinionandheadlineRequest for the order detail,
 * passing this activity as the RequestHandler. requestsuccess(list) then replaces the views with
 * the fetched OrderDetailInfo. If the order already has a dispatching time, it also preselects the
 * wait option and loads that time into the pickers. The year, month, day, hour, minute and seconds
 * fields are shared by the picker listeners and the confirm button, which joins them into the time
 * string it sends. requestsuccess(int) caches a summary in shared preferences for status 4 or 5
 * and leaves the screen, and requesterror shows a retry overlay that asks for the detail again.
 */
package com.ixvario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixvario.commonuse.RequestHandler;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.info.OrderDetailInfo;
import com.ixvario.network.UserOpinionandheadlineRequest;
import com.ixvario.user.R;
import com.ixvario.utils.DateUtils;
import com.ixvario.utils.SharedPreferencesUtil;
import com.ixvario.utils.StringUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class OrderAffirmActivity extends BaseActivity2 implements RequestHandler {

    /**
     * True means the confirm request is sent with an empty time string; false means a time string
     * is built from the picker fields. The radio images toggle it, and a fetched order with a
     * dispatching time sets it to false.
     */
    private boolean sendNow = true;

    private ImageView radio_now;
    private ImageView radio_wait;
    private Button order_affirm;
    private Button order_affirm_cancel;

    private ProgressBar order_affirm_ProgressBar;
    private String orderId;
    private String orderContent;
    private String orderType;

    private String orderRemark;
    private String orderMoney;

    private String status;

    private UserOpinionandheadlineRequest uRequest;

    private TextView order_detail_name;
    private TextView order_detail_phone;
    private TextView order_detail_address;
    private TextView order_detail_project;
    private TextView order_detail_time;

    private TextView order_dispatchingTime;

    private TextView order_detail_content;
    private TextView order_detail_remarks;
    private TextView order_detail_sum;

    private LinearLayout date_time_layout;

    private DatePicker datePicker;

    private TimePicker timePicker;

    /**
     * month holds a 1-based month (Calendar.MONTH + 1), so it is lowered by one whenever it is
     * passed back to DatePicker.init.
     */
    private int year;
    private int month;
    private int day;
    private int hour;
    private int minute;

    /**
     * Only set when requestsuccess parses a dispatching time; until then it is 0 in the confirm
     * time string.
     */
    private int seconds;

    private RelativeLayout nowetwork;

    private OrderDetailInfo detailinfo;

    private ImageView network_restart;

    private String ischatto="";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState); 
        setContentView(R.layout.order_affirm);
        final TextView	tv_title = (TextView)findViewById(R.id.main_title_two_textview);
        final View back = findViewById(R.id.main_title_two_back);
        
        ischatto = getIntent().getStringExtra("ischatto");
        
        back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Log.i("onClick", "finish OrderAffirmActivity orderId=" + orderId);
				finish();
			}
		});
        
        tv_title.setText("待确认订单");

		order_affirm = (Button) findViewById(R.id.order_affirm);
		order_affirm_cancel = (Button) findViewById(R.id.order_affirm_cancel);
		order_affirm_ProgressBar = (ProgressBar) findViewById(R.id.order_affirm_ProgressBar);
		orderId = this.getIntent().getStringExtra("orderId");

		status = this.getIntent().getStringExtra("status");
		orderContent = this.getIntent().getStringExtra("orderContent");
		orderType = this.getIntent().getStringExtra("orderType");
		orderRemark = this.getIntent().getStringExtra("orderRemark");
		orderMoney = this.getIntent().getStringExtra("orderMoney");

		radio_now = (ImageView) findViewById(R.id.order_affirm_radio_now);
		radio_wait = (ImageView) findViewById(R.id.order_affirm_radio_wait);

		order_detail_name = (TextView) findViewById(R.id.order_detail_name);
		order_detail_phone = (TextView) findViewById(R.id.order_detail_phone);
		order_detail_address = (TextView) findViewById(R.id.order_detail_address);
		order_detail_project = (TextView) findViewById(R.id.order_detail_project);
		order_detail_time = (TextView) findViewById(R.id.order_detail_time);
		order_dispatchingTime = (TextView) findViewById(R.id.order_dispatchingTime);
		order_detail_content = (TextView) findViewById(R.id.order_detail_content);
		order_detail_remarks = (TextView) findViewById(R.id.order_detail_remarks);
		order_detail_sum = (TextView) findViewById(R.id.order_detail_sum);

		date_time_layout = (LinearLayout) findViewById(R.id.date_time_layout);

		datePicker = (DatePicker) findViewById(R.id.dppicker);
		timePicker = (TimePicker) findViewById(R.id.timepicker);

		nowetwork = (RelativeLayout) findViewById(R.id.nowetwork);
		network_restart = (ImageView) findViewById(R.id.network_restart);

		// These intent values stay on screen until requestsuccess replaces them with the fetched
		// detail; the "status" extra goes into the project field.
		order_detail_project.setText(status);
		order_detail_content.setText(orderContent);
		order_detail_remarks.setText(orderRemark);
		order_detail_sum.setText(orderMoney);

		uRequest = new UserOpinionandheadlineRequest();
		// The detail request is sent only for a non-empty order id; otherwise the screen keeps
		// only the intent values.
		if (orderId != null && !orderId.equals("")) {
			uRequest.RequestOrderDetail(Userhelper.getUserToken(), orderId, this);
		}

		Calendar cal = Calendar.getInstance();
		cal.setTime(new Date());

		year = cal.get(Calendar.YEAR);
		// Calendar.MONTH is zero-based: March gives 2, which is stored as 3, and init receives
		// month - 1, which is 2 again.
		month = cal.get(Calendar.MONTH) + 1;
		day = cal.get(Calendar.DATE);
		datePicker.init(year, month - 1, day,
				new DatePicker.OnDateChangedListener() {

					@Override
					public void onDateChanged(DatePicker view, int thisyear,
							int monthOfYear, int dayOfMonth) {

						year = thisyear;
						month = monthOfYear + 1;
						day = dayOfMonth;
					}
				});
		// hide the first field inside the date picker's inner layout
		if (datePicker != null) {
			// This reaches into the picker's internal layout, casting child 0 and its child 0 to
			// ViewGroup before hiding the inner first child.
			ViewGroup parent = (ViewGroup) datePicker.getChildAt(0);
			ViewGroup childParent = (ViewGroup) parent.getChildAt(0);
			childParent.getChildAt(0).setVisibility(View.GONE);
		}

		// hour and minute start at the time the picker shows and then change only through this
		// listener.
		timePicker.setIs24HourView(true);
		hour = timePicker.getCurrentHour();
		minute = timePicker.getCurrentMinute();
		timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

			@Override
			public void onTimeChanged(TimePicker view, int hourOfDay,int minutes) {

				hour = hourOfDay;
				minute = minutes;
			}
		});

		radio_now.setOnClickListener(listener);
		radio_wait.setOnClickListener(listener);
		order_affirm.setOnClickListener(listener);
		order_affirm_cancel.setOnClickListener(listener);

	}

	/**
	 * The field is built before onCreate runs, but it only touches the views when clicked, after
	 * onCreate has looked them up.
	 */
	private View.OnClickListener listener = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			// Each radio case swaps the checked and unchecked images, shows or hides the picker
			// area, and sets sendNow for the confirm case.
			case R.id.order_affirm_radio_now:
				radio_now.setBackgroundResource(R.drawable.order_user_radio_checked);
				radio_wait.setBackgroundResource(R.drawable.order_user_radio);
				date_time_layout.setVisibility(View.INVISIBLE);
				sendNow = true;
				break;
			case R.id.order_affirm_radio_wait:
				radio_wait.setBackgroundResource(R.drawable.order_user_radio_checked);
				radio_now.setBackgroundResource(R.drawable.order_user_radio);
				date_time_layout.setVisibility(View.VISIBLE);
				sendNow = false;
				break;
			case R.id.order_affirm_cancel:
				// Cancel passes an empty third argument; the progress bar stays visible until a
				// requestsuccess(int) or requesterror(int, String) callback hides it.
				uRequest.RequestCancelOrder(Userhelper.getUserToken(), orderId, "",OrderAffirmActivity.this);
				order_affirm_ProgressBar.setVisibility(View.VISIBLE);
				break;

			case R.id.order_affirm:
				// Example: month 3, day 7, hour 9, minute 5 and seconds 0 give "<year>-3-7 9:5:0",
				// with no zero padding; when sendNow is true the empty string is sent instead.
				String timevalue = "";
				if (!sendNow) {
					timevalue = year + "-" + month + "-" + day + " "
							+ hour + ":" + minute + ":" + seconds;
				}
				uRequest.RequestAffirmOrder(Userhelper.getUserToken(),
						orderId, timevalue, OrderAffirmActivity.this);
				order_affirm_ProgressBar.setVisibility(View.VISIBLE);
				break;
			default:
				break;
			}
		}
	};

	@Override
    public void requestsuccess(ArrayList<Object> objectlist) {
		nowetwork.setVisibility(View.GONE);
		// Only the first list element is used, and it is cast to OrderDetailInfo.
		detailinfo = (OrderDetailInfo) objectlist.get(0);
		StringUtils.textViewFundStr(order_detail_project,
				detailinfo.order_serviceProviderName);
		order_detail_content.setText(detailinfo.order_serviceContent);
		order_detail_remarks.setText(detailinfo.order_serviceRemark);
		// A null amount shows fixed text instead of a "¥ " amount.
		if (detailinfo.order_orderMoney != null) {
			order_detail_sum.setText("¥ "+ detailinfo.order_orderMoney);
		} else {
			order_detail_sum.setText("货到实价付款");
		}

		// The literal string "null" counts as missing, as do null and empty; if DateUtils returns
		// null for an unparseable value, the view keeps its old text.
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

		if (detailinfo.order_dispatchingTime != null
				&& !detailinfo.order_dispatchingTime.equals("null")
				&& !detailinfo.order_dispatchingTime.equals("")) {
			String createtimeStr = detailinfo.order_dispatchingTime;

			if (createtimeStr != null && !createtimeStr.equals("")
					&& !createtimeStr.equals("null")) {
				Date date = DateUtils.getYYYYMMDDHHMMSS(createtimeStr);
				if (date != null) {
					StringUtils.textViewSetVal(order_dispatchingTime,
							DateUtils.getMMDDHHMM(date));
				}
			}
		}

		order_detail_name.setText(detailinfo.order_reciverName);
		order_detail_phone.setText(detailinfo.order_reciverPhone);
		order_detail_address.setText(detailinfo.order_reciverAddress);

		// The dispatching time is parsed a second time, this time with SimpleDateFormat, to load
		// the pickers and set seconds for the confirm string.
		if (detailinfo.order_dispatchingTime != null
				&& !detailinfo.order_dispatchingTime.equals("null")
				&& !detailinfo.order_dispatchingTime.equals("")) {
			Calendar cal = Calendar.getInstance();

			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			Date date = null;
			int hours = 0;
			int minutes = 0;
			try {
				date = sdf.parse(detailinfo.order_dispatchingTime);
				// These Date getters read the fields in the device's local time zone, matching the
				// Calendar used below.
				hours = date.getHours();
				minutes = date.getMinutes();
				seconds=date.getSeconds();
			} catch (ParseException e) {
				e.printStackTrace();
			}
			// Calling init again replaces the onCreate date listener with one that updates the
			// same fields; the fields are first set from the parsed date.
			if (date != null) {
				cal.setTime(date);
				year = cal.get(Calendar.YEAR);
				month = cal.get(Calendar.MONTH) + 1;
				day = cal.get(Calendar.DATE);
				datePicker.init(year, month - 1, day,
						new DatePicker.OnDateChangedListener() {

							@Override
							public void onDateChanged(DatePicker view,
									int thisyear, int monthOfYear,
									int dayOfMonth) {

								year = thisyear;
								month = monthOfYear + 1;
								day = dayOfMonth;
							}
						});
			}

			// This preselects the wait option exactly as clicking radio_wait does, so a later
			// confirm sends a time string built from the loaded values.
			radio_wait.setBackgroundResource(R.drawable.order_user_radio_checked);
			radio_now.setBackgroundResource(R.drawable.order_user_radio);
			date_time_layout.setVisibility(View.VISIBLE);
			sendNow = false;

			if (datePicker != null) {
				ViewGroup parent = (ViewGroup) datePicker.getChildAt(0);
				ViewGroup childParent = (ViewGroup) parent.getChildAt(0);
				childParent.getChildAt(0).setVisibility(View.GONE);
			}
			timePicker.setIs24HourView(true);
			// After a parse failure the picker keeps its current time.
			if (date != null) {
				timePicker.setCurrentHour(hours);
				timePicker.setCurrentMinute(minutes);
			}

			// Setting the picker above goes through the listener set in onCreate, so the hour and
			// minute fields match what the picker shows; this listener replaces that one.
			timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {

				@Override
				public void onTimeChanged(TimePicker view, int hourOfDay,
						int minutes) {

					hour = hourOfDay;
					minute = minutes;
				}
			});
		}
	}

	/**
	 * This overload does nothing.
	 */
	@Override
    public void requestsuccess(int status, ArrayList<Object> objectlist) {
    }

	@Override
    public void requestsuccess(int status) {
		order_affirm_ProgressBar.setVisibility(View.GONE);
		// For status 4, a comma-joined "CANCELED,content,remark,money" entry is stored in the
		// "orderdetail" preferences under the id from detailinfo, and the activity closes. If the
		// detail never loaded, it still closes with nothing stored.
		if (status == 4) {
			Set<String> sets = new HashSet<String>();
			if (detailinfo != null) {
				sets.add("CANCELED" + "," + detailinfo.order_serviceContent + ","
						+ detailinfo.order_serviceRemark + ","
						+ detailinfo.order_orderMoney);
				SharedPreferencesUtil
				.GetSharePreFerences(
						getApplicationContext(),
						"orderdetail").PutSet(detailinfo.order_orderId,
								sets);
			}
			Log.i("sets", "" + sets);
			finish();
		}
		// For status 5, a WAIT_SERVICE entry is stored under the intent's orderId. The activity
		// then opens OrderStatus1Activity with the orderId and "Ischat" extras and closes. Any
		// other status only hides the progress bar.
		if (status == 5) {
			Set<String> sets = new HashSet<String>();
			
			if (detailinfo != null) {
				sets.add("WAIT_SERVICE"+","+detailinfo.order_serviceContent+","+detailinfo.order_serviceRemark+","+detailinfo.order_orderMoney);
				SharedPreferencesUtil.GetSharePreFerences(getApplicationContext(),"orderdetail").PutSet(orderId, sets);
			}
			Intent inte = new Intent();
			inte.setClass(this, OrderStatus1Activity.class);
			inte.putExtra("orderId", orderId);
			inte.putExtra("Ischat", "Ischat");
			startActivity(inte);
			finish();
		}
	}

	@Override
    public void requesterror(int errornumber, String errordes) {
		// Tapping the overlay retries only the detail request, not a confirm or cancel, and
		// switches the image to the refresh drawable. Each error call replaces the overlay's
		// earlier click listener.
		order_affirm_ProgressBar.setVisibility(View.GONE);
		nowetwork.setVisibility(View.VISIBLE);
		nowetwork.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				network_restart.setBackgroundResource(R.drawable.refreshnetwork);
				if (orderId != null && !orderId.equals("")) {
					uRequest.RequestOrderDetail(Userhelper.getUserToken(), orderId, OrderAffirmActivity.this);
				}
			}
		});
		network_restart.setBackgroundResource(R.drawable.nonetwork);
	}

	/**
	 * This overload leaves every view as it is.
	 */
	@Override
    public void requesterror() {

	}

}
