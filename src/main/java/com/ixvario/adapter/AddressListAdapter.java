/*
 * Binds UserAddressVo items to address_list_item rows for a ListView. getCount, getItem and
 * getView all read the held list by position.
 */
package com.ixvario.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixvario.user.R;
import com.ixvario.vo.UserAddressVo;

import java.util.List;

/**
 * Rows of the profile's addresses: name, phone, address. It keeps the caller's list, which the
 * caller fills later.
 */
public class AddressListAdapter extends BaseAdapter {
	private Context context;
	private List<UserAddressVo> addressList;

	/**
	 * addressList must not be null, because getCount calls size() on it directly.
	 */
	public AddressListAdapter(Context context, List<UserAddressVo> addressList) {
		this.context = context;
		this.addressList = addressList;
	}

	@Override
	public int getCount() {
		return addressList.size();
	}

	@Override
	public Object getItem(int position) {
		return addressList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the ID, so an item's ID changes whenever items before it are
		// added or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Inflates only when there is no recycled row; a recycled row keeps its view and only its
		// three texts are replaced.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.address_list_item, parent, false);
		}
		UserAddressVo vo = addressList.get(position);
		((TextView) convertView.findViewById(R.id.address_item_name)).setText(vo.getName());
		((TextView) convertView.findViewById(R.id.address_item_phone)).setText(vo.getPhone());
		((TextView) convertView.findViewById(R.id.address_item_address)).setText(vo.getAddress());
		return convertView;
	}
}
