/*
 * Shows the current user's tip-fund entries in a list. onCreate sets up the title bar and an empty
 * adapter, then sends RequestLittleFeeList with this activity as the callback. The reply arrives
 * in requestsuccess(ArrayList), which puts the list into the adapter and shows or hides the
 * empty-state text. Besides that callback, only the two-argument requesterror does anything: it
 * shows a toast.
 */
package com.ixvario.activity;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixvario.commonuse.RequestHandler;
import com.ixvario.commonuse.Userhelper;
import com.ixvario.info.LittleFeeInfo;
import com.ixvario.network.UserOpinionandheadlineRequest;
import com.ixvario.user.R;

import java.util.ArrayList;

/**
 * 小费基金：列出用户的小费基金
 */
public class FundActivity extends BaseActivity2 implements RequestHandler {

	private ListView fund_listview;
	private TextView fund_no_text;
	private FundAdapter fundAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.fund_main);
		TextView tv_title = (TextView) findViewById(R.id.main_title_two_textview);
		View back = findViewById(R.id.main_title_two_back);
		Userhelper.Activityback(this, back);
		tv_title.setText("小费基金");
		fund_listview = (ListView) findViewById(R.id.fund_listview);
		fund_no_text = (TextView) findViewById(R.id.fund_no_text);
		fundAdapter = new FundAdapter(this);
		fund_listview.setAdapter(fundAdapter);
		// The token is read from Userhelper's static session; the result comes back through this
		// class's RequestHandler methods.
		new UserOpinionandheadlineRequest().RequestLittleFeeList(Userhelper.getUserToken(), this);
	}

	// 小费基金列表；列表为 null 时（返回数据缺少列表）也按空处理
	@Override
	public void requestsuccess(ArrayList<Object> objectlist) {
		if (objectlist == null)
			objectlist = new ArrayList<Object>();
		// The hint shows only when there are no entries; for example, 3 entries give GONE and 0
		// give VISIBLE.
		fund_no_text.setVisibility(objectlist.size() < 1 ? View.VISIBLE : View.GONE);
		// The adapter now holds this same list object, and notifyDataSetChanged makes the ListView
		// read it again.
		fundAdapter.fundList = objectlist;
		fundAdapter.notifyDataSetChanged();
	}

	@Override
	public void requestsuccess(int status, ArrayList<Object> objectlist) {
	}

	@Override
	public void requestsuccess(int status) {
	}

	@Override
	public void requesterror(int errornumber, String errordes) {
		// Only the message is shown; the list keeps whatever it showed before.
		Toast.makeText(this, errordes, Toast.LENGTH_SHORT).show();
	}

	@Override
	public void requesterror() {
	}

	/**
	 * Each item must be a LittleFeeInfo, because getView casts it; any other type throws
	 * ClassCastException there.
	 */
	static class FundAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		ArrayList<Object> fundList = new ArrayList<Object>();

		FundAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return fundList.size();
		}

		@Override
		public Object getItem(int position) {
			return fundList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A row is inflated only when the ListView has none to recycle; a recycled row just
			// gets new texts.
			if (convertView == null)
				convertView = inflater.inflate(R.layout.fund_list_item, parent, false);
			LittleFeeInfo fee = (LittleFeeInfo) fundList.get(position);
			((TextView) convertView.findViewById(R.id.fund_item_name)).setText(fee.littleFee_name);
			((TextView) convertView.findViewById(R.id.fund_item_amount)).setText("¥ " + fee.littleFee_amount);
			((TextView) convertView.findViewById(R.id.fund_item_time)).setText(fee.littleFee_startTime + " 至 " + fee.littleFee_endTime);
			String status = fee.littleFee_status;
			// Only "VALID" and "EXPIRED" are translated; any other status, for example "USED", is
			// shown exactly as received.
			if ("VALID".equals(status))
				status = "可用";
			else if ("EXPIRED".equals(status))
				status = "已过期";
			((TextView) convertView.findViewById(R.id.fund_item_status)).setText(status);
			return convertView;
		}
	}
}
