/*
 * Shows the signed-in user's orders in a pull-to-refresh list, loading them ten at a time and
 * opening a detail screen chosen by each order's service type and status. onCreate builds the
 * views and sends the first request. Results come back through the RequestHandler callbacks, where
 * requestsuccess merges the rows into orderlist and moves the index cursor. Pulling down resets
 * index to 0 so the next result replaces the list, and pulling up reuses the cursor so the result
 * is appended. The back button opens HXMainActivity in a fresh task instead of returning to the
 * previous screen.
 */
package com.ixvario.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ixvario.adapter.OrderAdapter;
import com.ixvario.commonuse.RequestHandler;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.huanxin.HXMainActivity;
import com.ixvario.info.OrderListInfo;
import com.ixvario.network.UserOpinionandheadlineRequest;
import com.ixvario.user.R;

import java.util.ArrayList;

public class OrderListActivity extends BaseActivity2 implements RequestHandler{
	private ProgressBar order_listProgressBar;
	private UserOpinionandheadlineRequest userrequest;
	/**
	 * Paging cursor: 0 means the next result replaces the list, and after each load it holds the
	 * last loaded order's id, parsed as an int.
	 */
	private int index=0;
	private PullToRefreshListView order_lv;//订单列表
	/**
	 * Rows are OrderListInfo objects; the same list is handed to the adapter, and click positions
	 * index into it.
	 */
	private ArrayList<Object> orderlist;
	private OrderAdapter orderAdapter;
	private ImageView notepad_image;
	private TextView notepad_text;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_list);
		TextView tv_title = (TextView) findViewById(R.id.main_title_two_textview);
		View back = findViewById(R.id.main_title_two_back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {

				Intent intent=new Intent(OrderListActivity.this,HXMainActivity.class);
				// NEW_TASK together with CLEAR_TASK discards the existing back stack, so the main
				// screen becomes the only activity in the task.
				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);  
				startActivity(intent);
				overridePendingTransition(R.anim.slide_in_from_left,R.anim.slide_out_to_right);
				finish();
			}
		});
		tv_title.setText("我的订单");
		if(orderlist==null){
			orderlist=new ArrayList<Object>();
		}
		if(userrequest==null){
			userrequest=new UserOpinionandheadlineRequest();
		}
		order_lv=(PullToRefreshListView)findViewById(R.id.order_listview);
		order_listProgressBar=(ProgressBar)findViewById(R.id.order_listProgressBar);
		notepad_image = (ImageView)findViewById(R.id.order_no_image);
		notepad_text = (TextView)findViewById(R.id.order_no_text);
		// The first page uses index 0; the spinner shown next is hidden in requestsuccess or in
		// requesterror(int, String).
		userrequest.RequestOrderList(Userhelper.getUserToken(),index,"10",this);
		order_listProgressBar.setVisibility(View.VISIBLE);
		orderAdapter=new OrderAdapter(this);

		orderAdapter.SetOrderList(orderlist);
		order_lv.setAdapter(orderAdapter);
		// BOTH enables pull-down, which reloads, and pull-up, which loads the next page.
		order_lv.setMode(PullToRefreshBase.Mode.BOTH);
		order_lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				// Resetting to 0 makes requestsuccess clear the list before it adds the reply.
				index=0;
				Log.i("onPullDownToRefresh", index+"");
				userrequest.RequestOrderList(Userhelper.getUserToken(),index,"10",OrderListActivity.this);
			}

			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ListView> refreshView) {
				Log.i("onPullUpToRefresh", index+"");
				// Index is left as the last success set it, so this request sends the id of the
				// last order shown.
				userrequest.RequestOrderList(Userhelper.getUserToken(),index,"10",OrderListActivity.this);
			}
		});
		order_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0,
					View arg1, int arg2, long arg3) {
				if(orderlist!=null&&orderlist.size()>0){
					 // The click position is treated as one past the list index, so arg2-1 picks
					 // the row.
					 String orderstatus=((OrderListInfo)orderlist.get(arg2-1)).order_status;
					 Intent inte=new Intent();
					 // Third-party orders open OrderStatus3Activity whatever their status; the
					 // status checks below apply only to other orders.
					 if(((OrderListInfo)orderlist.get(arg2-1)).order_serviceType.equals("THIRD_PARTY")){//第三方服务
						 inte.setClass(OrderListActivity.this, OrderStatus3Activity.class);
						 inte.putExtra("orderId", ((OrderListInfo)orderlist.get(arg2-1)).order_orderId);
					 }else{
						 Log.i("order", ((OrderListInfo)orderlist.get(arg2-1)).order_orderId);
						 if("WAIT_ACCEPT".equals(orderstatus)){//待接单
							 inte.setClass(OrderListActivity.this, OrderAffirmActivity.class);
							 inte.putExtra("orderId", ((OrderListInfo)orderlist.get(arg2-1)).order_orderId);
						 }else if("CANCELED".equals(orderstatus)){//已取消
							 inte.setClass(OrderListActivity.this, OrderStatus3Activity.class);
							 inte.putExtra("orderId", ((OrderListInfo)orderlist.get(arg2-1)).order_orderId);
						 }else if("WAIT_SERVICE".equals(orderstatus)){//待服务
							 inte.setClass(OrderListActivity.this, OrderStatus1Activity.class);
							 inte.putExtra("orderId", ((OrderListInfo)orderlist.get(arg2-1)).order_orderId);
							 inte.putExtra("Ischat", "Ischat");
						 }else if("SERVICE_DISPATCHED".equals(orderstatus)){//派单中
							 inte.setClass(OrderListActivity.this, OrderStatus1Activity.class);
							 inte.putExtra("orderId", ((OrderListInfo)orderlist.get(arg2-1)).order_orderId);
							 inte.putExtra("havesteward", "havesteward");
							 inte.putExtra("Ischat", "Ischat");
						 }else if("SERVICING".equals(orderstatus)){//服务中
							 inte.setClass(OrderListActivity.this, OrderStatus1Activity.class);
							 inte.putExtra("orderId", ((OrderListInfo)orderlist.get(arg2-1)).order_orderId);
							 inte.putExtra("havesteward", "havesteward");
							 inte.putExtra("Ischat", "Ischat");
						 }else if("TO_PAY".equals(orderstatus)){//支付
							 inte.setClass(OrderListActivity.this, OrderStatus2Activity.class);
							 inte.putExtra("orderId", ((OrderListInfo)orderlist.get(arg2-1)).order_orderId);
							 inte.putExtra("Ischat", "Ischat");
						 }else{
							 // Any status not matched above, including an unknown one, opens
							 // OrderStatus4Activity.
							 inte.setClass(OrderListActivity.this, OrderStatus4Activity.class);
							 inte.putExtra("orderId", ((OrderListInfo)orderlist.get(arg2-1)).order_orderId);
						 }
				 }
				 startActivity(inte);
				}
			}
		});
	}
	@Override
	public void requestsuccess(ArrayList<Object> objectlist) {
		order_listProgressBar.setVisibility(View.GONE);
		// Index 0 means a first load or a pull-down, so the old rows are dropped; otherwise the
		// reply is appended.
		if(index==0){
			orderlist.clear();
		}
		orderlist.addAll(objectlist);
		if(orderlist==null||orderlist.size()<1){
			notepad_image.setVisibility(View.VISIBLE);
			notepad_text.setVisibility(View.VISIBLE);
			order_lv.setVisibility(View.GONE);
		}else{
			notepad_image.setVisibility(View.GONE);
			notepad_text.setVisibility(View.GONE);
			order_lv.setVisibility(View.VISIBLE);
		}
		if(orderlist!=null&& orderlist.size()>0)
			index = Integer.parseInt(((OrderListInfo)orderlist.get(orderlist.size()-1)).order_orderId);
		orderAdapter.SetOrderList(orderlist);
		order_lv.setAdapter(orderAdapter);
		orderAdapter.notifyDataSetChanged();
		order_lv.onRefreshComplete();
		// Scrolls to the first newly added row: with 10 rows shown and 10 appended, the selection
		// is 20-10 = 10, and after a replace it is 0.
		order_lv.getRefreshableView().setSelection(orderlist.size()-objectlist.size());
	}
	/**
	 * These overloads do nothing here; only the list form above updates the screen.
	 */
	@Override
	public void requestsuccess(int status, ArrayList<Object> objectlist) {
	}
	@Override
	public void requestsuccess(int status) {
	}
	/**
	 * The list view is told the refresh finished, and index is left unchanged, so the next pull
	 * repeats the same page.
	 */
	@Override
	public void requesterror(int errornumber, String errordes) {
		// Hides the spinner shown while the first request was pending.
		order_listProgressBar.setVisibility(View.GONE);
		order_lv.onRefreshComplete();
	}
	/**
	 * Does nothing, so after this form of failure the spinner and the refresh indicator stay as
	 * they are.
	 */
	@Override
	public void requesterror() {
	}
}
