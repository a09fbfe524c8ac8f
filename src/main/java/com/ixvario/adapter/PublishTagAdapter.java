/*
 * Adapter over tags held in its own list. setpublishTagStr appends and nothing in this class
 * removes, so the grid only grows while the adapter lives.
 */
package com.ixvario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvario.user.R;

import java.util.ArrayList;

/**
 * Tag grid: every tag added so far, in the order added.
 */
public class PublishTagAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<String> tagList = new ArrayList<String>();

	public PublishTagAdapter(Context context) {
		this.context = context;
	}

	/** 添加一个标签 */
	public void setpublishTagStr(String tag) {
		// Duplicates and null are accepted, and each gets its own cell; the grid updates after the
		// caller calls notifyDataSetChanged.
		tagList.add(tag);
	}

	@Override
	public int getCount() {
		return tagList.size();
	}

	@Override
	public Object getItem(int position) {
		return tagList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.publish_tag_item, parent, false);
		}
		((TextView) convertView.findViewById(R.id.publish_tag_item_text)).setText(tagList.get(position));
		return convertView;
	}
}
