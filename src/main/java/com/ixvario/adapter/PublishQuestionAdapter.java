/*
 * Adapter with zero or one row that shows publishStr; the row count depends only on whether
 * publishStr is null.
 */
package com.ixvario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvario.user.R;

/**
 * One-row list under the question input: the row shows the text last set, no row before that.
 */
public class PublishQuestionAdapter extends BaseAdapter {
	private Context context;
	private String publishStr;

	public PublishQuestionAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Setting null removes the row again, while an empty string still shows a blank row; the
	 * caller refreshes with notifyDataSetChanged.
	 */
	public void setPublishStr(String publishStr) {
		this.publishStr = publishStr;
	}

	@Override
	public int getCount() {
		return publishStr == null ? 0 : 1;
	}

	@Override
	public Object getItem(int position) {
		// Every position returns the same string, since there is at most one row.
		return publishStr;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.publish_question_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.publish_question_item_text)).setText(publishStr);
		return convertView;
	}
}
