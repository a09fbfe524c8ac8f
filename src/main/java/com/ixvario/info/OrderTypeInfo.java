/*
 * Reads an order's id, status, type, content, remark and money from a JSON object into six string
 * fields.
 */
package com.ixvario.info;

import com.ixvario.utils.StringUtils;

import org.json.JSONObject;

public class OrderTypeInfo {
	/**
	 * The id key is the literal text "odersId:odersId" and the type key is "orderTyep". optString
	 * matches keys exactly as written, so these fields are filled only when the JSON uses those
	 * same names.
	 */
	private final static String ORDERSTATUSID="odersId:odersId";
	private final static String ORDERSTATUSSTATUS="status";
	private final static String ORDERSTATUSTYPE="orderTyep";
	private final static String ORDERSTATUSORDERCONTENT="odersContent";
	private final static String ORDERSTATUSSERVICEREMARK="serviceRemark";
	private final static String ORDERSTATUSORDERMONEY="orderMoney";
	
	public String order_status_orderId;
	public String order_status_status;
	public String order_status_ordertype;
	public String order_status_odersContent;
	public String order_status_serviceRemark;
	public String order_status_orderMoney;

	
	/**
	 * A null srcmap leaves the fields as they were. Each value, found or absent, passes through
	 * StringSetVal, with absent ones arriving as "".
	 */
	public void TranslateMaptoObject(JSONObject srcmap)
	{
		if(srcmap!=null)
		{
			order_status_orderId=StringUtils.StringSetVal(srcmap.optString(ORDERSTATUSID));
			order_status_status=StringUtils.StringSetVal(srcmap.optString(ORDERSTATUSSTATUS));
			order_status_odersContent=StringUtils.StringSetVal(srcmap.optString(ORDERSTATUSORDERCONTENT));
			order_status_serviceRemark=StringUtils.StringSetVal(srcmap.optString(ORDERSTATUSSERVICEREMARK));
			order_status_orderMoney=StringUtils.StringSetVal(srcmap.optString(ORDERSTATUSORDERMONEY));
			order_status_ordertype=StringUtils.StringSetVal(srcmap.optString(ORDERSTATUSTYPE));
			
		}
		
	}
}
