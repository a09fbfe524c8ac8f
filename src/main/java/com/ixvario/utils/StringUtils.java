package com.ixvario.utils;

import android.widget.TextView;

import java.math.BigDecimal;

public class StringUtils {

	// the value, "" for null
	public static String StringSetVal(String str) {
		return str == null ? "" : str;
	}

	// the value as a whole number, "0" when there is none
	public static String intSetVal(String str) {
		if (str == null) {
			return "0";
		}
		try {
			return String.valueOf(new BigDecimal(str.trim()).intValue());
		} catch (NumberFormatException e) {
			return "0";
		}
	}

	// sets the text only when there is one (not null, "" or the server's "null")
	public static void textViewSetVal(TextView textView, String str) {
		if (str != null && !str.equals("") && !str.equals("null")) {
			textView.setText(str);
		}
	}

	// the service project's name: same rule as textViewSetVal
	public static void textViewFundStr(TextView textView, String str) {
		textViewSetVal(textView, str);
	}

	// 服务类型转文字: THIRD_PARTY is a third-party service, any other the butler's own
	public static String convertOrderServiceType(String serviceType) {
		if ("THIRD_PARTY".equals(serviceType)) {
			return "第三方服务";
		}
		return "管家服务";
	}
}
