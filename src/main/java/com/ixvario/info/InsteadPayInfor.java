/*
 * Holds payment details read from a JSON object: two payment code URLs (keys weixinCodeUrl and
 * alipayCodeUrl) and a total amount, each value passed through StringUtils.StringSetVal.
 */
package com.ixvario.info;

import com.ixvario.utils.StringUtils;

import org.json.JSONObject;

public class InsteadPayInfor {
	private final static String USERCODEURL = "weixinCodeUrl";
	private final static String USERTOTALMONEY = "totalMoney";
	private final static String USERALIPAYCODEURL = "alipayCodeUrl";
	
	
	public String order_instead_pay_codeUrl;
	public String order_instead_pay_totalMoney;
	public String order_instead_alipay_codeUrl;
	/**
	 * A null srcmap leaves all three fields unchanged. An absent key reaches StringSetVal as the
	 * "" that optString returns.
	 */
	public void TranslateMaptoObject(JSONObject srcmap)
	{
		if(srcmap!=null)
		{
			order_instead_pay_codeUrl=StringUtils.StringSetVal(srcmap.optString(USERCODEURL));
			order_instead_pay_totalMoney=StringUtils.StringSetVal(srcmap.optString(USERTOTALMONEY));
			
			order_instead_alipay_codeUrl=StringUtils.StringSetVal(srcmap.optString(USERALIPAYCODEURL));
		}
	}
}
