package com.ixvario.utils;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.ixvario.user.R;

/**
 * Share popup (WeChat friend, WeChat moments, cancel). It wraps a PopupWindow; each entry gets
 * the caller's listener.
 */
public class PopupWindowUtils {
	private PopupWindow popupWindow;

	public PopupWindowUtils(Activity context, View.OnClickListener itemsOnClick) {
		View view = LayoutInflater.from(context).inflate(R.layout.popup_share, null);
		view.findViewById(R.id.order_share_weixin).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.order_share_weixinp).setOnClickListener(itemsOnClick);
		view.findViewById(R.id.btn_cancel).setOnClickListener(itemsOnClick);
		popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// a background lets a touch outside close it; the caller sets its alpha
		popupWindow.setBackgroundDrawable(new ColorDrawable(0xb0000000));
	}

	public void showAtLocation(View parent, int gravity, int x, int y) {
		popupWindow.showAtLocation(parent, gravity, x, y);
	}

	public Drawable getBackground() {
		return popupWindow.getBackground();
	}

	public void dismiss() {
		popupWindow.dismiss();
	}
}
