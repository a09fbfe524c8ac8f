/*
 * Feeds the order-cancel dialog a fixed list of five rows: four cancel reasons and one row that
 * closes the dialog without cancelling. Tapping a reason row sends a cancel request for the order
 * id given at construction, carrying that row's reason code. It then dismisses the dialog and
 * opens the order list at once, without waiting for the reply. The adapter is also the request's
 * callback, and only the status-only success and the error with a description show a toast.
 */
package com.ixvario.activity;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvario.commonuse.RequestHandler;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.network.UserOpinionandheadlineRequest;
import com.ixvario.user.R;

import java.util.ArrayList;

class CustomDialogAdapter extends BaseAdapter implements RequestHandler {

	private Context context;
	private UserOpinionandheadlineRequest userRequest;
	private CustomDialogOrder dialog;
	private String orderId;

	public CustomDialogAdapter(Context con, CustomDialogOrder dialog, String orderid) {
		context = con;
		this.dialog = dialog;
		orderId = orderid;
	}

	@Override
	public int getCount() {
		// Must match the position checks in getView; a count above 5 would add rows with no text
		// or click action.
		return 5;
	}

	@Override
	public Object getItem(int arg0) {
		return null;
	}

	@Override
	public long getItemId(int arg0) {
		return 0;
	}

	@Override
	public View getView(final int arg0, View arg1, ViewGroup arg2) {

		LayoutInflater mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = mInflater.inflate(R.layout.custom_dialog_order_item, null);
		// One request object is created on first use and shared by every row's click handler.
		if (userRequest == null) {
			userRequest = new UserOpinionandheadlineRequest();
		}

		TextView tv = (TextView) view
				.findViewById(R.id.dialog_order_item_textview);
		// Positions 0 to 3 map to the reason codes WAITING_TIME, NOT_WANT, ORDER_INFO_ERROR and
		// OTHERS; for example, tapping position 2 sends ORDER_INFO_ERROR.
		if (arg0 == 0) {
			tv.setText("等待时间太长");
			tv.setTextColor(context.getResources().getColor(
					R.color.sgraycolcar));
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					userRequest.RequestCancelOrder(Userhelper.getUserToken(),
							orderId, "WAITING_TIME", CustomDialogAdapter.this);
					// The dialog closes and the order list opens right after the request is sent,
					// so the list may not yet show the cancellation.
					dialog.dismiss();
					context.startActivity(new Intent(context,
							OrderListActivity.class));

				}
			});
		}
		if (arg0 == 1) {
			tv.setText("暂时不想要了");
			tv.setTextColor(context.getResources().getColor(
					R.color.sgraycolcar));
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					userRequest.RequestCancelOrder(Userhelper.getUserToken(),
							orderId, "NOT_WANT", CustomDialogAdapter.this);
					dialog.dismiss();
					context.startActivity(new Intent(context,
							OrderListActivity.class));

				}
			});
		}
		if (arg0 == 2) {
			tv.setText("订单信息错误");
			tv.setTextColor(context.getResources().getColor(
					R.color.sgraycolcar));
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					userRequest.RequestCancelOrder(Userhelper.getUserToken(),
							orderId, "ORDER_INFO_ERROR",
							CustomDialogAdapter.this);
					dialog.dismiss();
					context.startActivity(new Intent(context,
							OrderListActivity.class));

				}
			});
		}
		if (arg0 == 3) {
			tv.setText("其他原因");
			tv.setTextColor(context.getResources().getColor(
					R.color.sgraycolcar));
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					userRequest.RequestCancelOrder(Userhelper.getUserToken(),
							orderId, "OTHERS", CustomDialogAdapter.this);
					dialog.dismiss();
					context.startActivity(new Intent(context,
							OrderListActivity.class));

				}
			});
		}
		if (arg0 == 4) {
			tv.setText("点错了，不取消");
			// The keep-order row is drawn in a different colour and sends no request.
			tv.setTextColor(context.getResources().getColor(R.color.loginlv));
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					dialog.dismiss();

				}
			});
		}
		return view;
	}

	@Override
	public void requestsuccess(ArrayList<Object> objectlist) {

	}

	@Override
	public void requesterror() {

	}

	@Override
	public void requestsuccess(int status, ArrayList<Object> objectlist) {

	}

	@Override
	public void requestsuccess(int status) {
		// Only this success form confirms the cancellation; the other two success callbacks ignore
		// their results.
		Toast.makeText(context, "取消订单成功", Toast.LENGTH_SHORT).show();

	}

	/**
	 * The failure toast appears whichever server URLCHOOSE selects.
	 */
	@Override
	public void requesterror(int errornumber, String errordes) {
		// The error number and description are not shown, so every failure gives the same message.
		Toast.makeText(context, "取消订单失败", Toast.LENGTH_SHORT).show();

	}

}
