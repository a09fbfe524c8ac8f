/*
 * Binds order entries to order_list_item rows. The list starts empty and is replaced as a whole by
 * SetOrderList. Each entry is cast to OrderListInfo, and every field that may be missing has a
 * fallback: the name falls back to the service type, the status to its raw text, the time to blank
 * and the money to a pay-on-delivery note.
 */
package com.ixvario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvario.enums.OrderStatus;
import com.ixvario.info.OrderListInfo;
import com.ixvario.user.R;
import com.ixvario.utils.DateUtils;
import com.ixvario.utils.StringUtils;

import java.util.ArrayList;
import java.util.Date;

/**
 * Rows of the order list, one per OrderListInfo: service, status, create time and money.
 */
public class OrderAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Object> orderlist = new ArrayList<Object>();

	public OrderAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Only the reference changes; a null list would make getCount throw, and the rows update after
	 * notifyDataSetChanged.
	 */
	public void SetOrderList(ArrayList<Object> orderlist) {
		this.orderlist = orderlist;
	}

	@Override
	public int getCount() {
		return orderlist.size();
	}

	@Override
	public Object getItem(int position) {
		return orderlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_list_item, parent, false);
		}
		OrderListInfo info = (OrderListInfo) orderlist.get(position);
		TextView name = (TextView) convertView.findViewById(R.id.order_item_name);
		TextView status = (TextView) convertView.findViewById(R.id.order_item_status);
		TextView time = (TextView) convertView.findViewById(R.id.order_item_time);
		TextView money = (TextView) convertView.findViewById(R.id.order_item_money);
		// 服务标题，没有时用服务类型
		if (info.order_serviceTitle != null && !info.order_serviceTitle.equals("") && !info.order_serviceTitle.equals("null")) {
			name.setText(info.order_serviceTitle);
		} else {
			name.setText(StringUtils.convertOrderServiceType(info.order_serviceType));
		}
		status.setText(statusText(info.order_status));
		// A null result is handled below by showing a blank time.
		Date date = DateUtils.getYYYYMMDDHHMMSS(info.order_createTime);
		if (date != null) {
			time.setText(DateUtils.getMMDDHHMM(date));
		} else {
			time.setText("");
		}
		// The same three cases count as missing; for example, "25.00" shows "¥ 25.00", while
		// "null" shows the pay-on-delivery text.
		if (info.order_orderMoney != null && !info.order_orderMoney.equals("") && !info.order_orderMoney.equals("null")) {
			money.setText("¥ " + info.order_orderMoney);
		} else {
			money.setText("货到实价付款");
		}
		return convertView;
	}

	/**
	 * The status in words; an unknown one is shown as it came.
	 */
	private String statusText(String status) {
		// Matches the exact enum name; for example, "TO_PAY" gives 待支付, but "to_pay" or null
		// matches no name and is returned unchanged.
		for (OrderStatus s : OrderStatus.values()) {
			if (s.name().equals(status)) {
				switch (s) {
				case WAIT_ACCEPT:
					return "待接单";
				case CANCELED:
					return "已取消";
				case WAIT_SERVICE:
					return "待服务";
				case SERVICE_DISPATCHED:
					return "派单中";
				case SERVICING:
					return "服务中";
				case TO_PAY:
					return "待支付";
				case PAY_SUCCESS:
					return "已完成";
				}
			}
		}
		return status;
	}
}
