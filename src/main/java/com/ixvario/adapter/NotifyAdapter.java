/*
 * Binds PushMessage items from a LinkedList to notify_list_item rows, with the push time formatted
 * by DateUtils.getMMDDHHMM. setPushList swaps the whole list; the rows change only after
 * notifyDataSetChanged.
 */
package com.ixvario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvario.info.PushMessage;
import com.ixvario.user.R;
import com.ixvario.utils.DateUtils;

import java.util.LinkedList;

/**
 * Rows of the notification centre, one per PushMessage: title, content and time.
 */
public class NotifyAdapter extends BaseAdapter {
	private Context context;
	private LinkedList<PushMessage> pushList;

	/**
	 * pushList must be non-null before the ListView first asks for a count.
	 */
	public NotifyAdapter(Context context, LinkedList<PushMessage> pushList) {
		this.context = context;
		this.pushList = pushList;
	}

	/**
	 * Only the reference is replaced; the view redraws after the caller calls
	 * notifyDataSetChanged.
	 */
	public void setPushList(LinkedList<PushMessage> pushList) {
		this.pushList = pushList;
	}

	@Override
	public int getCount() {
		return pushList.size();
	}

	@Override
	public Object getItem(int position) {
		// LinkedList.get walks the list from one end, so a lookup takes longer the further the
		// position is from that end.
		return pushList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.notify_list_item, parent, false);
		}
		PushMessage msg = pushList.get(position);
		((TextView) convertView.findViewById(R.id.notify_item_title)).setText(msg.getTitle());
		((TextView) convertView.findViewById(R.id.notify_item_content)).setText(msg.getContent());
		((TextView) convertView.findViewById(R.id.notify_item_time)).setText(DateUtils.getMMDDHHMM(msg.getPushTime()));
		return convertView;
	}
}
