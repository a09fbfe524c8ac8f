package com.ixvario.pay.wxpay;

/**
 * 常量
 * 
 */
public class Constants {
	// app_id
	public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
